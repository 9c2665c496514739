package dab.dabdoub;

/**
 * One square of a move path, as board coordinates.
 */
public class PiecePosition {
	/**
	 * Set only by the constructor, with no setters, so a position never changes once made.
	 */
	private int x;
	private int y;

	public PiecePosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
