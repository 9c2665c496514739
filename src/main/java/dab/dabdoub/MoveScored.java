/*
 * A move paired with a score and two depth counters. getScoreImpactedByDepth pulls the score
 * toward zero by depthCnt.
 */
package dab.dabdoub;

public class MoveScored {
	private Move move;
	private Integer score;
	private int depthCnt = 0;
	private int depthTT = 0;
	
	public MoveScored (Move move, Integer score) {
		this.move = move;
		this.score = score;
	}
	
	public int getDepthTT() {
		return depthTT;
	}

	public void setDepthTT(int depthTT) {
		this.depthTT = depthTT;
	}

	public Move getMove() {
		return move;
	}
	public void setMove(Move move) {
		this.move = move;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public int getDepthCnt() {
		return depthCnt;
	}

	public String toString() {
		String str="";
		for (int pos=0; pos< this.move.getSize(); pos++) {
			PiecePosition position = this.move.getMove(pos);
			str += " "+ position.getX() +"," + position.getY() +" " ;
		}
		return str;
	}
	/**
	 * Score 10 with depthCnt 3 gives 7, and -10 gives -7; a zero score or zero depthCnt returns
	 * the score as is.
	 */
	public Integer getScoreImpactedByDepth() {
		if (score != 0 && depthCnt != 0) 
			if (score > 0)
				return score-depthCnt;
			else
				return -(-score-depthCnt);
		return score;
		
	}

	public void setDepthCnt(int depthCnt) {
		this.depthCnt = depthCnt;
	}
	


}
