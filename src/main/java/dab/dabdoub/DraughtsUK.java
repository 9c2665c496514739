/*
 * Sets up English draughts on an 8x8 board as a Game subclass: it builds the opening position and
 * a small test position, and generates the steps and capture chains of one piece. Plain men of the
 * side to move step and jump toward higher y when white moves and toward lower y when black moves,
 * while queens try every Direction. Capture chains are found recursively, and each jump removes
 * pieces from a new Board built from the current one. One capture test reads a Board and the other
 * reads a Boolean colour grid.
 */
package dab.dabdoub;

import java.util.ArrayList;

import dab.dabdoub.Board.Color;
import dab.dabdoub.Man.ManType;

public class DraughtsUK extends Game{
	
	private static final long serialVersionUID = 3337985246434563269L;

	/**
	 * Passes 8 to Game as the board size; the grid capture check later bounds squares by
	 * getBoardSize().
	 */
	public DraughtsUK() {
		super(8);
		setMaxCapturesMandatory(false);
	}
	
	/**
	 * Places 12 men per side on alternating squares: white on rows 0 and 2 at even x and on row 1
	 * at odd x, black on rows 5 and 7 at odd x and on row 6 at even x. If Board rejects the
	 * position, it prints the message and returns null.
	 */
	public Board getStartPosition(){
		ArrayList<Man> whiteList = new ArrayList<Man>();
		ArrayList<Man> blackList = new ArrayList<Man>();		
		Board board;
		int x,y;
				
		for(y=0;y < 3;y+=2){
			for(x=0;x < 8;x+=2){
				whiteList.add(new Man(x,y,ManType.MAN));
			}
		}
		
		for(x=1;x < 8;x+=2){
			whiteList.add(new Man(x,1,ManType.MAN));
		}
		
		for(y=5;y < 8;y+=2){		
			for(x=1;x < 8;x+=2){
				blackList.add(new Man(x,y,ManType.MAN));
			}
		}
		
		for(x=0;x < 8;x+=2){
			blackList.add(new Man(x,6,ManType.MAN));
		}		
		
		try {
			board = new Board(this,sortRandom(whiteList),sortRandom(blackList));
		} catch (DraughtsException e) {
			System.out.println("DraughtsPL "+e.getMessage());
			board = null;
		}
		
		return board;
	}
	
	/**
	 * Builds a three-piece position with white men at (1,1) and (7,1) and a black man at (0,6),
	 * and sets the side to move from the argument. It returns null on DraughtsException.
	 */
	public Board getSimpleTestPosition(boolean whiteToMove){
		ArrayList<Man> whiteList = new ArrayList<Man>();
		ArrayList<Man> blackList = new ArrayList<Man>();		
		Board board;
		
		whiteList.add(new Man(1,1,ManType.MAN));
		whiteList.add(new Man(7,1,ManType.MAN));
		
		blackList.add(new Man(0,6,ManType.MAN));
		
		try {
			board = new Board(this,whiteList,blackList);
			board.setWhiteToMove(whiteToMove);
		} catch (DraughtsException e) {
			System.out.println("DraughtsPL "+e.getMessage());
			board = null;
		}
		
		return board;
	}
	
	/**
	 * Returns null, not an empty list, when the piece has nothing to play, so callers must test
	 * for null. With capturesOnly set, it returns only complete capture chains.
	 */
	public ArrayList<Move> generateAllMovesForOneMan(Man man, Board board, boolean capturesOnly) throws DraughtsException{
		ArrayList<Move> list;
		if(man == null)throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. Man is null");
		if(board == null)throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. board is null");
		if(capturesOnly)list = generateAllCapturesForOneMan(man, board, null);
		else if(man.getType() == ManType.QUEEN)
			list = genarateAllMovesForOneQueen(man, board);
		else{
			Move move;
			Direction dirL = Direction.LEFT_FORWARD;
			Direction dirR = Direction.RIGHT_FORWARD;
			list = new ArrayList<Move>();;
			// Plain men move only forward for their side, so white uses the FORWARD directions and
			// black uses the BACK ones.
			if(!board.isWhiteToMove()){
				dirL = Direction.LEFT_BACK;
				dirR = Direction.RIGHT_BACK;
			}
			move = getMoveUpDownLeftRight(man,board,dirL);
			if (move != null) list.add(move);
			move = getMoveUpDownLeftRight(man,board,dirR);
			if (move != null) list.add(move);			
			if(list.size() <= 0) list = null;
		}		
		return list;
	}
	
	/**
	 * Asks getMoveUpDownLeftRight for one move in each Direction value and keeps the non-null
	 * results.
	 */
	private ArrayList<Move> genarateAllMovesForOneQueen(Man man, Board board) throws DraughtsException{
		Direction[] directions;
		Move move;
		ArrayList<Move> list;
		
		if(man.getType() != ManType.QUEEN)throw new DraughtsException("ManType is not QUEEN in genarateAllMovesForOneQueen,type is "+man.getType());
		list = new ArrayList<Move>();
		directions = Direction.values();		
		
		for(Direction dir : directions){
			move = getMoveUpDownLeftRight(man, board, dir);
			if (move != null) list.add(move);
		}
		
		if(list.size() <= 0) list = null;
		return list;		
	}

	/**
	 * Works recursively, with subMove holding the path so far (null on the first call). For each
	 * allowed direction where canCapture succeeds, it copies the board, adds the landing square,
	 * removes the jumped piece and recurses from there. Only chains that can go no further are
	 * returned, each marked with setAnyCaptured(true). Example: a white man at (2,2), a black man
	 * at (3,3) and a free (4,4) give the path (2,2)->(4,4) and a new search from (4,4).
	 */
	public ArrayList<Move> generateAllCapturesForOneMan(Man man, Board board,Move subMove) {
		Move move;
		Board newBoard;
		Man man2;
		ArrayList<Move> moveList = new ArrayList<Move>();
		boolean anyCapturePossible = false;
		Direction[] dirF = new Direction[]{Direction.LEFT_FORWARD,Direction.RIGHT_FORWARD};
		Direction[] dirB = new Direction[]{Direction.LEFT_BACK,Direction.RIGHT_BACK};
		Direction[] dirs;
		if(board.isWhiteToMove())
			dirs = dirF;
		else
			dirs = dirB;
		if(man.getType() == ManType.QUEEN)
			dirs = Direction.values();
		int x1 = 0;
		int y1 = 0;
		
		for(Direction dir : dirs){
			switch(dir){
			//squares after capture depending on direction 
			case LEFT_FORWARD:
				x1 = man.getX() - 2;
				y1 = man.getY() + 2;
				break;
			case RIGHT_FORWARD:
				x1 = man.getX() + 2;
				y1 = man.getY() + 2;
				break;
			case LEFT_BACK:
				x1 = man.getX() - 2;
				y1 = man.getY() - 2;
				break;
			case RIGHT_BACK:
				x1 = man.getX() + 2;
				y1 = man.getY() - 2;
				break;
			}
			
			if(canCapture(man,board,dir)){			
				newBoard = new Board(board);
				move = new Move(subMove);
				// Deleting the moving piece from the copy frees its starting square, so a later
				// jump in the same chain may land there.
				if(move.getSize() == 0){ //only add starting position of move if this is the first capture
					move.addMove(man.getX(),man.getY());
					newBoard.deletePiece(man.getX(), man.getY(), board.isWhiteToMove(),true);				
				}
				move.addMove(x1, y1);
				// The jumping piece keeps its type for the whole chain; nothing here promotes it
				// partway.
				man2 = new Man(x1,y1,man.getType());
				newBoard.deletePieceBetween(man.getX(),man.getY(),man2.getX(),man2.getY(), !board.isWhiteToMove(),true);
				// With a non-null subMove the recursive call never returns null, because a dead
				// end adds the path itself, so addAll always receives a list.
				moveList.addAll(generateAllCapturesForOneMan(man2,newBoard,move));
				anyCapturePossible = true;
			}
		}				
		
		if(!anyCapturePossible && subMove != null){
			subMove.setAnyCaptured(true);
			moveList.add(subMove);
		}
		
		// The result can be null only on the first call, when no capture exists at all.
		if(moveList.size() == 0) moveList = null;
		return moveList;
	}	
	
	/**
	 * Checks a single jump. The diagonal neighbour (x1,y1) must hold the opponent of the side to
	 * move, and the square two steps away (x2,y2) must be free. Example: a man on (5,2) going
	 * LEFT_BACK needs an opponent on (4,1) and lands on (3,0).
	 */
	protected boolean canCapture(Man man,Board board,Direction dir){
		boolean result = false;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		Color manColor;
		
		//piece to capture depending on direction
		switch(dir){
		case LEFT_FORWARD:
			x1 = man.getX() - 1;
			y1 = man.getY() + 1;
			x2 = man.getX() - 2;
			y2 = man.getY() + 2;
			break;
		case RIGHT_FORWARD:
			x1 = man.getX() + 1;
			y1 = man.getY() + 1;
			x2 = man.getX() + 2;
			y2 = man.getY() + 2;
			break;
		case LEFT_BACK:
			x1 = man.getX() - 1;
			y1 = man.getY() - 1;
			x2 = man.getX() - 2;
			y2 = man.getY() - 2;
			break;
		case RIGHT_BACK:
			x1 = man.getX() + 1;
			y1 = man.getY() - 1;
			x2 = man.getX() + 2;
			y2 = man.getY() - 2;
			break;
		}
		
		manColor = board.getPieceColor(x1,y1);		
		if( ((board.isWhiteToMove() && manColor == Color.BLACK )
				|| (!board.isWhiteToMove() && manColor == Color.WHITE)) 
				&& isSquareFree(x2,y2,board) ) 
			result = true;
		
		return result;
	}
	
	protected boolean manCanCapture(Man man, Board board){
		return generateAllCapturesForOneMan(man, board,null) != null;
	}
	
	/**
	 * Runs the same test on a grid colors[x][y], where false is black, true is white and null is
	 * empty. It returns true at the first direction that allows a jump.
	 */
	protected boolean manCanCapture(Man man, boolean isWhiteToMove, Boolean[][] colors){
		boolean result = true;
		
		Direction[] dirF = new Direction[]{Direction.LEFT_FORWARD,Direction.RIGHT_FORWARD};
		Direction[] dirB = new Direction[]{Direction.LEFT_BACK,Direction.RIGHT_BACK};
		Direction[] dirs;
		if(man.getType() == ManType.QUEEN)
			dirs = Direction.values();
		else if(isWhiteToMove)
			dirs = dirF;
		else
			dirs = dirB;
		for(Direction dir :dirs)
			if(canCapture(man,isWhiteToMove,colors,dir))
				return result;
	
		result = false;		
		return result;
	}
	
	/**
	 * Unlike the Board version, this checks that both squares lie in 0..size-1 before indexing the
	 * array. For example, a man at (1,1) going LEFT_FORWARD has x2 = -1 and is rejected.
	 */
	protected boolean canCapture(Man man, boolean isWhiteToMove,Boolean[][] colors, Direction dir){
		boolean result = false;
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		Boolean manColor;
		
		//piece to capture depending on direction
		switch(dir){
		case LEFT_FORWARD:
			x1 = man.getX() - 1;
			y1 = man.getY() + 1;
			x2 = man.getX() - 2;
			y2 = man.getY() + 2;
			break;
		case RIGHT_FORWARD:
			x1 = man.getX() + 1;
			y1 = man.getY() + 1;
			x2 = man.getX() + 2;
			y2 = man.getY() + 2;
			break;
		case LEFT_BACK:
			x1 = man.getX() - 1;
			y1 = man.getY() - 1;
			x2 = man.getX() - 2;
			y2 = man.getY() - 2;
			break;
		case RIGHT_BACK:
			x1 = man.getX() + 1;
			y1 = man.getY() - 1;
			x2 = man.getX() + 2;
			y2 = man.getY() - 2;
			break;
		}
			
		if(x1 >= 0 && y1 >= 0 && x2 >= 0 && y2 >= 0){
			int size = getBoardSize();
			if(x1 < size && y1 < size && x2 < size && y2 < size){
				manColor = colors[x1][y1];
				// manColor != null is tested first, so the short-circuit && never unboxes a null
				// Boolean.
				if( manColor != null && ((isWhiteToMove && manColor == false )
					|| (!isWhiteToMove && manColor == true)) 
						&& colors[x2][y2] == null) 
						result = true;
				
			}
		}
		
		return result;
	}
	
	
}
