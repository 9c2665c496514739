/*
 * Draws a draughts board held in a BoardTable, either flat, tilted into a 3D-style perspective, or
 * rotated a quarter turn for two-player mode. It also slides one piece between squares and turns
 * touches back into board squares that it reports through a MainActivity listener. onMeasure
 * builds the static matrix that onDraw, printPiece, animate and onTouchEvent all rely on, and
 * setTheme loads the board and piece bitmaps they draw. The field action selects what onDraw does
 * each frame. onDraw ends with invalidate(), so it redraws continuously, and state changes only
 * take effect on the next frame.
 */
package dab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.ValleMex.Dama.R;

import dab.dabdoub.BoardTable;
import dab.dabdoub.DraughtsException;

public class MySurfaceView2 extends SurfaceView {

    /**
     * These four fields are static, so every instance shares them; setBoardTable on one view
     * changes size for all, and the last onMeasure to run decides matrix.
     */
    static Paint paint = new Paint();
    static Paint paintStroke = new Paint();
    static int size = 8;
    static Matrix matrix = null;

    int canvasSize;

    float borderWidth;

    int sW;

    MainActivity.MainActivityListener callback;

    /**
     * An animation draws ANIMATE_CNT + 1 frames, because animate decrements after drawing and
     * onDraw stops only once animateCnt drops below zero.
     */
    final int ANIMATE_CNT = 7;
    final int SLEEP_TIME = 20;
    /**
     * 0 draws only the board, 1 draws pieces and sleeps 50 ms, 2 draws pieces plus the sliding
     * piece, 3 draws pieces once and then switches to 1 and notifies the listener.
     */
    private int action = 0;
    int animateCnt = 0;
    float animateX = 0;
    float animateY = 0;
    int animateItemN = 0;//1-empty,2-WM,3-BM,4-WQ,5-BQ
    Bitmap animateItem = null;

    Bitmap back = null;
    Bitmap blackManBitmap = null;
    Bitmap blackQueenCrownBitmap = null;
    Bitmap whiteManBitmap = null;
    Bitmap whiteQueenCrownBitmap = null;

    int screenHeight;
    int screenWidth;
    float boardSize = 0;
    BoardTable boardTable = null;

    float diffX = 0;
    float diffY = 0;
    private boolean enabled = true;

    Bitmap flashBmp = null;
    Bitmap flashBmp2 = null;

    boolean flip = false;
    Paint capture = new Paint();
    long timer = 0;

    boolean touched = false;
    float touched_x = 0;
    float touched_y = 0;

    boolean twoPlayers = false;
    long time = 0;
    int count = 0;
    int res = 0;


    public MySurfaceView2( Context context ) {
        super( context );
        init();
    }


    public MySurfaceView2( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }


    public MySurfaceView2( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        init();
    }


    @Override
    protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        screenHeight = MeasureSpec.getSize( heightMeasureSpec );
        screenWidth = MeasureSpec.getSize( widthMeasureSpec );


        // The measured spec sizes are discarded and replaced by the activity's values, with
        // MainActivity.sW used as the height.
        screenHeight = MainActivity.sW;
        screenWidth = MainActivity.sH;


        canvasSize = this.screenHeight;

        // In 3D the canvas grows by 32% unless that would crowd the width. Example: height 1000,
        // width 1400 gives 1320; 1320 + 330 = 1650 > 1400, so canvasSize becomes 1000 + 200 =
        // 1200.
        if (MainActivity.is3D) {
            canvasSize = this.screenHeight + (int) (this.screenHeight * 0.32f);

            if (canvasSize + canvasSize / 4 > screenWidth) {
                int offset = (screenWidth - screenHeight) / 2;
                canvasSize = screenHeight + offset;
            }
        }

        setMeasuredDimension(canvasSize, canvasSize);


        // Maps the square canvas onto a trapezoid: the source top edge is widened by
        // canvasSize/6.25 on each side yet lands on a 0..canvasSize line, so the far edge looks
        // narrower. With canvasSize 1200 and height 1000, the top lands at y ≈ 90.9 and the bottom
        // at y = 960.
        matrix = new Matrix();
        float dst[] = new float[]{//ToBeTransformed img
                0,
                (screenHeight - (float) canvasSize / 1.32f),
                canvasSize,
                (screenHeight - (float) canvasSize / 1.32f),
                canvasSize,
                (screenHeight - canvasSize / 30),
                0,
                (screenHeight - canvasSize / 30)};
        float src[] = new float[]{//orig img
                -(float) canvasSize / 6.25f,
                0,
                (canvasSize + (float) canvasSize / 6.25f),
                0,
                canvasSize,
                canvasSize,
                0,
                canvasSize};
        // Four point pairs (8 >> 1) fix a full perspective mapping.
        matrix.setPolyToPoly(src,

                0, dst, 0, src.length >> 1

        );

        // Level "5" discards the perspective and uses a 90 degree rotation about the centre
        // instead, even when is3D is set.
        if (MainActivity.levelN.equals("5")){
            twoPlayers = true;
            matrix = new Matrix();
            matrix.setRotate(90, canvasSize/2, canvasSize/2);
        }
    }

    public void setTheme() {

        // "0" selects light, "1" dark and "2" yellow; any other content loads no bitmaps, and a
        // missing file falls back to light.
        if (Files.existsData("Theme.xml")) {
            String data = Files.ReadData("Theme.xml");
            if (data.equals("0"))
                setThemeLight();
            else if (data.equals("1"))
                setThemeDark();
            else if (data.equals("2"))
                setThemeYellow();

        } else
            setThemeLight();

    }


    public boolean isFlip() {
        return flip;
    }

    public void setFlip( boolean flip ) {
        this.flip = flip;
    }

    private void init() {
        // A transparent surface placed on top lets whatever lies behind the view show outside the
        // tilted board.
        if (MainActivity.is3D) {
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
            setZOrderOnTop(true);
        }

        flashBmp = BitmapFactory.decodeResource(getResources(), R.drawable.flash);
        flashBmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.flashy);
        blackQueenCrownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_queen_crown);
        whiteQueenCrownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_queen_crown);

        capture.setAntiAlias(true);
        capture.setColor(Color.argb(200, 220, 0, 20));


        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paintStroke.setAntiAlias(true);
        paintStroke.setFilterBitmap(true);
        paintStroke.setDither(true);
        paintStroke.setColor(Color.BLACK);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(0.5f);


        // sW becomes the smaller of the two activity dimensions and is the side length that each
        // theme scales the board bitmap to.
        sW = MainActivity.sW;
        if (MainActivity.sW > MainActivity.sH)
            sW = MainActivity.sH;



    }


    public void setThemeDark() {

        // The choice reads the static size, so setBoardTable must run before a theme is applied
        // for a 10x10 board to get its own image; typeGame 4 selects a separate 8x8 image.
        if (size == 8) {
            if (MainActivity.typeGame == 4)
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800_90);
            else
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800);

        } else {
            back = BitmapFactory.decodeResource(getResources(), R.drawable.board10);

        }

        // The dark theme scales without bitmap filtering, while the light and yellow themes scale
        // with it.
        back = Bitmap.createScaledBitmap(back, sW, sW, false);

        if (MainActivity.is3D) {
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man_3d);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man_3d);
        } else {
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man);
        }


    }


    public void setThemeLight() {

        if (size == 8) {
            if (MainActivity.typeGame == 4)
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800l_90);
            else
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800l);

        } else {
            back = BitmapFactory.decodeResource(getResources(), R.drawable.board10l);

        }

        back = Bitmap.createScaledBitmap(back, sW, sW, true);

        if (MainActivity.is3D) {
            // Light and yellow themes share the same piece bitmaps; only the board image differs.
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man2_3d);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man2_3d);
        } else {
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man2);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man2);

        }
    }

    public void setThemeYellow() {

        if (size == 8) {
            if (MainActivity.typeGame == 4)
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800y_90);
            else
                back = BitmapFactory.decodeResource(getResources(), R.drawable.board800x800y);

        } else
            back = BitmapFactory.decodeResource(getResources(), R.drawable.board10y);

        back = Bitmap.createScaledBitmap(back, sW, sW, true);

        if (MainActivity.is3D) {
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man2_3d);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man2_3d);
        } else {
            blackManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.black_man2);
            whiteManBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_man2);
        }
    }

    public void setMainActivityListener( MainActivity.MainActivityListener l ) {
        this.callback = l;
    }


    /* Perspective Transformation */
    public static void perspectiveTransformation(Canvas g, Bitmap bi, int column, int row, RectF r, boolean isColor) {
        // Draws bi into r as a slight trapezoid; the local matrix shadows the static one, so the
        // board transform is left unchanged.
        float x1 = r.left;
        float y1 = r.top;
        float x2 = r.right;
        float y2 = r.bottom;


        Matrix matrix = new Matrix();

        float dst[];

        // Piece bodies (isColor true) fill r; crowns are inset by 1/10 of the width at the top and
        // 1/20 at the bottom, 1/15 of the height from the top and 1/10 from the bottom, so they
        // sit on the piece's upper face.
        if (isColor) {
            dst = new float[]{//ToBeTransformed img
                    x1,
                    y1,
                    x2,
                    y1,
                    x2,
                    y2,
                    x1,
                    y2};
        } else {
            dst = new float[]{//ToBeTransformed img
                    (x1 + (x2 - x1) / 10),
                    (y1 + (y2 - y1) / 15),
                    (x2 - (x2 - x1) / 10),
                    (y1 + (y2 - y1) / 15),
                    (x2 - (x2 - x1) / 20),
                    (y2 - (y2 - y1) / 10),
                    (x1 + (x2 - x1) / 20),
                    (y2 - (y2 - y1) / 10)};
        }


        // The source top edge extends width/15 beyond both sides (integer division) and the bottom
        // reaches width/15 lower, so the top is squeezed. Example: a width of 150 gives a top
        // running from -10 to 160.
        float src[] = new float[]{//orig img
                (0 - bi.getWidth() / 15),
                (0 - bi.getWidth() / 15),
                (bi.getWidth() + bi.getWidth() / 15),
                (0 - bi.getWidth() / 15),
                (bi.getWidth()),
                (bi.getHeight() + bi.getWidth() / 15),
                0,
                (bi.getHeight() + bi.getWidth() / 15)
        };

        matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

        // Outer columns are pre-rotated about the bitmap centre so edge pieces lean outward: -10,
        // -5, +5 and +10 degrees for columns 0, 1, 6 and 7 of an 8x8 board, with six tilted
        // columns on 10x10. Crowns are not rotated.
        if (isColor) {
            if (size == 8) {

                if (column == 0)
                    matrix.preRotate(-10, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 1)
                    matrix.preRotate(-5, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 6)
                    matrix.preRotate(+5, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 7)
                    matrix.preRotate(+10, bi.getWidth() / 2, bi.getHeight() / 2);

            } else {
                if (column == 0)
                    matrix.preRotate(-10, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 1)
                    matrix.preRotate(-7.5f, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 2)
                    matrix.preRotate(-5, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 7)
                    matrix.preRotate(+5, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 8)
                    matrix.preRotate(+7.5f, bi.getWidth() / 2, bi.getHeight() / 2);
                if (column == 9)
                    matrix.preRotate(+10, bi.getWidth() / 2, bi.getHeight() / 2);

            }
        }

        g.drawBitmap(bi, matrix, paint);

    }


    @Override
    protected void onDraw( Canvas canvas ) {
        if (canvas == null) {
            invalidate();
            return;
        }


        // The board image is drawn through the perspective or rotation matrix.
        if (MainActivity.is3D || twoPlayers)
            canvas.concat(matrix);


        // Computed once on the first frame: 96.3% of the canvas for the playing area and half of
        // boardSize/27.6 for each border. Example: canvasSize 1000 gives 963 and about 17.45.
        if (boardSize == 0) {
            boardSize = (float) (canvasSize) * 0.963f;
            borderWidth = boardSize / 27.6f / 2.0f;
        }

        RectF r = new RectF(0, 0, canvasSize, canvasSize);
        canvas.drawBitmap(back, null, r, paint);


        // In 3D the inverse returns the canvas to screen space, because pieces map their own
        // corners through matrix. In two-player mode the rotation stays applied to the pieces.
        if (MainActivity.is3D) {
            Matrix matrixI = new Matrix();
            matrix.invert(matrixI);
            canvas.concat(matrixI);
        }


        switch (action) {
            case 1:
                paintPiecesBitmap(canvas);
                try {
                    // Sleeping here throttles the continuous invalidate loop while nothing is
                    // animating, at the cost of blocking the drawing thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                paintPiecesBitmap(canvas);
                animate(canvas);
                break;
            case 3:
                paintPiecesBitmap(canvas);
                break;
            default:
                break;
        }


        // callback is dereferenced here and below, so setMainActivityListener must be called
        // before action becomes 2 or 3.
        if (action == 3) {
            action = 1;
            callback.preAnimateDoneCollback();
        }

        if (action == 2) {
            // The animation ends after the frame drawn at animateCnt 0, which is when the piece
            // reaches its destination.
            if (animateCnt < 0) {
                action = 1;
                callback.animationDoneCallback();
            }
        }

        invalidate();
    }


    private void animate( Canvas canvas ) {
        // On the first frame the source square is cleared in the model, so later frames draw the
        // piece only at its moving position.
        if (animateCnt == ANIMATE_CNT)
            try {
                boardTable.setSquare(MainActivity.tmpX, MainActivity.tmpY, MainActivity.SquareGraph.EMPTY);
            } catch (DraughtsException ex) {
                ex.printStackTrace();
            }


        // animateX and animateY exclude the border, which is added here.
        RectF dullRect = new RectF(animateX + borderWidth, animateY + borderWidth, animateX + boardSize / size + borderWidth, animateY + boardSize / size + borderWidth);
        if (!MainActivity.is3D) {
            dullRect.right += 1;
            dullRect.bottom += 1;
        }

        if (animateItem != null) {

            // Maps the square's two corners through the perspective and then shrinks it to ce of a
            // square, centred. ce = 0.95 - 0.03 * row, where row is counted from the bottom.
            // Example: on 8x8 with animateY 0 the row is 7, so ce is 0.74. Fractional rows
            // mid-move make the size change smoothly.
            if (MainActivity.is3D) {

                float src[] = new float[2];
                float dst[] = new float[2];
                src[0] = animateX + borderWidth;
                src[1] = animateY + borderWidth;
                matrix.mapPoints(src);
                float x2 = boardSize / size + animateX + borderWidth;
                float y2 = boardSize / size + animateY + borderWidth;
                dst[0] = x2;
                dst[1] = y2;
                matrix.mapPoints(dst);
                float x1 = src[0];
                float y1 = src[1];
                x2 = dst[0];
                y2 = dst[1];

                float ce = 0.95f;
                float y = (size - animateY / (boardSize / size) - 1);
                float x = animateX / (boardSize / size);
                ce = ce - 0.03f * y;
                x1 = x1 + (x2 - x1 - boardSize / size * ce) / 2;
                y1 = y1 + (y2 - y1 - boardSize / size * ce) / 2;


                RectF r = new RectF(x1, y1, x1 + boardSize / size * ce, y1 + boardSize / size * ce);
                // Rounded positions choose the column tilt in perspectiveTransformation.
                int xi = Math.round(x);
                int yi = Math.round(y);
                perspectiveTransformation(canvas, animateItem, xi, yi, r, true);


                if (animateItemN == 4)
                    perspectiveTransformation(canvas, whiteQueenCrownBitmap, xi, yi, r, false);
                if (animateItemN == 5)
                    perspectiveTransformation(canvas, blackQueenCrownBitmap, xi, yi, r, false);
            } else {

                // Queens are drawn as the man bitmap with the matching crown on top.
                if (animateItemN == 4) {
                    canvas.drawBitmap(animateItem, null, dullRect, paint);
                    canvas.drawBitmap(whiteQueenCrownBitmap, null, dullRect, paint);
                } else if (animateItemN == 5) {
                    canvas.drawBitmap(animateItem, null, dullRect, paint);
                    canvas.drawBitmap(blackQueenCrownBitmap, null, dullRect, paint);
                } else
                    canvas.drawBitmap(animateItem, null, dullRect, paint);


            }

        }

        // Moves one step toward the target computed in animatePiece.
        animateX += diffX;
        animateY += diffY;
        animateCnt--;
    }


    public void pause() {
    }

    public void resume() {
        action = 1;
    }


    public void setBoardTable( BoardTable boardTable ) {

        this.boardTable = boardTable;
        // A null table leaves size unchanged.
        if (boardTable != null)
            size = boardTable.getSize();

    }

    public void drawBoard() {
        action = 1;


    }


    public void paintPiecesBitmap( Canvas g ) {

        // Visits every square in board coordinates; boardTable must be set first or getItem is
        // called on null.
        for (int x = 0; x < size; x++)

        {
            for (int y = 0; y < size; y++) {
                MainActivity.SquareGraph item = boardTable.getItem(x, y);
                printPiece(
                        g, x, y, item, boardTable.getItemFlash(x, y), boardTable.getItemFlash2(x, y), boardTable.getItemFlash3(x, y));
            }
        }

    }


    private void printPiece( Canvas canvas, int x, int y, MainActivity.SquareGraph item, boolean flash, boolean flash2, boolean flash3 ) {

        Bitmap bi = getProperBitmap(item, x);

        // r: piece rectangle for the 3D perspective, dullRect: flat square rectangle
        RectF r = null;
        RectF dullRect;

        float x_, y_;
        // row: the square's row counted from the bottom of the board as it is shown
        int row;
        // Example, size 8, square 100, border 17: the unflipped square (2,0) lands at x_ 217, y_
        // 717, and the flipped one at x_ 517, y_ 17.
        if (flip)//reverse order of board positions
        {
            y_ = boardSize / size * y + borderWidth;
            x_ = (size - x - 1) * boardSize / size + borderWidth;
            row = size - y - 1;
        } else {
            y_ = boardSize / size * (size - y - 1) + borderWidth;
            x_ = x * boardSize / size + borderWidth;
            row = y;
        }
        dullRect = new RectF(x_, y_, x_ + boardSize / size, y_ + boardSize / size);

        // Same corner mapping and row-based shrink as in animate, giving the rectangle for the
        // perspective piece.
        if (MainActivity.is3D) {

            float src[] = new float[2];
            float dst[] = new float[2];
            src[0] = x_;
            src[1] = y_;
            matrix.mapPoints(src);
            float x2 = boardSize / size + x_;
            float y2 = boardSize / size + y_;
            dst[0] = x2;
            dst[1] = y2;
            matrix.mapPoints(dst);
            float x1 = src[0];
            float y1 = src[1];
            x2 = dst[0];
            y2 = dst[1];

            float ce = 0.95f;
            ce = ce - row * 0.03f;
            x1 = x1 + (x2 - x1 - boardSize / size * ce) / 2;
            y1 = y1 + (y2 - y1 - boardSize / size * ce) / 2;


            r = new RectF(x1, y1, x1 + boardSize / size * ce, y1 + boardSize / size * ce);

        }


        // The flat rectangle grows by 2 px in 3D or 1 px flat, so it reaches slightly into the
        // neighbouring square.
        if (MainActivity.is3D) {
            dullRect.right += 2.0f;
            dullRect.bottom += 2.0f;

        } else {
            dullRect.right += 1;
            dullRect.bottom += 1;
        }


        // In 3D the canvas is in screen space here, so the matrix is applied around each overlay
        // to lay it flat on the tilted board, and the inverse restores screen space. Overlays are
        // drawn before the piece, so the piece covers them.
        if (flash) {

            if (MainActivity.is3D) {
                canvas.concat(matrix);
            }

            canvas.drawBitmap(flashBmp, null, dullRect, paint);

            if (MainActivity.is3D) {
                Matrix matrixI = new Matrix();
                matrix.invert(matrixI);
                canvas.concat(matrixI);
            }
        }

        if (flash2) {

            if (MainActivity.is3D) {
                canvas.concat(matrix);
            }

            canvas.drawBitmap(flashBmp2, null, dullRect, paint);

            if (MainActivity.is3D) {
                Matrix matrixI = new Matrix();
                matrix.invert(matrixI);
                canvas.concat(matrixI);
            }
        }


        if (flash3) {

            if (MainActivity.is3D) {
                canvas.concat(matrix);
            }


            // A small semi-transparent red dot with a radius of one tenth of the square marks the
            // square.
            canvas.drawCircle(dullRect.centerX(), dullRect.centerY(), dullRect.width() / 10.0f, capture);


            if (MainActivity.is3D) {
                Matrix matrixI = new Matrix();
                matrix.invert(matrixI);
                canvas.concat(matrixI);
            }
        }


        if (bi != null) {
            if (MainActivity.is3D) {
                // The board column x is what selects the edge tilt.
                perspectiveTransformation(canvas, bi, x, y, r, true);

                if (getProperBitmapN(item, x) == 4)
                    perspectiveTransformation(canvas, whiteQueenCrownBitmap, x, y, r, false);
                if (getProperBitmapN(item, x) == 5)
                    perspectiveTransformation(canvas, blackQueenCrownBitmap, x, y, r, false);
            } else {
                canvas.drawBitmap(bi, null, dullRect, paint);

                if (getProperBitmapN(item, x) == 4)
                    canvas.drawBitmap(whiteQueenCrownBitmap, null, dullRect, paint);
                if (getProperBitmapN(item, x) == 5)
                    canvas.drawBitmap(blackQueenCrownBitmap, null, dullRect, paint);
            }


        }
    }


    /**
     * Positions exclude the border, matching animate. Example, 8x8, square 100, unflipped, from
     * (2,2) to (3,3): the start is (200,500) and the end (300,400), so each frame moves by
     * (+14.29, -14.29), and seven steps reach the target.
     */
    public void animatePiece( int x, int y, int x1, int y1, MainActivity.SquareGraph item ) {
        animateItem = getProperBitmap(item, x);
        animateItemN = getProperBitmapN(item, x);
        animateCnt = ANIMATE_CNT;
        float y2, x2;

        if (flip)//reverse order of board positions
        {
            animateY = boardSize / size * y;
            animateX = (size - x - 1) * (boardSize / size);

            y2 = boardSize / size * y1;
            x2 = (size - x1 - 1) * boardSize / size;
        } else {
            animateY = boardSize / size * (size - y - 1);
            animateX = (boardSize / size) * x;

            y2 = boardSize / size * (size - y1 - 1);
            x2 = (boardSize / size) * x1;
        }
        diffY = (y2 - animateY) / ANIMATE_CNT;
        diffX = (x2 - animateX) / ANIMATE_CNT;

        // Takes effect on the next onDraw, which this view requests continuously.
        action = 2;

    }


    /**
     * Returns the codes listed beside animateItemN; 4 and 5 make callers add a crown.
     */
    int getProperBitmapN( MainActivity.SquareGraph item, int x ) {
        switch (item) {

            case EMPTY:
                return 1;

            case WHITE_MAN:
                return 2;
            case BLACK_MAN:
                return 3;

            case WHITE_QUEEN:
                return 4;
            case BLACK_QUEEN:
                return 5;
            default:
                return 0;
        }
    }

    Bitmap getProperBitmap( MainActivity.SquareGraph item, int x ) {
        Bitmap bi = null;

        switch (item) {

            case WHITE_MAN:
                bi = whiteManBitmap;
                break;
            case BLACK_MAN:
                bi = blackManBitmap;
                break;

            // Queens reuse the man bitmaps; the crown is drawn separately by the callers.
            case WHITE_QUEEN:
                bi = whiteManBitmap;
                break;
            case BLACK_QUEEN:
                bi = blackManBitmap;
                break;

            // Empty and any other squares return null, so printPiece draws only overlays there.
            default:
                return null;
        }
        return bi;
    }


    @Override
    public boolean onTouchEvent( MotionEvent event ) {

        // A disabled view still consumes touches, so they do not pass to views beneath it.
        if (!enabled) return true;


        touched_x = event.getX();
        touched_y = event.getY();


        // The touch is mapped back through the inverse of matrix into board canvas coordinates,
        // undoing the perspective or rotation.
        if (MainActivity.is3D || twoPlayers) {
            Matrix matrixInv = new Matrix();
            matrix.invert(matrixInv);

            float pts[] = new float[2];
            pts[0] = event.getX();
            pts[1] = event.getY();


            matrixInv.mapPoints(pts);

            touched_x = pts[0];
            touched_y = pts[1];
        }


        int x = (int) touched_x;
        int y = (int) touched_y;


        if (x > borderWidth && touched_x < borderWidth + boardSize && y > borderWidth && touched_y < borderWidth + boardSize) {


            // The column comes from the left and the row from the bottom. Example: border 17,
            // square 100, size 8, touch (250,130) gives column 2 and row 8 - 1 - 1 = 6.
            x = (int) ((touched_x - borderWidth) / (boardSize / size));
            y = size - (int) ((touched_y - borderWidth) / (boardSize / size)) - 1;


            if (isFlip()) {
                x = size - x - 1;
                y = size - y - 1;
            }
        } else {
            // Touches on the border or off the board are consumed without reporting a square.
            touched = false;

            return true;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;

                // Only the initial press reports a square; moves and releases only update touched.
                callback.squareClicked(x, y);

                break;
            case MotionEvent.ACTION_UP:
                touched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touched = true;
                break;
        }

        return true;
    }


    @Override
    public void setEnabled( boolean enabled ) {
        // The framework view always stays enabled; the flag only gates onTouchEvent.
        super.setEnabled(true);

        this.enabled = enabled;
    }

    public void preAminate() {
        // The next frame draws the pieces once, then onDraw switches to 1 and calls
        // preAnimateDoneCollback.
        action = 3;
    }
}
