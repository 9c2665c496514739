/*
 * Runs one draughts game on screen, either against the computer or between two players on the same
 * device. onCreate reads saved settings and the launch extras, starts a game in one of five rule
 * variants and wires the board view. Each tap on the board goes to squareClicked. It builds up the
 * shared move until the game reports it as complete, then posts a handler message that drives
 * preAnimate, one animate call per step (each triggered by a view callback) and finally
 * postAnimateHuman, which applies the move and picks a reply. A reply comes from a random pick, a
 * forced single move or a BestPosSearcher thread, then flows through bestMoveFound and
 * MoveAfterFlash into the same handler chain, ending in postAnimate. Board, boardTable, move,
 * animateMove, allValidMoves, currentMove and historyBoards are shared by every step, so each step
 * relies on the one before having run.
 */
package dab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ValleMex.Dama.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import dab.dabdoub.BestPosSearcher;
import dab.dabdoub.Board;
import dab.dabdoub.BoardTable;
import dab.dabdoub.DraughtsException;
import dab.dabdoub.DraughtsInternational;
import dab.dabdoub.DraughtsPL;
import dab.dabdoub.DraughtsRU;
import dab.dabdoub.DraughtsSpain;
import dab.dabdoub.DraughtsUK;
import dab.dabdoub.Game;
import dab.dabdoub.GameMonitor;
import dab.dabdoub.Man;
import dab.dabdoub.Move;
import dab.dabdoub.MoveScored;
import dab.dabdoub.PerformMove;
import dab.dabdoub.PiecePosition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Receives search results through bestMoveFound and applied moves through performMoveAndRefresh.
 * Many fields are static, so values such as mySurfaceView, the media players and the
 * mandatory-capture list outlive one instance of the activity.
 */
public class MainActivity extends Activity implements
dab.dabdoub.InterfaceBestPosFound, PerformMove {

	/**
	 * After GetDisplaySize, sW holds the smaller screen dimension and sH the larger, whatever the
	 * current orientation.
	 */
	public static int sW;
	public static int sH;

	/**
	 * Set to false in onCreate and not changed anywhere else in this class.
	 */
	public static boolean isTestMode;

	public static MediaPlayer mp;
	public static MediaPlayer mp2;
	public static MediaPlayer win;
	public static MediaPlayer lose;
	/**
	 * Selects the landscape layout and the perspective-drawn info strip. It is forced to false
	 * when FilesHelper.readHA fails or when the level is "5".
	 */
	public static boolean is3D = true;
	/**
	 * Read from FilesHelper.readLevel; only its comparison with "5" is used here, to turn the 3D
	 * view off.
	 */
	public static String levelN = "";
	/**
	 * When false in a game against the computer, the computer opens the game through
	 * changeSidesClicked after each new game.
	 */
	public static boolean isWiteFirst = true;

	/**
	 * True for a game against the computer and false for two players. setHumanVsComp also stores
	 * it in preferences under the key "HUMAN_COMP".
	 */
	private static boolean HUMAN_COMP = true;
	
	public static InterstitialAd interstitial;
	public static RelativeLayout wait;
	String levelStr;

	LinearLayout mLinearLayout;

	/**
	 * Makes the handler call preAnimate on the shared move, starting the animation of its first
	 * step.
	 */
	static final int HANDLER_MESSAGE_BEST_MOVE_FOUND = 1;
	/**
	 * Both view callbacks send this code; each one makes the handler call animate for the next
	 * step.
	 */
	static final int HANDLER_MESSAGE_PRE_ANIMATION_DONE = 2;
	/**
	 * Name of the SharedPreferences file used by saveObject and restoreObject.
	 */
	public static final String PREFS_NAME = "CheckersPrefsFile";

	/**
	 * What a square shows when drawn; animateItem holds the value for the piece that is moving.
	 */
	public enum SquareGraph {
		EMPTY, WHITE_MAN, BLACK_MAN, WHITE_QUEEN, BLACK_QUEEN
	};

	// Drawing of the board
	boolean animateHumanMove = false;
	/**
	 * Captured in preAnimate from the board table as it was before the move, so the view can draw
	 * the moving piece while its square already shows the new board.
	 */
	SquareGraph animateItem = null;
	/**
	 * Index into the move's list of positions for the step being animated. It must be reset to 0
	 * before each new move starts animating.
	 */
	int animateMove = 0;

	// Draughts game representation
	Board board = null;
	/**
	 * While true, squareClicked ignores every tap, so the player cannot enter a move during the
	 * search.
	 */
	boolean compIsThinking = false;
	boolean compPlaysWhite = false;
	/**
	 * Set by each startNewGame method. Used to restart the same variant from the dialogs and to
	 * choose the capture flag in performMove.
	 */
	GameRules currentGame = GameRules.POLISH;
	/**
	 * Number of half-moves played so far. It is also the index at which performMove stores the
	 * board before each move, and backClicked lowers it by one or two.
	 */
	int currentMove = 0;
	Game game = null;
	GameMonitor gameMon = null;
	public static MySurfaceView2 mySurfaceView;
	/**
	 * Launch extra "type": 0 Polish, 1 International, 2 English, 3 Russian, 4 Spanish. It also
	 * chooses which unlock file GameOverAlert writes.
	 */
	public static int typeGame;
	/**
	 * Start square of the animation step in progress, stored statically by preAnimate.
	 */
	public static int tmpX;
	public static int tmpY;
	boolean isSounds = true;
	boolean isHelper = true;
	/**
	 * Static fields read here to highlight pieces that must capture. Before they are shown, the
	 * list is pruned to the pieces that still start a valid move.
	 */
	public static boolean mandatory;
	public static Man mandatoryMan;
	public static ArrayList<Man> mandatoryManList;
	boolean paused = true;
	/**
	 * Set when a new game starts through a dialog. On the next onResume, typically after the
	 * interstitial closes, it lets the computer open the game if it plays first.
	 */
	boolean isAds = false;
	/**
	 * Set when no ad was shown. The computer's opening move is then handled at once inside the
	 * dialog handler rather than in onResume.
	 */
	boolean isNotLoaded = false;
	/**
	 * Static, and created again in each onCreate with the new activity, so messages always reach
	 * the latest instance.
	 */
	static HandlerPerformMoveAndRefresh handlerPerformMoveAndRefresh;
	/**
	 * Moves of the selected piece, narrowed after each tap to those that still match the squares
	 * tapped so far.
	 */
	ArrayList<Move> onePieceMoves = null;
	/**
	 * False from preAnimate until a postAnimate method finishes. onResume uses it to finish a move
	 * whose animation was cut off by a pause.
	 */
	boolean isMoveComplite = true;

	String type = "";
	/**
	 * Level label that textAsBitmap draws on the left quarter of the 3D info strip.
	 */
	String level = "";

	/**
	 * Chooses the dark background for the top layout, with separate images for 3D and flat
	 * layouts; onResume calls it when Theme.xml holds "1".
	 */
	public void setThemeDark() {
		if (is3D)
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg_3d_dark);
		else
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg);
	}

	/**
	 * Light background, used when Theme.xml holds "0" or does not exist.
	 */
	public void setThemeLight() {
		if (is3D)
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg_3d_light);
		else
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg2);
	}
	
	/**
	 * Gold background, used when Theme.xml holds "2".
	 */
	public void setThemeYellow() {
		if (is3D)
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg_3d_gold);
		else
			((RelativeLayout) findViewById(R.id.topLayout))
					.setBackgroundResource(R.drawable.bg3);
	}

	/**
	 * Contains the history of boards after each move. This allows going back
	 * through the game using the back button
	 */
	ArrayList<Board> historyBoards = new ArrayList<Board>();

	/**
	 * Used to display the outcome of components actions to the user
	 */
	String info = "";

	/**
	 * Indicates if the board is flipped or not
	 */
	private boolean isFlipped = false;

	/**
	 * Set in onCreate and returned by getInstance, so other classes reach the most recently
	 * created activity.
	 */
	private static MainActivity singleton;

	/**
	 * Width in pixels of the info strip bitmap, computed in onCreate only for the 3D layout.
	 */
	int infoWidth;

	/**
	 * Makes the first onResume after onCreate start a game through mNewGameWOAds; it is then
	 * cleared.
	 */
	public boolean onCreateBool;

	/**
	 * Draws the info strip for the 3D layout: text centred at three quarters of the width and the
	 * level label centred at one quarter, over a background picked from Theme.xml.
	 */
	public Bitmap textAsBitmap(String text) {
		Paint paint = new Paint();
		float scale = getResources().getDisplayMetrics().density;
		int TEXT_SIZE_DP = 10;
		// Converts 10 dp to pixels, rounding to nearest. At density 2.0: 10 * 2 + 0.5 = 20.5, cast
		// to 20 px.
		int textSize = (int) (TEXT_SIZE_DP * scale + 0.5f);
		paint.setTextSize(textSize);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// The strip is infoWidth/30 pixels high; for infoWidth 1425 that is 47.
		int smallDim = infoWidth / 30;
		Bitmap image = Bitmap.createBitmap(infoWidth,
				smallDim, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		Bitmap fon = null;
		if (Files.existsData("Theme.xml")) {
			String st = Files.ReadData("Theme.xml");
			if (st.equals("0"))
				fon = BitmapFactory.decodeResource(getResources(),
						R.drawable.info);
			else if (st.equals("1"))
				fon = BitmapFactory.decodeResource(getResources(),
						R.drawable.info_dark);
			else if(st.equals("2"))
				fon = BitmapFactory.decodeResource(getResources(),
						R.drawable.info);
		} else
			fon = BitmapFactory.decodeResource(getResources(),
					R.drawable.info);
		canvas.drawBitmap(fon, null, new RectF(0, 0, infoWidth, smallDim),
				paint);
		// Baseline at three quarters of the height (for height 40: 20 + 10 = 30), so the text sits
		// roughly centred vertically in the strip.
		canvas.drawText(text, infoWidth * 3 / 4, smallDim / 2 + smallDim / 4,
				paint);
		canvas.drawText(level, infoWidth / 4, smallDim / 2
				+ smallDim / 4, paint);

		return image;
	}

	/**
	 * Tilts a bitmap slightly. setPolyToPoly maps the src corners onto the dst corners, and the
	 * src bottom corners lie width/50 outside the image on each side (20 px for width 1000). That
	 * pulls the image's bottom edge inward while the top edge stays fixed.
	 */
	public static Bitmap perspectiveTransformation(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		float dst[] = new float[] { 0, 0, bitmap.getWidth(), 0,
				bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
		float src[] = new float[] {
				0,
				0,
				bitmap.getWidth(),
				0,
				bitmap.getWidth() + bitmap.getWidth() / 50,
				bitmap.getHeight(),
				0 - bitmap.getWidth() / 50,
				bitmap.getHeight() };
		// src.length >> 1 gives 4: the four corner pairs, the most setPolyToPoly accepts, which
		// yields a full perspective mapping.
		matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Example: a 1920x1080 landscape display gives sW 1080 and sH 1920, the same as in portrait.
	 * onCreate calls this once before choosing the layout and again after setContentView.
	 */
	public void GetDisplaySize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		sW = metrics.widthPixels;
		sH = metrics.heightPixels;
		if (sW > sH) {
			sH = sW;
			sW = metrics.heightPixels;
		}
	}

	/**
	 * One pool holds both sounds: soundID plays at each animation step, soundIDclick when a move
	 * is taken back.
	 */
	SoundPool sp;
	int soundID;
	int soundIDclick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every uncaught exception on any thread from here on is logged and ends the process
		// through Uncaught.
		Thread.setDefaultUncaughtExceptionHandler(new Uncaught());

		// Must exist before the first tap reaches squareClicked.
		clicked = new ArrayList<PiecePosition>();

		singleton = this;
		isTestMode = false;
		{
			// full screen
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// Full screen only on small screens. requestWindowFeature has to run before
				// setContentView, which comes later in this method.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		GetDisplaySize();
		
		isWiteFirst = FilesHelper.readMove();
		// readView receives the larger screen dimension; the 3D view also needs readHA to pass.
		is3D = FilesHelper.readView(sH);
		if(is3D){
			if(!FilesHelper.readHA()){
				is3D = false;
			}
		}
		isHelper = FilesHelper.readHelper();
		levelN = FilesHelper.readLevel();
		// Created on the main thread, so its messages are handled on the main looper.
		handlerPerformMoveAndRefresh = new HandlerPerformMoveAndRefresh(this);
		
		// Level "5" is the two-player mode, which always uses the flat portrait layout.
		if(levelN.equals("5")){
			is3D = false;
		}

		// Orientation and layout depend on is3D, so every is3D adjustment has to come before this
		// point.
		if(is3D){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_main_land);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_main);
		}
		
		GetDisplaySize();

		mySurfaceView = (MySurfaceView2) findViewById(R.id.customDrawableView1);
		mySurfaceView.setBackgroundColor(0);
		mySurfaceView.setWillNotDraw(false);

		mySurfaceView.setMainActivityListener(mainActivityListener);

		spinnerSecPerMove = (Spinner) findViewById((R.id.spinnerSecPerMove));
		spinnerSecPerMove.setOnItemSelectedListener(listenerSecPerMove);

		TextView tx = (TextView) findViewById(R.id.textInfo);
		tx.setText(info);

		wait = (RelativeLayout) findViewById(R.id.wait);

		// Strip width is sW plus 32%, capped when strip plus a quarter of it would exceed sH.
		// Example with sW 1080, sH 1920: 1080 + 345 = 1425, and 1425 + 356 = 1781 fits, so it
		// stays. With sH 1600 it does not fit, so the width becomes 1080 + (1600 - 1080) / 2 =
		// 1340.
		if (is3D) {
			infoWidth = sW;
			int overH = (int) ((float) sW * 0.32f);
			infoWidth += overH;
			if (infoWidth + infoWidth / 4 > sH) {
				int dif = sH - sW;
				dif /= 2;
				infoWidth = sW + dif;
			}

			img = (ImageView) findViewById(R.id.imageView1);
			img.setImageBitmap(perspectiveTransformation(
					(textAsBitmap(info))));
		}
		// Creates game and board before anything below reads them; the rule variant is switched
		// afterwards.
		startNewGamePL();

		// restoreObject returns null when the key is missing or unreadable, so the selection is
		// only restored when an Integer was saved.
		Object obj = restoreObject("selectedSecPerMove");
		if (obj != null)
			spinnerSecPerMove.setSelection(((Integer) obj).intValue());
		repaintRebuildBoardUIThread();

		changePlayers = false;
		
		onCreateBool = true;
		
		Bundle b = getIntent().getExtras();

		// getExtras is used without a null check, so the launching intent must carry extras.
		typeGame = b.getInt("type", 0);
		// Restarts only when the variant differs from the Polish game started above. Case 1 only
		// records the variant; the International game itself is started further down, where
		// typeStr is "1".
		switch (typeGame) {
		case 0:
			if (currentGame != GameRules.POLISH) {
				startNewGamePL();
				currentGame = GameRules.POLISH;
			}
			break;
		case 1:
			if (currentGame != GameRules.INTERNATIONAL) {
				currentGame = GameRules.INTERNATIONAL;
			}
			break;
		case 2:
			if (currentGame != GameRules.ENGLISH) {
				startNewGameUK();
				currentGame = GameRules.ENGLISH;
			}
			break;
		case 3:
			if (currentGame != GameRules.RUSSIAN) {
				startNewGameRU();
				currentGame = GameRules.RUSSIAN;
			}
			break;
		case 4:
			if (currentGame != GameRules.SPANISH) {
				startNewGameSpain();
				currentGame = GameRules.SPANISH;
			}
			break;
		}

		// Spinner position 0 is easy play; any other position makes the search play normally.
		if (spinnerSecPerMove.getSelectedItemPosition() == 0)
			game.setEasyPlay(true);
		else
			game.setEasyPlay(false);

		repaintRebuildBoardUIThread();

		String typeStr = String.valueOf(typeGame);
		// Saved so infoPressed can choose the matching rules text later.
		Files.WriteData("Type.xml", typeStr);

		if (typeStr.equals("0")) {
			((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_bz);
			type = getString(R.string.menu_type_plan_bz);
		}
		if (typeStr.equals("1")) {
			startNewGameInternational();
			((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_in);
			type = getString(R.string.menu_type_plan_in);
		}
		if (typeStr.equals("2")) {
			((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_en);
			type = getString(R.string.menu_type_plan_en);
		}
		if (typeStr.equals("3")) {
			((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_ru);
			type = getString(R.string.menu_type_plan_ru);
		}
		if (typeStr.equals("4")) {
			((TextView) findViewById(R.id.type)).setText(R.string.menu_type_plan_sp);
			type = getString(R.string.menu_type_plan_sp);
		}
		
		// The level extra doubles as the spinner position; level 5 (two players) is not applied to
		// the spinner.
		int position = b.getInt("level", 0);
		levelStr = String.valueOf(position);
		if (!levelStr.equals("5"))
			spinnerSecPerMove.setSelection(position);

		Files.WriteData("Level.xml", levelStr);

		if (levelStr.equals("0")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_0);
			level = getString(R.string.menu_level_plan_0);
		}
		if (levelStr.equals("1")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_1);
			level = getString(R.string.menu_level_plan_1);
		}
		if (levelStr.equals("2")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_2);
			level = getString(R.string.menu_level_plan_2);
		}
		if (levelStr.equals("3")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_3);
			level = getString(R.string.menu_level_plan_3);
		}
		if (levelStr.equals("4")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_4);
			level = getString(R.string.menu_level_plan_4);
		}
		if (levelStr.equals("5")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_5);
			level = getString(R.string.menu_level_plan_5);
		}
		
		// Any level other than "5" means playing the computer; changePlayers records whether the
		// mode differs from the one held before.
		boolean humanVsComp = !levelStr.equals("5");
		if(getHumanVsComp() != humanVsComp)
			changePlayers = true;
		setHumanVsComp(humanVsComp);

		// The players are static and outlive an earlier activity, so the old ones are released
		// before new ones are created.
		if (win != null) {
			win.release();
			lose.release();
		}
		win = MediaPlayer.create(this, R.raw.win);
		lose = MediaPlayer.create(this, R.raw.lose);
		// Resets the step counter that animate cycles through.
		count = 0;
		
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundID = sp.load(this, R.raw.slide, 1);
		soundIDclick = sp.load(this, R.raw.click, 2);
		
		// Ads are only prepared in the flat layout, and only when Google Play services reports
		// SUCCESS.
		if(!is3D){
		int levelGP = GooglePlayServicesUtil// check google play
				.isGooglePlayServicesAvailable(MainActivity.this);
			if (levelGP == ConnectionResult.SUCCESS) {
				// Create the interstitial.
				interstitial = new InterstitialAd(MainActivity.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		}
		
		// Taps stay disabled until onResume starts the game through mNewGameWOAds, which turns the
		// view on again.
		mySurfaceView.setEnabled(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		int levelGP = GooglePlayServicesUtil// check google play
		.isGooglePlayServicesAvailable(MainActivity.this);
		if (levelGP == ConnectionResult.SUCCESS) {
			// Create the interstitial.
			interstitial = new InterstitialAd(MainActivity.this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}

	int count;

	@Override
	public void onPause() {
		// Pauses the board view before the activity itself pauses.
		mySurfaceView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sp.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		ExitConfirm();
	}

	/**
	 * Before the tenth half-move the activity closes at once; after that a confirmation dialog
	 * appears. Default dimming is cleared because the wait overlay is shown behind the dialog
	 * instead.
	 */
	public void ExitConfirm() {
		if(currentMove < 10)
			finish();
		else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(R.string.main_msg_quit);
	
			dialog.setCancelable(false).setPositiveButton(R.string.confirm_tomenu,
					mToMenu);
			dialog.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling hides the overlay and restores its lighter background.
					dialog.cancel();
					if (wait != null) {
						wait.setBackgroundColor(Color.argb(160, 0, 0, 0));
						wait.setVisibility(View.GONE);
					}
				}
	
			});
	
			AlertDialog d = dialog.show();
			d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			if (wait != null) {
				wait.setVisibility(RelativeLayout.VISIBLE);
			}
	
			Button btn = d.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.setSoundEffectsEnabled(false);
			btn = d.getButton(DialogInterface.BUTTON_NEGATIVE);
			btn.setSoundEffectsEnabled(false);
			btn = d.getButton(DialogInterface.BUTTON_NEUTRAL);
			btn.setSoundEffectsEnabled(false);
			TextView t = (TextView) d.findViewById(android.R.id.message);
			t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	
			d.show();
		}
	}

	/**
	 * Called when the side to move has no valid move. In a two-player game, black stuck means
	 * white won. Against the computer, black stuck means the player won, and white stuck means the
	 * player lost. The matching win or lose sound plays unless it is already playing or sounds are
	 * off.
	 */
	public void GameOverAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		int capt;
		int captSm;

		if (!getHumanVsComp()) {
			captSm = R.string.main_msg_small_win;
			capt = R.string.main_msg_black;
			if (!board.isWhiteToMove()) {
				capt = R.string.main_msg_white;
				captSm = R.string.main_msg_small_win;
			}
			
			if(!win.isPlaying()){
				if(isSounds)
					win.start();
			}
		} else {
			// Against the computer, the game is won when black, to move, has no move left.
			if (!board.isWhiteToMove()) {
				capt = R.string.main_msg_win;
				captSm = R.string.main_msg_small_win;
				if(!win.isPlaying()){
					if(isSounds)
						win.start();
				}
			} else {
				capt = R.string.main_msg_lose;
				captSm = R.string.main_msg_small_lose;
				if(!lose.isPlaying()){
					if(isSounds)
						lose.start();
				}
			}
		}

		TextView textView = new TextView(this);
		textView.setText(capt);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		textView.setTextColor(Color.argb(255, 255, 255, 255));
		dialog.setCustomTitle(textView);

		dialog.setCancelable(false);
		
		
		// Levels 0 to 3 can unlock the next level, and only when the player won and this level is
		// the highest unlocked one. Example: winning level 2 with levelUnlocked 2 sets it to 3,
		// shows main_msg_3 and writes "3" to the unlock file of the current type.
		int cL = Integer.valueOf(levelStr);

		if (3 >= cL && !board.isWhiteToMove() && MenuActivity.levelUnlocked == cL) {

			int newLevel = Integer.valueOf(levelStr) + 1;

			MenuActivity.levelUnlocked = newLevel;

			String check = String.valueOf(newLevel);

			int msg = R.string.main_msg_next;

			if (check.equals("1"))
				msg = R.string.main_msg_1;
			if (check.equals("2"))
				msg = R.string.main_msg_2;
			if (check.equals("3"))
				msg = R.string.main_msg_3;
			if (check.equals("4"))
				msg = R.string.main_msg_4;

			dialog.setMessage(msg);

			dialog.setPositiveButton(R.string.confirm_next, mNextGame);
			dialog.setNeutralButton(R.string.confirm_again, mNewGame);
			dialog.setNegativeButton(R.string.confirm_tomenu, mToMenu);

			// Each rule type has its own unlock file, chosen by typeGame.
			String value = String.valueOf(typeGame);
			if (value.equals("0"))
				Files.WriteData("LevelB.xml", check);
			if (value.equals("1"))
				Files.WriteData("LevelI.xml", check);
			if (value.equals("2"))
				Files.WriteData("LevelE.xml", check);
			if (value.equals("3"))
				Files.WriteData("LevelR.xml", check);
			if (value.equals("4"))
				Files.WriteData("LevelS.xml", check);
			if (value.equals("5"))
				Files.WriteData("LevelP.xml", check);

		} else {
			// A loss, a two-player game, or a replay of a lower level gets only the play-again and
			// menu buttons.
			dialog.setPositiveButton(R.string.confirm_play, mNewGame);
			dialog.setNegativeButton(R.string.confirm_tomenu, mToMenu);
			dialog.setMessage(captSm);
		}

		// The dialog is shown first so its buttons and message view exist; they are then styled
		// and the dialog shown again.
		AlertDialog d = dialog.show();
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		if (wait != null) {
			wait.setVisibility(RelativeLayout.VISIBLE);
		}

		Button btn = d.getButton(DialogInterface.BUTTON_POSITIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEUTRAL);
		btn.setSoundEffectsEnabled(false);

		TextView t = (TextView) d.findViewById(android.R.id.message);
		if(t != null){
			t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t.setTextColor(Color.argb(150, 255, 255, 255));
		}

		d.show();
	}

	/**
	 * Goes back to the menu, showing a loaded interstitial first and starting to load the next
	 * one, then finishes the activity.
	 */
	DialogInterface.OnClickListener mToMenu = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int id) {

			if (wait != null) {
				wait.setBackgroundColor(Color.argb(200, 0, 0, 0));
			}
			
			int levelGP = GooglePlayServicesUtil// check google play
			.isGooglePlayServicesAvailable(MainActivity.this);
			if (levelGP == ConnectionResult.SUCCESS) {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
					
					interstitial = new InterstitialAd(MainActivity.this);
					interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
					interstitial.loadAd(new AdRequest.Builder().build());
					
				}
			}

			finish();
		}
	};

	/**
	 * Moves up one level: saves it to Level.xml, restarts the same variant, shows an ad if one is
	 * loaded, and moves the spinner to the new level, whose index equals the level number.
	 */
	DialogInterface.OnClickListener mNextGame = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			if (wait != null) {
				wait.setBackgroundColor(Color.argb(200, 0, 0, 0));
			}
			int newLevel = Integer.valueOf(levelStr) + 1;
			levelStr = String.valueOf(newLevel);
			Files.WriteData("Level.xml", levelStr);

			switch (currentGame) {
			case POLISH:
				startNewGamePL();
				break;
			case INTERNATIONAL:
				startNewGameInternational();
				break;
			case ENGLISH:
				startNewGameUK();
				break;
			case RUSSIAN:
				startNewGameRU();
				break;
			case SPANISH:
				startNewGameSpain();
				break;
			}

			if (spinnerSecPerMove.getSelectedItemPosition() == 0)
				game.setEasyPlay(true);
			else
				game.setEasyPlay(false);

			repaintRebuildBoardUIThread();

			isAds = true;

			int levelGP = GooglePlayServicesUtil// check google play
			.isGooglePlayServicesAvailable(MainActivity.this);
			if (levelGP == ConnectionResult.SUCCESS) {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else
					isNotLoaded = true;

				interstitial = new InterstitialAd(MainActivity.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				interstitial.loadAd(new AdRequest.Builder().build());
			} else {
				isNotLoaded = true;
			}

			mySurfaceView.setEnabled(true);
			spinnerSecPerMove.setSelection(newLevel);

			// No ad covered the screen, so the computer's opening move is started here. The
			// onPause/onResume pair then reruns the refresh of theme, level labels and sound
			// setting.
			if (isNotLoaded) {
				if (!isWiteFirst && getHumanVsComp()) {
					mySurfaceView.setEnabled(false);
					changeSidesClicked(null);
				}
				isNotLoaded = false;
				onPause();
				onResume();
			}
		}
	};

	/**
	 * Restarts the current variant with no ad. Used by the new-game confirmation and by the first
	 * onResume. If the computer plays first against the player, it is asked for its opening move
	 * straight away.
	 */
	DialogInterface.OnClickListener mNewGameWOAds = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (currentGame) {
			case POLISH:
				startNewGamePL();
				break;
			case INTERNATIONAL:
				startNewGameInternational();
				break;
			case ENGLISH:
				startNewGameUK();
				break;
			case RUSSIAN:
				startNewGameRU();
				break;
			case SPANISH:
				startNewGameSpain();
				break;
			}

			if (spinnerSecPerMove.getSelectedItemPosition() == 0)
				game.setEasyPlay(true);
			else
				game.setEasyPlay(false);

			repaintRebuildBoardUIThread();

			mySurfaceView.setEnabled(true);

			if (!isWiteFirst && getHumanVsComp()) {
				mySurfaceView.setEnabled(false);
				changeSidesClicked(null);
			}

		}
	};

	/**
	 * Replays the same level. When an ad is shown, the computer's opening move waits for onResume
	 * through isAds; otherwise it starts here.
	 */
	DialogInterface.OnClickListener mNewGame = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (wait != null) {
				wait.setBackgroundColor(Color.argb(200, 0, 0, 0));
			}
			switch (currentGame) {
			case POLISH:
				startNewGamePL();
				break;
			case INTERNATIONAL:
				startNewGameInternational();
				break;
			case ENGLISH:
				startNewGameUK();
				break;
			case RUSSIAN:
				startNewGameRU();
				break;
			case SPANISH:
				startNewGameSpain();
				break;
			}

			if (spinnerSecPerMove.getSelectedItemPosition() == 0)
				game.setEasyPlay(true);
			else
				game.setEasyPlay(false);

			repaintRebuildBoardUIThread();

			isAds = true;

			int levelGP = GooglePlayServicesUtil// check google play
			.isGooglePlayServicesAvailable(MainActivity.this);
			if (levelGP == ConnectionResult.SUCCESS) {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else
					isNotLoaded = true;

				interstitial = new InterstitialAd(MainActivity.this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

				interstitial.loadAd(new AdRequest.Builder().build());
			} else {
				isNotLoaded = true;
			}

			mySurfaceView.setEnabled(true);
			
			if (isNotLoaded) {
				if (!isWiteFirst && getHumanVsComp()) {
					mySurfaceView.setEnabled(false);
					changeSidesClicked(null);
				}
				isNotLoaded = false;
			}
		}
	};

	/**
	 * Shows the rules of the variant saved in Type.xml, falling back to menu_title_top for any
	 * other value.
	 */
	public void infoPressed(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(view.getContext());

		int res = R.string.menu_title_top;

		String value = Files.ReadData("Type.xml");
		if (value.equals("0"))
			res = R.string.main_info_bz;
		else if (value.equals("1"))
			res = R.string.main_info_in;
		else if (value.equals("2"))
			res = R.string.main_info_en;
		else if (value.equals("3"))
			res = R.string.main_info_ru;
		else if (value.equals("4"))
			res = R.string.main_info_sp;

		dialog.setMessage(res);

		dialog.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog d = dialog.show();
		Button btn = d.getButton(DialogInterface.BUTTON_POSITIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEUTRAL);
		btn.setSoundEffectsEnabled(false);
		TextView t = (TextView) d.findViewById(android.R.id.message);
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		d.show();
	}

	/**
	 * Asks for confirmation before restarting; confirming runs mNewGameWOAds.
	 */
	public void newGamePressed(View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());

		TextView textView = new TextView(this);
		textView.setText(R.string.button_new_game);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		textView.setTextColor(Color.argb(255, 255, 255, 255));
		alertDialog.setCustomTitle(textView);

		alertDialog.setMessage(R.string.restart);

		alertDialog.setCancelable(false).setPositiveButton(R.string.confirm_yes,
				mNewGameWOAds);
		alertDialog.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog d = alertDialog.show();
		Button btn = d.getButton(DialogInterface.BUTTON_POSITIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEGATIVE);
		btn.setSoundEffectsEnabled(false);
		btn = d.getButton(DialogInterface.BUTTON_NEUTRAL);
		btn.setSoundEffectsEnabled(false);

		TextView t = (TextView) d.findViewById(android.R.id.message);
		if(t != null){
			t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			t.setTextColor(Color.argb(150, 255, 255, 255));
		}

		d.show();
	}

	/**
	 * Makes the computer move for the side now to move. A single legal move is played at once,
	 * before the first half-move a random legal move is picked, and otherwise a search thread is
	 * started. Nothing happens when no move exists.
	 */
	public void changeSidesClicked(View view) {
		if (allValidMoves != null && allValidMoves.size() != 0) {
		if (allValidMoves.size() == 1) {
			compThinkingEnableDisable(true);
			GameMonitor gm = new GameMonitor();
			gm.setMaxDepth(0);
			bestMoveFound(new MoveScored(allValidMoves.get(0), 0), 0, gm);
		} else{
			if (currentMove < 1) {
				Random r = new Random();
				int rnd = r.nextInt(allValidMoves.size());
				GameMonitor gm = new GameMonitor();
				gm.setMaxDepth(0);
				bestMoveFound(new MoveScored(allValidMoves.get(rnd), 0), 0, gm);
			} else{
				runBestPosSearcher();
			}
			}
		}
	}

	public void menuClicked(View view) {
		ExitConfirm();
	}

	/**
	 * Takes back two half-moves against the computer (its reply and the player's move) and one in
	 * a two-player game. historyBoards[k] holds the board before half-move k, so from currentMove
	 * 4 against the computer the board at index 2 is restored.
	 */
	public void backClicked(View view) {

		int cm = currentMove;

		// When the computer opened and only its opening half-move has been played, there is
		// nothing of the player's to take back.
		if (!isWiteFirst && cm == 1) {
		} else {
			if (getHumanVsComp())
				cm--;
			cm--;

			currentMove = cm;

			// At the first position nothing is left to undo, so the back button is disabled.
			if (cm == 0) {
				((Button) findViewById(R.id.button_back)).setEnabled(false);
			}

			board = historyBoards.get(cm);
			boardTable = new BoardTable(board);

			historyBoards.remove(cm);

			repaintRebuildBoardUIThread();

			try {
				// Recomputes the legal moves for the restored position; on DraughtsException the
				// message is printed and the previous list is kept.
				allValidMoves = game.generateAllValidMoves(board);
			} catch (DraughtsException ex) {
				System.out.println("MainPanel backButtonListener "
						+ ex.getMessage());
			}
			if(isSounds)
				sp.play(soundIDclick, 1,1, 1, 0, 1);
		}
	}

	/**
	 * Toggles the board orientation in the view and mirrors it in isFlipped.
	 */
	public void flipClicked(View view) {
		System.out.println("flip clicked");
		mySurfaceView.setFlip(!mySurfaceView.isFlip());
		isFlipped = mySurfaceView.isFlip();
		repaintRebuildBoardUIThread();
	}

	/**
	 * Serializes the object into a temporary buffer, copies the bytes into bo and closes bo. Any
	 * IOException yields false with nothing written.
	 */
	private boolean saveObject(Object object, ByteArrayOutputStream bo) {
		boolean saved = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(object);
			out.flush();
			out.close();
			bo.write(bos.toByteArray());
			bo.close();
			saved = true;
		} catch (IOException e) {
		}
		return saved;
	}

	/**
	 * Stores the object as Base64 text of its Java serialization under objectName; commit writes
	 * synchronously. Returns false on IOException.
	 */
	private boolean saveObject(Object object,
			SharedPreferences sharedPreferences, String objectName) {
		boolean saved = false;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(object);
			out.flush();
			out.close();
			String Base64EncodedObject = Base64.encodeToString(bos.toByteArray(),
					Base64.DEFAULT);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(objectName, Base64EncodedObject);
			editor.commit();
			saved = true;
		} catch (IOException e) {
		}
		return saved;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reads back one serialized object from the stream's bytes; a null stream or any failure gives
	 * null.
	 */
	private Object restoreObject(ByteArrayOutputStream bi) {
		Object object = null;
		try {
			if (bi != null) {
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
						bi.toByteArray()));
				object = ois.readObject();
			}
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * A missing or empty entry and any decoding or class error all give null, so callers must
	 * check for null before casting.
	 */
	public Object restoreObject(String objectName) {
		Object object = null;
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
			String Base64EncodedObject = sharedPreferences.getString(objectName, "");
			if (!Base64EncodedObject.equalsIgnoreCase("")) {
				ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode(Base64EncodedObject, Base64.DEFAULT)));
				object = ois.readObject();
			}
		} catch (Exception e) {
		}
		return object;
	}

	/**
	 * Callbacks the board view calls for taps and for the end of each animation phase.
	 */
	public interface MainActivityListener {

		public void squareClicked(int x, int y);

		public void preAnimateDoneCollback();

		public void animationDoneCallback();

	}

	public interface InterfaceBestPosFound {

		/**
		 * Same signature as this class's bestMoveFound.
		 */
		void bestMoveFound(MoveScored moveScored, int currentDepth, GameMonitor gameMonitor);

	}
	
	/**
	 * Finishes an interrupted move first, then resumes the view, starts the game on the first
	 * resume, and lets the computer open after an ad. After that it reapplies theme, level labels,
	 * piece counts and the sound setting, and hides the wait overlay.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isMoveComplite) {
			if (animateHumanMove)
				postAnimateHuman();
			else
				postAnimate();
		}
		mySurfaceView.resume();
		
		if(onCreateBool){
			mNewGameWOAds.onClick(null, 0);
			onCreateBool = false;
		}
		
		if (isAds) {

			if (!isWiteFirst && getHumanVsComp()) {
				mySurfaceView.setEnabled(false);
				changeSidesClicked(null);
			}
			isAds = false;
		}
		
		if (Files.existsData("Theme.xml")) {
			String st = Files.ReadData("Theme.xml");
			if (st.equals("0"))
				setThemeLight();
			else if (st.equals("1"))
				setThemeDark();
			else 
				if(st.equals("2"))
				setThemeYellow();
		} else
			setThemeLight();
		
		
		// Integer.valueOf needs levelStr to hold a number, which onCreate and mNextGame guarantee.
		int position = Integer.valueOf(levelStr);
		if(!levelStr.equals("5"))
			spinnerSecPerMove.setSelection(position);

		if (levelStr.equals("0")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_0);
			level = getString(R.string.menu_level_plan_0);
		}
		if (levelStr.equals("1")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_1);
			level = getString(R.string.menu_level_plan_1);
		}
		if (levelStr.equals("2")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_2);
			level = getString(R.string.menu_level_plan_2);
		}
		if (levelStr.equals("3")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_3);
			level = getString(R.string.menu_level_plan_3);
		}
		if (levelStr.equals("4")) {
			((TextView) findViewById(R.id.level)).setText(R.string.menu_level_plan_4);
			level = getString(R.string.menu_level_plan_4);
		}
		
		Resources res = getResources();
		String info = (res.getString(R.string.white) + ": "
				+ board.getWhiteManList().size() + "    "
				+ res.getString(R.string.black) + ": " + board.getBlackManList()
				.size());
		if(is3D)
			img.setImageBitmap(perspectiveTransformation(
				(textAsBitmap(info))));
		
		// Reread on every resume, so a change made in another screen takes effect when the player
		// returns.
		isSounds = FilesHelper.readSounds();
		
		if (wait != null) {
			wait.setBackgroundColor(Color.argb(160, 0, 0, 0));
			wait.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a new game using the DraughtsSpain class
	 */
	private void startNewGameSpain() {
		// Each startNewGame method sets game and currentGame before startNewGameAll, which builds
		// the start position from game.
		game = new DraughtsSpain();
		currentGame = GameRules.SPANISH;
		startNewGameAll();
	}

	/**
	 * Starts a new game using the DraughtsPL class
	 */
	private void startNewGamePL() {
		game = new DraughtsPL();
		currentGame = GameRules.POLISH;
		startNewGameAll();
	}

	/**
	 * Starts a new game using the DraughtsUK class
	 */
	private void startNewGameUK() {
		game = new DraughtsUK();
		currentGame = GameRules.ENGLISH;
		startNewGameAll();
	}

	/**
	 * Starts a new game using the DraughtsRU class
	 */
	private void startNewGameRU() {
		game = new DraughtsRU();
		currentGame = GameRules.RUSSIAN;
		startNewGameAll();
	}

	/**
	 * Starts a new game using the DraughtsInternational class
	 */
	private void startNewGameInternational() {
		game = new DraughtsInternational();
		currentGame = GameRules.INTERNATIONAL;
		// Sets the view's static board size to 10 before the board is built.
		MySurfaceView2.size = 10;
		startNewGameAll();
	}

	public enum GameRules {
		POLISH, INTERNATIONAL, ENGLISH, RUSSIAN, SPANISH
	};

	/**
	 * Drawable copy of the board with its highlight flags, rebuilt from board after every change.
	 */
	BoardTable boardTable;

	/**
	 * Generates the display of the board
	 */
	private void repaintRebuildBoardUIThread() {
		// Hands the current table to the view and redraws.
		mySurfaceView.setBoardTable(boardTable);
		mySurfaceView.drawBoard();
	}

	/**
	 * Starts a new game
	 */
	private void startNewGameAll() {
		// Resets history and move count, builds the start position and its legal moves, disables
		// back, and shows the piece counts.
		mySurfaceView.setTheme();
		
		board = game.getStartPosition();
		historyBoards.clear(); // Used to track all the previous moves so that the
		// user can go back to the previous move.
		currentMove = 0;

		boardTable = new BoardTable(board);

		// Calculate the valid moves
		try {
			// On DraughtsException the message is printed and allValidMoves keeps its previous
			// value.
			allValidMoves = game.generateAllValidMoves(board);
		} catch (DraughtsException e) {
			System.out.println("MainPanel actionPerformed " + e.getMessage());
		}

		((Button) findViewById(R.id.button_back)).setEnabled(false);

		Resources res = getResources();
		String info = (res.getString(R.string.white) + ": "
				+ board.getWhiteManList().size() + "    "
				+ res.getString(R.string.black) + ": " + board.getBlackManList()
				.size());
		((TextView) findViewById(R.id.textInfo)).setText(info);
		if(is3D)
			img.setImageBitmap(perspectiveTransformation(
			(textAsBitmap(info))));
	}

	/**
	 * Legal moves for the side to move, recomputed after every board change. squareClicked
	 * validates taps against it, and an empty or null list means game over.
	 */
	ArrayList<Move> allValidMoves;
	/**
	 * Squares tapped so far for the move being entered, in order.
	 */
	ArrayList<PiecePosition> clicked;

	MainActivityListener mainActivityListener = new MainActivityListener() {

		@Override
		public void squareClicked(int x, int y) {
			if (!compIsThinking) {

				move.addMove(x, y);

				Game.ValidMove valid = game.validateMove(move, allValidMoves);

				if (valid == Game.ValidMove.INVALID) {

					boardTable.clearFlash();
					clicked.clear();

					move = new Move();

					move.addMove(x, y);

					valid = game.validateMove(move, allValidMoves);

					// With the helper on against the computer, a failed attempt while a capture is
					// mandatory shows the message and highlights the pieces that must capture.
					if (getHumanVsComp() && isHelper) {

						boardTable.clearFlash3();

						if (mandatory) {
							((TextView) findViewById(R.id.textInfo))
									.setText(R.string.mandatory);
							if(is3D)
								img.setImageBitmap(perspectiveTransformation(
									(textAsBitmap(getString(R.string.mandatory)))));
							// Keeps only pieces whose one-square move is a valid start. Removing
							// at i and stepping back to i - 1 rechecks the element that moved into
							// slot i.
							if (mandatoryManList != null) {
								
								int size = mandatoryManList.size();
								for (int i = 0; i < size; i++) {
									int rx = mandatoryManList.get(i).getX();
									int ry = mandatoryManList.get(i).getY();
									Move m = new Move();
									m.addMove(rx, ry);
									Game.ValidMove valid2 = game.validateMove(m,
											allValidMoves);
									if (valid2 == Game.ValidMove.INVALID) {
										mandatoryManList.remove(i);
										i--;
										size = mandatoryManList.size();
									}
								}

								int msize = mandatoryManList.size();
								
								for (int index = 0; index < msize; index++) {
									Man mandatoryMan = mandatoryManList.get(index);
									boardTable.setItemFlash2(mandatoryMan.getX(),
											mandatoryMan.getY(), true);
								}

							}
						}
					}
				}

				// Highlights the selected square, clears other highlights and records the tap.
				if (valid == Game.ValidMove.VALID_START) {

					boardTable.setItemFlash(x, y, true);
					boardTable.clearFlash2();
					boardTable.clearFlash3();
					PiecePosition pp = new PiecePosition(x, y);
					clicked.add(pp);

					if (getHumanVsComp() && isHelper) {
						int xM = move.getMove(0).getX();
						int yM = move.getMove(0).getY();

						Man man = board.getPiece(xM, yM);
						// Candidates are generated only on the first tap of a piece and then
						// filtered on later taps.
						if (clicked.size() == 1) {
							onePieceMoves = game.generateAllMovesForOneManMandatoty(
									man, board, true);
						}
						if (onePieceMoves != null) {
							int len = clicked.size();
							// Checks every tapped position in order. Example: after taps A then B,
							// candidate A-B-C survives, while A-D is removed when index2 is 1.
							for (int index2 = 0; index2 < len; index2++) {
								
								int size = onePieceMoves.size();
								for (int index = 0; index < size; index++) {

									Move m = onePieceMoves.get(index);

									// Each pass removes every candidate that is shorter than the
									// click path or diverges from it at step index2.
									if (index2 >= m.getSize()) {
										onePieceMoves.remove(index);
										index--;
										size = onePieceMoves.size();
										continue;
									}

									PiecePosition p = m.getMove(index2);

									if (clicked.get(index2).getX() != p.getX()
											|| clicked.get(index2).getY() != p.getY()) {
										onePieceMoves.remove(index);
										index--;
										size = onePieceMoves.size();
									}
								}
							}
							
							// Highlights every square of the remaining candidates that has not
							// been tapped yet, showing where the piece can still go.
							int size = onePieceMoves.size();
							for (int index = 0; index < size; index++) {
								Move m = onePieceMoves.get(index);
								int msize = m.getSize();
								for (int index2 = 0; index2 < msize; index2++) {
									PiecePosition p = m.getMove(index2);
									boolean b = true;
									int psize = clicked.size();
									for (int index3 = 0; index3 < psize; index3++) {
										if (clicked.get(index3).getX() == p.getX()
												&& clicked.get(index3).getY() == p
												.getY()) {
											b = false;
											break;
										}
									}
									if (b)
										boardTable.setItemFlash3(p.getX(), p.getY(),
												true);
								}
							}

						}
					}

					mySurfaceView.setBoardTable(boardTable);

				} else if (valid == Game.ValidMove.VALID_FULL) {
					// Move complete: controls are locked and the animation starts via the handler.
					// The message is handled after this method returns, so the repaint below comes
					// first.
					clicked.clear();
					animateMove = 0;
					animateHumanMove = true;

					// disabled buttons
					compThinkingEnableDisable(true);

					handlerPerformMoveAndRefresh
							.sendEmptyMessage(HANDLER_MESSAGE_BEST_MOVE_FOUND);
				}
				repaintRebuildBoardUIThread();
			}
		}

		@Override
		public void animationDoneCallback() {
			handlerPerformMoveAndRefresh
					.sendEmptyMessage(HANDLER_MESSAGE_PRE_ANIMATION_DONE);
		}

		@Override
		public void preAnimateDoneCollback() {
			handlerPerformMoveAndRefresh
					.sendEmptyMessage(HANDLER_MESSAGE_PRE_ANIMATION_DONE);
		}

	};

	/**
	 * The move being entered by taps, or the computer's move placed here by MoveAfterFlash. The
	 * animation chain and postAnimate methods all read this field.
	 */
	Move move = new Move();

	/**
	 * Carries out the movement of pieces on the board
	 */
	private void performMove(Move move) {

		// Save the current table so that it can be retrieved if the user selects
		// the `previous move` button.
		historyBoards.add(currentMove, new Board(board));

		// Carry out the move
		move.setAnyCaptured(true);
		// Only the Russian rules pass true as the third argument to performMove.
		if (currentGame == GameRules.RUSSIAN)
			board.performMove(move, true, true);
		else
			board.performMove(move, true, false);

		// Setup the next move
		currentMove++;
		boardTable = new BoardTable(board);
		mySurfaceView.setBoardTable(boardTable);

		// Calculate the new move for each piece
		try {
			// Legal moves for the side now to move; on DraughtsException the old list is kept.
			allValidMoves = game.generateAllValidMoves(board);
		} catch (DraughtsException e) {
			System.out.println("MainPanel actionPerformed " + e.getMessage());
		}

		// Ends the thinking state and unlocks the controls; back is not enabled here.
		compIsThinking = false;
		compThinkingEnableDisable(false);
	}

	/**
	 * Locks or unlocks the buttons, spinner and board together. The back button is only disabled
	 * here; callers enable it when a move is finished.
	 */
	private void compThinkingEnableDisable(boolean compThinking) {
		Button buttonBack = (Button) findViewById(R.id.button_back);
		Button buttonFlip = (Button) findViewById(R.id.button_flip);
		Button btnChangeSides = (Button) findViewById(R.id.button_change_sides);
		((Button) findViewById(R.id.button_new_game)).setEnabled(!compThinking);
		buttonFlip.setEnabled(!compThinking);
		spinnerSecPerMove.setEnabled(!compThinking);
		btnChangeSides.setEnabled(!compThinking);
		mySurfaceView.setEnabled(!compThinking);

		if (compThinking) {
			buttonBack.setEnabled(false);
		}
	}

	@Override
	public void bestMoveFound(MoveScored moveScored, int currentDepth,
			GameMonitor newGameMon) {
		// The message is handled by hRefresh on the main thread, which replaces the thinking text.
		hRefresh.sendMessage(new Message());

		Move move = moveScored.getMove();

		if (newGameMon.getMinDepth() > newGameMon.getMaxDepth()) {
			newGameMon.getMaxDepth();
		}

		// Highlights the chosen move's squares, then waits in MoveAfterFlash before animating, so
		// the highlight stays visible.
		flashBestMove(move);
		repaintRebuildBoardUIThread();

		new Thread(new MoveAfterFlash(this, move)).start();

	}

	/**
	 * Waits 598 ms, then places the computer's move in the shared field, resets the step index,
	 * and marks it as not the player's move so the animation ends in postAnimate.
	 */
	class MoveAfterFlash implements Runnable {

		PerformMove perfMove;
		Move m;

		MoveAfterFlash(PerformMove perfMove, Move m) {
			this.perfMove = perfMove;
			this.m = m;
		}

		public void run() {
			try {
				Thread.sleep(598);
				move = m;
				animateMove = 0;
				animateHumanMove = false;
				
				handlerPerformMoveAndRefresh
						.sendEmptyMessage(HANDLER_MESSAGE_BEST_MOVE_FOUND);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Causes the best move that has been calculated to be shown
	 */
	private void flashBestMove(Move move) {
		boardTable.clearFlash();

		for (int index = 0; index < move.getSize(); index++) {
			PiecePosition pos = move.getMove(index);
			boardTable.setItemFlash(pos.getX(), pos.getY(), true);
			boardTable.clearFlash2();
		}
	}

	/**
	 * Performs a move return by the BestPosFinder class and regenerates the
	 * table Also screen is refreshed
	 */
	@Override
	public void performMoveAndRefresh(Move move) {
		performMove(move);
		repaintRebuildBoardUIThread();
		printWhiteBlackInfo();
		checkPrintGameOver();

		mySurfaceView.setEnabled(false);
	}

	/**
	 * The side to move has lost when it has no legal move. The list is recomputed here and the
	 * game-over dialog is shown.
	 */
	private boolean checkPrintGameOver() {
		try {
			allValidMoves = game.generateAllValidMoves(board);
		} catch (DraughtsException e) {
			System.out.println("MainPanel actionPerformed " + e.getMessage());
		}

		boolean gameOver = (allValidMoves == null || allValidMoves.size() == 0);
		if (gameOver) {
			((TextView) findViewById(R.id.textInfo))
			.setText(R.string.game_over);
			if(is3D)
				img.setImageBitmap(perspectiveTransformation(
					(textAsBitmap(getString(R.string.game_over)))));
			GameOverAlert();
		}
		return gameOver;
	}

	/**
	 * Shows the piece counts for both colours in the text view and, in 3D, on the info strip.
	 */
	private void printWhiteBlackInfo() {
		TextView textView = ((TextView) findViewById(R.id.textInfo));
		Resources res = getResources();
		String info = (res.getString(R.string.white) + ": "
				+ board.getWhiteManList().size() + "    "
				+ res.getString(R.string.black) + ": " + board.getBlackManList()
				.size());
		textView.setText(info);
		if(is3D)
			img.setImageBitmap(perspectiveTransformation(
				(textAsBitmap(info))));
	}

	// / BEST POS SEARCHER

	BestPosSearcher bSearch;

	Spinner spinnerSecPerMove;
	/**
	 * Maps spinner positions to search settings. Position 0 is easy play with no extra time, 1 and
	 * 2 are normal play with 0 seconds, 3 gives 1 second and 4 gives 2 seconds. Other positions
	 * change nothing.
	 */
	AdapterView.OnItemSelectedListener listenerSecPerMove = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			int selectedIndex = parent.getSelectedItemPosition();
			switch (selectedIndex) {
			case 0:
				// easy
				MainActivity.this.secToThink = 0;
				MainActivity.this.game.setEasyPlay(true);
				break;
			case 1:
				MainActivity.this.secToThink = 0;
				MainActivity.this.game.setEasyPlay(false);
				break;
			case 2:
				MainActivity.this.secToThink = 0;
				MainActivity.this.game.setEasyPlay(false);
				break;
			case 3:
				MainActivity.this.secToThink = 1;
				MainActivity.this.game.setEasyPlay(false);
				break;
			case 4:
				MainActivity.this.secToThink = 2;
				MainActivity.this.game.setEasyPlay(false);
				break;

			default:
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	int secToThink = 0;
	boolean starting = true;
	/**
	 * Set in onCreate when the human-versus-computer mode differs from the stored one.
	 */
	public boolean changePlayers;

	/**
	 * Locks the controls, shows the thinking label and searches on a copy of the board in a new
	 * thread, so the displayed board is not changed. The result comes back through bestMoveFound.
	 */
	private void runBestPosSearcher() {
		boardTable.clearFlash();
		compIsThinking = true;
		compThinkingEnableDisable(true);
		((TextView) findViewById(R.id.textInfo)).setText(R.string.thinking);
		if(is3D)
			img.setImageBitmap(perspectiveTransformation(
				(textAsBitmap(getString(R.string.thinking)))));

		gameMon = new GameMonitor();
		bSearch = new BestPosSearcher(game, new Board(board), gameMon, secToThink,
				this);
		Thread t = new Thread(bSearch);
		t.start();

	}

	/**
	 * Created with the activity on the main thread, so this runs on the UI thread. It writes the
	 * info field into the label and, in 3D, onto the strip.
	 */
	Handler hRefresh = new Handler() {
		public void handleMessage(Message msg) {
			((TextView) findViewById(R.id.textInfo)).setText(info);
			if(is3D)
				img.setImageBitmap(perspectiveTransformation(
					(textAsBitmap(info))));
		}
	};

	ImageView img;

	public static MainActivity getInstance() {
		return singleton;
	}

	/**
	 * Static, and holds the activity in a field rather than as an inner class, so messages always
	 * act on the activity that created it.
	 */
	static final class HandlerPerformMoveAndRefresh extends
			Handler {

		final MainActivity parentActivity;

		public HandlerPerformMoveAndRefresh(MainActivity parentActivity) {
			super();
			this.parentActivity = parentActivity;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_BEST_MOVE_FOUND:
				// Uses the shared move field, set either by squareClicked or by MoveAfterFlash.
				parentActivity.preAnimate(parentActivity.move);
				break;
			case HANDLER_MESSAGE_PRE_ANIMATION_DONE:
					Runnable r = new Runnable() {

					public void run() {
						parentActivity.animate(parentActivity.move);
					}
				};
				// Called directly on this thread; the Runnable does not start any new thread.
				r.run();
				break;
			}
		}

	}

	/**
	 * Marks the move in progress, records the start square of the current step, captures the
	 * moving piece from the table as it was before the move, shows a fresh table and starts the
	 * view's pre-animation. The slide sound plays when sounds are on.
	 */
	public void preAnimate(Move move) {
		isMoveComplite = false;
		int x = move.getMove(animateMove).getX();
		int y = move.getMove(animateMove).getY();

		tmpX = x;
		tmpY = y;

		BoardTable tmp = new BoardTable(board);
		animateItem = boardTable.getItem(x, y);
		mySurfaceView.setBoardTable(tmp);
		mySurfaceView.preAminate();
		
		if(isSounds)
			sp.play(soundID, 1,1, 1, 0, 1);
	}

	/**
	 * Each call advances one step: every value of count (0, 1, 2) increments next, and count
	 * cycles back to 0 after 2. Example with positions p0, p1, p2: the calls animate p0 to p1,
	 * then p1 to p2. The third call finds no position at index 3 and finishes the move.
	 */
	public void animate(Move move) {
		int x = move.getMove(animateMove).getX();
		int y = move.getMove(animateMove).getY();
		int next = animateMove;

		String str = String.valueOf(count);

		if (str.equals("0"))
			next++;
		if (str.equals("1"))
			next++;
		if (str.equals("2"))
			next++;

		count++;
		if (str.equals("2"))
			count = 0;

		animateMove = next;
		// True while a position exists at index animateMove, meaning one more step is left to
		// animate.
		if (move.getSize() >= animateMove + 1)
			mySurfaceView.animatePiece(x, y,
					move.getMove(animateMove).getX(), move.getMove(animateMove)
							.getY(), animateItem);
		else {
			if (animateHumanMove) {
				postAnimateHuman();
			} else
				postAnimate();
		}
	}

	/**
	 * Applies the player's move and keeps it highlighted. Against the computer it then picks the
	 * reply or reports game over; in a two-player game it checks game over or updates the counts.
	 */
	public void postAnimateHuman() {
		performMove(move);
		
		flashBestMove(move);
		
		// End of animation, notify and start other computer loop
		mySurfaceView.drawBoard();
		if (getHumanVsComp()) {

			try {
				allValidMoves = game.generateAllValidMoves(board);
			} catch (DraughtsException e) {
				System.out.println("MainPanel actionPerformed " + e.getMessage());
			}

			if (allValidMoves != null && allValidMoves.size() != 0) {
				
				if (allValidMoves.size() == 1) {
					compThinkingEnableDisable(true);
					GameMonitor gm = new GameMonitor();
					gm.setMaxDepth(0);
					bestMoveFound(new MoveScored(allValidMoves.get(0), 0), 0, gm);
				} else{
					
					// Counts the computer's replies: the new value of currentMove plus one, plus
					// one more when the computer opened. Example on level 1 with white first:
					// currentMove 7 gives 8, and 8 % 4 == 0, so this reply is random.
					int currentMoveX = currentMove + 1;
					if(!isWiteFirst)
						currentMoveX++;
					
					// The first replies are random. Level 0 is always random, level 1 random on
					// every fourth reply, level 2 on every twentieth, and higher levels always
					// search.
					if (currentMove <= 1) {
						final Move firstMove = board
								.generateFirstRandom(allValidMoves, currentMove);
						GameMonitor gm = new GameMonitor();
						gm.setMaxDepth(0);
						bestMoveFound(new MoveScored(firstMove, 0), 0, gm);
					} else {
						if (levelStr.equals("0")) {
							final Move firstMove = board.generateFirstRandom(
									allValidMoves, currentMove);
							GameMonitor gm = new GameMonitor();
							gm.setMaxDepth(0);
							bestMoveFound(new MoveScored(firstMove, 0), 0, gm);
						} else if (levelStr.equals("1")) {
							if(currentMoveX % 4 != 0){
								runBestPosSearcher();
							} else {
								final Move firstMove = board.generateFirstRandom(
										allValidMoves, currentMove);
								GameMonitor gm = new GameMonitor();
								gm.setMaxDepth(0);
								bestMoveFound(new MoveScored(firstMove, 0), 0, gm);
							}
						} else if (levelStr.equals("2")) {
							if(currentMoveX % 20 != 0){
								runBestPosSearcher();
							} else {
								final Move firstMove = board.generateFirstRandom(
										allValidMoves, currentMove);
								GameMonitor gm = new GameMonitor();
								gm.setMaxDepth(0);
								bestMoveFound(new MoveScored(firstMove, 0), 0, gm);
							}
						} else
							runBestPosSearcher();
					}
				}
			} else {
				((TextView) findViewById(R.id.textInfo))
						.setText(R.string.game_over);
				if(is3D)
					img.setImageBitmap(perspectiveTransformation(
						(textAsBitmap(getString(R.string.game_over)))));
				GameOverAlert();
			}
		} else if (!checkPrintGameOver()) {
			printWhiteBlackInfo();
		}

		// Against the computer the board stays locked until its reply is done. In a two-player
		// game back becomes available after each move.
		if (getHumanVsComp())
			mySurfaceView.setEnabled(false);

		if (!getHumanVsComp())
			((Button) findViewById(R.id.button_back)).setEnabled(true);

		isMoveComplite = true;
	}

	

	/**
	 * Finishes the computer's move, then unlocks the controls and enables back. Re-enabling has to
	 * follow performMoveAndRefresh, which disables the board.
	 */
	public void postAnimate() {

		performMoveAndRefresh(move);

		compIsThinking = false;

		compThinkingEnableDisable(false);

		((Button) findViewById(R.id.button_back)).setEnabled(true);

		isMoveComplite = true;
		// When the player must capture and the helper is on, only pieces that still start a valid
		// move remain in the list. A single remaining piece is selected by simulating a tap on it,
		// and the early return skips highlighting. Otherwise every listed piece is highlighted.
		if (MainActivity.mandatory) {
			((TextView) findViewById(R.id.textInfo)).setText(R.string.mandatory);
			if(is3D)
				img.setImageBitmap(perspectiveTransformation(
					(textAsBitmap(MainActivity.this
							.getString(R.string.mandatory)))));

			if (getHumanVsComp() && isHelper) {

				if (mandatoryManList != null) {

					int size = mandatoryManList.size();
					for (int i = 0; i < size; i++) {
						int x = mandatoryManList.get(i).getX();
						int y = mandatoryManList.get(i).getY();
						Move m = new Move();
						m.addMove(x, y);
						Game.ValidMove valid2 = game.validateMove(m, allValidMoves);
						if (valid2 == Game.ValidMove.INVALID) {
							mandatoryManList.remove(i);
							i--;
							size = mandatoryManList.size();
						}
					}

					int msize = mandatoryManList.size();
					if (msize == 1) {
						mainActivityListener.squareClicked(mandatoryManList.get(0)
								.getX(), mandatoryManList.get(0).getY());
						return;
					}

					for (int index = 0; index < msize; index++) {
						Man mandatoryMan = mandatoryManList.get(index);
						boardTable.setItemFlash2(mandatoryMan.getX(), mandatoryMan.getY(),
								true);
					}

				}

			}
		}

	}

	/**
	 * Changes the mode and saves it to preferences under "HUMAN_COMP"; a failed save is silently
	 * ignored.
	 */
	public void setHumanVsComp(boolean b) {
		HUMAN_COMP = b;
		saveObject(Boolean.valueOf(HUMAN_COMP), getSharedPreferences(PREFS_NAME, 0),
		"HUMAN_COMP");
	}
	
	public static boolean getHumanVsComp() {
		return HUMAN_COMP;
	}

	/**
	 * Appends the exception message to the log through Helper.appendLog, then ends the process
	 * with status 0.
	 */
	public class Uncaught implements Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Helper.appendLog("[MainActivity/uncaughtException]:" + ex.getMessage());
			System.exit(0);

		}

	}

}
