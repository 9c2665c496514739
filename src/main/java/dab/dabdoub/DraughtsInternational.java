/*
 * Ten-by-ten DraughtsPL variant that supplies the international start position with 20 men per
 * side.
 */
package dab.dabdoub;

import java.util.ArrayList;

public class DraughtsInternational extends DraughtsPL
{
	private static final long serialVersionUID = 3855812583429030390L;

	public DraughtsInternational()
	{
		super(10);
	}

	@Override
	public Board getStartPosition()
	{
		ArrayList<Man> whiteList = new ArrayList<Man>();
		ArrayList<Man> blackList = new ArrayList<Man>();

		// Men go where x+y is even: rows 0-3 for white and rows 6-9 for black, five per row.
		for (int y = 0; y < 4; y += 2)
		{
			for (int x = 0; x < 10; x += 2) whiteList.add(new Man(x, y, Man.ManType.MAN));
		}
		for (int y = 1; y < 4; y += 2)
		{
			for (int x = 1; x < 10; x += 2) whiteList.add(new Man(x, y, Man.ManType.MAN));
		}

		for (int y = 7; y < 10; y += 2)
		{
			for (int x = 1; x < 10; x += 2) blackList.add(new Man(x, y, Man.ManType.MAN));
		}
		for (int y = 6; y < 10; y += 2)
		{
			for (int x = 0; x < 10; x += 2) blackList.add(new Man(x, y, Man.ManType.MAN));
		}
		// If the Board constructor throws, the message is printed and null is returned.
		Board board = null;
		try
		{
			board = new Board(this, sortRandom(whiteList), sortRandom(blackList));
		}
		catch (DraughtsException e)
		{
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return board;
	}
}
