package dab.dabdoub;

import java.util.ArrayList;

/** 
 * La classe DraughtsRU représente une partie de Dames / Checkers russes.
 * Règles :
 * <p>
 * e pion prend en avant et en arrière (comme la dame)<br>
 * "Toutes les pièces doivent capturer s'il est trouvé dans une rangée de mouvement. Une fois que la rangée cesse, la pièce peut se déplacer. De même, une fois que la rangée a commencé, le mouvement se poursuit jusqu'à l'arrêt de la rangée. Il n'y a pas de forçage des prises, sauf que s'il n'y a qu'un seul choix de prise, il doit être effectué. Les pièces sont promues lorsqu'elles atteignent la rangée arrière du côté actuel. Les pièces promues ont tous les droits d'un pion ordinaire plus ils sont autorisés à courir et à capturer dans les deux sens sur les directions diagonales suivant n'importe quel nombre de carrés. Un homme promu doit terminer sa prise avec des bonds sur la même diagonale, mais les prises multiples peuvent prendre des mannes au cours d'une telle prise ".<br>
 * De Wikipédia : Un homme qu'on vient de promouvoir ne peut pas immédiatement couper le mouvement ; cela est interdit, et un vidage n'est pas facultatif. <br>
 * <a herf="https://en.wikipedia.org/wiki/Russian_draughts">Dames ru, sur Wikipédia</a><br>
 * <a herf="https://www.officialgames.org/ru/free-draughts.aspx">jeu de dames ru</a><br>
 * (autres noms pour les mêmes règles : Russian draughts, Kreis draughts, Russische dammen ... )<br>
 */
public class DraughtsRU extends DraughtsPL {		

	private static final long serialVersionUID = 4441902714064156211L;
	/**
	 * Constructeur par défaut
	 */
	public DraughtsRU() {
		super(8);
		setMaxCapturesMandatory(false);
	}
	/**
	 * Constructeur ; fixe sa taille en nombre de lignes
	 */
	public DraughtsRU(int dimension) {
		super(dimension);
		setMaxCapturesMandatory(false);
	}
	
	/**
	 * Génère la liste des mouvements possibles pour un pion.
	 * Pour l'instant, ne respecte pas la règle de prise majeure :
	 * tous les coups possibles, quelque soit le nombre de prises, sont renvoyés. 
	 */
	@Override
	public ArrayList<Move> generateAllCapturesForOneMan(Man man, Board board, Move moveTmp){
		ArrayList<Move> possibleMoves = null;
		// gestion des promotions 
		if (board.isWhiteToMove()) {
			// Promotion is checked on entry to every recursive step, so a man reaching the far row
			// mid-capture continues as a queen in the same sequence; white promotes on row size-1,
			// black on row 0.
			if(man.getY() == board.getSize()-1)  man.setType(Man.ManType.QUEEN);
		} else {
			if(man.getY() == 0) man.setType(Man.ManType.QUEEN);
		}
		
		if(man.getType() == Man.ManType.QUEEN) {
			// Once promoted, the rest of the capture sequence is produced by the queen generator,
			// which receives the path built so far.
			return generateAllCapturesForOneQueen(man, board, moveTmp, null);
		}

		possibleMoves = new ArrayList<Move>();
		boolean b = false;
		int x_capture = 0 ; // sera positionné selon la direction choisie
		int y_capture = 0 ;
		for(Game.Direction d : Game.Direction.values()) {
			switch(d) {
				case LEFT_FORWARD :   x_capture = man.getX()-2;	y_capture = man.getY()+2;	break;
				case RIGHT_FORWARD:	  x_capture = man.getX()+2;	y_capture = man.getY()+2;	break;
				case LEFT_BACK:		  x_capture = man.getX()-2;	y_capture = man.getY()-2;	break;
				case RIGHT_BACK:	  x_capture = man.getX()+2;	y_capture = man.getY()-2;	break;
			}
			if(canCapture(man,board,d)) {
				// Each direction works on its own copies of board and move, so branches never see
				// each other's captures.
				Board tmpBoard = new Board(board);
				Move tmpMove = new Move(moveTmp);
				if(tmpMove.getSize() == 0) {			
					tmpMove.addMove(man.getX(),man.getY());
					// Only on the first jump: the starting square is recorded and the moving piece
					// is removed from the copied board, so later jumps in the same sequence can
					// pass through that square.
					tmpBoard.deletePiece(man.getX(),man.getY(), board.isWhiteToMove(), true);
				}
				tmpMove.addMove(x_capture,y_capture);
				Man tmpMan = new Man(x_capture,y_capture,man.getType());
				// Captured pieces are flagged on the copied board rather than simply removed, so
				// canCapture can refuse to jump the same piece twice in one sequence.
				tmpBoard.deletePieceBetween(man.getX(),man.getY(),tmpMan.getX(),tmpMan.getY(), ! board.isWhiteToMove(),false);
				possibleMoves.addAll(generateAllCapturesForOneMan(tmpMan,tmpBoard, tmpMove));
				b = true;
			}
		}
		// cas où le pion est bloqué
		if(! b && (moveTmp != null)) {
			moveTmp.setAnyCaptured(true);
			possibleMoves.add(moveTmp);			
		}
		// Returns null rather than an empty list when the man has no capture at all.
		if (possibleMoves.size() == 0) possibleMoves = null;
		return possibleMoves;
	}

	@Override
	protected boolean canCapture(Man man, Board test_board, Game.Direction d) {
		boolean b = false;
		int x_capture = 0 ; // sera positionné selon la direction choisie
		int y_capture = 0 ;
		int x_to = 0 ;
		int y_to = 0 ;
		switch(d) {
			case LEFT_FORWARD :   x_capture = man.getX()-1;	y_capture = man.getY()+1;	x_to = man.getX()-2;	y_to = man.getY()+2;	break;
			case RIGHT_FORWARD:	  x_capture = man.getX()+1;	y_capture = man.getY()+1;	x_to = man.getX()+2;	y_to = man.getY()+2;	break;
			case LEFT_BACK:		  x_capture = man.getX()-1;	y_capture = man.getY()-1;	x_to = man.getX()-2;	y_to = man.getY()-2;	break;
			case RIGHT_BACK:	  x_capture = man.getX()+1;	y_capture = man.getY()-1;	x_to = man.getX()+2;	y_to = man.getY()-2;	break;
		}
		// Est ce qu'il y a une pièce adverse à capturer en x_capture y_capture?
		Board.Color c = test_board.getPieceColor(x_capture,y_capture);
		boolean f = test_board.isNotDeletedPiece(x_capture,y_capture);
		if ( ( (test_board.isWhiteToMove() && ((c == Board.Color.BLACK) && f) ) ||
				(! test_board.isWhiteToMove() && (c == Board.Color.WHITE) && f))
				// la case de destination est-elle libre?
				&& isSquareFree(x_to, y_to, test_board)) {    
			b = true;
		}
		return b;
	}
	
	/**
	 * Fixed position on an 8-row board with 0,0 at the top, used for testing captures; returns
	 * null if the Board constructor rejects it.
	 */
	public Board getTestPosition() {
		ArrayList<Man> wPlayer = new ArrayList<Man>();
		ArrayList<Man> bPlayer = new ArrayList<Man>();
		wPlayer.add(new Man(0, 0, Man.ManType.MAN)); // en x, y et de type MAN ; 0,0 est le sommet en haut
		wPlayer.add(new Man(3, 3, Man.ManType.MAN));
		wPlayer.add(new Man(5, 3, Man.ManType.MAN));

		bPlayer.add(new Man(0, 6, Man.ManType.MAN)); // en x, y et de type MAN ; 0,0 est le sommet en haut
		bPlayer.add(new Man(2, 4, Man.ManType.MAN));
		bPlayer.add(new Man(2, 6, Man.ManType.MAN));
		bPlayer.add(new Man(4, 6, Man.ManType.MAN));
		
		bPlayer.add(new Man(7, 3, Man.ManType.MAN));
		bPlayer.add(new Man(7, 5, Man.ManType.MAN));
		bPlayer.add(new Man(7, 7, Man.ManType.MAN));
		
		Board b = null;
		try{
			  b = new Board(this, wPlayer, bPlayer);
		} 
		catch(  DraughtsException e){
			System.out.println("DraughtsPL " + e.getMessage());
		}
		return b ;
	}
}
