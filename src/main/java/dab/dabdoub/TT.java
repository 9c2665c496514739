/*
 * Maps Zobrist keys to scored moves; put replaces any earlier entry for the same key.
 */
package dab.dabdoub;

import java.util.Hashtable;

public class TT {
	final int limit = 100000;
	Hashtable<Long,MoveScored> tt;
	public TT () {
		tt = new Hashtable<Long, MoveScored>();
	}
	
	public MoveScored get (long key) {
		return tt.get(key);
	}
	public void put (long key, MoveScored moveS) {
		tt.put(key, moveS);
	}

	
	
	
	
}
