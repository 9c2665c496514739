/*
 * Checks that each choice on the settings screen is stored in its settings file and reaches the
 * menu and later games, using Robolectric with Host for clicks, taps and pixel colours. Most tests
 * reach settings through the menu's Settings entry, click an option button, then assert the stored
 * string and the highlight on the chosen button. The settings files are state shared by the
 * activities: a menu or game built after a click already shows the new value, so tests change a
 * setting and then start a fresh game with Host.play.
 */
package dab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ValleMex.Dama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A fixed screen qualifier and native graphics mode give backgrounds and bitmaps real pixels, so
 * Host.colour can read exact colours from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetActivityTest {
	/**
	 * Background colour of a highlighted option button, alpha included; selected() needs an exact
	 * match, so this must follow any change to the highlight colour.
	 */
	static final int GREEN = 0xE3008300;

	/**
	 * Opens settings from the intent the menu starts, so whatever the menu puts in that intent is
	 * part of what is tested; setup() takes the activity through create, start and resume.
	 */
	private static SetActivity openSettings() {
		MenuActivity menu = Host.startMenu();
		Host.click(menu, "Settings");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SetActivity.class, intent).setup().get();
	}

	/**
	 * True only on an exact match with GREEN; any other colour read from the background counts as
	 * not selected.
	 */
	private static boolean selected(SetActivity set, int id) {
		return Host.colour(set.findViewById(id).getBackground()) == GREEN;
	}

	/**
	 * Theme button tm3 stores "2" and tm2 stores "1"; the stored theme must show in the settings
	 * screen's label and top bar, in a newly started game and in a new menu.
	 */
	@Test
	public void themeIsSavedAndShownHereInTheMenuAndInTheGame() {
		SetActivity set = openSettings();
		set.findViewById(R.id.button_tm3).performClick();
		assertEquals("2", Files.ReadData("Theme.xml"));
		assertEquals(set.getString(R.string.set_themes_plan_2), ((TextView) set.findViewById(R.id.tx)).getText());
		assertTrue(selected(set, R.id.button_tm3));
		assertFalse(selected(set, R.id.button_tm1));
		// The top-bar colour expected for theme "2", in settings and in the game alike.
		int yellow = 0xFFF2C94C;
		assertEquals(yellow, Host.colour(set.findViewById(R.id.topLayout).getBackground()));

		MainActivity game = Host.play(0, 0);
		assertEquals(yellow, Host.colour(game.findViewById(R.id.topLayout).getBackground()));
		// mySurfaceView is static, so these reads see the surface of the game just started.
		assertEquals(0xFFC49A2C, Host.colour(MainActivity.mySurfaceView.back));
		assertEquals(0xFFFFF3D6, Host.colour(MainActivity.mySurfaceView.whiteManBitmap));

		set.findViewById(R.id.button_tm2).performClick();
		assertEquals("1", Files.ReadData("Theme.xml"));
		assertEquals(0xFF263238, Host.colour(Host.startMenu().findViewById(R.id.topLayout).getBackground()));
		// A second game is started so the board and white man colours are checked under theme "1".
		Host.play(3, 0);
		assertEquals(0xFF6D4C41, Host.colour(MainActivity.mySurfaceView.back));
		assertEquals(0xFFFAFAFA, Host.colour(MainActivity.mySurfaceView.whiteManBitmap));
	}

	/**
	 * Button s2 stores "0"; then the menu's click player stays idle on Play, and a move from (2,2)
	 * to (3,3) plays no slide sound through the game's SoundPool.
	 */
	@Test
	public void soundsOffKeepsTheMenuAndTheGameSilent() {
		SetActivity set = openSettings();
		set.findViewById(R.id.button_s2).performClick();
		assertEquals("0", Files.ReadData("Sound.xml"));
		assertTrue(selected(set, R.id.button_s2));

		MenuActivity menu = Host.startMenu();
		Host.click(menu, "Play");
		assertFalse(MenuActivity.click.isPlaying());
		MainActivity game = Host.play(0, 0);
		Host.move(game, 2, 2, 3, 3);
		Host.answered(game, 2);
		assertFalse(shadowOf(game.sp).wasResourcePlayed(R.raw.slide));

		// Button s1 stores "1", and the same move in a new game then plays the slide sound.
		set.findViewById(R.id.button_s1).performClick();
		assertEquals("1", Files.ReadData("Sound.xml"));
		game = Host.play(0, 0);
		Host.move(game, 2, 2, 3, 3);
		Host.answered(game, 2);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.slide));
	}

	/**
	 * Button m2 stores "0" in Move.xml; the next game has isWiteFirst false, and after
	 * Host.answered one board is in the history with white to move.
	 */
	@Test
	public void blackFirstLetsTheComputerOpen() {
		SetActivity set = openSettings();
		set.findViewById(R.id.button_m2).performClick();
		assertEquals("0", Files.ReadData("Move.xml"));
		assertTrue(selected(set, R.id.button_m2));

		MainActivity game = Host.play(0, 0);
		assertFalse(MainActivity.isWiteFirst);
		Host.answered(game, 1);
		assertTrue(game.board.isWhiteToMove());
		assertEquals(1, game.historyBoards.size());

		// Move.xml is set back to "1" at the end.
		set.findViewById(R.id.button_m1).performClick();
		assertEquals("1", Files.ReadData("Move.xml"));
	}

	/**
	 * The hsv6 row shows only when HA.xml holds "1"; its view buttons store the inverse of what
	 * readView returns: v2 stores "0" and readView(0) is true, v1 stores "1" and readView(2000) is
	 * false.
	 */
	@Test
	public void theViewRowShowsOnlyWithHardwareAccelerationAndSavesTheInvertedChoice() {
		// The activity is built anew after each write to HA.xml, because the row's visibility is
		// read when the screen is created.
		Files.WriteData("HA.xml", "0");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(View.GONE, set.findViewById(R.id.hsv6).getVisibility());

		Files.WriteData("HA.xml", "1");
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(View.VISIBLE, set.findViewById(R.id.hsv6).getVisibility());
		set.findViewById(R.id.button_v2).performClick();
		assertEquals("0", Files.ReadData("View.xml"));
		assertTrue(FilesHelper.readView(0));
		set.findViewById(R.id.button_v1).performClick();
		assertEquals("1", Files.ReadData("View.xml"));
		assertFalse(FilesHelper.readView(2000));
	}

	/**
	 * In this position the white man on (2,2) must capture over (3,3) and (5,5). Tapping (0,0)
	 * shows the mandatory text and marks (2,2) with flash2; tapping (2,2) selects it with flash
	 * and marks the landings (4,4) and (6,6) with flash3.
	 */
	@Test
	public void helperMarksTheMenThatMustCaptureAndThePathOnlyWhenOn() throws Exception {
		MainActivity game = Host.play(0, 0);
		Host.position(game, "w0,0 w2,2 b3,3 b5,5 b7,7");
		Host.tap(0, 0);
		assertEquals(game.getString(R.string.mandatory), ((TextView) game.findViewById(R.id.textInfo)).getText());
		assertTrue(game.boardTable.getItemFlash2(2, 2));
		Host.tap(2, 2);
		assertTrue(game.boardTable.getItemFlash(2, 2));
		assertTrue(game.boardTable.getItemFlash3(4, 4));
		assertTrue(game.boardTable.getItemFlash3(6, 6));

		// With the helper off ("0") the selection mark on (2,2) stays, but the flash2 and flash3
		// hints are not set.
		SetActivity set = openSettings();
		set.findViewById(R.id.button_h2).performClick();
		assertEquals("0", Files.ReadData("Helper.xml"));
		game = Host.play(0, 0);
		Host.position(game, "w0,0 w2,2 b3,3 b5,5 b7,7");
		Host.tap(0, 0);
		assertFalse(game.boardTable.getItemFlash2(2, 2));
		Host.tap(2, 2);
		assertTrue(game.boardTable.getItemFlash(2, 2));
		assertFalse(game.boardTable.getItemFlash3(4, 4));
		set.findViewById(R.id.button_h1).performClick();
		assertEquals("1", Files.ReadData("Helper.xml"));
	}

	@Test
	public void resetProgressLocksEveryTypeAgainAndBackLeaves() {
		// All five level files are first given a non-default value, so the reset has something to
		// clear.
		for (String file : new String[] {"LevelB.xml", "LevelI.xml", "LevelE.xml", "LevelR.xml", "LevelS.xml"}) {
			Files.WriteData(file, "4");
		}
		SetActivity set = openSettings();
		Host.click(set, "Reset progress");
		MenuActivity menu = Host.startMenu();
		// Each of the five type cards in Host.TYPE_CARDS is clicked in a new menu, and all four
		// locks must be visible for it; the message names the failing type.
		for (int type = 0; type < 5; type++) {
			menu.findViewById(Host.TYPE_CARDS[type]).performClick();
			for (int id : new int[] {R.id.lock2, R.id.lock3, R.id.lock4, R.id.lock5}) {
				assertEquals("type " + type, View.VISIBLE, menu.findViewById(id).getVisibility());
			}
		}
		// Back finishes the settings activity.
		Host.click(set, "Back");
		assertTrue(set.isFinishing());
	}

	/**
	 * Rate must start an ACTION_VIEW intent at the store details page for the app's package.
	 */
	@Test
	public void rateOpensTheStorePage() {
		SetActivity set = openSettings();
		Host.click(set, "Rate");
		Intent rate = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ValleMex.Dama", rate.getDataString());
	}

	/**
	 * With no settings written, helper, sounds and move read true, HA reads false and the level
	 * reads empty; readView is true for 801 and false for 800.
	 */
	@Test
	public void storedSettingsAreReadBackWithTheirDefaults() {
		assertTrue(FilesHelper.readHelper());
		assertTrue(FilesHelper.readSounds());
		assertTrue(FilesHelper.readMove());
		assertFalse(FilesHelper.readHA());
		assertEquals("", FilesHelper.readLevel());
		assertTrue(FilesHelper.readView(801));
		assertFalse(FilesHelper.readView(800));

		// An empty Sound.xml still reads as on, Move.xml holding "x" reads as off, and Helper.xml
		// "0" reads as off.
		Files.WriteData("Sound.xml", "");
		Files.WriteData("Move.xml", "x");
		Files.WriteData("Helper.xml", "0");
		assertTrue(FilesHelper.readSounds());
		assertFalse(FilesHelper.readMove());
		assertFalse(FilesHelper.readHelper());

		// Theme "7" is outside the button range and selects the third theme button.
		Files.WriteData("Move.xml", "0");
		Files.WriteData("Theme.xml", "7");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The files written above are still present when this screen is built: Move "0" and Helper
		// "0" select m2 and h2, and the empty Sound.xml selects s2.
		assertTrue(selected(set, R.id.button_m2));
		assertTrue(selected(set, R.id.button_h2));
		assertTrue(selected(set, R.id.button_s2));
		assertTrue(selected(set, R.id.button_tm3));
	}
}
