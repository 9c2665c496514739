package dab;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does, with Robolectric as its host, and shows the first screen:
 * target/start.png and the texts of its visible views. Not part of the test run; the README gives
 * its command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.registerSounds();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher activity is looked up from the manifest instead of being named, so this
		// follows whichever activity is declared as the launcher.
		ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
		Class<? extends Activity> screen = Class.forName(found.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		// Runs main-looper work posted for up to one second after setup, so delayed changes to the
		// first screen appear in the picture.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Host.writePng(activity, "target/start.png");
		System.out.println("Started " + found.activityInfo.name + ", screen written to target/start.png");
		for (String text : Host.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
