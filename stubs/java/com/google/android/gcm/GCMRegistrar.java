/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar: not served by any
 * registry, and its push service is gone). Registration is kept on the phone: register() makes
 * a registration id, stores it in the library's preferences and hands the REGISTRATION intent
 * to the app's GCMIntentService, as the push service's answer would. Messages reach that
 * service through GCMBroadcastReceiver or by starting it with a RECEIVE intent.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Every device this runs on has what the stand-in needs.
	}

	/** Checks that the manifest declares the service that receives the intents. */
	public static void checkManifest(Context context) {
		Intent service = new Intent().setClassName(context, context.getPackageName() + ".GCMIntentService");
		if (context.getPackageManager().resolveService(service, 0) == null)
			throw new IllegalStateException("No GCMIntentService in the manifest of " + context.getPackageName());
	}

	public static void register(Context context, String... senderIds) {
		String regId = getRegistrationId(context);
		if (regId.length() == 0) {
			regId = "APA91-" + UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		Intent registration = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, regId);
		try {
			context.startService(registration);
		} catch (RuntimeException e) {
			// A service start refused in the background leaves the id stored all the same.
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
