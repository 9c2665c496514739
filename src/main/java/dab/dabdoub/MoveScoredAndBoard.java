/*
 * Scored move that also carries a board.
 */
package dab.dabdoub;

public class MoveScoredAndBoard extends MoveScored {
	Board  board;
	
	public MoveScoredAndBoard(Move move, Integer score, Board board) {
		super(move, score);
		this.board = board;
	}

	public Board getBoard() {
		return board;
	}

}
