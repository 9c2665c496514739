/*
 * A move as an ordered list of visited squares plus a flag for whether anything was captured; its
 * toString text serves as the key in the search's hash tables.
 */
package dab.dabdoub;

import java.util.ArrayList;

public class Move {
	
	private ArrayList<PiecePosition> moveList = new ArrayList<PiecePosition>();
	private boolean anyCaptured = false;
	public Move() {
		this.anyCaptured = false;	
		moveList = new ArrayList<PiecePosition>();
	}

	/**
	 * Copies each position into a new object. A null argument leaves an empty move with no
	 * capture.
	 */
	public Move(Move m) {
		if (m !=  null) {
			for (int j = 0; j < m.getSize() ; j++ ) {
				this.moveList.add(new PiecePosition(m.getMove(j).getX(),
						m.getMove(j).getY()));
			}
			this.anyCaptured = m.anyCaptured;
		}
	}
	
	public void addMove(int x, int y) {
		this.moveList.add(new PiecePosition(x,y));
	}
	

	public PiecePosition getMove(int x) {
		return this.moveList.get(x);
	}   
	
	public int getSize() {
		return this.moveList.size();
	}
	
	public boolean isAnyCaptured() {
		return anyCaptured;
	}
	
	public void setAnyCaptured(boolean anyCaptured) {
		this.anyCaptured = anyCaptured;
	}
	 
	/**
	 * Writes "x,y " per square, so squares (2,3) and (4,5) give "2,3 4,5 ".
	 */
	public String toString() {
		if (moveList == null)
			return null;
		String str = "";
		for (int j =0;  j< moveList.size(); j++) {
			PiecePosition pPos = moveList.get(j);
			str += pPos.getX() +"," + pPos.getY() +" ";
		}
		return str;
	}
	
}
