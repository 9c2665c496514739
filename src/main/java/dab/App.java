package dab;

import android.app.Application;

/**
 * Started by Android before any screen: hands Files the Context that its static calls use.
 */
public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any Activity is created, because Files and Helper read this Context
		// statically and would fail on null.
		Files.context = this;
	}
}
