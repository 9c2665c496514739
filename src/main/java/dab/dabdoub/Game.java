/*
 * Holds the rule-independent part of a draughts engine: checking an entered move, searching for a
 * computer move, and helpers that subclasses combine with their own capture detection and per-man
 * move generation. generateAllValidMoves asks canAnyManCapture whether captures are forced,
 * collects each man's moves from the abstract generateAllMovesForOneMan and, when
 * maxCapturesMandatory is set, keeps only the longest captures. The alpha-beta variants recurse on
 * copied boards and share one GameMonitor for counters, depth settings and a break flag; depending
 * on the variant they also use its move path, transposition table, killer moves and stored scores.
 * A null search result always comes from the monitor's break flag. canAnyManCapture also writes
 * its findings into static fields of MainActivity.
 */
package dab.dabdoub;

import dab.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public abstract class Game implements Serializable {
    private static final long serialVersionUID = -8261907638003121468L;
    /**
     * Squares per side. isSquareFree on the colour array and the promotion rows in canMakeQueen
     * (boardSize-2 and boardSize-1) read it, while isSquareFree on a Board uses the board's own
     * getSize instead.
     */
    private int boardSize;
    /**
     * Copied onto every child board through setPlayRandom before a move is performed, both in the
     * searches and in generateAllBoards.
     */
    private boolean easyPlay = false; // enabled AI mistakes
    /**
     * When captures are forced, true makes both generateAllValidMoves and
     * generateAllMovesForOneManMandatoty drop every capture whose getSize is below the longest
     * one; false keeps captures of any length.
     */
    private boolean maxCapturesMandatory = true;
    
    /**
     * Only the size is set here, so easyPlay starts false and maxCapturesMandatory starts true.
     */
    public Game(int size) {
    	boardSize = size;
    }

	/**
	 * Returns one man's moves as generateAllMovesForOneMan produces them, cut down to the longest
	 * captures when onlyCaptures and maxCapturesMandatory are both true. A DraughtsException is
	 * printed and swallowed and the method then returns null, as it also does when the generator
	 * itself returns null, so callers must check for null.
	 */
	public ArrayList<Move> generateAllMovesForOneManMandatoty(final Man m, final Board b, final boolean onlyCaptures) {
		ArrayList<Move> moveList = null;
		try {
			moveList = generateAllMovesForOneMan(m, b, onlyCaptures);
			if (onlyCaptures) {
				if (maxCapturesMandatory && moveList != null) {
					int maxLen = 0;
					// Walks backwards keeping maxLen as the longest size seen so far, so every
					// entry from i to the end has size maxLen: shorter entries are removed at
					// once, and a longer one deletes everything after it. Sizes [2,4,2] become
					// [2,4] at i=1 and [4] at i=0; [3,2,3] ends as [3,3].
					for (int i=moveList.size()-1; i>=0; i--) {
						if (moveList.get(i).getSize() < maxLen) {
							moveList.remove(i);
						} else if (moveList.get(i).getSize() > maxLen) {
							maxLen = moveList.get(i).getSize();
							
							for (int j=moveList.size()-1; j>i; j--) {
								moveList.remove(j);
							}
						}
					}
				}
			}
		} catch (DraughtsException e) {
			e.printStackTrace();
		}
		return moveList;
	}

	public boolean isMaxCapturesMandatory() {
		return maxCapturesMandatory;
	}

	/**
	 * Both move generators read this on every call, so a change applies from the next generated
	 * move list on.
	 */
	public void setMaxCapturesMandatory(boolean maxCapturesMandatory) {
		this.maxCapturesMandatory = maxCapturesMandatory;
	}

	/**
	 * getMoveUpDownLeftRight turns LEFT into x-1, RIGHT into x+1, FORWARD into y+1 and BACK into
	 * y-1 whichever side is moving; getOpositeDirection pairs each value with its diagonal
	 * opposite.
	 */
	public enum Direction {LEFT_FORWARD, RIGHT_FORWARD, LEFT_BACK, RIGHT_BACK};
    /**
     * Result of validateMove: INVALID when no valid move starts with the entered squares,
     * VALID_START when they are a proper prefix of some valid move, VALID_FULL when they equal
     * one.
     */
    public enum ValidMove {INVALID, VALID_START, VALID_FULL};
	
	public void setEasyPlay(boolean easyPlay) {
		this.easyPlay = easyPlay;
	}

	public boolean isEasyPlay() {
		return easyPlay;
	}

	public int getBoardSize() {
        return boardSize;
    }

    /**
     * Each subclass supplies the initial board for its own rules.
     */
    public abstract Board getStartPosition();
    
    /**
     * Compares m with each candidate through compareMoveAgainstValid and returns VALID_FULL as
     * soon as one matches exactly; a prefix match is remembered as VALID_START and is not lost
     * when later candidates mismatch. A null or empty list gives INVALID. Example: squares
     * (1,2),(3,4) against a listed capture (1,2),(3,4),(5,6) give VALID_START.
     */
    public ValidMove validateMove(final Move m, final ArrayList<Move> vMoveList) { // COMPARE ONE MOVE AGAINST ALL VALID > IF ONE IS EXACTLY THE SAME

    	ValidMove rc;
        if (vMoveList == null || vMoveList.size() == 0) {
            rc = ValidMove.INVALID;
        } else {
        	rc = ValidMove.INVALID;
            for (int i=0; i<vMoveList.size(); i++) {
                ValidMove comp = compareMoveAgainstValid(m, vMoveList.get(i));
                if (comp == ValidMove.VALID_START) {
                    rc = ValidMove.VALID_START;     
                }
                if (comp == ValidMove.VALID_FULL) {
                	rc = ValidMove.VALID_FULL;     
                	break;
                }
            }
        }
        return rc;
    }
    
    /**
     * Checks index by index that each square of m has the same x and y as the square at that index
     * in vMove; a longer m is rejected up front, so reading vMove never runs past its end. If all
     * match, equal sizes give VALID_FULL and a shorter m gives VALID_START, so an empty m gives
     * VALID_START against any non-empty vMove.
     */
    protected ValidMove compareMoveAgainstValid(final Move m, final Move vMove) { // IF BODY OF m STARTS CORRECTLY !!

    	ValidMove rc = ValidMove.INVALID;
    	if (m.getSize() > vMove.getSize()) {
    		return rc;
    	}else  {
    		PiecePosition pieceM, pieceV;
    		for (int i=0; i<m.getSize(); i++) {
    			pieceM = m.getMove(i);
    			pieceV = vMove.getMove(i);
    			if (pieceM.getX() != pieceV.getX()) {
    				return rc;
    			} else {
    				if (pieceM.getY() != pieceV.getY()) {
    					return rc;
    				}
    			}
    		}
    		// all positions match so far
    		if (m.getSize() == vMove.getSize()) {
    			rc = ValidMove.VALID_FULL;
    		} else {
    			rc = ValidMove.VALID_START;
    		}
    	}
        return rc;
    }
    
    /**
     * Tests every man of the side to move with the subclass's manCanCapture on the board's colour
     * array and returns whether at least one of them can capture.
     */
    protected boolean canAnyManCapture(final Board b) {
        Boolean[][] colors = b.getColorsArray();
        ArrayList<Man> capturingMen = new ArrayList<Man>();
        ArrayList<Man> pieces;
        
        if (b.isWhiteToMove()) {
            pieces = b.getWhiteManList();
        } else {
            pieces = b.getBlackManList();
        }
        
        for (int i=0; i<pieces.size(); i++) {
        	Man man = pieces.get(i);
        	if (manCanCapture(man, b.isWhiteToMove(), colors)) {
        		capturingMen.add(man);
        	}
        }
        boolean rc = false;
        if (capturingMen.size() != 0) {
        	rc = true;
        }
        // publish the men that have to capture
        MainActivity.mandatoryManList = capturingMen;
        MainActivity.mandatory = rc;
        return rc;
    }
    
    /**
     * Builds the full legal move list for the side to move. Returns null when either side has no
     * men left, and an empty list when the side to move has men but none yields a move; the
     * searches treat both as having no move. A DraughtsException from the subclass generator
     * propagates to the caller.
     */
    public ArrayList<Move> generateAllValidMoves(final Board board) throws DraughtsException {
        ArrayList<Man> pieces;
        ArrayList<Move> moveList = new ArrayList<Move>(); 
        ArrayList<Move> individualMoveList; 
        Man man = null;
        
        if ((board.getWhiteManList().size() == 0) || (board.getBlackManList().size() == 0)) {
        	return null;
        }
               
        if (board.isWhiteToMove()) {
            pieces = board.getWhiteManList();
        } else {
            pieces = board.getBlackManList();
        }
        
        // Computed once and passed to every man, so when any man can capture, only captures are
        // generated for all of them.
        boolean capturesOnly = canAnyManCapture(board);
        for (int i=0; i<pieces.size(); i++) {
        	man = pieces.get(i);
            individualMoveList = generateAllMovesForOneMan(man, board, capturesOnly);
            if (individualMoveList != null) {
            	moveList.addAll(individualMoveList);
            }
        }
        if (capturesOnly) {
        	if (maxCapturesMandatory) {
        		int maxLen = 0;
	        	// Same backward filter as in generateAllMovesForOneManMandatoty, applied across
	        	// all men. With sizes [3,5,5,2], at i=2 the first 5 removes the trailing 2, the
	        	// other 5 is kept and the 3 is removed, leaving [5,5].
	        	for (int i=moveList.size()-1; i>=0; i--) {
	        		if (moveList.get(i).getSize() < maxLen) {
	        			moveList.remove(i);
	        		} else if (moveList.get(i).getSize() > maxLen) {
	        			maxLen = moveList.get(i).getSize();
	        			
	        			for (int j=moveList.size()-1; j>i; j--) {
	        				moveList.remove(j);
	        			}
	        		}
	        	}
        	}
        }
        return moveList;
    }
    
    /**
     * Builds a one-step move for man in direction dir, holding the start square and then the
     * diagonal neighbour, or null if that neighbour is off the board or occupied. The offsets
     * default to +1,+1, so a null dir behaves like RIGHT_FORWARD. Example: a man at (2,3) with
     * LEFT_BACK gives (2,3) to (1,2).
     */
    protected Move getMoveUpDownLeftRight(final Man man, final Board b, final Direction dir) {
    	Move move;
        int currentX = man.getX();
        int currentY = man.getY();
        int offsetX = 1;
        int offsetY = 1;
    	if (dir == Direction.LEFT_FORWARD) {
    		offsetX = -1;
    		offsetY = 1;
    	}
    	if (dir == Direction.LEFT_BACK) {
    		offsetX = -1;
    		offsetY = -1;
    	}
    	if (dir == Direction.RIGHT_FORWARD) {
    		offsetX = 1;
    		offsetY = 1;
    	}
    	if (dir == Direction.RIGHT_BACK) {
    		offsetX = 1;
    		offsetY = -1;
    	}
        int newX = currentX+offsetX;
        int newY = currentY+offsetY;
        if (!isSquareFree(newX, newY, b)) {
        	move = null;
        } else {
	        move = new Move();
	        move.addMove(currentX, currentY);
	        move.addMove(newX, newY);
        }
        return move;
    }

    /**
     * The bounds tests come first so that getPiece is only reached for coordinates inside
     * 0..getSize()-1; an empty square is one for which getPiece returns null.
     */
    protected boolean isSquareFree(final int x, final int y, final Board b) {
        return ( ((x>=0) && (x<b.getSize())) &&
                 ((y>=0) && (y<b.getSize())) &&
                 ( b.getPiece(x, y) == null ) );
    }
    
    /**
     * Returns null for a null dir.
     */
    public Direction getOpositeDirection(final Direction dir) {
    	Direction rc = null;
    	if (dir != null) {
	    	switch (dir) {
	    		case LEFT_FORWARD: rc = Direction.RIGHT_BACK; break;
	    		case RIGHT_FORWARD: rc = Direction.LEFT_BACK; break;
	    		case LEFT_BACK: rc = Direction.RIGHT_FORWARD; break;
	    		case RIGHT_BACK: rc = Direction.LEFT_FORWARD; break;
	    		default: break;
	    	}
    	}
    	return rc;
    }

	/**
	 * Entry point for the plain search: the side to move on b becomes whitePlayer, which every
	 * level passes unchanged to getScoreAlphaBeta so that all leaves are scored for the same
	 * player.
	 */
	public MoveScored alphaBeta(final Board b, final int depth, final int alpha, final int beta, GameMonitor gm, int maxDepth, final int minDepth) throws DraughtsException {
		return alphaBeta(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove());
	}

    /**
     * Minimax with alpha-beta pruning in which white always maximises and black minimises,
     * whichever side started. depth counts the remaining plies, while maxDepth, despite its name,
     * is the ply count from the root: it grows by one per level and is handed to the monitor. A
     * null return means the break flag was seen, and each level passes that null upward unchanged.
     */
    private MoveScored alphaBeta(final Board b, int depth, int alpha, int beta, GameMonitor gm, 
    					int maxDepth, final int minDepth, final boolean whitePlayer) throws DraughtsException {
    	// Starts with an empty move and score 0; the loops overwrite both once a child beats the
    	// sentinel score.
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
       	boolean whiteToMove;
       	// Sentinel below any real score for white; the black branch replaces it with 9999999.
       	int bestScore = -9999999;
       	
        boolean max_capture = canAnyManCapture(b);
        Boolean maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
        

        // Search extension while a capture is pending and both sides still have men. A would-be
        // leaf (depth 0) gets one more ply so captures are not cut off, and if the side to move
        // can also promote while depth is at most 2 and the ply is below minDepth+2, the node gets
        // 3 plies. Example: minDepth 4, ply 5, depth 1 gives 5 < 6, so depth becomes 3.
        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	// Leaf: counted on the monitor and scored statically from whitePlayer's side, with the
        	// promotion flag and the ply as extra inputs.
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {
	        // A break request stops the search before this node generates moves; the null then
	        // unwinds the whole recursion.
	        if (gm.isBreakNow()) {
	        	moveScored = null;
	        } else {
		        gm.incrementNodes();
	            if (whiteToMove) {
	            	ArrayList<Move> moveList = generateAllValidMoves(b);
	            	if ((moveList != null) && (moveList.size() > 0)) {
		            	for (int i=0; i<moveList.size(); i++) {
		            		// Each child is played on a copy, so b stays unchanged for the next
		            		// sibling.
		            		Board bNew = new Board(b);
		            		bNew.setPlayRandom(easyPlay);
		                	if (this instanceof DraughtsRU) {
		                		bNew.performMove(moveList.get(i), true, true); // allow king layStones - Russian Draughts
		                	} else {
		                		bNew.performMove(moveList.get(i), true, false); // don't allow king layStones - rest of the world
		                	}
				            // One ply deeper: depth falls by one and the ply count rises by one,
				            // while the window and whitePlayer carry over.
				            MoveScored mS = alphaBeta(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
					        if (mS == null) { // numbers of depth for when the timer expired:
					        	return null;
					        }
			        		// Records this node's ply on the result once a child has been
			        		// searched; the value is only ever raised.
			        		if (moveScored.getDepthCnt() < maxDepth) {
			        			moveScored.setDepthCnt(maxDepth);
			        		}
			                // Children are compared by their getScoreImpactedByDepth value, not by
			                // getScore.
			                final int score = mS.getScoreImpactedByDepth();
		                    // Strictly greater, so among equal scores the first move in list order
		                    // is kept; alpha follows the best score so far, and a beta at or below
		                    // it ends the loop.
		                    if (score > bestScore) {
		                        bestScore = score;
		                        alpha = bestScore;
		                        moveScored.setScore(bestScore);
		                        moveScored.setMove(moveList.get(i));
		                    }
		                    if (beta <= alpha) {
		                        break;
		                    }
		                }
	                } else {
	                	// No legal move, or one side has no men: white to move gets the worst
	                	// score.
	                	moveScored.setScore(-9999999); // -oo
	                }
	            } else { // black to move:
	            	bestScore = 9999999;
	            	ArrayList<Move> moveList = generateAllValidMoves(b);
	            	if ((moveList != null) && (moveList.size() > 0)) {
		            	for (int i = 0; i < moveList.size(); i++) {
		            		Board bNew = new Board(b);
		            		bNew.setPlayRandom(easyPlay);
		                	if (this instanceof DraughtsRU) {
		                		bNew.performMove(moveList.get(i), true, true); // allow king layStones - Russian Draughts
		                	} else {
		                		bNew.performMove(moveList.get(i), true, false); // don't allow king layStones - rest of the world
		                	}
			                MoveScored mS = alphaBeta(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
			                if (mS == null) { // number of depth for when the timer expired:
			                	return null;
			                }
			        		if (moveScored.getDepthCnt() < maxDepth) {
			        			moveScored.setDepthCnt(maxDepth);
			        		}
			                // A break request after a child returns discards this node's result.
			                if (gm.isBreakNow()) {
			                	return null;
			                }
			        		final int score = mS.getScoreImpactedByDepth();
		                    if (score < bestScore) {
		                        bestScore = score;
		                        beta = bestScore;
		                        moveScored.setScore(bestScore);
		                        moveScored.setMove(moveList.get(i));
		                    }
	                        if (beta <= alpha) {
		                        break;
		                    }
		                }
	            	} else {
	            		// No legal move for black, or one side has no men: black gets the score
	            		// worst for black.
	            		moveScored.setScore(9999999); // +oo 
	            	}
	            }
	            // A break that arrived during the last child still turns the finished node into
	            // null, so the caller gets null rather than a result built from a cut-short
	            // search.
	            if (gm.isBreakNow()) {
	            	moveScored = null;
	            }
	        }
        }
        
        return moveScored;
    }

	/**
	 * Entry point for the ordered search; as in alphaBeta, the side to move on b becomes
	 * whitePlayer.
	 */
	public MoveScored alphaBetaSort(Board b, int depth, int alpha, int beta, GameMonitor gm, int maxDepth, int minDepth) throws DraughtsException {
		return alphaBetaSort(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove());
	}

    /**
     * Alpha-beta as in alphaBeta with three additions: near the root the monitor reorders the move
     * list, every move being searched is pushed onto the monitor's move path and popped again, and
     * while that path is short the child's score is handed to the monitor. On a break request
     * after a child, the node returns its best result so far instead of null.
     */
    private MoveScored alphaBetaSort(final Board b, int depth, int alpha, int beta, GameMonitor gm, 
    							int maxDepth, final int minDepth, final boolean whitePlayer) throws DraughtsException {
    	// moves are sorted and hashed only near the root
    	int depthSort = minDepth - 2;
    	// Plies below depthSort get sorting and score hashing. It is minDepth-2 but at least 3, so
    	// minDepth 8 gives 6 and minDepth 4 gives 3.
    	if (depthSort < 3) {
    		depthSort = 3;
    	}
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
       	boolean whiteToMove;
       	int bestScore = -9999999;
        Boolean maxQueenInPlus2;
		
        boolean max_capture = canAnyManCapture(b);
        maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
        

        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {
	        if (gm.isBreakNow()) {
	        	moveScored = null;
	        } else {
		        gm.incrementNodes();
	            if (whiteToMove) {
	            	ArrayList<Move> moveList = generateAllValidMoves(b);
	            	if (maxDepth < depthSort) {
	            		// Only while the ply is below depthSort is the list replaced by what
	            		// sortMoves returns, called with true for white; deeper nodes keep
	            		// generation order.
	            		moveList = gm.sortMoves(moveList, true);
	            	}
	            	if ((moveList != null) && (moveList.size() > 0)) {
		            	for (int i=0; i<moveList.size(); i++) {
		            		Move currentMove = moveList.get(i);
		            		// Pushes the move onto the monitor's path. Every way out of this
		            		// iteration must pop it again, or the path would stay one move too
		            		// long for all later nodes.
		            		gm.addLastMoveList(currentMove);
		            		Board bNew = new Board(b);
		            		bNew.setPlayRandom(easyPlay);
		                	if (this instanceof DraughtsRU) {
		                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
		                	} else {
		                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
		                	}
				            MoveScored mS = alphaBetaSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
					        if (mS == null) { // numbers of depth for when the timer expired:
					        	// Popped before returning so that the path stays in step with the
					        	// recursion.
					        	gm.removeLastFromMoveList();
					        	return null;
					        }
			        		if (moveScored.getDepthCnt() < maxDepth) {
			        			moveScored.setDepthCnt(maxDepth);
			        		}
			                final int score = mS.getScoreImpactedByDepth();
			                // The path length tested here already counts the move pushed above.
			                if (gm.getMoveList().size() < depthSort) {
			                	gm.insertActualMovesInHash(score);
			                }

		                    if (score > bestScore) {
		                        bestScore = score;
		                        alpha = bestScore;
		                        moveScored.setScore(bestScore);
		                        moveScored.setMove(moveList.get(i));
		                    }
		                    // Popped before the break and cut-off checks, so both the early return
		                    // and the break leave the path balanced.
		                    gm.removeLastFromMoveList();
		                    if (gm.isBreakNow()) {
		                    	// Returns the best result so far rather than null, so a stopped
		                    	// search can still offer a move.
		                    	return moveScored;
		                    }
		                    if (beta <= alpha) {
		                        break;
		                    }
		                }
	                } else {
	                	moveScored.setScore(-9999999); // -oo
	                }
	            } else { // black to move:
	            	bestScore = 9999999;
                	ArrayList<Move> moveList = generateAllValidMoves(b);
	            	if (maxDepth < depthSort) {
	            		// Sorted with false for black, under the same ply limit as for white.
	            		moveList = gm.sortMoves(moveList, false);
	            	}
	            	if ((moveList != null) && (moveList.size() > 0)) {
		            	for (int i=0; i<moveList.size(); i++) {
		            		Move currentMove = moveList.get(i);
		            		gm.addLastMoveList(currentMove);
		            		Board bNew = new Board(b);
		            		bNew.setPlayRandom(easyPlay);
		                	if (this instanceof DraughtsRU) {
		                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
		                	} else {
		                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
		                	}
			                MoveScored mS = alphaBetaSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
			                if (mS == null) { // number of depth for when the timer expired:
			                	gm.removeLastFromMoveList();
			                	return null;
			                }
			        		if (moveScored.getDepthCnt() < maxDepth) {
			        			moveScored.setDepthCnt(maxDepth);
			        		}
			                final int score = mS.getScoreImpactedByDepth();
			                if (gm.getMoveList().size() < depthSort) {
			                	gm.insertActualMovesInHash(score);
			                }

		                    if (score < bestScore) {
		                        bestScore = score;
		                        beta = bestScore;
		                        moveScored.setScore(bestScore);
		                        moveScored.setMove(moveList.get(i));
		                    }
		                    gm.removeLastFromMoveList();
		                    if (gm.isBreakNow()) {
		                    	return moveScored;
		                    }
	                        if (beta <= alpha) {
		                        break;
		                    }
		                }
	            	} else {
	            		moveScored.setScore(9999999); // +oo 
	            	}
	            }
	        }
        }
        return moveScored;
    }
    
    /**
     * Public entry to the sacrifice-pruning search; the two trailing nulls make the root compute
     * its own capture and promotion flags.
     */
    public MoveScored alphaBetaSortKMSortSacrifice(final Board b, final int depth, int alpha, int beta, GameMonitor gm, 
															int maxDepth, final int minDepth) throws DraughtsException {
		return alphaBetaKMSortSacrifice(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove(), null, null);
	}

	/**
	 * Alpha-beta with a transposition table, killer moves, move sorting and pruning of moves that
	 * isUselessSacrifice flags. maxCaptureX and maxQueenInPlus2X carry flags the parent already
	 * computed for this board, so non-null values skip recomputing them. Every fully searched
	 * child is stored in the table under its board's key with depthTT set to depth-1, and a move
	 * causing a cut-off goes to insertMoveToKillerHash with the ply.
	 */
	private MoveScored alphaBetaKMSortSacrifice(final Board b, int depth, int alpha, int beta, GameMonitor gm, 
													int maxDepth, final int minDepth, final boolean whitePlayer, 
																Boolean maxCaptureX, Boolean maxQueenInPlus2X) throws DraughtsException {
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
       	boolean whiteToMove;
       	int bestScore = -9999999;
        Boolean maxQueenInPlus2;
		boolean max_capture;
		MoveScored mScored;
		MoveScored bestMove;
		
		if (maxCaptureX == null) {
			max_capture = canAnyManCapture(b);
		} else {
			max_capture = maxCaptureX.booleanValue();
		}
		if (maxQueenInPlus2X == null) {
			maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
		} else {
			maxQueenInPlus2 = maxQueenInPlus2X;
		}
		

        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {

        	// An entry for this board is reused only if it was stored with at least the remaining
        	// depth; a shallower entry is ignored and the node is searched again.
        	bestMove = gm.getMoveFromTT(gm.getZobristKey(b));
        	if ((bestMove != null) && (bestMove.getDepthTT() >= depth)) {
        		moveScored = bestMove;
        		gm.incrementTTHits();
        	} else {
		        if (gm.isBreakNow()) {
		        	moveScored = null;
		        } else {
			        gm.incrementNodes();
		            if (whiteToMove) {
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	// Up to ply 6 the list is ordered by sortMoves with side and ply; from ply
		            	// 7 on by sortKillerMoves, which gets only the list and the ply.
		            	if (maxDepth < 7) {
		            		moveList = gm.sortMoves(moveList, true, maxDepth);
		            	} else {
		            		moveList = gm.sortKillerMoves(moveList, maxDepth);
		            	}
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
			                	// While the path is shorter than 7, the static score of the parent
			                	// board b, not of bNew, goes to insertCurrentScoreMovesInHash for
			                	// the path that now ends with this move.
			                	if (gm.getMoveList().size() < 7) {
			                		gm.insertCurrentScoreMovesInHash(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
			                	}
			                	
			                	// Flags for bNew are computed once here, used by
			                	// isUselessSacrifice and passed down so the child does not compute
			                	// them again.
			                	boolean max_capture_new = canAnyManCapture(bNew);
			                	Boolean maxQueenInPlus2_new = canMakeQueen(bNew); // check if any next move results in a queen
			                    
			                    mScored = null;
			                    // DO SACRIFICE:
			                    int diff = 0;
	                			// The sacrifice test runs only from the second move on, with at
	                			// least two plies left and the ply above 3. diff is the best score
	                			// so far minus the quick score, and for white a positive diff
	                			// skips the search. Example: best 150 and quick score -900 give
	                			// diff 1050, so the move keeps -900 and is neither searched nor
	                			// stored in the table.
	                			if ((i >= 1) && (depth > 1) && (maxDepth > 3)) {
		                    		mScored = isUselessSacrifice(bNew, gm, maxDepth+1, whitePlayer, 7, max_capture_new, maxQueenInPlus2_new);
	                    			if ((moveScored != null) && (moveScored.getScore() != null) && (mScored != null)) {
	                    				diff = moveScored.getScore().intValue() - mScored.getScore().intValue();
	                    			}
	                			}
			                	
		                		// A null quick result, or one at least as good as the best so far,
		                		// gets the full search; otherwise the quick result stands and the
		                		// monitor counts a useless sacrifice.
		                		if ((mScored == null) || (diff <= 0)) {
		                			mScored = alphaBetaKMSortSacrifice(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer, max_capture_new, maxQueenInPlus2_new);
			                        if (mScored != null) {
				                        mScored.setDepthTT(depth-1);
				                        gm.putMoveIntoTT(gm.getZobristKey(bNew), mScored);
			                        }
		                		} else {
				                	gm.incrementUselessSacrifices();
		                		}
			                    
						        // Only the recursive search can give null here, since a skipped
						        // move keeps its non-null quick result.
						        if (mScored == null) {
						        	gm.removeLastFromMoveList();
						        	return null;
						        }
				        		if (moveScored.getDepthCnt() < maxDepth) {
				        			moveScored.setDepthCnt(maxDepth);
				        		}
				                final int score = mScored.getScoreImpactedByDepth();
				                if (gm.getMoveList().size() < 7) {
				                	gm.insertActualMovesInHash(score);
				                }
			                    if (score > bestScore) {
			                        bestScore = score;
			                        alpha = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth);
			                        break;
			                    }
			                }
		                } else {
		                	moveScored.setScore(-9999999); // -oo
		                }
		            } else { // black to move:
		            	bestScore = 9999999;
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	if (maxDepth < 7) {
		            		moveList = gm.sortMoves(moveList, false, maxDepth);
		            	} else {
		            		moveList = gm.sortKillerMoves(moveList, maxDepth);
		            	}
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
			                	// As on the white side, the parent's static score goes to
			                	// insertCurrentScoreMovesInHash while the path is shorter than 7.
			                	if (gm.getMoveList().size() < 7) {
				                	gm.insertCurrentScoreMovesInHash(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
				                }
			                	if (gm.getMoveList().size() < 7) {
				                	gm.insertCurrentScoreMovesInHash(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
				                }
			                	
			                	boolean max_capture_new = canAnyManCapture(bNew);
			                	Boolean maxQueenInPlus2_new = canMakeQueen(bNew); // check if any next move results in a queen

			                	
			                    mScored = null;
			                    // DO SACRIFICE:
			                    int diff = 0;
	                			// For black the sign flips: the search is skipped when diff is
	                			// negative, that is, when the quick score lies above the lowest
	                			// score so far. Example: best -200 and quick 700 give diff -900,
	                			// so 700 is used without searching.
	                			if ((i >= 1) && (depth > 1) && (maxDepth > 3)) {
		                    		mScored = isUselessSacrifice(bNew, gm, maxDepth+1, whitePlayer, 7, max_capture_new, maxQueenInPlus2_new);
	                    			if ((moveScored != null) && (moveScored.getScore() != null) && (mScored != null)) {
	                    				diff = moveScored.getScore().intValue() - mScored.getScore().intValue();
	                    			}
	                			}
			                	
		                		if ((mScored == null) || (diff >= 0)) {
			                        mScored = alphaBetaKMSortSacrifice(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer, max_capture_new, maxQueenInPlus2_new); 
			                        if (mScored != null) {
					                	mScored.setDepthTT(depth-1);
					                	gm.putMoveIntoTT(gm.getZobristKey(bNew), mScored);
				                	}
		                		} else {
				                	gm.incrementUselessSacrifices();
		                		}
		                		
		                		
			                    if (mScored == null) {
			                    	gm.removeLastFromMoveList();
			                    	return null;
			                    }
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        			}
			        		    final int score = mScored.getScoreImpactedByDepth();
			                    if (gm.getMoveList().size() < 7) {
				                	gm.insertActualMovesInHash(score);
				                }
	
			                    if (score < bestScore) {
			                        bestScore = score;
			                        beta = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth); 
			                        break;
			                    }
			                }
		            	} else {
		            		moveScored.setScore(+9999999); // +oo
		            	}
		            }
		        }
		    }    
        }
        
        return moveScored;
    }


    /**
     * Entry point; the side to move on b becomes whitePlayer.
     */
    public MoveScored alphaBetaKM(final Board b, final int depth, int alpha, int beta, GameMonitor gm, int maxDepth, final int minDepth) throws DraughtsException {
		return alphaBetaKM(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove());
	}
    /**
     * Alpha-beta with a transposition table and killer ordering at every node. The move list
     * always goes through sortKillerMoves, each child result is stored under the child board's key
     * with depthTT set to depth-1, and a cut-off move goes to insertMoveToKillerHash. It keeps the
     * monitor's move path balanced and, on a break after a child, returns its best result so far.
     */
    private MoveScored alphaBetaKM(final Board b, int depth, int alpha, int beta, GameMonitor gm, int maxDepth, 
    							final int minDepth, final boolean whitePlayer) throws DraughtsException {
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
       	boolean whiteToMove;
       	int bestScore = -9999999;
        Boolean maxQueenInPlus2;
		boolean max_capture;
		MoveScored moveScoredBestFromTT;
		MoveScored mScored;
		
		max_capture = canAnyManCapture(b);
		maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
		

        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {
        	
        	// Reused only when the stored depthTT is at least the remaining depth.
        	moveScoredBestFromTT = gm.getMoveFromTT(gm.getZobristKey(b));
        	if ((moveScoredBestFromTT != null) && (moveScoredBestFromTT.getDepthTT() >= depth)) {
        		moveScored = moveScoredBestFromTT;
        		gm.incrementTTHits();
        	} else {

		        if (gm.isBreakNow()) {
		        	moveScored = null;
		        } else {
			        gm.incrementNodes();
		            if (whiteToMove) {
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	moveList = gm.sortKillerMoves(moveList, maxDepth);
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
			                    mScored = alphaBetaKM(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
	                        	if (mScored != null) {
		                        	// Tagged with the depth it was searched to before storing, so
		                        	// a later probe on that board can compare it with its own
		                        	// remaining depth.
		                        	mScored.setDepthTT(depth-1);
	                        	}

			                    if (mScored == null) {
			                        gm.removeLastFromMoveList();
			                        return null;
			                    }
			                    gm.putMoveIntoTT(gm.getZobristKey(bNew), mScored);
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        		    }
			        		    final int score = mScored.getScoreImpactedByDepth();
	
			                    if (score > bestScore) {
			                        bestScore = score;
			                        alpha = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth); // LEADS TO CUT OFF !!
			                        break;
			                    }
			                }
		                } else {
		                	moveScored.setScore(-9999999); // -oo
		                }
		            } else { // black to move:
		            	bestScore = 9999999;
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	moveList = gm.sortKillerMoves(moveList, maxDepth);
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
			                	
			                    mScored = alphaBetaKM(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer); 
	                        	if (mScored != null) {
	                        		mScored.setDepthTT(depth-1);
	                        	}
			                    if (mScored == null) {
			                    	gm.removeLastFromMoveList();
			                    	return null;
			                    }
			                    gm.putMoveIntoTT(gm.getZobristKey(bNew), mScored);
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        			}
			        		    final int score = mScored.getScoreImpactedByDepth();
	
			                    if (score < bestScore) {
			                        bestScore = score;
			                        beta = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth);
			                        break;
			                    }
			                }
		            	} else {
		            		moveScored.setScore(9999999); // +oo
		            	}
		            }
		        }
        	}
        }
        
        return moveScored;
    }


    /**
     * Entry point; the side to move on b becomes whitePlayer.
     */
    public MoveScored alphaBetaKMSort(final Board b, final int depth, int alpha, int beta, GameMonitor gm, 
    								int maxDepth, final int minDepth) throws DraughtsException {
		return alphaBetaKMSort(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove());
	}

	/**
	 * Alpha-beta with a transposition table, killer ordering from ply 3 on, score hashing while
	 * the move path is shorter than 3, and a reduced first look at late moves. Table probing,
	 * storing with depthTT and killer recording work as in alphaBetaKM.
	 */
	private MoveScored alphaBetaKMSort(final Board b, int depth, int alpha, int beta, GameMonitor gm, 
											int maxDepth, final int minDepth, final boolean whitePlayer) throws DraughtsException {
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
        boolean whiteToMove;
       	int bestScore = -9999999;
        Boolean maxQueenInPlus2;
        
        boolean max_capture = canAnyManCapture(b);
        maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
        

        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {

        	MoveScored bestMove = gm.getMoveFromTT(gm.getZobristKey(b));
        	if ((bestMove != null) && (bestMove.getDepthTT() >= depth)) {
        		moveScored = bestMove;
        		gm.incrementTTHits();
        	} else {
		        if (gm.isBreakNow()) {
		        	moveScored = null;
		        } else {
			        gm.incrementNodes();
		            if (whiteToMove) {
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	// Large default so that at plies 0 to 2, where sortMoves supplies no
		            	// count, the sortedMoves >= 3 test below passes.
		            	int sortedMoves = 99999;
		            	if (maxDepth < 3) {
		            		moveList = gm.sortMoves(moveList, true, maxDepth);
		            	} else {
		            		// From ply 3 on, the killer sort also returns a count; it is kept in
		            		// sortedMoves and gates the reduced search below.
		            		MoveListWithCounter moveListWithCounter = gm.sortKillerMovesWithCounter(moveList, maxDepth);
		            		moveList = moveListWithCounter.getList();
		            		sortedMoves = moveListWithCounter.getCnt();
		            	}
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
			                	
	                    	// From the fourth move on, with depth at least 5 and sortedMoves at
	                    	// least 3, the child is first searched at depth-4. A null result, or a
	                    	// score above the best so far, triggers a full search at depth-1;
	                    	// otherwise the shallow result is used and stored with depthTT
	                    	// depth-4. Example: depth 6 searches at 2, and a score of 300 against
	                    	// a best of 120 is searched again at 5.
	                    	MoveScored mS;
			                	// late moves get a shallow search first, re-searched fully if promising
			                	if ((i >= 3) && (depth >= 5) && (sortedMoves >= 3)) {
				            		mS = alphaBetaKMSort(bNew, depth-4, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-4);
		                        	}
	                    			if ((mS == null) || ((moveScored != null) && (mS.getScore() > moveScored.getScore()))) {
	                    				mS = alphaBetaKMSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        		if (mS != null) {
		                        			mS.setDepthTT(depth-1);
		                        		}
	                    			}
	                    		} else {
	                    			mS = alphaBetaKMSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-1);
		                        	}
	                    		}
	                    			
	                    		if (mS == null) {
			                        gm.removeLastFromMoveList();
			                        return null;
			                    }
			                    gm.putMoveIntoTT(gm.getZobristKey(bNew), mS);
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        		    }
			        		    final int score = mS.getScoreImpactedByDepth();
			                    // Score hashing is limited to paths shorter than 3 in this
			                    // variant.
			                    if (gm.getMoveList().size() < 3) {
				                	gm.insertActualMovesInHash(score);
				                }
	
			                    if (score > bestScore) {
			                        bestScore = score;
			                        alpha = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth); // LEADS TO CUT OFF
			                        break;
			                    }
			                }
		                } else {
		                	moveScored.setScore(-9999999); // -oo
		                }
		            } else { // black to move:
		            	bestScore = 9999999;
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	// Same default as on the white side.
		            	int sortedMoves = 99999;
		            	if (maxDepth < 3) {
		            		moveList = gm.sortMoves(moveList, false, maxDepth);
		            	} else {
		            		MoveListWithCounter moveListWithCounter = gm.sortKillerMovesWithCounter(moveList, maxDepth);
		            		moveList = moveListWithCounter.getList();
		            		sortedMoves = moveListWithCounter.getCnt();
		            	}
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}
				                // For black a full re-search follows a shallow score below the
				                // best so far, mirroring the white test.
				                MoveScored mS;
			                	// late moves get a shallow search first, re-searched fully if promising
			                	if ((i >= 3) && (depth >= 5) && (sortedMoves >= 3)) {
				            		mS = alphaBetaKMSort(bNew, depth-4, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-4);
		                        	}
	                    			if ((mS == null) || ((moveScored != null) && (mS.getScore() < moveScored.getScore()))) {
	                    				mS = alphaBetaKMSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        		if (mS != null) {
		                        			mS.setDepthTT(depth-1);
		                        		}
	                    			}
	                    		} else {
	                    			mS = alphaBetaKMSort(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-1);
		                        	}
	                    		}

				                if (mS == null) { // number of depth for when the timer expired :
				                	gm.removeLastFromMoveList();
				                	return null;
				                }
				        		if (moveScored.getDepthCnt() < maxDepth) {
				        			moveScored.setDepthCnt(maxDepth);
				        		}
				                gm.putMoveIntoTT(gm.getZobristKey(bNew), mS);
				        		final int score = mS.getScoreImpactedByDepth();
			                    if (gm.getMoveList().size() < 3) {
				                	gm.insertActualMovesInHash(score);
				                }

			                    if (score < bestScore) {
			                        bestScore = score;
			                        beta = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth);
			                        break;
			                    }
			                }
		            	} else {
		            		moveScored.setScore(9999999); // +oo 
		            	}
		            }
		        }
        	}
        }
        
        return moveScored;
    }
    

    // a move that loses much compared to earlier positions is scored without searching deeper
    private MoveScored isUselessSacrifice(Board b, GameMonitor gm, final int maxDepth, final boolean whitePlayer, final int depthSort, boolean max_capture, Boolean maxQueenInPlus2_new) {
    	MoveScored rc = new MoveScored(new Move(), 0);
    	Integer prevScore4, prevScore6, prevScore8, scoreX;
		boolean isWhiteToMove = b.isWhiteToMove();
    	if ((maxDepth > 4) && (maxDepth < depthSort+8) && (!maxQueenInPlus2_new) && !max_capture) { // no queen possible
    		prevScore4 = gm.getScoreOfPreviousMoveFromHashScore(4);
    		prevScore6 = gm.getScoreOfPreviousMoveFromHashScore(6);
    		prevScore8 = gm.getScoreOfPreviousMoveFromHashScore(8);
    		scoreX = b.getScoreAlphaBeta(maxQueenInPlus2_new, maxDepth, whitePlayer);

    		// Reference scores are tried in the order 4, 6, 8 and the first one that exceeds the
    		// 800 margin decides. Example: reference 100 and static score 1000 with black to move
    		// on b give diff 900 > 800, so 1000 is returned; with white to move the static score
    		// would have to fall below -700.
    		if ((prevScore4 != null) && (scoreX != null)) {
    			int diff = scoreX.intValue() - prevScore4.intValue();
		    	if ((isWhiteToMove && (diff < -800)) || (!isWhiteToMove && (diff > 800))) {
		    		rc.setScore(scoreX);
		    		return rc;
		    	}
		    }
    		if ((prevScore6 != null) && (scoreX != null)) {
    			int diff = scoreX.intValue() - prevScore6.intValue();
		    	if ((isWhiteToMove && (diff < -800)) || (!isWhiteToMove && (diff > 800))) {
		    		rc.setScore(scoreX);
		    		return rc;
		    	}
		    }
    		if ((prevScore8 != null) && (scoreX != null)) {
    			int diff = scoreX.intValue() - prevScore8.intValue();
		    	if ((isWhiteToMove && (diff < -800)) || (!isWhiteToMove && (diff > 800))) {
		    		rc.setScore(scoreX);
		    		return rc;
		    	}
		    }
    	}
    	
    	return null;
	}

	/**
	 * Entry point; the side to move on b becomes whitePlayer.
	 */
	public MoveScored alphaBetaTT(final Board b, final int depth, int alpha, int beta, GameMonitor gm, int maxDepth, final int minDepth) throws DraughtsException {
		return alphaBetaTT(b, depth, alpha, beta, gm, maxDepth, minDepth, b.isWhiteToMove());
	}

    /**
     * Alpha-beta with a transposition table and the same reduced look at late moves as
     * alphaBetaKMSort, but every node orders its moves with sortKillerTTMoves, which receives the
     * side to move, the ply and one resulting board per move; there is no score hashing along the
     * path.
     */
    private MoveScored alphaBetaTT(final Board b, int depth, int alpha, int beta, GameMonitor gm, 
    							int maxDepth, final int minDepth, final boolean whitePlayer) throws DraughtsException {
    	MoveScored moveScored = new MoveScored(new Move(), 0);
    	gm.setMaxDepth(maxDepth);
    	gm.setMinDepth(minDepth);
       	boolean whiteToMove;
       	int bestScore = -9999999;
        Boolean maxQueenInPlus2;
		MoveScored moveScoredBestFromTT;
		
        boolean max_capture = canAnyManCapture(b);
        maxQueenInPlus2 = canMakeQueen(b); // check if any next move results in a queen
        

        if ((b.getWhiteManList().size() > 0) && (b.getBlackManList().size() > 0) && max_capture) { // play-out only a certain depth
	        if (maxQueenInPlus2 && (depth <= 2) && (maxDepth < minDepth+2)) {
				depth = 3; // give chance for opponent to answer
	        }
	        if (max_capture && (depth == 0)) {
	        	depth ++;
	        }
        }
        
        whiteToMove = b.isWhiteToMove();
		
        // TERMINAL CASES
        if (depth <= 0) {
        	gm.incrementPositions();
        	moveScored.setScore(b.getScoreAlphaBeta(maxQueenInPlus2, maxDepth, whitePlayer));
        } else {

        	moveScoredBestFromTT = gm.getMoveFromTT(gm.getZobristKey(b));
        	if ((moveScoredBestFromTT != null) && (moveScoredBestFromTT.getDepthTT() >= depth)) {
        		moveScored = moveScoredBestFromTT;
        		gm.incrementTTHits();
        	} else {
		        if (gm.isBreakNow()) {
		        	moveScored = null;
		        } else {
			        gm.incrementNodes();
		            if (whiteToMove) {
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	MoveListWithCounter moveListWithCounter;
		            		// generateAllBoards keeps list order, so board i belongs to move i;
		            		// for a null or empty list it passes null. The returned counter gates
		            		// the reduced search below.
		            		moveListWithCounter = gm.sortKillerTTMoves(moveList, whiteToMove, maxDepth, generateAllBoards(b, moveList));
		            		moveList = moveListWithCounter.getList();
		            	int sortedMoves = moveListWithCounter.getCnt();
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			            		if (this instanceof DraughtsRU) {
			            			bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			            		} else {
			            			bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			            		}
         
		                    // Reduction as in alphaBetaKMSort: from the fourth move, with depth at
		                    // least 5 and a counter of at least 3, search at depth-4 first and
		                    // search again at depth-1 on null or on a score above the best so far.
		                    MoveScored mS;
			                	// late moves get a shallow search first, re-searched fully if promising
			                	if ((i >= 3) && (depth >= 5) && (sortedMoves >= 3)) {
				            		mS = alphaBetaTT(bNew, depth-4, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-4);
		                        	}
	                    			if ((mS == null) || ((moveScored != null) && (mS.getScore() > moveScored.getScore()))) {
	                    				mS = alphaBetaTT(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        		if (mS != null) {
		                        			mS.setDepthTT(depth-1);
		                        		}
	                    			}
	                    		} else {
	                    			mS = alphaBetaTT(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-1);
		                        	}
	                    		}
	                    			

			                    if (mS == null) {
			                        gm.removeLastFromMoveList();
			                        return null;
			                    }
			                    gm.putMoveIntoTT(gm.getZobristKey(bNew), mS);
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        		    }
			        		    final int score = mS.getScoreImpactedByDepth();
	
			                    if (score > bestScore) {
			                        bestScore = score;
			                        alpha = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth); // LEADS TO CUT OFF !!
			                        break;
			                    }
			                }
		                } else {
		                	moveScored.setScore(-9999999); // -oo
		                }
		            } else { // black to move:
		            	bestScore = 9999999;
		            	ArrayList<Move> moveList = generateAllValidMoves(b);
		            	MoveListWithCounter moveListWithCounter;
		            		moveListWithCounter = gm.sortKillerTTMoves(moveList, whiteToMove, maxDepth, generateAllBoards(b, moveList));
		            		moveList = moveListWithCounter.getList();
		            	int sortedMoves = moveListWithCounter.getCnt();
		            	if ((moveList != null) && (moveList.size() > 0)) {
			            	for (int i=0; i<moveList.size(); i++) {
			            		Move currentMove = moveList.get(i);
			            		gm.addLastMoveList(currentMove);
			            		Board bNew = new Board(b);
			            		bNew.setPlayRandom(easyPlay);
			                	if (this instanceof DraughtsRU) {
			                		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
			                	} else {
			                		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
			                	}

			                    // Black searches again when the shallow score falls below the best
			                    // so far.
			                    MoveScored mS;
			                	// late moves get a shallow search first, re-searched fully if promising
			                	if ((i >= 3) && (depth >= 5) && (sortedMoves >= 3)) {
				            		mS = alphaBetaTT(bNew, depth-4, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-4);
		                        	}
	                    			if ((mS == null) || ((moveScored != null) && (mS.getScore() < moveScored.getScore()))) {
	                    				mS = alphaBetaTT(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        		if (mS != null) {
		                        			mS.setDepthTT(depth-1);
		                        		}
	                    			}
	                    		} else {
	                    			mS = alphaBetaTT(bNew, depth-1, alpha, beta, gm, maxDepth+1, minDepth, whitePlayer);
		                        	if (mS != null) {
		                        		mS.setDepthTT(depth-1);
		                        	}
	                    		}
	                    			

			                    if (mS == null) {
			                    	gm.removeLastFromMoveList();
			                    	return null;
			                    }
			                    gm.putMoveIntoTT(gm.getZobristKey(bNew), mS);
			        		    if (moveScored.getDepthCnt() < maxDepth) {
			        		    	moveScored.setDepthCnt(maxDepth);
			        			}
			        		    final int score = mS.getScoreImpactedByDepth();
	
			                    if (score < bestScore) {
			                        bestScore = score;
			                        beta = bestScore;
			                        moveScored.setScore(bestScore);
			                        moveScored.setMove(moveList.get(i));
			                    }
			                    gm.removeLastFromMoveList();
			                    if (gm.isBreakNow()) {
			                    	return moveScored;
			                    }
			                    if (beta <= alpha) {
			                    	gm.insertMoveToKillerHash(moveList.get(i), maxDepth);
			                        break;
			                    }
			                }
		            	} else {
		            		moveScored.setScore(9999999); // +oo
		            	}
		            }
		        }
        	}
        }
        
        return moveScored;
    }

	/**
	 * Plays each move on its own copy of b with the easyPlay flag set and returns the boards in
	 * the same order as moveList; a null or empty input gives null rather than an empty list.
	 */
	private ArrayList<Board> generateAllBoards(Board b, ArrayList<Move> moveList) {
		ArrayList<Board> rc = null;
		if ((moveList == null) || (moveList.size() == 0)) {
			rc = null;
		} else {
        	rc = new ArrayList<Board>();
        	for (int i=0; i<moveList.size(); i++) {
        		Move currentMove = moveList.get(i);
        		Board bNew = new Board(b);
        		bNew.setPlayRandom(easyPlay);
            	if (this instanceof DraughtsRU) {
            		bNew.performMove(currentMove, true, true); // allow king layStones - Russian Draughts
            	} else {
            		bNew.performMove(currentMove, true, false); // don't allow king layStones - rest of the world
            	}
            	rc.add(bNew);
			}
		}
		return rc;
	}

    /**
     * Tells whether any man of type MAN belonging to the side to move can step onto its last row:
     * a white man on row boardSize-2 needs a free square on row boardSize-1 at x-1 or x+1, a black
     * man on row 1 needs one on row 0. Only plain steps are checked, not captures. Example: on an
     * 8-square board a white man at (3,6) checks (2,7) and (4,7).
     */
    private boolean canMakeQueen(final Board b) {
        final ArrayList<Man> pieces;
        
        if (b.isWhiteToMove()) {
            pieces = b.getWhiteManList();
        } else {
            pieces = b.getBlackManList();
        }
        
    	for (int i=0; i<pieces.size(); i++) {
    		final Man p = pieces.get(i);
            if (p.getType() == Man.ManType.MAN) {
            	int x = p.getX();
            	int y = p.getY();
            	if (b.isWhiteToMove() && (y == (boardSize-2))) {
            		if (isSquareFree((x-1), (boardSize-1), b) || isSquareFree((x+1), (boardSize-1), b)) {
                		return true;
            		}
            	} else if (!b.isWhiteToMove() && (y == 1)) {
            		if (isSquareFree((x-1), 0, b) || isSquareFree((x+1), 0, b)) {
                		return true;
            		}
            	}
            }
        }
    	return false;
	}

	abstract protected boolean canCapture(final Man man, final boolean whiteToMove, final Boolean[][] colorsBoard, Direction dir);

    /**
     * canAnyManCapture calls this for each man of the side to move, passing the board's colour
     * array; its answers decide whether only captures are generated.
     */
    abstract protected boolean manCanCapture(Man man, boolean whiteToMove, Boolean[][] colorsBoard);

    /**
     * generateAllValidMoves passes true for captureMandatory whenever any man of the side to move
     * can capture, and treats a null return as no moves for that man.
     */
    abstract public ArrayList<Move> generateAllMovesForOneMan(Man man, Board board, boolean captureMandatory) throws DraughtsException;
    abstract protected ArrayList<Move> generateAllCapturesForOneMan(Man man, Board b, Move m);

	/**
	 * Returns the men in random order by repeatedly taking a random index among those left, so
	 * every order is equally likely. Each chosen man is removed from pieces, which is therefore
	 * empty afterwards; an empty input gives an empty result.
	 */
	public ArrayList<Man> sortRandom(final ArrayList<Man> pieces) {
		int size = pieces.size();
        Random randomGenerator = new Random();
		ArrayList<Man> rc = new ArrayList<Man>();
		int rnd;
		for (int i=0; i<size; i++) {
	        rnd = randomGenerator.nextInt(pieces.size());
			rc.add(pieces.get(rnd));
			pieces.remove(rnd);
		}
		return rc;
	}

    /**
     * Overload working on the colour array, bounded by boardSize rather than by the board's own
     * size; a null entry marks an empty square and the array is indexed [x][y].
     */
    protected boolean isSquareFree(final int x, final int y, final Boolean[][] colors) {
        return ((x>=0) && (y>=0) && (x<boardSize) && (y<boardSize) && (colors[x][y] == null));
    }
    
}
