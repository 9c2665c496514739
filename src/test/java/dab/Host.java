package dab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ValleMex.Dama.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dab.dabdoub.Board;
import dab.dabdoub.BoardTable;
import dab.dabdoub.DraughtsException;
import dab.dabdoub.Game;
import dab.dabdoub.Man;

/**
 * The host's part of a run under Robolectric: the media player stand-in is told of the app's
 * sounds, screens are shown as a PNG and as the texts of their visible views, and the game's board
 * view is drawn frame by frame, as Android's frame loop would, and tapped on its squares.
 */
public class Host {
	static final int[] TYPE_CARDS = {R.id.button_t1, R.id.button_t2, R.id.button_t3, R.id.button_t4, R.id.button_t5};
	static final int[] LEVEL_BUTTONS = {R.id.button_l1, R.id.button_l2, R.id.button_l3, R.id.button_l4,
			R.id.button_l5, R.id.button_l6};
	static Bitmap frame;

	public static void registerSounds() {
		for (int id : new int[] {R.raw.click, R.raw.slide, R.raw.win, R.raw.lose}) {
			// The player looks sounds up by this exact URI, package and raw id included. Each gets
			// 300 ms length and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.ValleMex.Dama/" + id),
					new ShadowMediaPlayer.MediaInfo(300, 0));
		}
	}

	public static void writePng(Activity activity, String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The window must be laid out first, because a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		// isShown also checks every ancestor, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(visibleTexts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	static MenuActivity startMenu() {
		registerSounds();
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Clicks the visible view whose text this is, as a user would. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	static View find(View view, String text) {
		// Visibility is not checked here, and the first match in depth-first order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The colour in the middle of a background or bitmap drawn by the screens. */
	static int colour(android.graphics.drawable.Drawable drawable) {
		if (drawable instanceof ColorDrawable) {
			return ((ColorDrawable) drawable).getColor();
		}
		// Anything other than a ColorDrawable must be a BitmapDrawable, or the cast throws.
		return colour(((BitmapDrawable) drawable).getBitmap());
	}

	static int colour(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * From the menu, as the user does: type card 0..4, level button 0..5 (already unlocked), Play.
	 */
	static MainActivity play(int type, int level) {
		MenuActivity menu = startMenu();
		menu.findViewById(TYPE_CARDS[type]).performClick();
		menu.findViewById(LEVEL_BUTTONS[level]).performClick();
		click(menu, "Play");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		frame();
		return game;
	}

	/** One frame of the board view, then the main thread's messages. */
	static void frame() {
		MySurfaceView2 view = MainActivity.mySurfaceView;
		// Reused across frames. The canvas is square, so a changed width alone shows a new size.
		if (frame == null || frame.getWidth() != view.canvasSize) {
			frame = Bitmap.createBitmap(view.canvasSize, view.canvasSize, Bitmap.Config.ARGB_8888);
		}
		view.draw(new Canvas(frame));
		// Runs what the draw or the worker threads posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	/** Draws frames until the condition holds; the computer thinks on threads of its own. */
	static void until(BooleanSupplier condition) {
		// Uses 20 s of wall-clock time rather than looper time, because the search runs on real
		// threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not get there in time");
			}
			frame();
		}
	}

	/** Where the unflipped board shows the middle of square (x, y), turned for two players or in 3D. */
	static float[] point(int x, int y) {
		MySurfaceView2 view = MainActivity.mySurfaceView;
		int size = MySurfaceView2.size;
		float cell = view.boardSize / size;
		// Row 0 is at the bottom. On 8 squares, (2, 2) is column 2 and row 8 - 1 - 2 = 5 counted
		// from the top.
		float[] point = {view.borderWidth + (x + 0.5f) * cell, view.borderWidth + (size - 1 - y + 0.5f) * cell};
		if (MainActivity.is3D || view.twoPlayers) {
			// Goes through the view's drawing matrix only when one is in use, so the point lands
			// where the square is drawn.
			MySurfaceView2.matrix.mapPoints(point);
		}
		return point;
	}

	static void tap(int x, int y) {
		MySurfaceView2 view = MainActivity.mySurfaceView;
		float[] point = point(x, y);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
	}

	/** Taps each square of a move, e.g. move(game, 2, 2, 3, 3), and lets it play out. */
	static void move(MainActivity game, int... squares) {
		int plies = game.currentMove;
		for (int i = 0; i < squares.length; i += 2) {
			tap(squares[i], squares[i + 1]);
		}
		// A move whose squares are not all tapped never completes, and this then times out.
		until(() -> game.currentMove > plies && game.isMoveComplite);
	}

	/** Plays the first legal move of the side to move. */
	static void anyMove(MainActivity game) {
		dab.dabdoub.Move legal = game.allValidMoves.get(0);
		// The path's squares in order, each as an (x, y) pair.
		int[] squares = new int[legal.getSize() * 2];
		for (int i = 0; i < legal.getSize(); i++) {
			squares[2 * i] = legal.getMove(i).getX();
			squares[2 * i + 1] = legal.getMove(i).getY();
		}
		move(game, squares);
	}

	/** Waits for the computer's answer to the last human move. */
	static void answered(MainActivity game, int plies) {
		// Needs the exact ply count, e.g. 2 after the first human move and its answer.
		until(() -> game.currentMove == plies && game.isMoveComplite && !game.compIsThinking);
	}

	/** "w2,2 W4,4 b3,3": w/b a man, W/B a king. */
	public static Board board(Game game, String pieces, boolean whiteToMove) throws DraughtsException {
		ArrayList<Man> white = new ArrayList<>();
		ArrayList<Man> black = new ArrayList<>();
		for (String piece : pieces.split(" ")) {
			String[] xy = piece.substring(1).split(",");
			Man man = new Man(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]),
					Character.isUpperCase(piece.charAt(0)) ? Man.ManType.QUEEN : Man.ManType.MAN);
			(Character.toLowerCase(piece.charAt(0)) == 'w' ? white : black).add(man);
		}
		Board board = new Board(game, white, black);
		board.setWhiteToMove(whiteToMove);
		return board;
	}

	/** Puts this position on the running game, white to move. */
	static void position(MainActivity game, String pieces) throws DraughtsException {
		// Board, table, legal moves and the view's table are all replaced, so drawing and taps use
		// the new position.
		game.board = board(game.game, pieces, true);
		game.boardTable = new BoardTable(game.board);
		game.allValidMoves = game.game.generateAllValidMoves(game.board);
		MainActivity.mySurfaceView.setBoardTable(game.boardTable);
		frame();
	}
}
