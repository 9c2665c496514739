/*
 * Builds 64-bit position keys by XOR-ing one random number per piece, chosen by piece type, colour
 * and square, plus a side number when black is to move. The random table is built lazily from the
 * first board's size and then reused, so keys are comparable only within one instance. Equal piece
 * sets with the same side to move always give equal keys. Because XOR ignores order, the order of
 * the piece lists does not change the key.
 */
package dab.dabdoub;

import java.util.ArrayList;
import java.util.Random;

public class Zobrist {
	long[][][][] pieces;
	long side;

	/**
	 * Sizes the table as [type][colour][x][y] for 8 or 10 squares per side, then fills every cell
	 * and the side number from one unseeded Random.
	 */
	private void initZobrist(int boardSize) {
		if (boardSize == 8) {
			pieces = new long[2][2][8][8];
		}
		if (boardSize == 10) {
			pieces = new long[2][2][10][10];
		}
		Random rnd; 
		rnd = new Random();
		side = rnd.nextLong();
		for (int type=0; type< 2; type++) {
			for (int side=0; side < 2; side++) {
				for (int x=0; x<boardSize; x++) {
					for (int y=0; y<boardSize; y++) {
						pieces[type][side][x][y] = rnd.nextLong();
					}
				}
			}
		}		
	}

	public long getZobristKey(Board board) {
		if (this.pieces==null)
			initZobrist(board.getSize());
		
		long zobristKey = 0;
		// White men use colour index 1 and black men index 0. Only consistency matters for the key.
		ArrayList<Man> whiteMan = board.getWhiteManList();
		ArrayList<Man> blackMan = board.getBlackManList();
		int j;
		for (j=0; j< blackMan.size(); j++) {
			Man man = blackMan.get(j);
			int manTypeNr = manType2Number(man.getType());
			zobristKey ^= pieces[manTypeNr][0][man.getX()][man.getY()];
		}

		for (j=0; j< whiteMan.size(); j++) {
			Man man = whiteMan.get(j);
			int manTypeNr = manType2Number(man.getType());
			zobristKey ^= pieces[manTypeNr][1][man.getX()][man.getY()];
		}
		
		// Flipping the side number in when black is to move keeps the same piece layout with
		// different movers on different keys.
		if (! board.isWhiteToMove())
			zobristKey ^= side;
		return zobristKey;
	}
	
	private int manType2Number(Man.ManType type) {
		int i=0;
		switch (type) {
		case MAN: i=0; break;
		case QUEEN: i=1; break;
		}
		return i;
	}
}
