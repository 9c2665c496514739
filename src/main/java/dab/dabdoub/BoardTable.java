/*
 * Builds a size-by-size grid of square graphics from a Board, indexed [x][y], plus three separate
 * boolean marking grids of the same shape. The constructor fills the grid from the white list and
 * then the black list. Afterwards callers read squares with getItem, change them with setSquare,
 * and set, read or clear each marking grid on its own.
 */
package dab.dabdoub;

import dab.MainActivity;

import java.util.ArrayList;

public class BoardTable
{
	private int size;
	MainActivity.SquareGraph boardTable[][];
	boolean flash[][];
	boolean flash2[][];
	boolean flash3[][];


	public BoardTable(Board board)
	{
// set size and create and clear table
		setSize(board.getSize());
		// The arrays are sized from size, so setSize must run first. New boolean arrays start all
		// false, so no square is marked at first.
		boardTable = new MainActivity.SquareGraph[size][size];
		flash = new boolean[size][size];
		flash2 = new boolean[size][size];
		flash3 = new boolean[size][size];

		for (int x = 0; x < size; x++)
		{
			for (int y = 0; y < size; y++) boardTable[x][y] = MainActivity.SquareGraph.EMPTY;
		}
//set white man or queen
		ArrayList<Man> whiteList = board.getWhiteManList();
		int j = 0;
		while (j < whiteList.size())
		{
			Man man = whiteList.get(j);
			MainActivity.SquareGraph type = MainActivity.SquareGraph.WHITE_MAN;
			// A queen replaces the default man graphic, and any other type keeps WHITE_MAN.
			if (man.getType() == Man.ManType.QUEEN) type = MainActivity.SquareGraph.WHITE_QUEEN;
			boardTable[man.getX()][man.getY()] = type;
            flash[man.getX()][man.getY()]=false;
            flash2[man.getX()][man.getY()]=false;
            flash3[man.getX()][man.getY()]=false;
			j++;
		}
//set black man or queen
		ArrayList<Man> blackList = board.getBlackManList();
		j = 0;
		// Black pieces are written after white ones, so a square listed in both would show the
		// black piece. Black entries do not touch the marking grids.
		while (j < blackList.size())
		{
			Man man = blackList.get(j);
			MainActivity.SquareGraph type = MainActivity.SquareGraph.BLACK_MAN;
			if (man.getType() == Man.ManType.QUEEN) type = MainActivity.SquareGraph.BLACK_QUEEN;
			boardTable[man.getX()][man.getY()] = type;
			j++;
		}
	}

	private void setSize(int size)
	{
		this.size = size;
	}

	/**
	 * Only this method checks bounds and reports bad coordinates as DraughtsException. getItem and
	 * the flash methods index the arrays directly, so a bad coordinate there throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSquare(int x, int y, MainActivity.SquareGraph type) throws DraughtsException
	{
		if ((x < 0) || (x >= size)) throw new DraughtsException("x out of bounds x=" + x);
		if ((y < 0) || (y >= size)) throw new DraughtsException("y out of bounds y=" + y);
		boardTable[x][y] = type;
	}

	public int getSize()
	{
		return size;
	}

	public MainActivity.SquareGraph getItem(int x, int y)
	{
		return boardTable[x][y];
	}

	public boolean getItemFlash(int x, int y)
	{
		return flash[x][y];
	}
    public boolean getItemFlash2(int x, int y)
    {
        return flash2[x][y];
    }
    public boolean getItemFlash3(int x, int y)
    {
        return flash3[x][y];
    }

	public void setItemFlash(int x, int y, boolean isMarked)
	{
		flash[x][y] = isMarked;
	}
    public void setItemFlash2(int x, int y, boolean isMarked)
    {
        flash2[x][y] = isMarked;
    }
    public void setItemFlash3(int x, int y, boolean isMarked)
    {
        flash3[x][y] = isMarked;
    }

	public void printBoard()
	{
		// Rows print from y = size-1 down to 0, so y=0 is the last line. For example, a white man
		// at (0,0) prints 'w' as the first character of the bottom line, and empty squares print
		// '-'.
		for (int y = size - 1; y >= 0; y--)
		{
			for (int x = 0; x < size; x++)
			{
				MainActivity.SquareGraph piece = boardTable[x][y];
				char ch = '-';
				if (piece == MainActivity.SquareGraph.BLACK_MAN) ch = 'b';
				else if (piece == MainActivity.SquareGraph.BLACK_QUEEN) ch = 'B';
					else if (piece == MainActivity.SquareGraph.WHITE_MAN) ch = 'w';
						else if (piece == MainActivity.SquareGraph.WHITE_QUEEN) ch = 'W';
				System.out.print(ch);
			}
			System.out.println();
		}
	}

	/**
	 * Each clear method resets only its own grid and leaves the piece grid unchanged.
	 */
	public void clearFlash()
	{
		for (int x = 0; x < size; x++)
		{
			for (int y = 0; y < size; y++) flash[x][y] = false;
		}
	}
    public void clearFlash2()
    {
        for (int x = 0; x < size; x++)
        {
            for (int y = 0; y < size; y++) flash2[x][y] = false;
        }
    }
    public void clearFlash3()
    {
        for (int x = 0; x < size; x++)
        {
            for (int y = 0; y < size; y++) flash3[x][y] = false;
        }
    }
}
