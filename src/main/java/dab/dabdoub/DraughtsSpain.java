/*
 * Implements a draughts variant's rules on top of Game: it builds the opening position and two
 * fixed test positions, and generates plain moves and capture sequences for one piece. Men move
 * and capture only toward the opponent (white toward higher y, black toward lower y), while queens
 * slide any distance along all four diagonals. Capture generation is recursive: each jump copies
 * the Board and the partial Move, removes the jumped piece from the copy and continues from the
 * landing square. When no further jump exists, the accumulated Move is returned as a finished
 * sequence; for queens only the longest sequences are kept. Capture tests come in two forms, one
 * reading a Board and one reading a Boolean[][] colour grid.
 */
package dab.dabdoub;

import java.util.ArrayList;

public class DraughtsSpain extends Game {

    private static final long serialVersionUID = -1044033018239923192L;

    /**
     * Standard value of size of the board is 8
     */
    public DraughtsSpain(){
        // A size of 8 matches the coordinates hard-coded in getStartPosition and the test
        // positions, which all lie in 0..7.
        super(8);
    }
    
    /**
     *@param size is size of board
     */
    
    public DraughtsSpain(int size){
        // The size goes to Game and bounds the Boolean-grid capture checks, but the position
        // builders below still place pieces only at coordinates up to 7.
        super(size);
    }
    /**
     * Returns board position for test
     * @return board
     */
    public Board getStartPositionTest(){
        // With white to move, white (5,3) can jump (4,4) to (3,5) and then (4,6) to (5,7), and
        // white (2,0) can jump (1,1) to (0,2), so both single and chained captures are exercised.
        ArrayList<Man> whiteList = new ArrayList<Man>();
        ArrayList<Man> blackList = new ArrayList<Man>();
        
        whiteList.add(new Man((byte)5,(byte)3,Man.ManType.MAN));
        blackList.add(new Man((byte)4,(byte)4,Man.ManType.MAN));
        blackList.add(new Man((byte)4,(byte)6,Man.ManType.MAN));
        blackList.add(new Man((byte)2,(byte)4,Man.ManType.MAN));
        blackList.add(new Man((byte)6,(byte)6,Man.ManType.MAN));
        blackList.add(new Man((byte)6,(byte)2,Man.ManType.MAN));
        blackList.add(new Man((byte)1,(byte)1,Man.ManType.MAN));
        whiteList.add(new Man((byte)2,(byte)0,Man.ManType.MAN));
        whiteList.add(new Man((byte)0,(byte)0,Man.ManType.MAN));
       
        Board board = null;
        try {
            // If the Board constructor throws DraughtsException, the message is printed and null
            // is returned, so callers must handle a null board.
            board = new Board(this,sortRandom(whiteList),
                    sortRandom(blackList)); 
        } catch (DraughtsException e) {
            System.out.println("DraughtsPL "+e.getMessage());
        } 
        
        return board;
    }
    /**
     * Returns the start position
     * @return the start position
     */
    
    @Override
    public Board getStartPosition() {
        ArrayList<Man> whiteList = new ArrayList<Man>();
        ArrayList<Man> blackList = new ArrayList<Man>();
        
        // The loop runs for y = 0 and y = 2 only, placing men at x = 1, 3, 5, 7; with row 1 below,
        // white gets 12 men, each on a square where x + y is odd.
        for(byte y=0;y<3;y+=2){
            for(byte x=1;x<8;x+=2){
               whiteList.add(new Man(x,y,Man.ManType.MAN)); 
            }            
        }
        // Row 1 uses even x (0, 2, 4, 6), keeping the same odd x + y pattern as rows 0 and 2.
        for(byte x=0;x<8;x+=2){
                whiteList.add(new Man(x,(byte)1,Man.ManType.MAN)); 
        }
        
        // Black mirrors white: rows 5 and 7 at even x plus row 6 at odd x, again 12 men on odd x +
        // y squares.
        for(byte y=5;y<8;y+=2){
            for(byte x=0;x<8;x+=2){
               blackList.add(new Man(x,y,Man.ManType.MAN)); 
            }            
        }
        for(byte x=1;x<8;x+=2){
                blackList.add(new Man(x,(byte)6,Man.ManType.MAN)); 
        }
        
        Board board = null;
        try {
            // Both lists go through sortRandom before the Board is built; a construction failure
            // leaves board null, as in the test position.
            board = new Board(this,sortRandom(whiteList),
                    sortRandom(blackList)); 
        } catch (DraughtsException e) {
            System.out.println("DraughtsPL "+e.getMessage());
        } 
        
        return board;
    }

    /**
     * Returns simple test position. 
     * @param whiteToMove: if white to move
     * @return the Simple Test Position board
     */
    
    public Board getSimpleTestPosition(boolean whiteToMove) {
        // Eleven men per side; these lists are passed to Board in the order written, without
        // sortRandom.
        ArrayList<Man> whiteL = new ArrayList<Man>();
        ArrayList<Man> blackL = new ArrayList<Man>();
        whiteL.add(new Man((byte)0,(byte)0,Man.ManType.MAN));
        whiteL.add(new Man((byte)2,(byte)0,Man.ManType.MAN));
        whiteL.add(new Man((byte)4,(byte)0,Man.ManType.MAN));
        whiteL.add(new Man((byte)6,(byte)0,Man.ManType.MAN));
        whiteL.add(new Man((byte)1,(byte)1,Man.ManType.MAN));
        whiteL.add(new Man((byte)3,(byte)1,Man.ManType.MAN));
        whiteL.add(new Man((byte)5,(byte)1,Man.ManType.MAN));
        whiteL.add(new Man((byte)2,(byte)2,Man.ManType.MAN));
        whiteL.add(new Man((byte)6,(byte)2,Man.ManType.MAN));
        whiteL.add(new Man((byte)3,(byte)3,Man.ManType.MAN));
        whiteL.add(new Man((byte)5,(byte)3,Man.ManType.MAN));
        blackL.add(new Man((byte)1,(byte)7,Man.ManType.MAN));
        blackL.add(new Man((byte)5,(byte)7,Man.ManType.MAN));
        blackL.add(new Man((byte)7,(byte)7,Man.ManType.MAN));
        blackL.add(new Man((byte)0,(byte)6,Man.ManType.MAN));
        blackL.add(new Man((byte)2,(byte)6,Man.ManType.MAN));
        blackL.add(new Man((byte)4,(byte)6,Man.ManType.MAN));
        blackL.add(new Man((byte)6,(byte)6,Man.ManType.MAN));
        blackL.add(new Man((byte)5,(byte)5,Man.ManType.MAN));
        blackL.add(new Man((byte)7,(byte)5,Man.ManType.MAN));
        blackL.add(new Man((byte)0,(byte)4,Man.ManType.MAN));
        blackL.add(new Man((byte)2,(byte)4,Man.ManType.MAN));
        
        Board board = null;
        try {
            board = new Board(this,whiteL,
                    blackL); 
            // The side to move is set only after construction succeeds, so a failed build skips it
            // and returns null.
            board.setWhiteToMove(whiteToMove);
        } catch (DraughtsException e) {
            System.out.println("DraughtsPL "+e.getMessage());
        } 
        
        return board;
    }

    /**
     * Returns ArrayList with possible captures for one man(if is only one possible capture
     * ArrayList include more moves capture if is possible) or
     * null if capture isn't possible 
     * @param man the man
     * @param board the board
     * @return generate all possible captures
     */
    
    @Override
    public ArrayList<Move> generateAllCapturesForOneMan(Man man, Board board,Move subMove){
        ArrayList<Move> moveList;
        // Queens go to the ray-based search; previousDir is null there, so no direction is
        // excluded on the first jump.
        if(man.getType()==Man.ManType.QUEEN){
            moveList = generateAllCapturesForOneQueen(man, board, subMove,null);
        }else{

            // A man may capture only in the two directions toward the opponent for the side to
            // move, so white uses the FORWARD pair and black the BACK pair.
            Direction[] dirF = new Direction[]{
                    Direction.LEFT_FORWARD,
                    Direction.RIGHT_FORWARD};
            Direction[] dirB = new Direction[] {
                    Direction.LEFT_BACK,
                    Direction.RIGHT_BACK};
            
            Direction[] dirs;
            if(board.isWhiteToMove()){
                dirs = dirF;
            }else{
                dirs = dirB;
            }
            if(man.getType()==Man.ManType.QUEEN)
                dirs =  Direction.values();
    
            moveList = new ArrayList<Move>();
            boolean anyCapturePossible = false;
            // The landing square is two diagonal steps away; for example, a man at (2,2) going
            // LEFT_FORWARD lands on (0,4).
            int squareAfterX=0;
            int squareAfterY=0;
            for(Direction dir : dirs){
                switch(dir){
                case LEFT_FORWARD: 
                    squareAfterX = man.getX()-2;
                    squareAfterY = man.getY()+2;
                    break;
                case RIGHT_FORWARD:
                    squareAfterX = man.getX()+2;
                    squareAfterY = man.getY()+2;
                    break;
                case LEFT_BACK:
                    squareAfterX = man.getX()-2;
                    squareAfterY = man.getY()-2;
                    break;
                case RIGHT_BACK:
                    squareAfterX = man.getX()+2;
                    squareAfterY = man.getY()-2;
                    break; 
                }
                if(canCapture(man,board,dir)){
                    // The board and partial move are copied per direction, so each branch starts
                    // from the same position and sibling branches do not see each other's
                    // removals.
                    Board newBoard = new Board(board); 
                    Move move = new Move(subMove);
                    // Only on the first jump is the start square recorded and the moving piece
                    // removed from the copy, so its origin does not block later jumps in the
                    // chain.
                    if(move.getSize()==0){
                        move.addMove(man.getX(), man.getY());

                    	newBoard.deletePiece(man.getX(), man.getY(), board.isWhiteToMove(),true);
                    }
                    move.addMove(squareAfterX, squareAfterY);                     
                    Man manTmp = new Man(squareAfterX,squareAfterY,man.getType());
                    // The jumped opponent piece (colour !isWhiteToMove) is removed from the copy,
                    // so the recursive call cannot capture it again.
                    newBoard.deletePieceBetween(man.getX(), man.getY(), 
                            manTmp.getX(), manTmp.getY(), !board.isWhiteToMove(),true);
                    // The recursive call always gets a non-null move, so it returns at least that
                    // move and addAll never receives null. Unlike the queen search, every branch
                    // is kept here, whatever its length.
                    moveList.addAll(generateAllCapturesForOneMan(manTmp,newBoard,move));
                    anyCapturePossible = true;
                }
            }
            // No jump is possible from here, so the path built so far is a complete sequence; it
            // is flagged with setAnyCaptured(true) and returned. At the top level subMove is null,
            // so nothing is added.
            if(!anyCapturePossible && subMove!=null){
                subMove.setAnyCaptured(true);
                moveList.add(subMove);
            }
            // An empty result becomes null; manCanCapture relies on this to detect that no capture
            // exists.
            if(moveList.size()==0)
                moveList = null;
        }
        return moveList;
    }
    
    /**
     * Returns null for a non-queen or when no capture exists; previousDir is the direction of the
     * jump that led here, and null on the first call.
     */
    protected ArrayList<Move> generateAllCapturesForOneQueen(Man man, Board board,
            Move subMove,Direction previousDir) {
        ArrayList<Move> moveList = null;
        if(man.getType()==Man.ManType.QUEEN){
            moveList = new ArrayList<Move>();
            boolean anyCapturePossible = false;
            // Skipping the opposite direction stops the queen from turning straight back along the
            // line it just used; after a RIGHT_FORWARD jump, LEFT_BACK is not tried.
            Direction opositeDir = getOpositeDirection(previousDir);
            int maxMoveSize=0;
            for(Direction dir : Direction.values()){
                if(previousDir!=null && opositeDir == dir){
                    continue;
                }
                // Each free square beyond the captured piece is a separate landing choice and is
                // explored as its own branch.
                ArrayList<PiecePosition> freeSquaresAfterCaptured =
                        getFreeSqueresAfterCaptured(man.getX(), man.getY(), board, dir);
                if(freeSquaresAfterCaptured != null){
                    for(int j=0;j<freeSquaresAfterCaptured.size();j++){
                        PiecePosition pos = freeSquaresAfterCaptured.get(j);
                        Board newBoard = new Board(board); 
                        Move move = new Move(subMove);
                        
                        if(move.getSize()==0){
                            move.addMove(man.getX(), man.getY());
                            newBoard.deletePiece(man.getX(), man.getY(), board.isWhiteToMove(),true);
                        }
                        move.addMove(pos.getX(), pos.getY());                     
                        Man manTmp = new Man(pos.getX(),pos.getY(),man.getType());
                        newBoard.deletePieceBetween(man.getX(), man.getY(), 
                                manTmp.getX(), manTmp.getY(), !board.isWhiteToMove(),false);
                        ArrayList<Move> retList = 
                        		generateAllCapturesForOneQueen(manTmp,newBoard,move,dir);
                        // retList is never null because move is non-null. All its entries share
                        // one length, since each level keeps only its longest sequences, so the
                        // first entry's size stands for all of them.
                        int size = retList.get(0).getSize();
                        // Only maximum-length sequences are kept: if branches return sizes 3 then
                        // 4, the size-3 moves are cleared; if 4 comes first, the later size-3
                        // moves fail the <= test and are dropped.
                        if(maxMoveSize < size)
                        	moveList.clear();
                        if(maxMoveSize <= size){
                        	maxMoveSize=size;
                        	moveList.addAll(retList);
                        }
                        anyCapturePossible = true;
                    }
                }
            }
            // As in the man search, a queen with no further jump turns its accumulated path into a
            // finished, flagged sequence.
            if(!anyCapturePossible && subMove!=null){
                subMove.setAnyCaptured(true);
                moveList.add(subMove);
            }
            if(moveList.size()==0)
                moveList = null;
        }
        return moveList;
    }
    /**
     * Returns the landing squares for a queen capture along one diagonal, or null when that
     * diagonal has no capturable piece.
     */
    private ArrayList<PiecePosition> getFreeSqueresAfterCaptured(int x, int y, Board board,
            Direction dir){
        ArrayList<PiecePosition> retList = 
                new ArrayList<PiecePosition>();
        int diffX = 0;
        int diffY = 0;
        switch(dir){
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
        }
        int nextX = x + diffX;
        int nextY = y + diffY;
        // Skips the empty squares in front of the queen, stopping at the first square isSquareFree
        // rejects.
        while(isSquareFree(nextX,nextY,board)){
            nextX = nextX + diffX;
            nextY = nextY + diffY;
        }
        // A null colour or a piece of the side to move ends the search with null.
        Board.Color manColor = board.getPieceColor(nextX,nextY);
        if(manColor==null 
                || (manColor==Board.Color.WHITE && board.isWhiteToMove())){
            retList = null;
        }else if(manColor==Board.Color.BLACK && !board.isWhiteToMove()){
            retList=null;
        }else if(board.getPiece(nextX, nextY).isDeleted()){
            retList=null;
        }else{
            // Steps past the captured piece and collects every consecutive free square. Example:
            // queen at (0,0) going RIGHT_FORWARD, black at (3,3), (4,4) and (5,5) free, (6,6)
            // occupied; white to move gives [(4,4), (5,5)].
            nextX = nextX + diffX;
            nextY = nextY + diffY;
            while(isSquareFree(nextX,nextY,board)){
            	retList.add(new PiecePosition(nextX,nextY));
                nextX = nextX + diffX;
                nextY = nextY + diffY;
            }
            // With no free square directly behind the piece, it cannot be captured in this
            // direction.
            if(retList.size()<=0)
            	retList=null;
        }
        return retList;
    }
    /**
     * @param man is the man
     * @param isWhiteToMove if white to move
     * @param colors two dimension array 
     * @param dir one of the four directions of capture
     * @return  is capture possible in colors tab
     */
    @Override
    protected boolean canCapture(Man man, boolean isWhiteToMove, Boolean[][] colors,
            Direction dir) {
        boolean result = false;

        if(man.getType()==Man.ManType.QUEEN){
            result = canQueenCapture(man,isWhiteToMove,colors,dir);
        }else{
            // For a man, the square one step away must hold an opponent piece and the square two
            // steps away must be empty.
            int pieceToCaptureX=0;
            int pieceToCaptureY=0;
            int squareAfterX=0;
            int squareAfterY=0;
            
            switch(dir){
            case LEFT_FORWARD: 
                pieceToCaptureX = man.getX()-1;
                pieceToCaptureY = man.getY()+1;
                squareAfterX = man.getX()-2;
                squareAfterY = man.getY()+2;
                break;
            case RIGHT_FORWARD:
                pieceToCaptureX = man.getX()+1;
                pieceToCaptureY = man.getY()+1;
                squareAfterX = man.getX()+2;
                squareAfterY = man.getY()+2;
                break;
            case LEFT_BACK:
                pieceToCaptureX = man.getX()-1;
                pieceToCaptureY = man.getY()-1;
                squareAfterX = man.getX()-2;
                squareAfterY = man.getY()-2;
                break;
            case RIGHT_BACK:
                pieceToCaptureX = man.getX()+1;
                pieceToCaptureY = man.getY()-1;
                squareAfterX = man.getX()+2;
                squareAfterY = man.getY()-2;
                break; 
            }
            // All four coordinates must lie in 0..size-1 before the grid is indexed, so pieces at
            // the edge cannot read past the array.
            if( pieceToCaptureX>=0 && pieceToCaptureY >= 0 &&
                    squareAfterX >=0 && squareAfterY >=0){
                int size = getBoardSize();
                if( pieceToCaptureX<size && pieceToCaptureY <size && 
                        squareAfterX < size && squareAfterY < size){
                    Boolean manColor = colors[pieceToCaptureX][pieceToCaptureY];
                    // A true entry counts as a white piece and false as black, since the captured
                    // piece's value must differ from isWhiteToMove; null means an empty square.
                    if(manColor != null && ( (isWhiteToMove && !manColor) || 
                            (!isWhiteToMove && manColor))){
                        // Example: white man at (1,1) going RIGHT_FORWARD captures when
                        // colors[2][2] is false and colors[3][3] is null.
                        if(colors[squareAfterX][squareAfterY] == null)
                            result = true;     
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Slides the queen over free grid squares; the first occupied square must be an opponent piece
     * with a free square right behind it.
     */
    private boolean canQueenCapture(Man man, boolean isWhiteToMove,
            Boolean[][] colors, Direction dir) {
        boolean result = false;

        int diffX = 0;
        int diffY = 0;
        switch(dir){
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
        }
        int nextX = man.getX() + diffX;
        int nextY = man.getY() + diffY;
        while(isSquareFree(nextX,nextY,colors)){
            nextX = nextX + diffX;
            nextY = nextY + diffY;
        }
        // The bounds check is needed because the slide can stop outside the board when a whole
        // diagonal is empty.
        if(nextX >=0 && nextY >= 0){
            int size = getBoardSize();
            if(nextX < size && nextY < size){
                Boolean manColor = colors[nextX][nextY];
                if(manColor != null && ( (isWhiteToMove && !manColor) || 
                       (manColor != null && (!isWhiteToMove && manColor)))){
                    if(isSquareFree(nextX+diffX, nextY+diffY, colors))
                        result = true;     
                }
            }
        }
        return result;
    }
    /**
     * @param man is the man
     * @param board is the board, position for moves are generated
     * @param dir one of the four directions of capture
     * @return  are capture possible in board
     */
    
    protected boolean canCapture(Man man,Board board,Direction dir) {
            // Board-based check used by the man branch of the capture generator. Coordinates that
            // fall off the board are passed straight to getPieceColor and isSquareFree, so those
            // methods decide the result for edge squares.
            boolean result = false;
            int pieceToCaptureX=0;
            int pieceToCaptureY=0;
            int squareAfterX=0;
            int squareAfterY=0;
            
            switch(dir){
            case LEFT_FORWARD: 
                pieceToCaptureX = man.getX()-1;
                pieceToCaptureY = man.getY()+1;
                squareAfterX = man.getX()-2;
                squareAfterY = man.getY()+2;
                break;
            case RIGHT_FORWARD:
                pieceToCaptureX = man.getX()+1;
                pieceToCaptureY = man.getY()+1;
                squareAfterX = man.getX()+2;
                squareAfterY = man.getY()+2;
                break;
            case LEFT_BACK:
                pieceToCaptureX = man.getX()-1;
                pieceToCaptureY = man.getY()-1;
                squareAfterX = man.getX()-2;
                squareAfterY = man.getY()-2;
                break;
            case RIGHT_BACK:
                pieceToCaptureX = man.getX()+1;
                pieceToCaptureY = man.getY()-1;
                squareAfterX = man.getX()+2;
                squareAfterY = man.getY()-2;
                break; 
            }
            Board.Color manColor = board.getPieceColor(pieceToCaptureX,pieceToCaptureY);
            // An empty square has no colour and never matches, so only an opponent piece with a
            // free landing square yields true.
            if((board.isWhiteToMove() && manColor==Board.Color.BLACK)|| 
            		(!board.isWhiteToMove() && manColor==Board.Color.WHITE)){
                if(isSquareFree(squareAfterX,squareAfterY,board))
                    result=true;
            }
            return result;
        }
    /**
     * Return arrayList with possible one move for one men or null if no move is possible
     * @param man the man
     * @param board  the board
     * @return possible moves for man
     */
    
    @Override
    public ArrayList<Move> generateAllMovesForOneMan(Man man, Board board,boolean capturesOnly) throws DraughtsException{

        // Both arguments are checked up front, so a null man or board raises DraughtsException
        // instead of failing deeper in the search.
        if(man==null)
            throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. Man is null");
        if(board==null)
            throw new DraughtsException("DraughtsPL generateAllMovesForOneMan. board is null");
        ArrayList<Move> list;
        // capturesOnly returns only capture sequences, starting from a null partial move; the
        // result is null when the man cannot capture.
        if(capturesOnly){
            list = generateAllCapturesForOneMan(man, board,null);
        }else{
            if(man.getType()==Man.ManType.QUEEN){
                list = genarateAllMovesForOneQueen(man, board);
            }else{
                list = new ArrayList<Move>();
                Direction dirL = Direction.LEFT_FORWARD;
                Direction dirR = Direction.RIGHT_FORWARD;
                
                // Black men step toward lower y, so their non-capturing moves use the BACK
                // directions.
                if(!board.isWhiteToMove()){
                    dirL = Direction.LEFT_BACK;
                    dirR = Direction.RIGHT_BACK;
                }
                
                // Each direction yields at most one simple move; a null result is skipped, and an
                // empty list becomes null.
                Move move = getMoveUpDownLeftRight(man,board,dirL);
                if(move!=null){
                    list.add(move);
                }
                move = getMoveUpDownLeftRight(man,board,dirR);
                if(move!=null){
                    list.add(move);
                }
                if(list.size()<=0)
                    list = null;
            }
        }
        return list;
    }

    private ArrayList<Move> genarateAllMovesForOneQueen(Man man, Board board)
        throws DraughtsException{
        // Only queens may slide, so any other type throws at once.
        if(man.getType()!=Man.ManType.QUEEN){
            throw new DraughtsException("ManType is not QUEEN in genarateAllMovesForOneQueen," +
                    "type is "+man.getType());
        }
        int x = man.getX();
        int y = man.getY();
        
        ArrayList<Move> list = new ArrayList<Move>();
        for(Direction dir : Direction.values()){
            int diffX = 0;
            int diffY = 0;
            switch(dir){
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
            }
            int nextX = x + diffX;
            int nextY = y + diffY;
            // Every free square along the ray becomes its own two-square move from the origin.
            // Example: queen at (3,3) with (4,4) and (5,5) free and (6,6) occupied gets moves to
            // (4,4) and (5,5) in that direction.
            while(isSquareFree(nextX,nextY,board)){
                Move move = new Move();
                move.addMove(x, y);
                move.addMove(nextX, nextY);
                list.add(move);
                nextX = nextX + diffX;
                nextY = nextY + diffY; 
            }
            
        }      
        // As with men, a queen that cannot move returns null rather than an empty list.
        if(list.size()<=0)
            list = null;
        return list;
    }

	/**
     * Returns true if and only if the man can capture another piece,
     * false otherwise.
	 */
    protected boolean manCanCapture(Man man, Board board) {
        // Runs the full recursive capture search just to test for a non-null result, so its cost
        // grows with the length of possible capture chains.
        return generateAllCapturesForOneMan(man,board,null)!=null;
    }
    @Override
    protected boolean manCanCapture(Man man, boolean isWhiteToMove,
                Boolean[][] colors) {
    	
            // Grid-based test: result starts true and is returned as soon as any allowed direction
            // permits a capture.
            boolean result = true;
            Direction[] dirF = new Direction[]{
                    Direction.LEFT_FORWARD,
                    Direction.RIGHT_FORWARD};
            Direction[] dirB = new Direction[] {
                    Direction.LEFT_BACK,
                    Direction.RIGHT_BACK};
            
            Direction[] dirs; 
            // Queens test all four diagonals; men test only the two directions toward the opponent
            // for the given side.
            if(man.getType()==Man.ManType.QUEEN){
            	 dirs = Direction.values();
            }else{
	            if(isWhiteToMove){
	                dirs = dirF;
	            }else{
	                dirs = dirB;
	            } 
            }
            for(Direction dir : dirs){
                if(canCapture(man,isWhiteToMove,colors,dir)){
                    return result;
                }
            }
            // Reached only when no direction allows a capture.
            result=false;
            return result;
        }
}
