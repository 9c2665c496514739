/*
 * Pairs an ordered move list with cnt, the number of leading moves the sorting method placed from
 * its tables.
 */
package dab.dabdoub;

import java.util.ArrayList;

public class MoveListWithCounter {
	ArrayList<Move> list;
	int cnt;
	
	public MoveListWithCounter (ArrayList<Move> list, int cnt) {
		this.list = list;
		this.cnt = cnt;
	}
	
	public ArrayList<Move> getList() {
		return list;
	}
	public int getCnt() {
		return cnt;
	}

}
