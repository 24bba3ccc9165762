/*
 * Stand-alone static helpers for the screens, the locale, the signing key and the contacts
 * provider, sharing no state except the constant day-name table. Each contact lookup opens a
 * cursor, reads only its first row or its count, and closes it before returning.
 */
package com.cytebex.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Locale;

public class Utils {

	// Date.getDay() order, 0 is Sunday; the names of the repeat days
	private static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/*
	 * The screens talk to the server on the UI thread.
	 */
	public static void permitOnUIThread() {
		// permitAll lifts every StrictMode check for the calling thread, so network or disk work
		// there raises no policy violation.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	public static void updateLanguage(Context c, String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		// Copies the current configuration so that only the locale changes before it is pushed
		// back.
		Configuration config = new Configuration(c.getResources().getConfiguration());
		config.setLocale(locale);
		c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
	}

	// the signing key hash, for the app's registration with the social login
	public static void printHashKey(Context c) {
		try {
			PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// Each signature is hashed on its own with SHA-1 and logged as Base64 without line
				// breaks; any failure is swallowed and leaves nothing logged.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.i("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
		}
	}

	public static String getDay(int day) {
		// day must be 0 to 6, so 1 gives "Mon"; any other value throws
		// ArrayIndexOutOfBoundsException.
		return DAYS[day];
	}

	// the raw contact with this display name, -1 when none
	public static int getRawContactIdByName(Context c, String name) {
		int rawContactId = -1;
		// Rows marked deleted are skipped, and with several matches the first row the provider
		// returns wins.
		Cursor cur = c.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID },
				RawContacts.DISPLAY_NAME_PRIMARY + "=? AND " + RawContacts.DELETED + "=0",
				new String[] { name }, null);
		if (cur.moveToFirst())
			rawContactId = cur.getInt(0);
		cur.close();
		return rawContactId;
	}

	public static boolean contactExists(Context c, String number) {
		Cursor cur = c.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID }, null, null, null);
		boolean exists = cur.getCount() > 0;
		cur.close();
		return exists;
	}
}
