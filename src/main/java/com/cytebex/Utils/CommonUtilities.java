package com.cytebex.Utils;

import android.content.Context;
import android.util.Log;

/**
 * State shared between the screens, receivers and services: where a screen goes back to, a
 * deep link for ACM, the tip target, and the one-time password read from the SMS.
 */
public final class CommonUtilities {

	// Screen that ACM opens when started with a "locaChange" extra ("" = home).
	public static String locaChange = "";
	// Where the back button goes: 1 home, 2 dashboard, 4 settings, 5 manage profiles.
	public static int prevscreen = 0;
	public static boolean showtip = false;
	// Fragment class name that a tip opens.
	public static String topage = "";
	public static boolean resumed = false;
	public static boolean shounsub = false;
	public static String nextdate = "";
	// One-time password read from the registration SMS, 0 = none yet.
	public static long smsrecieve = 0;
	// 1111 stops the wait for the registration SMS.
	public static int stoplistening = 0;

	private CommonUtilities() {
	}

	public static void displayMessage(Context context, String message) {
		Log.i("ACM", "GCM: " + message);
	}
}
