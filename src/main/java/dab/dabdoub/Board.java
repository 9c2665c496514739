/*
 * Holds a draughts position as two lists of pieces, one per colour, plus the side to move, and
 * applies moves and scores positions for a search. performMove takes the moving piece out, removes
 * or marks the captured pieces along the path, puts the piece back at the last square (possibly
 * promoted), and hands the turn over. getScoreAlphaBeta gives a single integer score where
 * positive favours white, built from piece counts, per-square bonuses, king tactics and board-size
 * rules. During scoring it fills the shared balance counter and the corner-square flags, which are
 * reset at its start and read later in the same call.
 */
package dab.dabdoub;

import dab.MainActivity;
import dab.MainActivity.GameRules;
import dab.dabdoub.Man.ManType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class Board implements Serializable {
    private static final long serialVersionUID = -5590321803462248355L;
    private final int size; // Board size
    private final GameRules gameRules;
    private boolean whiteToMove; // Who is next to move?
    private ArrayList<Man> whiteMan; // White Pieces Coordinates
    private ArrayList<Man> blackMan; // Black Pieces Coordinates
    /**
     * Set by evaluateStrategyBegin while scoring; they record whether a side still has a man on
     * these two corner squares, and are read by the 8x8 bonus in getScoreAlphaBeta.
     */
    boolean blackHas06 = false;
    boolean blackHas17 = false;
    /**
     * Scratch counter filled by evaluateStrategyPoint during getScoreAlphaBeta: +1 for each man in
     * the left half of the files, -1 for each in the right half, over both colours.
     */
    private int balance = 0;
    /**
     * When true, getScoreAlphaBeta adds a random multiple of 1000 to every score.
     */
    private boolean playRandom = false;
    boolean whiteHas60 = false;
    boolean whiteHas71 = false;

    /**
     * Builds a deep copy: every Man is copied through its copy constructor, so moves on the copy
     * do not touch the source's pieces. The scoring flags, balance and playRandom start again at
     * their field defaults.
     */
    public Board(Board b) {
        whiteToMove = b.isWhiteToMove();
        size = b.getSize();
        whiteMan = new ArrayList<>();
        blackMan = new ArrayList<>();

        for (int i = 0; i < b.getWhiteManList().size(); i++)
            whiteMan.add(new Man(b.getWhiteManList().get(i)));

        for (int i = 0; i < b.getBlackManList().size(); i++)
            blackMan.add(new Man(b.getBlackManList().get(i)));
        gameRules = b.gameRules;
    }

    /**
     * Stores the given lists themselves, not copies, so changes made through either reference are
     * shared. The side to move comes from the global MainActivity.isWiteFirst flag, and the rule
     * set is chosen from the Game subclass, with POLISH for any other Game.
     */
    public Board(Game game, ArrayList<Man> white, ArrayList<Man> black) throws DraughtsException {
        if (white == null) {
            throw new DraughtsException("whiteList is null");
        }
        if (black == null) {
            throw new DraughtsException("blackList is null");
        }

        this.size = game.getBoardSize();
        if (MainActivity.isWiteFirst) {
            whiteToMove = true;
        } else {
            whiteToMove = false;
        }
        this.whiteMan = white;
        this.blackMan = black;

        if (game instanceof DraughtsRU) {
            gameRules = GameRules.RUSSIAN;
        } else if (game instanceof DraughtsInternational) {
            gameRules = GameRules.INTERNATIONAL;
        } else if (game instanceof DraughtsUK) {
            gameRules = GameRules.ENGLISH;
        } else if (game instanceof DraughtsSpain) {
            gameRules = GameRules.SPANISH;
        } else
            gameRules = GameRules.POLISH;

    }

    public void setWhiteToMove(boolean w) {
        whiteToMove = w;
    }

    public void setPlayRandom(boolean b) {
        playRandom = b;
    }

    /**
     * Returns a grid indexed [x][y]: '-' for empty, 'W' and 'B' for pieces. Black is drawn last,
     * so it wins if both lists hold the same square. Pieces marked deleted are still drawn.
     */
    public char[][] getCharTable() {
        char[][] board = new char[size][size];
        int x, y;
        for (y = 0; y < size; y++)
            for (x = 0; x < size; x++)
                board[x][y] = '-';

        Man temp;
        for (int i = 0; i < whiteMan.size(); i++) {
            temp = whiteMan.get(i);
            board[temp.getX()][temp.getY()] = 'W';
        }
        for (int i = 0; i < blackMan.size(); i++) {
            temp = blackMan.get(i);
            board[temp.getX()][temp.getY()] = 'B';
        }
        return board;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<Man> getBlackManList() {
        return blackMan;
    }

    public ArrayList<Man> getWhiteManList() {
        return whiteMan;
    }

    public boolean isWhiteToMove() {
        return whiteToMove;
    }

    /**
     * Searches white first, then black, and returns the first piece at (x, y), including one
     * marked deleted; null means the square is empty.
     */
    public Man getPiece(int x, int y) {
        Man tmp;
        for (int z = 0; z < whiteMan.size(); z++) {
            tmp = whiteMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y) {
                return tmp;
            }
        }
        for (int z = 0; z < blackMan.size(); z++) {
            tmp = blackMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y)
                return tmp;
        }
        return null;
    }

    public Color getPieceColor(int x, int y) {
        Man tmp;
        for (int z = 0; z < whiteMan.size(); z++) {
            tmp = whiteMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y) {
                return Color.WHITE;
            }
        }
        for (int z = 0; z < blackMan.size(); z++) {
            tmp = blackMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y)
                return Color.BLACK;
        }
        return null;
    }

    /**
     * False both for an empty square and for one whose piece is only marked deleted.
     */
    public boolean isNotDeletedPiece(int x, int y) {
        Man tmp;
        for (int z = 0; z < whiteMan.size(); z++) {
            tmp = whiteMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y) {
                return !tmp.isDeleted();
            }
        }
        for (int z = 0; z < blackMan.size(); z++) {
            tmp = blackMan.get(z);
            if (tmp.getX() == x && tmp.getY() == y)
                return !tmp.isDeleted();
        }
        return false;
    }

    /**
     * Precondition: the first square of m must hold a piece, otherwise temp is null and getType
     * throws. The mover is always removed for real, while captured pieces follow realDelete
     * (removed from the list, or only marked deleted). Promotion happens if the last square is the
     * far row (y == size-1 for white, y == 0 for black), or, with queenAfter, if any square along
     * a capture path is.
     */
    public void performMove(Move m, boolean realDelete, boolean queenAfter) {
        PiecePosition tmpOld;
        PiecePosition tmpNew;
        boolean wygenerujDamkeEnd = false;
        PiecePosition tmp = m.getMove(0); // pobranie startowej pozycji pionka
        Man temp = getPiece(tmp.getX(), tmp.getY());
        Man.ManType original = temp.getType(); // skopiowanie typu pionka

        // The mover is removed before captures are handled, so the walk below cannot match it at
        // its own start square.
        deletePiece(tmp.getX(), tmp.getY(), whiteToMove, true); // usuniecie z planszy

        // obsluga zbijania
        if (m.isAnyCaptured()) {
            for (int i = 1; i < m.getSize(); i++) {
                tmpOld = m.getMove(i - 1);
                tmpNew = m.getMove(i);
                // Each step of the path clears every opponent piece between two consecutive
                // squares; for a single jump (2,2)->(4,4) this removes whatever stands on (3,3).
                deletePieceBetween(tmpOld.getX(), tmpOld.getY(), tmpNew.getX(), tmpNew.getY(), !whiteToMove, realDelete); // zbijanie

                if (queenAfter && ((whiteToMove == true && tmpNew.getY() == size - 1)
                        || (whiteToMove == false && tmpNew.getY() == 0))) {// generowanie damki podczas zbijania

                    wygenerujDamkeEnd = true;
                }
            }
        }

        // wstawienie na plansze
        Man nowy;
        // The coordinates are narrowed to byte for the new Man; board sizes 8 and 10 fit easily.
        byte x = (byte) m.getMove(m.getSize() - 1).getX();
        byte y = (byte) m.getMove(m.getSize() - 1).getY();
        if ((whiteToMove == true && y == size - 1)
                || (whiteToMove == false && y == 0) // generowanie damki na koncu ruchu
                || wygenerujDamkeEnd == true) { // generowanie damki podczas zbijania
            nowy = new Man(x, y, ManType.QUEEN); // powstanie damka
        } else {
            nowy = new Man(x, y, original); // powstanie element
        }
        // The new piece is appended to the end of its list, so list order changes after each move.
        addMan(nowy, whiteToMove); // wstawienie elementu na plansze
        whiteToMove = whiteToMove == true ? false : true; // zmiana na ruch przeciwnika
    }


    /**
     * Expects both squares to lie on one diagonal: the loop stops only when both coordinates reach
     * the start at the same time. It steps from the end square back toward the start, deleting at
     * every square except the start. Example (2,2)->(5,5): the step is -1 on both axes, so it
     * tries (5,5), (4,4) and (3,3).
     */
    protected void deletePieceBetween(int xx, int yy, int xend, int yend, boolean white, boolean realDelete) {
        int changeX = -1;
        int changeY = -1;
        int x = xx;
        int y = yy;

        if (xend < x) {
            changeX = 1;
        }
        if (yend < y) {
            changeY = 1;
        }

        // walk back from the end square towards the start square
        while (xend != x || yend != y) {
            deletePiece(xend, yend, white, realDelete);
            xend += changeX;
            yend += changeY;
        }
    }

    /**
     * Only the first piece of the given colour on that square is handled, then the loop breaks.
     */
    protected void deletePiece(int x, int y, boolean white, boolean realDelete) {
        ArrayList<Man> del = (white == true) ? whiteMan : blackMan;
        int X, Y;
        for (int i = 0; i < del.size(); i++) {
            X = del.get(i).getX();
            Y = del.get(i).getY();
            if (x == X && y == Y) {
                if (realDelete == true) {
                    del.remove(i);
                } else {
                    del.get(i).setDeleted();
                }
                break;
            }
        }
    }

    private void addMan(Man m, boolean white) {
        if (white == true) {
            whiteMan.add(m);
        } else {
            blackMan.add(m);
        }
    }

    // oceniamy ustawienie pionow, ujemne wartosci sa dla czarnych
    public int getScoreAlphaBeta(Boolean canMakeQueen, int currentDepth, boolean IsWhiteToMoveOnRoot) {
        if (whiteMan.size() == 0)
            return -9999999;
        if (blackMan.size() == 0)
            return 9999999;
        balance = 0;
        int bazowa = (whiteMan.size() - blackMan.size()) * 1000;

        boolean whiteFirstQueen = true;
        boolean blackFirstQueen = true;
        // These flags must be cleared before the loops, because evaluateStrategyBegin only ever
        // sets them to true and the 8x8 check below reads them.
        whiteHas60 = false;
        whiteHas71 = false;
        blackHas06 = false;
        blackHas17 = false;


        // DamkiEngli - 2 Listy z damkami na anglii dla czarnych i dla bialych
        ArrayList<Man> DamkiEngliWhitePieces = new ArrayList<>();
        ArrayList<Man> DamkiEngliBlackPieces = new ArrayList<>();

        for (int i = 0; i < whiteMan.size(); i++) {

            if (whiteMan.get(i).getType() != ManType.QUEEN) {
                // pionek wykorzystuje prosta strategie
                bazowa += evaluateStrategyPoint(true, whiteMan.get(i));
            } else if (gameRules == GameRules.ENGLISH) {
                DamkiEngliWhitePieces.add(whiteMan.get(i));
                bazowa += 500;

                // Logika dla damki na pozycji Engli
                try {
                    bazowa += BoardScore.getScoreEnglishQueen(gameRules, true, true, whiteMan.get(i).getX(), whiteMan.get(i).getY());
                } catch (DraughtsException e) {
                    System.out.println("Board BoardScore.getScore" + e.getMessage());
                }
            } else {
                // Licz pozostale typy
                bazowa += 2000; // damka
                if (whiteFirstQueen && (whiteMan.get(i).getX() == whiteMan.get(i).getY())) {
                    whiteFirstQueen = false;
                    bazowa += 60;
                }
            }
        }

        for (int i = 0; i < blackMan.size(); i++) {

            if (blackMan.get(i).getType() != ManType.QUEEN) {
                // pionek wykorzystuje prosta strategie
                bazowa += evaluateStrategyPoint(false, blackMan.get(i));
            } else if (gameRules == GameRules.ENGLISH) {

                DamkiEngliBlackPieces.add(blackMan.get(i));
                bazowa -= 500;

                // Logika dla damki na pozycji Engli
                try {
                    bazowa -= BoardScore.getScoreEnglishQueen(gameRules, true, false, blackMan.get(i).getX(), blackMan.get(i).getY());
                } catch (DraughtsException e) {
                    System.out.println("Board BoardScore.getScore" + e.getMessage());
                }
            } else {
                // Licz pozostale typy
                bazowa -= 2000; // damka
                if (blackFirstQueen && (blackMan.get(i).getX() == blackMan.get(i).getY())) {
                    blackFirstQueen = false;
                    bazowa -= 60;
                }
            }

        }
        // Balance
        int j = Math.abs(balance);
        if (isWhiteToMove()) {
            bazowa -= (j * 10);
        } else bazowa += (j * 10);

        // Bonus divideEnemy
        if (size == 8 && blackMan.size() + whiteMan.size() > 12 || size == 10 && blackMan.size() + whiteMan.size() > 20) {
            int z = (blackMan.size() + whiteMan.size());

            if (IsWhiteToMoveOnRoot) {
                bazowa += z * (5);
            } else bazowa -= z * (5);

            if (size == 8) {
                // The flags are only set inside evaluateStrategyBegin, which runs for men when
                // more than 12 pieces remain, matching the 8x8 condition of this branch.
                if (!whiteHas60 && !whiteHas71)
                    bazowa -= 50;
                if (!blackHas06 && !blackHas17)
                    bazowa += 50;
            }
        }


        if (gameRules == GameRules.ENGLISH) {
            bazowa += evaluateEnglishQueenStrategy(DamkiEngliWhitePieces, DamkiEngliBlackPieces, IsWhiteToMoveOnRoot);
        }

        // Promuj damke, ktora moze
        if (canMakeQueen) {
            if (isWhiteToMove())
                bazowa += 300;
            else bazowa -= 300;
        }

        // Get Score Specific Board (8)
        if (size == 8)
            bazowa += pietrovTriangle();

        if (playRandom)
            bazowa += (GameRandom.nextInt(4) * 1000);

        return bazowa;
    }

    /**
     * Counts how many of the two forward-diagonal squares (upward for white, downward for black)
     * are occupied by any piece, skipping squares off the board.
     */
    private int evaluateSimpleMobility(Man man, boolean whiteman) {
        int mobility = 0;
        int x = man.getX(), y = man.getY(), newY = y + 1, newX1 = x - 1, newX2 = x + 1;
        if (!whiteman) {
            newY = y - 1;
        }
        if (newY >= 0 && newY < size) {
            if (newX1 >= 0 && newX1 < size && getPiece(newX1, newY) != null) mobility++;
            if (newX2 >= 0 && newX2 < size && getPiece(newX2, newY) != null) mobility++;
        }
        return mobility;
    }

    // Oblicz lepszy Score uwzgledniajac danego gracza lub przeciwnika
    private int evaluateEnglishQueenStrategy(ArrayList<Man> DamkiEngliWhitePieces, ArrayList<Man> DamkiEngliBlackPieces, boolean whiteToken) {

        int bonus = 0;

        if (DamkiEngliWhitePieces.size() == 0 || DamkiEngliBlackPieces.size() == 0) {
            return bonus;
        }

        int total = DamkiEngliBlackPieces.size() + DamkiEngliWhitePieces.size();

        if (whiteToken) {
            if (DamkiEngliWhitePieces.size() - DamkiEngliBlackPieces.size() >= 0) {

                bonus -= total * 50;

                for (int i = 0; i < DamkiEngliWhitePieces.size(); i++) {

                    int j = DamkiEngliWhitePieces.size() % DamkiEngliBlackPieces.size();
                    int pX = DamkiEngliWhitePieces.get(i).getX();
                    int pY = DamkiEngliWhitePieces.get(i).getY();
                    int pXj = DamkiEngliBlackPieces.get(j).getX();
                    int pYj = DamkiEngliBlackPieces.get(j).getY();
                    int diffX = Math.abs(pX - pXj);
                    int diffY = Math.abs(pY - pYj);


                    if (diffX > diffY) {
                        bonus -= (diffX * 40);
                    } else bonus -= (diffY * 40);
                }
            } else
                bonus += total * 50;
        }

        // Czarne ruszaja
        if (!whiteToken) {
            if (DamkiEngliBlackPieces.size() - DamkiEngliWhitePieces.size() >= 0) {
                bonus += total * 50;
                // Punktuj niskie wartosci dla bialego

                for (int i = 0; i < DamkiEngliBlackPieces.size(); i++) {

                    int j = DamkiEngliBlackPieces.size() % DamkiEngliWhitePieces.size();
                    int pX = DamkiEngliBlackPieces.get(i).getX();
                    int pY = DamkiEngliBlackPieces.get(i).getY();
                    int pXj = DamkiEngliWhitePieces.get(j).getX();
                    int pYj = DamkiEngliWhitePieces.get(j).getY();
                    int diffX = Math.abs(pX - pXj);
                    int diffY = Math.abs(pY - pYj);

                    if (diffX > diffY) {
                        bonus += (diffX * 40);
                    } else bonus += (diffY * 40);
                }
            } else
                bonus -= total * 50;
        }

        // The pattern bonus is added from the point of view of the side that is not behind in
        // kings, and its sign is flipped for black.
        if (whiteToken && DamkiEngliWhitePieces.size() - DamkiEngliBlackPieces.size() >= 0) {
            bonus += engQueenAboutToMate(DamkiEngliWhitePieces, DamkiEngliBlackPieces);
        }
        if (!whiteToken && DamkiEngliBlackPieces.size() - DamkiEngliWhitePieces.size() >= 0) {
            bonus -= engQueenAboutToMate(DamkiEngliBlackPieces, DamkiEngliWhitePieces);
        }

        return bonus;
    }

    /**
     * Marks twelve fixed squares with 1 when one of kings stands there and -1 when an opposing
     * king does; the opposing loop runs second, so -1 wins on a shared square. Each opposing king
     * on one of four corner-adjacent squares costs 300. Pairs of own kings with an opposing king
     * on given squares then add 200 or 250. Example: own kings on (4,2) and (5,1), opposing king
     * on (6,0): +200 - 300 = -100.
     */
    private int engQueenAboutToMate(ArrayList<Man> kings, ArrayList<Man> opposingKings) {
        int x, y;
        int bS0 = 0;
        int bS1 = 0;
        int bS2 = 0;
        int bS3 = 0;
        int bS4 = 0;
        int bS5 = 0;
        int bS6 = 0;
        int bS7 = 0;
        int bS8 = 0;
        int bS9 = 0;
        int bS10 = 0;
        int bS11 = 0;
        int bonus = 0;

        for (int i = 0; i < kings.size(); i++) {
            x = kings.get(i).getX();
            y = kings.get(i).getY();

            if (x == 4 && y == 2) bS3 = 1;
            if (x == 5 && y == 1) bS2 = 1;
            if (x == 6 && y == 0) bS1 = 1;
            if (x == 5 && y == 3) bS4 = 1;
            if (x == 6 && y == 2) bS5 = 1;
            if (x == 7 && y == 1) bS6 = 1;
            if (x == 1 && y == 5) bS8 = 1;
            if (x == 2 && y == 4) bS9 = 1;
            if (x == 0 && y == 6) bS7 = 1;
            if (x == 2 && y == 6) bS10 = 1;
            if (x == 3 && y == 5) bS11 = 1;
            if (x == 1 && y == 7) bS0 = 1;
        }
        for (int j = 0; j < opposingKings.size(); j++) {
            x = opposingKings.get(j).getX();
            y = opposingKings.get(j).getY();
            if (x == 4 && y == 2) bS3 = -1;
            if (x == 5 && y == 1) bS2 = -1;
            if (x == 6 && y == 0) bS1 = -1;
            if (x == 5 && y == 3) bS4 = -1;
            if (x == 6 && y == 2) bS5 = -1;
            if (x == 7 && y == 1) bS6 = -1;
            if (x == 1 && y == 5) bS8 = -1;
            if (x == 2 && y == 4) bS9 = -1;
            if (x == 0 && y == 6) bS7 = -1;
            if (x == 2 && y == 6) bS10 = -1;
            if (x == 3 && y == 5) bS11 = -1;
            if (x == 1 && y == 7) bS0 = -1;

            // Transition rows
            if (x == 0 && y == 6) bonus -= 300;
            if (x == 1 && y == 7) bonus -= 300;
            if (x == 6 && y == 0) bonus -= 300;
            if (x == 7 && y == 1) bonus -= 300;
        }

        if (bS3 == 1 && bS2 == 1 && (bS1 == -1 || bS6 == -1)) bonus += 200;
        if (bS4 == 1 && bS5 == 1 && (bS6 == -1 || bS1 == -1)) bonus += 200;
        if (bS8 == 1 && bS9 == 1 && (bS7 == -1 || bS0 == -1)) bonus += 200;
        if (bS10 == 1 && bS11 == 1 && (bS0 == -1 || bS7 == -1)) bonus += 200;

        if (bS3 == 1 && bS1 == 1 && (bS5 == -1 || bS6 == -1)) bonus += 250;
        if (bS4 == 1 && bS6 == 1 && (bS2 == -1 || bS1 == -1)) bonus += 250;
        if (bS7 == 1 && bS9 == 1 && (bS10 == -1 || bS0 == -1)) bonus += 250;
        if (bS0 == 1 && bS11 == 1 && (bS8 == -1 || bS7 == -1)) bonus += 250;

        return bonus;
    }

    /**
     * Only applies on boards where one side is down to a single king that is off the x == y
     * diagonal. Each king of the other side on (2,2), (4,2) or (5,5) then scores 100 for that
     * other side. With more than one piece on both sides it returns 0.
     */
    private int pietrovTriangle() {
        int bonus = 0;

        if (whiteMan.size() > 1 && blackMan.size() > 1) {
            // both sides still have several pieces: no bonus
        } else if (whiteMan.size() == 1 && whiteMan.get(0).getType() == ManType.QUEEN && whiteMan.get(0).getX() != whiteMan.get(0).getY()) {
            int x;
            int y;
            Man temp2;
            for (int i = 0; i < blackMan.size(); i++) {
                temp2 = blackMan.get(i);
                x = temp2.getX();
                y = temp2.getY();
                if (temp2.getType() == ManType.QUEEN) {
                    if (x == 2 && y == 2) bonus -= 100;
                    if (x == 4 && y == 2) bonus -= 100;
                    if (x == 5 && y == 5) bonus -= 100;
                }
            }
        } else if (blackMan.size() == 1 && blackMan.get(0).getType() == ManType.QUEEN && blackMan.get(0).getX() != blackMan.get(0).getY()) {
            int x;
            int y;
            Man temp2;
            for (int i = 0; i < whiteMan.size(); i++) {
                temp2 = whiteMan.get(i);
                x = temp2.getX();
                y = temp2.getY();
                if (temp2.getType() == ManType.QUEEN) {
                    if (x == 2 && y == 2) bonus += 100;
                    if (x == 4 && y == 2) bonus += 100;
                    if (x == 5 && y == 5) bonus += 100;
                }
            }
        }
        // Can dominate on board 8-field
        return bonus;
    }


    /**
     * For each column, white counts +1 when its entry from whiteMaxInCol lies in the upper half (y
     * >= size/2) and canPassWhite finds no blocker. Black counts -1 when its entry from blackInCol
     * lies in the lower half and canPassBlack finds no blocker. Null entries mean no piece of that
     * colour in the column.
     */
    private int evaluatePassBonus(Integer[] whiteInCol, Integer[] whiteMaxInCol, Integer[] blackInCol, Integer[] blackMaxInCol) {
        int x;
        int y;
        int bonus = 0;

        // Point If Free Space For Passing to the Queen
        for (x = 0; x < size; x++) {
            // Czesc white
            if (whiteMaxInCol[x] != null) {
                y = whiteMaxInCol[x];

                if (y >= size / 2) {
                    if (canPassWhite(y, x, blackMaxInCol)) {
                        bonus++;
                    }
                }
            }


            if (blackInCol[x] != null) {

                y = blackInCol[x];

                if (y < size / 2) {
                    if (canPassBlack(y, x, whiteInCol)) {
                        bonus--;
                    }
                }
            }
        }
        return bonus;
    }

    /**
     * A white man at row yW in column x is blocked by a black entry above yW in column x-1, x or
     * x+1. Edge columns skip the missing neighbour; the right neighbour is only read when x <
     * size-1.
     */
    private boolean canPassWhite(int yW, int x, Integer[] blackMaxInCol) {
        if (x > 0 && blackMaxInCol[x - 1] != null && blackMaxInCol[x - 1] > yW)
            return false;
        if (blackMaxInCol[x] != null && blackMaxInCol[x] > yW)
            return false;
        return x >= size - 1 || blackMaxInCol[x + 1] == null || blackMaxInCol[x + 1] <= yW;
    }

    /**
     * Mirror of canPassWhite for black: it is blocked by a white entry below yB in the same or an
     * adjacent column.
     */
    private boolean canPassBlack(int yB, int x, Integer[] whiteInCol) {
        if (x > 0 && whiteInCol[x - 1] != null && whiteInCol[x - 1] < yB)
            return false;
        if (whiteInCol[x] != null && whiteInCol[x] < yB)
            return false;
        return x >= size - 1 || whiteInCol[x + 1] == null || whiteInCol[x + 1] >= yB;
    }

    /**
     * Also updates the shared balance counter as a side effect, so it is only meaningful inside
     * getScoreAlphaBeta after balance has been reset. The opening/endgame threshold of 12 pieces
     * is used for both board sizes.
     */
    private int evaluateStrategyPoint(boolean white, Man man) {
        int lepszaWartoscPola = evaluateStrategyGeneral(white, man);

        if (man.getX() < size / 2) {
            balance++;
        } else {
            balance--;
        }

        // more than 12 pieces on the board: opening scoring, otherwise endgame scoring
        if (blackMan.size() + whiteMan.size() > 12) {
            lepszaWartoscPola += evaluateStrategyBegin(white, man);
        } else {
            lepszaWartoscPola += evaluateStrategyEnd(white, man);
        }

        return lepszaWartoscPola;
    }


    /**
     * Black values are returned already negated, so a negative number here is a bonus for black.
     * Fixed squares get set bonuses per board size. Men on the two outer files on each side are
     * penalised once they are in the opponent's half: -20 for white at y >= size/2, +20 for black
     * at y < size/2.
     */
    private int evaluateStrategyGeneral(boolean white, Man man) {
        int bonus = 0;
        int mX = man.getX();
        int mY = man.getY();

        if (white && size == 10) {
            if (mX == 4 && mY == 0) bonus = 40;
            if (mX == 0 && (mY == 6 || mY == 8)) bonus += 20; // a
            if (mX == 9 && mY == 7) bonus += 20;// j
        }
        if (white && size == 8) {
            if ((mX == 2 || mX == 4) && mY == 0) bonus += 40; // c and e
            if (mX == 0 && (mY == 4 || mY == 6)) bonus += 20;// a
            if (mX == 7 && mY == 5) bonus += 20; // h
            if ((mX == 1 && mY == 1) || (mX == 5 && mY == 1)) bonus -= 10; // b and f
        }
        if (!white) {
            if (size == 8) {
                if ((mX == 3 || mX == 5) && mY == 7) bonus -= 40; // d and f
                if (mX == 7 && (mY == 1 || mY == 3)) bonus -= 20; // H
                if (mX == 0 && (mY == 2)) bonus -= 20; // A
                if ((mX == 2 && mY == 6) || (mX == 6 && mY == 6)) bonus -= 10; // C and G
            }
            if (size == 10) {
                if (mX == 5 && mY == 9) bonus -= 40; // f
                if (mX == 9 && (mY == 1 || mY == 3)) bonus -= 20; // J
                if (mX == 0 && (mY == 2)) bonus -= 20; // A
            }
        }
        // If pawn on the wall board
        if (mX <= 1 || mX >= size - 2) {
            if (white) {
                if (mY >= (size / 2))
                    bonus -= 20;
            } else if (mY < (size / 2))
                bonus += 20;
        }

        return bonus;
    }

    /**
     * On 8x8, white men on row 3 or higher cost 20 and black men on row 4 or lower cost black 20.
     * Four fixed corner squares are recorded in the side flags here.
     */
    private int evaluateStrategyBegin(boolean white, Man man) {
        int bonus = 0;
        int mY = man.getY();
        if (white) {
            if (mY >= (size / 2) - 1) bonus = -20;
            if (man.getX() == 6 && mY == 0) whiteHas60 = true;
            if (man.getX() == 7 && mY == 1) whiteHas71 = true;
        } else {
            if (mY <= (size / 2)) bonus = 20;
            if (man.getX() == 0 && mY == 6) blackHas06 = true;
            if (man.getX() == 1 && mY == 7) blackHas17 = true;
        }

        return bonus;
    }

    /**
     * Rewards advancement toward promotion at 2 per row. Example on 8x8: a white man at y=5 gives
     * +10, and a black man at y=2 gives -(7-2)*2 = -10 in black's favour.
     */
    private int evaluateStrategyEnd(boolean white, Man man) {
        int bonus = 0;
        int y = man.getY();

        if (white) {
            bonus += y * 2;
        } else {
            bonus = -((size - 1 - y) * 2);
        }

        return bonus;
    }

    public enum Color {
        WHITE, BLACK
    }

    /**
     * Grid indexed [x][y]: true for a white piece, false for a black one, null for empty. Black is
     * written last on a shared square.
     */
    public Boolean[][] getColorsArray() {
        int x, y;
        Boolean board[][] = new Boolean[size][size];

        for (int i = 0; i < getWhiteManList().size(); i++) {

            x = getWhiteManList().get(i).getX();
            y = getWhiteManList().get(i).getY();

            board[x][y] = true;
        }
        for (int i = 0; i < getBlackManList().size(); i++) {

            x = getBlackManList().get(i).getX();
            y = getBlackManList().get(i).getY();

            board[x][y] = false;
        }
        return board;
    }

    /**
     * Picks a random move from the list; an empty list makes Random.nextInt throw. When black is
     * to move on a board whose size is neither 8 nor 10, m stays null and null is returned.
     */
    public Move generateFirstRandom(ArrayList<Move> moves, int move) {
        Move m = null;
        if (move > 1) moves.get(0);
        Random random = new Random();
        int r = random.nextInt(moves.size());
        // White Setup
        if (isWhiteToMove()) {
            m = moves.get(r);
        } // Black Setup
        else {
            if (size == 8) {
                if (getPiece(5, 3) == null) {
                    m = moves.get(r);
                } else {
                    m = moves.get(r);
                    // For black on 8x8 with a man on (5,3), one draw of a move from file 7 is
                    // swapped for a fresh random pick when another move is left; the list passed
                    // in is modified.
                    if (m.getMove(0).getX() == 7 && moves.size() > 1) {
                        moves.remove(r);
                        r = random.nextInt(moves.size());
                        m = moves.get(r);
                    }
                }
            }
            // Same rule for 10x10: with a piece on (2,4), a first draw starting on file 0 is
            // replaced by one draw from the remaining moves, and the caller's list loses that
            // move.
            if (size == 10) {
                if (getPiece(2, 4) == null) {
                    m = moves.get(r);
                } else {
                    m = moves.get(r);
                    if (m.getMove(0).getX() == 0 && moves.size() > 1) {
                        moves.remove(r);
                        r = random.nextInt(moves.size());
                        m = moves.get(r);
                    }
                }
            }
        }
        return m;
    }

}
