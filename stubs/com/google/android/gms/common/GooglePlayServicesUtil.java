// Stand-in for Google Play services, which no registry here serves: it answers as a device
// without Play services does, so the game never asks for an ad. Only a test sets another answer.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	// 1 is "service missing": anything but ConnectionResult.SUCCESS.
	public static int answer = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		return answer;
	}
}
