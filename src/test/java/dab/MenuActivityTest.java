/*
 * Exercises the menu screen under Robolectric: choosing a type card, lock icons and level buttons
 * driven by per-type progress files, saving the chosen level, the Play intent extras, and the
 * layout in landscape. Each test writes the files it needs through Files before Host.startMenu
 * builds the screen, and reads the screen back through view visibility, texts, background colours
 * and the next started intent.
 */
package dab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ValleMex.Dama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityTest {
	/**
	 * The background colour that marks a chosen level button or a chosen play mode, taken from the
	 * centre of the button's background.
	 */
	static final int GREEN = 0xE3008300;
	static final int[] CHECKS = {R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5};

	private static String text(MenuActivity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the index of the only type card whose tick is visible, or -1 when none is; it fails
	 * if two ticks show at once.
	 */
	private static int checkedType(MenuActivity menu) {
		int checked = -1;
		for (int i = 0; i < CHECKS.length; i++) {
			if (menu.findViewById(CHECKS[i]).getVisibility() == View.VISIBLE) {
				assertEquals("one type card checked", -1, checked);
				checked = i;
			}
		}
		return checked;
	}

	/**
	 * Only levels 1 to 4 have a lock icon, so the 0 at index 0 just keeps the array aligned with
	 * level numbers; the lock showing must always agree with the button being disabled.
	 */
	private static boolean locked(MenuActivity menu, int level) {
		Button button = menu.findViewById(Host.LEVEL_BUTTONS[level]);
		boolean lockShown = menu.findViewById(new int[] {0, R.id.lock2, R.id.lock3, R.id.lock4, R.id.lock5}[level])
				.getVisibility() == View.VISIBLE;
		assertEquals(lockShown, !button.isEnabled());
		return lockShown;
	}

	@Test
	public void startSelectsSavedTypeScrollsToItAndLocksLevels() {
		Files.WriteData("Type.xml", "3");
		Files.WriteData("Theme.xml", "1");
		MenuActivity menu = Host.startMenu();
		// Lets the delayed scroll to the saved card start, and then runs the scroller in 50 ms
		// steps until it settles.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		HorizontalScrollView strip = menu.findViewById(R.id.hsv);
		for (int i = 0; i < 20; i++) {
			strip.computeScroll();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}

		assertEquals(3, checkedType(menu));
		assertEquals(menu.getString(R.string.menu_type_plan_ru), text(menu, R.id.tx));
		// Russian is the second card: 1310dp / 5 less the margin that centres a 260dp card
		assertEquals(262 - (360 - 260) / 2, strip.getScrollX());
		// Theme 1 gives the top layout this dark background.
		assertEquals(0xFF263238, Host.colour(menu.findViewById(R.id.topLayout).getBackground()));
		for (int level = 1; level <= 4; level++) {
			assertTrue(locked(menu, level));
			assertEquals(menu.getString(R.string.menu_locked), text(menu, Host.LEVEL_BUTTONS[level]));
		}
		// The sixth level button has no lock and stays enabled while levels 1 to 4 are locked.
		assertTrue(menu.findViewById(R.id.button_l6).isEnabled());
	}

	@Test
	public void withoutSavedTypeTheNetworkCountryThenTheLanguageChooses() {
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// With no saved type, a network country of br picks card 0.
		phone.setNetworkCountryIso("br");
		assertEquals(0, checkedType(Host.startMenu()));
		// For de the choice falls to the language, which picks card 2, the English rules, under
		// this test setup.
		phone.setNetworkCountryIso("de");
		MenuActivity english = Host.startMenu();
		assertEquals(2, checkedType(english));
		assertEquals(english.getString(R.string.menu_type_plan_en), text(english, R.id.tx));
	}

	@Test
	public void choosingATypeChecksItAndShowsItsProgress() {
		// Progress file for type card 4, which the fifth card button selects.
		Files.WriteData("LevelS.xml", "2");
		MenuActivity menu = Host.startMenu();
		menu.findViewById(R.id.button_t5).performClick();

		assertEquals(4, checkedType(menu));
		assertEquals(menu.getString(R.string.menu_type_plan_sp), text(menu, R.id.tx));
		assertFalse(locked(menu, 1));
		assertFalse(locked(menu, 2));
		// With progress 2, level button 2 shows its normal label instead of the locked text.
		assertEquals(menu.getString(R.string.menu_level_2), text(menu, R.id.button_l3));
		assertTrue(locked(menu, 3));
		assertTrue(locked(menu, 4));

		menu.findViewById(R.id.button_t1).performClick();
		assertEquals(0, checkedType(menu));
		// Type card 0 has no progress file here, so level 1 is locked again.
		assertTrue(locked(menu, 1));
	}

	@Test
	public void progressBeyondTheLastLockUnlocksEveryLevelAndTheSavedLevelIsClamped() {
		// Progress 4 for type card 0 opens all four locks, while type card 2 has only reached 1.
		Files.WriteData("LevelB.xml", "4");
		Files.WriteData("LevelE.xml", "1");
		Files.WriteData("Level.xml", "3");
		MenuActivity menu = Host.startMenu();
		menu.findViewById(R.id.button_t1).performClick();
		for (int level = 1; level <= 4; level++) {
			assertFalse(locked(menu, level));
		}
		assertEquals(menu.getString(R.string.menu_level_plan_3), text(menu, R.id.tx2));

		menu.findViewById(R.id.button_t3).performClick();
		assertTrue(locked(menu, 2));
		// The saved level 3 is beyond type card 2's progress of 1, so the level shown is clamped
		// down to 1.
		assertEquals(menu.getString(R.string.menu_level_plan_1), text(menu, R.id.tx2));
	}

	@Test
	public void choosingALevelHighlightsAndSavesItButNotALockedOne() {
		Files.WriteData("Type.xml", "0");
		Files.WriteData("LevelB.xml", "1");
		MenuActivity menu = Host.startMenu();
		// button_l2 is level 1, unlocked by progress 1, and choosing it saves "1".
		menu.findViewById(R.id.button_l2).performClick();

		assertEquals("1", Files.ReadData("Level.xml"));
		assertEquals(menu.getString(R.string.menu_level_plan_1), text(menu, R.id.tx2));
		assertEquals(GREEN, Host.colour(menu.findViewById(R.id.button_l2).getBackground()));
		assertFalse(menu.findViewById(R.id.button_l3).isEnabled());

		// Level button 6 has no lock, so it can be chosen, and it saves "5" even though levels 2
		// to 4 are locked.
		menu.findViewById(R.id.button_l6).performClick();
		assertEquals("5", Files.ReadData("Level.xml"));
		assertEquals(menu.getString(R.string.menu_level_plan_5), text(menu, R.id.tx2));
	}

	@Test
	public void playStartsTheGameWithTypeLevelAndModeAndClicks() {
		Files.WriteData("Type.xml", "4");
		MenuActivity menu = Host.startMenu();
		menu.findViewById(R.id.button_multi).performClick();
		assertEquals(GREEN, Host.colour(menu.findViewById(R.id.button_multi).getBackground()));
		Host.click(menu, "Play");

		Intent play = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(4, play.getIntExtra("type", -1));
		assertEquals(0, play.getIntExtra("level", -1));
		// With the multi button chosen, the intent's cpu extra is true; the single button makes it
		// false.
		assertTrue(play.getBooleanExtra("cpu", false));
		assertTrue(MenuActivity.click.isPlaying());

		menu.findViewById(R.id.button_single).performClick();
		Host.click(menu, "Play");
		assertFalse(shadowOf(menu).getNextStartedActivity().getBooleanExtra("cpu", true));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void inLandscapeTheMenuScrollsToPlaySettingsAndRate() {
		Files.WriteData("Type.xml", "2");
		MenuActivity menu = Host.startMenu();
		View window = menu.getWindow().getDecorView();
		ScrollView column = (ScrollView) ((ViewGroup) menu.findViewById(R.id.topLayout)).getChildAt(0);
		// Scrolling by the whole content height clamps at the bottom of the scroll view.
		column.scrollTo(0, column.getChildAt(0).getHeight());
		ShadowLooper.idleMainLooper();
		Rect shown = new Rect();
		for (String text : new String[] {"Settings", "Rate", "Play"}) {
			View button = Host.find(window, text);
			assertTrue(text + " in the window", button.getGlobalVisibleRect(shown)
					&& shown.height() == button.getHeight() && shown.bottom <= window.getHeight());
		}
		// After the loop, shown holds the window rectangle of Play, so this real touch at its
		// centre presses Play.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(menu).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void settingsAndRate() {
		MenuActivity menu = Host.startMenu();
		Host.click(menu, "Settings");
		assertEquals(SetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		Host.click(menu, "Rate");
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens the store page for the app's own package with a view intent.
		assertEquals("https://play.google.com/store/apps/details?id=com.ValleMex.Dama", rate.getDataString());
	}
}
