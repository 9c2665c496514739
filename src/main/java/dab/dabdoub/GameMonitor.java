/*
 * Holds the shared state of one game-tree search: node and position counters, a stop flag, depth
 * extremes, the move path being explored, score tables keyed by that path, per-depth killer-move
 * counts and a transposition table keyed by Zobrist hashes. The search pushes and pops moves with
 * addLastMoveList and removeLastFromMoveList. The path-key methods join the Move.toString texts of
 * that list. Scores stored with insertActualMovesInHash are read back by sortMoves to put
 * already-scored children first, while killer counts and TT entries feed the other sorting
 * methods. initKillerHash must run before any killer method, because killerHash stays null until
 * then.
 */
package dab.dabdoub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public class GameMonitor {
	private int maxDepth = 0;
	private int minDepth = 0;
	private int nodes = 0;
	private int positions = 0;
	private ArrayList<Move> moveList = new ArrayList<Move>();
	/**
	 * Path key to score, written by insertCurrentScoreMovesInHash and read only by
	 * getScoreOfPreviousMoveFromHashScore.
	 */
	private Hashtable<String,Integer> hashCurrentScore = new Hashtable<String,Integer>();
	/**
	 * Path key to score, written by insertActualMovesInHash and read by the sortMoves overloads to
	 * order children.
	 */
	private Hashtable<String,Integer> hashScore = new Hashtable<String,Integer>();
	/**
	 * One table per depth, mapping a move's text to how many times it was recorded at that depth.
	 */
	private Hashtable<String,Integer> []killerHash;
	boolean breakNow = false;

	
	private	TT tt = new TT();
	private int transpositionTableHit = 0;
	private int uselessSacrifices = 0;
	
	private Zobrist zobrist = new Zobrist();


	/**
	 * Every key comes from the one Zobrist instance, whose random table is fixed after first use,
	 * so keys stay comparable across calls.
	 */
	public long getZobristKey(Board board) {

		
		return zobrist.getZobristKey(board);
	}

	
	public MoveScored getMoveFromTT(long key) {
		return tt.get(key);
	}


	public int getTTHits() {
		return transpositionTableHit;
	}

	public void resetTTHits() {
		transpositionTableHit = 0;
	}
	public void incrementTTHits() {
		transpositionTableHit++;
	}

	public void putMoveIntoTT(long key, MoveScored moveS) {
		tt.put(key, moveS);
	}
	public int getUselessSacrifices() {
		return uselessSacrifices;
	}

	public void resetUselessSacrifices() {
		uselessSacrifices = 0;
	}
	public void incrementUselessSacrifices() {
		uselessSacrifices++;
	}
	
	/**
	 * Creates size empty tables, so every depth passed to the killer methods must lie in
	 * 0..size-1.
	 */
	public void initKillerHash(int size) {
		killerHash = new Hashtable[size];
		for (int j = 0; j < size; j++) {
			killerHash[j] = new Hashtable<String,Integer>();
			
		}
		
	}
	
	/**
	 * Counts recordings of the move's text at this depth: the first insert stores 1 and the next
	 * 2. Moves over the same squares share one count, and these counts become the sort keys in
	 * killer ordering.
	 */
	public void insertMoveToKillerHash(Move move, int depth) {
		Hashtable<String,Integer> hash = this.killerHash[depth];
		String k = move.toString();
		Integer scoreK = hash.get(k);
		if (scoreK == null) {
			hash.put(k, 1);
		} else {
			hash.put(k, scoreK+1);
		}
		
	}
	
	/**
	 * Stores the score under the key of the whole current path, replacing any earlier value; a
	 * null score is ignored.
	 */
	public void insertActualMovesInHash(Integer score) {
		if (score!=null) {
			String hashStr = getActualMoveHash();
			this.hashScore.remove(hashStr);
			this.hashScore.put(hashStr, score);
		}
			
	}
	public Integer getScoreFromHash(String hashS) {
			return this.hashScore.get(hashS);	
	}

	public Integer getScoreOfActualMoveFromHashScore() {
		
		return this.hashScore.get(getActualMoveHash());
	}
	
	/**
	 * Looks in hashCurrentScore, not hashScore, for the path with its last depth moves dropped,
	 * and returns null when the path has no more than depth moves.
	 */
	public Integer getScoreOfPreviousMoveFromHashScore(int depth) {
		String hashStr = getPreviousMoveHash(depth);
		if (hashStr == null)
			return null;
		return this.hashCurrentScore.get(hashStr);

	}
	/**
	 * Joins the first size-depth moves: with moves A, B, C and depth 1 it gives A+B, and with
	 * depth 3 it gives null.
	 */
	public String getPreviousMoveHash(int depth) {
		String str;
		if (this.moveList.size() <= depth)
			return null;
		
		str="";
		for (int j = 0; j< moveList.size()-depth ; j++) {
			str += 	this.moveList.get(j).toString();
		}
		return str;
	}

	private String getActualMoveHash() {
		String str="";
		for (int j = 0; j< moveList.size() ; j++) {
			str += 	this.moveList.get(j).toString() ;
		}
		return str;
	}

	/**
	 * Gives the key the path would have after pushing moveNext, which equals getActualMoveHash
	 * after addLastMoveList(moveNext), so scores stored at that child can be found before it is
	 * entered.
	 */
	public String getNextMoveHash(Move moveNext) {
		String str="";
		for (int j = 0; j< moveList.size() ; j++) {
			str += 	this.moveList.get(j).toString();
		}
		str += moveNext.toString();
		return str;
	}



	
	private ArrayList<MoveScored> sortArray(ArrayList<MoveScored> array) {
		Collections.sort(array, new CompareMoveScored());
		return array;

	}
	private ArrayList<MoveScoredAndBoard> sortArrayMoveAndBoard(ArrayList<MoveScoredAndBoard> array) {
		Collections.sort(array, new CompareMoveScored());
		return array;

	}
	/**
	 * Orders by descending score, for example 2, 9, 5 becomes 9, 5, 2.
	 */
	private class CompareMoveScored implements Comparator<MoveScored>
	{
	   public int compare(MoveScored first, MoveScored second) {
		int score0 = first.getScore();
		int score1 = second.getScore();
		return (score0 < score1 ? 1 : ((score0 > score1) ? -1 : 0));
	   }
	}

	public ArrayList<Move> getMoveList() {
		return moveList;
	}
	/**
	 * Replaces the reference, so later pushes and pops change the caller's list.
	 */
	public void setMoveList(ArrayList<Move> moveList) {
		this.moveList = moveList;
	}
	/**
	 * The list must not be empty.
	 */
	public void removeLastFromMoveList() {
		this.moveList.remove(this.moveList.size()-1);
	}
	public void addLastMoveList(Move m) {
		this.moveList.add(m);
	}



	synchronized public int getPositions() {
		return positions;
	}
	synchronized public void incrementPositions() {
		positions++;
	}
	synchronized public int getNodes() {
		return nodes;
	}
	synchronized public void incrementNodes() {
		this.nodes++;
	}
	synchronized public boolean isBreakNow() {
		return breakNow;
	}
	synchronized public void setBreakNow(boolean breakNow) {
		this.breakNow = breakNow;
	}
	synchronized public int getMaxDepth() {
		return this.maxDepth;
	}

	synchronized public int getMinDepth() {
		return this.minDepth;
	}

	/**
	 * Keeps the largest value seen, so 5 then 3 leaves 5; only clearNodePositions lowers it again.
	 */
	synchronized public void setMinDepth(int minDepth) {
		if (minDepth > this.minDepth)
			this.minDepth = minDepth;
	}
	
	/**
	 * Keeps the largest value seen, in the same way as setMinDepth.
	 */
	synchronized public void setMaxDepth(int maxDepth) {
		if (maxDepth > this.maxDepth)
			this.maxDepth = maxDepth;
	}
	
	public void printMoveListAll()
	{
		for (int j=0; j< moveList.size(); j++) {
			Move oneMove = moveList.get(j);
			for (int pos=0; pos< oneMove.getSize(); pos++) {
				PiecePosition position = oneMove.getMove(pos);
				System.out.print(" "+ position.getX() +"," + position.getY() +" " );
			}
			System.out.println(" ");
		}
	}

	
	/**
	 * Resets only the counters and depth extremes; TT hits, sacrifice count and all tables keep
	 * their contents.
	 */
	public void clearNodePositions() {
		positions = 0;
		nodes = 0;
		minDepth = 0;
		maxDepth = 0;

	}
	
	/**
	 * Splits the moves into those with a stored score for their child path and the rest. Scored
	 * moves go in front and unscored ones keep their original order behind them.
	 */
	public ArrayList<Move> sortMoves(ArrayList<Move> allMoves, boolean maxPlayer) {
		Move move;
		Integer score;
		ArrayList<MoveScored> moveSoredList = new ArrayList<MoveScored>();
		ArrayList<Move> allMovesBack;
		
		if (allMoves == null || allMoves.size()==0)
			return allMoves;

		allMovesBack = new ArrayList<Move> ();
		for (int j=0; j< allMoves.size(); j++) {
			move = allMoves.get(j);
			score = this.hashScore.get(this.getNextMoveHash(move));
			if (score == null){
				allMovesBack.add(move);
			}
			else {
				moveSoredList.add(new MoveScored(move,score));
			}
		}
		
		
		if (!moveSoredList.isEmpty()) {
			moveSoredList  = this.sortArray(moveSoredList);
			// Sorted scores 9, 5, 2 are inserted at the front from last to first, giving 9, 5, 2
			// for the maximizing side. The else branch inserts from first to last, giving 2, 5, 9
			// for the minimizing side.
			if (maxPlayer)
				for (int j=moveSoredList.size()-1; j>= 0 ; j--) {
					allMovesBack.add(0, moveSoredList.get(j).getMove());
				}
			else
				for (int j=0; j < moveSoredList.size(); j++) {
					allMovesBack.add(0, moveSoredList.get(j).getMove());
				}
				
			allMoves = allMovesBack;
		}
		return allMoves;
	}


	/**
	 * Like the two-argument sortMoves, but moves with no stored score fall back to this depth's
	 * killer counts. The result is scored moves ordered by side, then killer moves by count from
	 * highest, then the rest in original order.
	 */
	public ArrayList<Move> sortMoves(ArrayList<Move> allMoves, boolean maxPlayer, int depth) {
		Move move;
		String hashStr;
		Integer score, scoreK;
		ArrayList<MoveScored> moveSoredList = new ArrayList<MoveScored>();
		ArrayList<MoveScored> killMoveList = new ArrayList<MoveScored>();

		ArrayList<Move> allMovesBack;
		
		if (allMoves == null || allMoves.size()==0)
			return allMoves;

		allMovesBack = new ArrayList<Move> ();
		for (int j=0; j< allMoves.size(); j++) {
			move = allMoves.get(j);
			hashStr = this.getNextMoveHash(move);
			score = this.hashScore.get(hashStr);
			// Each consulted entry is removed, so a second call over the same children finds no
			// stored scores for them.
			this.hashScore.remove(hashStr);
			
			
			if (score !=null) {
				moveSoredList.add(new MoveScored(move,score));
			}
			else {
				scoreK = this.killerHash[depth].get(move.toString());
				if (scoreK != null) {
					killMoveList.add(new MoveScored(move,scoreK));
				}
				else {
					allMovesBack.add(move);
				}
			}
		}
		
		// Returns the original list object unchanged when neither table knows any move.
		if (moveSoredList.isEmpty() && killMoveList.isEmpty())
			return allMoves;

		moveSoredList  = this.sortArray(moveSoredList);
		killMoveList  = this.sortArray(killMoveList);
		
		// Killer moves are inserted first, highest count in front. The scored moves inserted next
		// land ahead of them.
		for (int j=killMoveList.size()-1; j>= 0 ; j--) {
			allMovesBack.add(0, killMoveList.get(j).getMove());
		}

		if (maxPlayer)
			for (int j=moveSoredList.size()-1; j>= 0 ; j--) {
				allMovesBack.add(0, moveSoredList.get(j).getMove());
			}
		
		else
			for (int j=0; j < moveSoredList.size(); j++) {
				allMovesBack.add(0, moveSoredList.get(j).getMove());
			}
				
		allMoves = allMovesBack;
		return allMoves;
	}


	public Integer getHashScoreSize() {
		return this.hashScore.size();
	}
	
	/**
	 * Orders by killer counts alone, always highest count first whatever the side, with unrecorded
	 * moves following in original order.
	 */
	public ArrayList<Move> sortKillerMoves(ArrayList<Move> allMoves, int depth) {
		Move move;
		Integer score;
		ArrayList<MoveScored> moveSoredList = new ArrayList<MoveScored>();
		ArrayList<Move> allMovesBack;
		
		if (allMoves == null || allMoves.size()==0)
			return allMoves;

		allMovesBack = new ArrayList<Move> ();
		for (int j=0; j< allMoves.size(); j++) {
			move = allMoves.get(j);
			score = this.killerHash[depth].get(move.toString());
			if (score == null){
				allMovesBack.add(move);
			}
			else {
				moveSoredList.add(new MoveScored(move,score));
			}
		}
		
		
		if (!moveSoredList.isEmpty()) {
			moveSoredList  = this.sortArray(moveSoredList);
			for (int j=moveSoredList.size()-1; j>= 0 ; j--) {
				allMovesBack.add(0, moveSoredList.get(j).getMove());
			}
			allMoves = allMovesBack;
		}
		return allMoves;
	}
	
	
	/**
	 * Same ordering as sortKillerMoves, and also reports how many leading moves came from the
	 * killer table, 0 when none did.
	 */
	public MoveListWithCounter sortKillerMovesWithCounter(ArrayList<Move> allMoves, int depth) {
		Move move;
		Integer score;
		int counter = 0;
		ArrayList<MoveScored> moveSoredList = new ArrayList<MoveScored>();
		ArrayList<Move> allMovesBack;
		
		if (allMoves == null || allMoves.size()==0)
			return new MoveListWithCounter(allMoves, 0);

		allMovesBack = new ArrayList<Move> ();
		for (int j=0; j< allMoves.size(); j++) {
			move = allMoves.get(j);
			score = this.killerHash[depth].get(move.toString());
			if (score == null){
				allMovesBack.add(move);
			}
			else {
				moveSoredList.add(new MoveScored(move,score));
			}
		}
		
		
		if (moveSoredList.isEmpty()) {
			return new MoveListWithCounter(allMoves, 0);			
		}
		
		moveSoredList  = this.sortArray(moveSoredList);
		counter = moveSoredList.size();
		for (int j=moveSoredList.size()-1; j>= 0 ; j--) {
			allMovesBack.add(0, moveSoredList.get(j).getMove());
		}
		
		return new MoveListWithCounter(allMovesBack, counter);
	}


/**
 * Same as insertActualMovesInHash but writes into hashCurrentScore.
 */
public void insertCurrentScoreMovesInHash(Integer score) {
	if (score!=null) {
		String hashStr = getActualMoveHash();
		this.hashCurrentScore.remove(hashStr);
		this.hashCurrentScore.put(hashStr, score);
	}
		
}


/**
 * Orders moves by transposition-table scores of their resulting boards, then by killer counts,
 * then original order. allBoards.get(j) must be the board reached by allMoves.get(j), and the loop
 * runs over allBoards' size. The counter returned is the number of moves found in the TT.
 */
public MoveListWithCounter sortKillerTTMoves(ArrayList<Move> allMoves, boolean maxPlayer, int depth, ArrayList<Board> allBoards) {
	Move move;
	Integer score, scoreK;
	MoveScored moveFromTT;
	ArrayList<MoveScored> moveSoredList = new ArrayList<MoveScored>();
	ArrayList<MoveScored> killMoveList = new ArrayList<MoveScored>();

	ArrayList<Move> allMovesBack;
	
	if (allMoves == null || allMoves.size()==0)
		return new MoveListWithCounter(allMoves, 0);

	allMovesBack = new ArrayList<Move> ();
	for (int j=0; j< allBoards.size(); j++) {
		move = allMoves.get(j);
		
		// A TT entry for the child board supplies its score; with no entry the move falls back to
		// the killer table.
		moveFromTT = this.getMoveFromTT(this.getZobristKey(allBoards.get(j)));
		score = null;
		if (moveFromTT != null)
			score = moveFromTT.getScore();
		
		if (score !=null) {
			moveSoredList.add(new MoveScored(move,score));
		}
		else {
			scoreK = this.killerHash[depth].get(move.toString());
			if (scoreK != null) {
				killMoveList.add(new MoveScored(move,scoreK));
			}
			else {
				allMovesBack.add(move);
			}
		}
	}
	int counter = 0;
	if (moveSoredList.isEmpty() && killMoveList.isEmpty())
		return new MoveListWithCounter(allMoves, 0);

	moveSoredList  = this.sortArray(moveSoredList);
	killMoveList  = this.sortArray(killMoveList);
	// The count covers only TT-scored moves, not the killer moves placed after them.
	counter = moveSoredList.size();
	
	for (int j=killMoveList.size()-1; j>= 0 ; j--) {
		allMovesBack.add(0, killMoveList.get(j).getMove());
	}

	if (maxPlayer)
		for (int j=moveSoredList.size()-1; j>= 0 ; j--) {
			allMovesBack.add(0, moveSoredList.get(j).getMove());
		}
	
	else
		for (int j=0; j < moveSoredList.size(); j++) {
			allMovesBack.add(0, moveSoredList.get(j).getMove());
		}
			
	return new	MoveListWithCounter(allMovesBack, counter);

}









}
