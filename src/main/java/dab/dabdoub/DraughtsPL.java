/*
 * Supplies one draughts rule set on a square board whose size is chosen at construction (8 by
 * default): starting and test positions, plain move generation and capture generation. Captures
 * are built recursively. Each step copies the Board and the partial Move, removes the jumped piece
 * from the copy and recurses from the landing square until no further jump exists; the finished
 * sequence is then marked as a capture and collected. Men jump one adjacent opponent piece in any
 * of the four diagonal directions. Queens slide over empty squares, jump one opponent piece and
 * may land on any free square beyond it, and only the longest queen sequences are kept. Two
 * parallel capture tests exist, one on a Board and one on a Boolean colour grid where true is
 * white, false black and null empty.
 */
package dab.dabdoub;

import java.util.ArrayList;

import dab.dabdoub.Board.Color;
import dab.dabdoub.Man.ManType;

public class DraughtsPL extends Game {
	private static final long serialVersionUID = -1044033018239923192L;

	public DraughtsPL() {
		super(8);
	}

	public DraughtsPL(int size) {
		super(size);
	}

	/**
	 * Builds a fixed small position with three white men and six black men. Each list goes through
	 * sortRandom before the Board is built. If the Board constructor throws a DraughtsException,
	 * the message is printed and null is returned.
	 */
	public Board getStartPositionTest() {
		ArrayList<Man> whiteList = new ArrayList<Man>();
		ArrayList<Man> blackList = new ArrayList<Man>();
		whiteList.add(new Man(5, 3, ManType.MAN));
		blackList.add(new Man(4, 4, ManType.MAN));
		blackList.add(new Man(4, 6, ManType.MAN));
		blackList.add(new Man(2, 4, ManType.MAN));
		blackList.add(new Man(6, 6, ManType.MAN));
		blackList.add(new Man(6, 2, ManType.MAN));
		blackList.add(new Man(1, 1, ManType.MAN));
		whiteList.add(new Man(2, 0, ManType.MAN));
		whiteList.add(new Man(0, 0, ManType.MAN));
		Board board = null;
		try {
			board = new Board(this, sortRandom(whiteList), sortRandom(blackList));
		} catch (DraughtsException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return board;
	}

	/**
	 * Builds the opening layout for the current board size. Any DraughtsException from the Board
	 * constructor is printed and null is returned, so callers must cope with a null board.
	 */
	@Override
	public Board getStartPosition() {
		ArrayList<Man> whiteList = new ArrayList<Man>();
		ArrayList<Man> blackList = new ArrayList<Man>();
		// White fills the squares with even x on rows 0 and 2 and odd x on row 1, for 12 men on
		// 8x8. Black fills the three rows at the far side on the same pattern, odd x on the last
		// row: on 8x8 odd x on rows 5 and 7 and even x on row 6, also 12.
		for (byte y = 0; y < 3; y += 2) {
			for (byte x = 0; x < getBoardSize(); x += 2) {
				whiteList.add(new Man(x, y, ManType.MAN));
			}
		}
		for (byte x = 1; x < getBoardSize(); x += 2) {
			whiteList.add(new Man(x, (byte) 1, ManType.MAN));
		}
		for (byte y = (byte) (getBoardSize() - 3); y < getBoardSize(); y += 2) {
			for (byte x = 1; x < getBoardSize(); x += 2) {
				blackList.add(new Man(x, y, ManType.MAN));
			}
		}
		for (byte x = 0; x < getBoardSize(); x += 2) {
			blackList.add(new Man(x, (byte) (getBoardSize() - 2), ManType.MAN));
		}
		Board board = null;
		try {
			board = new Board(this, sortRandom(whiteList), sortRandom(blackList));
		} catch (DraughtsException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return board;
	}

	/**
	 * Builds a fixed position with eleven men per side, not shuffled, and sets the side to move.
	 * If the Board constructor throws, the message is printed and null is returned.
	 */
	@SuppressWarnings("unused")
	public Board getSimpleTestPosition(boolean whiteToMove) {
		ArrayList<Man> whiteL = new ArrayList<Man>();
		ArrayList<Man> blackL = new ArrayList<Man>();
		whiteL.add(new Man(0, 0, ManType.MAN));
		whiteL.add(new Man(2, 0, ManType.MAN));
		whiteL.add(new Man(4, 0, ManType.MAN));
		whiteL.add(new Man(6, 0, ManType.MAN));
		whiteL.add(new Man(1, 1, ManType.MAN));
		whiteL.add(new Man(3, 1, ManType.MAN));
		whiteL.add(new Man(5, 1, ManType.MAN));
		whiteL.add(new Man(2, 2, ManType.MAN));
		whiteL.add(new Man(6, 2, ManType.MAN));
		whiteL.add(new Man(3, 3, ManType.MAN));
		whiteL.add(new Man(5, 3, ManType.MAN));
		blackL.add(new Man(1, 7, ManType.MAN));
		blackL.add(new Man(5, 7, ManType.MAN));
		blackL.add(new Man(7, 7, ManType.MAN));
		blackL.add(new Man(0, 6, ManType.MAN));
		blackL.add(new Man(2, 6, ManType.MAN));
		blackL.add(new Man(4, 6, ManType.MAN));
		blackL.add(new Man(6, 6, ManType.MAN));
		blackL.add(new Man(5, 5, ManType.MAN));
		blackL.add(new Man(7, 5, ManType.MAN));
		blackL.add(new Man(0, 4, ManType.MAN));
		blackL.add(new Man(2, 4, ManType.MAN));
		Board board = null;
		try {
			board = new Board(this, whiteL, blackL);
			board.setWhiteToMove(whiteToMove);
		} catch (DraughtsException e) {
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return board;
	}

	/**
	 * For a man, tries all four diagonal jumps and recurses from each landing square on a copied
	 * board, so every branch of a multi-jump is explored; a queen goes to the queen generator
	 * instead. subMove is the sequence built so far and is null at the start. Returns every
	 * completed sequence, without filtering by length, or null when there are none, which at the
	 * top level means the man cannot capture.
	 */
	@Override
	public ArrayList<Move> generateAllCapturesForOneMan(Man man, Board board, Move subMove) {
		ArrayList<Move> moveList;
		if (man.getType() != ManType.QUEEN) {
			Board newBoard;
			moveList = new ArrayList<Move>();
			boolean anyCapturePossible = false;
			int squareAfterX = 0;
			int squareAfterY = 0;
			// The landing square is two diagonal steps away. canCapture checks the piece one step
			// away and whether the landing square is free.
			for (Direction dir : Direction.values()) {
				switch (dir) {
				case LEFT_FORWARD:
					squareAfterX = man.getX() - 2;
					squareAfterY = man.getY() + 2;
					break;
				case RIGHT_FORWARD:
					squareAfterX = man.getX() + 2;
					squareAfterY = man.getY() + 2;
					break;
				case LEFT_BACK:
					squareAfterX = man.getX() - 2;
					squareAfterY = man.getY() - 2;
					break;
				case RIGHT_BACK:
					squareAfterX = man.getX() + 2;
					squareAfterY = man.getY() - 2;
					break;
				default:
					break;
				}
				Move move;
				if (canCapture(man, board, dir)) {
					newBoard = new Board(board);
					move = new Move(subMove);
					// Only at the first step of a sequence: records the start square and removes
					// the mover from its origin on the copy. From then on the man is carried as
					// manTmp.
					if (move.getSize() == 0) {
						move.addMove(man.getX(), man.getY());
						newBoard.deletePiece(man.getX(), man.getY(), board.isWhiteToMove(), true);
					}
					move.addMove(squareAfterX, squareAfterY);
					Man manTmp = new Man(squareAfterX, squareAfterY, man.getType());
					// Removes the jumped piece, which has the colour opposite to the side to move,
					// from the copy before recursing. The original board stays untouched for the
					// remaining directions.
					newBoard.deletePieceBetween(man.getX(), man.getY(), manTmp.getX(), manTmp.getY(),
							!board.isWhiteToMove(), true);
					moveList.addAll(generateAllCapturesForOneMan(manTmp, newBoard, move));
					anyCapturePossible = true;
				}
			}
			if (!anyCapturePossible && subMove != null) {
				// no further capture: the capture sequence ends here
				subMove.setAnyCaptured(true);
				moveList.add(subMove);
			}
			// With subMove null and no jump found, nothing was added, so the caller receives null.
			if (moveList.size() == 0)
				moveList = null;
		} else {
			moveList = generateAllCapturesForOneQueen(man, board, subMove, null);
		}
		return moveList;
	}

	/**
	 * For each direction, every free square beyond a single jumped opponent piece is a separate
	 * branch, explored recursively on a copied board. Across all branches only the sequences of
	 * the greatest length survive. Returns null for a non-queen or when nothing can be captured.
	 */
	protected ArrayList<Move> generateAllCapturesForOneQueen(Man man, Board board, Move subMove,
			Direction previousDir) {
		if (man.getType() == ManType.QUEEN) {
			Board newBoard;
			ArrayList<Move> moveList = new ArrayList<Move>();
			boolean anyCapturePossible = false;
			Direction opositeDir = getOpositeDirection(previousDir);
			int maxMoveSize = 0;
			for (Direction dir : Direction.values()) {
				// After the first jump, going straight back along the diagonal just travelled is
				// skipped; previousDir is null only on the first call.
				if (previousDir != null && opositeDir == dir)
					continue;
				ArrayList<PiecePosition> freeSquaresAfterCaptured = getFreeSqueresAfterCaptured(man.getX(), man.getY(),
						board, dir);
				if (freeSquaresAfterCaptured == null)
					continue;
				for (int j = 0; j < freeSquaresAfterCaptured.size(); j++) {
					PiecePosition pos = freeSquaresAfterCaptured.get(j);
					newBoard = new Board(board);
					Move move = new Move(subMove);
					if (move.getSize() == 0) {
						move.addMove(man.getX(), man.getY());
						newBoard.deletePiece(man.getX(), man.getY(), board.isWhiteToMove(), true);
					}
					move.addMove(pos.getX(), pos.getY());
					Man manTmp = new Man(pos.getX(), pos.getY(), man.getType());
					newBoard.deletePieceBetween(man.getX(), man.getY(), manTmp.getX(), manTmp.getY(),
							!board.isWhiteToMove(), false);
					// The recursive call never returns an empty list here. Because move is
					// non-null, the call either adds move itself as a finished sequence or adds
					// the results of further jumps. So get(0) is in range, and since each call
					// keeps only equal-length sequences, the first element's size stands for all
					// of them.
					ArrayList<Move> retList = generateAllCapturesForOneQueen(manTmp, newBoard, move, dir);
					int size = retList.get(0).getSize();
					// Longest-wins bookkeeping. For example, with branch sizes 3, then 4, then 4:
					// the first is kept, the second clears it and raises the maximum to 4, and the
					// third is appended, leaving the two size-4 sequences.
					if (maxMoveSize < size) {
						moveList.clear();
					}
					if (maxMoveSize <= size) {
						maxMoveSize = size;
						moveList.addAll(retList);
					}
					anyCapturePossible = true;
				}
			}
			if (!anyCapturePossible && subMove != null) {
				// no further capture: the capture sequence ends here
				subMove.setAnyCaptured(true);
				moveList.add(subMove);
			}
			if (moveList.size() == 0)
				moveList = null;
			return moveList;
		} else {
			return null;
		}
	}

	/**
	 * Walks from (x, y) in dir over free squares to the first square that is not free. If that
	 * square holds an opponent piece not flagged deleted, returns every consecutive free square
	 * past it as a landing option, otherwise null. Example: a queen at (0,0) going RIGHT_FORWARD,
	 * with an opponent at (2,2), (3,3) and (4,4) free, and (5,5) occupied, gives (3,3) and (4,4).
	 */
	private ArrayList<PiecePosition> getFreeSqueresAfterCaptured(int x, int y, Board board, Direction dir) {
		ArrayList<PiecePosition> retList = new ArrayList<PiecePosition>();
		int diffX = 0;
		int diffY = 0;
		switch (dir) {
		case LEFT_FORWARD:
			diffX = -1;
			diffY = 1;
			break;
		case RIGHT_FORWARD:
			diffX = 1;
			diffY = 1;
			break;
		case LEFT_BACK:
			diffX = -1;
			diffY = -1;
			break;
		case RIGHT_BACK:
			diffX = 1;
			diffY = -1;
			break;
		default:
			break;
		}
		int nextX = x + diffX;
		int nextY = y + diffY;
		while (isSquareFree(nextX, nextY, board)) {
			nextX += diffX;
			nextY += diffY;
		}

		// A null colour, meaning no piece was found, or a piece of the side to move ends the
		// search in this direction.
		Color manColor = board.getPieceColor(nextX, nextY);
		if (manColor == null || (manColor == Color.WHITE && board.isWhiteToMove())) {
			return null;
		}
		if (manColor == Color.BLACK && !board.isWhiteToMove()) {
			return null;
		}
		// A piece flagged as deleted cannot be jumped, so this direction yields nothing.
		if (board.getPiece(nextX, nextY).isDeleted()) {
			return null;
		}
		nextX += diffX;
		nextY += diffY;
		while (isSquareFree(nextX, nextY, board)) {
			retList.add(new PiecePosition(nextX, nextY));
			nextX += diffX;
			nextY += diffY;
		}
		// An opponent with no free square directly behind it cannot be jumped.
		if (retList.size() <= 0)
			retList = null;
		return retList;
	}

	/**
	 * Grid-based capture test. A queen goes to canQueenCapture. A man needs an opponent on the
	 * adjacent diagonal square and an empty square right after it. Example: a white man at (1,1),
	 * white to move, RIGHT_FORWARD needs false (black) at (2,2) and null at (3,3).
	 */
	@Override
	protected boolean canCapture(Man man, boolean isWhiteToMove, Boolean[][] colors, Direction dir) {
		boolean result = false;
		if (man.getType() == ManType.QUEEN) {
			result = canQueenCapture(man, isWhiteToMove, colors, dir);
		} else {
			int pieceToCaptureX = 0;
			int pieceToCaptureY = 0;
			int squareAfterX = 0;
			int squareAfterY = 0;
			switch (dir) {
			case LEFT_FORWARD:
				pieceToCaptureX = man.getX() - 1;
				pieceToCaptureY = man.getY() + 1;
				squareAfterX = man.getX() - 2;
				squareAfterY = man.getY() + 2;
				break;
			case RIGHT_FORWARD:
				pieceToCaptureX = man.getX() + 1;
				pieceToCaptureY = man.getY() + 1;
				squareAfterX = man.getX() + 2;
				squareAfterY = man.getY() + 2;
				break;
			case LEFT_BACK:
				pieceToCaptureX = man.getX() - 1;
				pieceToCaptureY = man.getY() - 1;
				squareAfterX = man.getX() - 2;
				squareAfterY = man.getY() - 2;
				break;
			case RIGHT_BACK:
				pieceToCaptureX = man.getX() + 1;
				pieceToCaptureY = man.getY() - 1;
				squareAfterX = man.getX() + 2;
				squareAfterY = man.getY() - 2;
				break;
			default:
				break;
			}
			// The bounds checks are needed because the grid is indexed directly, and an
			// out-of-range index would throw.
			if (pieceToCaptureX < 0 || pieceToCaptureY < 0 || squareAfterX < 0 || squareAfterY < 0) {
				return false;
			}
			int size = getBoardSize();
			if (pieceToCaptureX >= size || pieceToCaptureY >= size || squareAfterX >= size || squareAfterY >= size) {
				return false;
			}
			Boolean manColor = colors[pieceToCaptureX][pieceToCaptureY];
			// Together the two clauses demand the opposite colour: with white to move manColor
			// must be false, and with black to move it must be true. A null square fails at once.
			if (manColor != null && (!isWhiteToMove || !manColor) && (isWhiteToMove || manColor)
					&& colors[squareAfterX][squareAfterY] == null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Grid version for a queen: slides over empty squares to the first square that is not empty,
	 * which must hold an opponent piece with an empty square directly behind it. Only the nearest
	 * landing square is tested, which is enough to say that a capture exists.
	 */
	private boolean canQueenCapture(Man man, boolean isWhiteToMove, Boolean[][] colors, Direction dir) {
		boolean result = false;
		int diffX = 0;
		int diffY = 0;
		switch (dir) {
		case LEFT_FORWARD:
			diffX = -1;
			diffY = 1;
			break;
		case RIGHT_FORWARD:
			diffX = 1;
			diffY = 1;
			break;
		case LEFT_BACK:
			diffX = -1;
			diffY = -1;
			break;
		case RIGHT_BACK:
			diffX = 1;
			diffY = -1;
			break;
		default:
			break;
		}
		int nextX = man.getX() + diffX;
		int nextY = man.getY() + diffY;
		while (isSquareFree(nextX, nextY, colors)) {
			nextX += diffX;
			nextY += diffY;
		}
		// If the slide stopped outside the grid there is no piece to capture, and this check also
		// keeps the array access below in range.
		if (nextX < 0 || nextY < 0) {
			return false;
		}
		int size = getBoardSize();
		if (nextX >= size || nextY >= size) {
			return false;
		}

		Boolean manColor = colors[nextX][nextY];
		// A white piece with white to move, or in the next check a black piece with black to move,
		// belongs to the mover and cannot be captured.
		if (manColor == null || (manColor && isWhiteToMove)) {
			return false;
		}
		if (manColor == null || (!manColor && !isWhiteToMove)) {
			return false;
		}

		nextX += diffX;
		nextY += diffY;
		if (!isSquareFree(nextX, nextY, colors)) {
			return false;
		}

		result = true;
		return result;
	}

	/**
	 * Board-based test of a single man-style jump in dir: the adjacent diagonal square must hold
	 * an opponent of the side to move, and the square after it must be free. It has no queen
	 * branch and no explicit bounds check; out-of-range coordinates are passed straight to
	 * getPieceColor and isSquareFree.
	 */
	protected boolean canCapture(Man man, Board board, Direction dir) {
		boolean result = false;
		int pieceToCaptureX = 0;
		int pieceToCaptureY = 0;
		int squareAfterX = 0;
		int squareAfterY = 0;
		switch (dir) {
		case LEFT_FORWARD:
			pieceToCaptureX = man.getX() - 1;
			pieceToCaptureY = man.getY() + 1;
			squareAfterX = man.getX() - 2;
			squareAfterY = man.getY() + 2;
			break;
		case RIGHT_FORWARD:
			pieceToCaptureX = man.getX() + 1;
			pieceToCaptureY = man.getY() + 1;
			squareAfterX = man.getX() + 2;
			squareAfterY = man.getY() + 2;
			break;
		case LEFT_BACK:
			pieceToCaptureX = man.getX() - 1;
			pieceToCaptureY = man.getY() - 1;
			squareAfterX = man.getX() - 2;
			squareAfterY = man.getY() - 2;
			break;
		case RIGHT_BACK:
			pieceToCaptureX = man.getX() + 1;
			pieceToCaptureY = man.getY() - 1;
			squareAfterX = man.getX() + 2;
			squareAfterY = man.getY() - 2;
			break;
		default:
			break;
		}
		Color manColor = board.getPieceColor(pieceToCaptureX, pieceToCaptureY);
		// With white to move the piece must be BLACK, and with black to move it must be WHITE. An
		// empty square gives a null colour and fails both.
		if ((!board.isWhiteToMove() || manColor == Color.BLACK) && (board.isWhiteToMove() || manColor == Color.WHITE)
				&& isSquareFree(squareAfterX, squareAfterY, board)) {
			result = true;
		}

		return result;
	}

	/**
	 * With capturesOnly set, returns capture sequences only. Otherwise it returns non-capturing
	 * moves: a queen's slides in every direction, or a man's single step forward. A null man or
	 * board throws, and having no move gives null.
	 */
	@Override
	public ArrayList<Move> generateAllMovesForOneMan(Man man, Board board, boolean capturesOnly)
			throws DraughtsException {
		if (man == null) {
			throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. Man is null");
		}
		if (board == null) {
			throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. board is null");
		}
		ArrayList<Move> list;
		if (capturesOnly) {
			list = generateAllCapturesForOneMan(man, board, null);
		} else {
			if (man.getType() == ManType.QUEEN) {
				list = genarateAllMovesForOneQueen(man, board);
			} else {
				list = new ArrayList<Move>();
				// White men step toward larger y, and black men step toward smaller y, which the
				// BACK directions give.
				Direction dirL = Direction.LEFT_FORWARD;
				Direction dirR = Direction.RIGHT_FORWARD;
				if (!board.isWhiteToMove()) {
					dirL = Direction.LEFT_BACK;
					dirR = Direction.RIGHT_BACK;
				}
				// A null result for a direction is skipped rather than added to the list.
				Move move = getMoveUpDownLeftRight(man, board, dirL);
				if (move != null)
					list.add(move);
				move = getMoveUpDownLeftRight(man, board, dirR);
				if (move != null)
					list.add(move);
				if (list.size() <= 0)
					list = null;
			}
		}
		return list;
	}

	/**
	 * In each direction, every free square up to the first square that is not free becomes a
	 * two-point move from the queen's square. Example: a queen at (2,2), with (3,3) and (4,4) free
	 * and (5,5) occupied, gets moves to (3,3) and (4,4) in that direction.
	 */
	private ArrayList<Move> genarateAllMovesForOneQueen(Man man, Board board) throws DraughtsException {
		if (man.getType() != ManType.QUEEN) {
			throw new DraughtsException("ManType is not QUEEN in genarateAllMovesForOneQueen," + "type is "
					+ man.getType());
		}
		int diffX = 0;
		int diffY = 0;
		int x = man.getX();
		int y = man.getY();
		int nextX, nextY;
		ArrayList<Move> list = new ArrayList<Move>();
		for (Direction dir : Direction.values()) {
			switch (dir) {
			case LEFT_FORWARD:
				diffX = -1;
				diffY = 1;
				break;
			case RIGHT_FORWARD:
				diffX = 1;
				diffY = 1;
				break;
			case LEFT_BACK:
				diffX = -1;
				diffY = -1;
				break;
			case RIGHT_BACK:
				diffX = 1;
				diffY = -1;
				break;
			default:
				break;
			}
			nextX = x + diffX;
			nextY = y + diffY;
			while (isSquareFree(nextX, nextY, board)) {
				Move move = new Move();
				move.addMove(x, y);
				move.addMove(nextX, nextY);
				list.add(move);
				nextX += diffX;
				nextY += diffY;
			}
		}
		if (list.size() <= 0)
			list = null;
		return list;
	}

	/**
	 * Stops at the first direction that allows a jump. It uses the Board canCapture, which applies
	 * the one-square jump whatever the piece type.
	 */
	protected boolean manCanCapture(Man man, Board board) {
		boolean result = false;
		for (Direction dir : Direction.values()) {
			if (this.canCapture(man, board, dir)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Grid variant of the same check. Here canCapture sends queens to canQueenCapture, so both
	 * piece types are covered.
	 */
	@Override
	protected boolean manCanCapture(Man man, boolean isWhiteToMove, Boolean[][] colors) {
		boolean result = false;
		for (Direction dir : Direction.values()) {
			if (this.canCapture(man, isWhiteToMove, colors, dir)) {
				result = true;
				break;
			}
		}
		return result;
	}

}
