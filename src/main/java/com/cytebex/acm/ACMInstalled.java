/*
 * Reacts to a broadcast by starting the ScheduleProfile and BatteryListenService services on every
 * delivery. On a package-replaced action it first sets CommonUtilities.shounsub and resets the
 * reject list of the saved subscription. The context from onReceive is kept in a field that
 * clearApplicationData relies on, so cleanup works only after a broadcast has arrived.
 */
package com.cytebex.acm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytebex.Utils.CommonUtilities;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

import java.io.File;

/*
 * Starts the profile scheduling and battery listening services when a package broadcast is received.
 * */
public class ACMInstalled extends BroadcastReceiver{
Myapplication mainApp;
Context con;
int previousRanHour = 0;
int previousRanMinute = 10;

@Override
	public void onReceive(Context context, Intent intent) {
	con = context;
	if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
		showmsg("PACKAGE_REPLACED", context);
	}

	context.startService(new Intent(context, ScheduleProfile.class));

	context.startService(new Intent(context, BatteryListenService.class));
}

public void clearApplicationData() {
	// Takes the parent of the cache directory as the app's data folder and deletes every child in
	// it except lib.
	File cache = con.getCacheDir();
	File appDir = new File(cache.getParent());
	if (appDir.exists()) {
		String[] children = appDir.list();
		for (String s : children) {
			if (!s.equals("lib")) {
				deleteDir(new File(appDir, s));
			}
		}
	}
}

/**
 * Works depth-first, removing children before their directory. The first failed delete stops the
 * walk and returns false, leaving the remaining entries in place.
 */
public static boolean deleteDir(File dir) {
	if (dir != null && dir.isDirectory()) {
		String[] children = dir.list();

		for (int i = 0; i < children.length; i++) {
			boolean success = deleteDir(new File(dir, children[i]));
			if (!success) {
				return false;
			}
		}
	}
	return dir.delete();
}

public void cleanappdata() {

	clearApplicationData();
}

public void showmsg(String msz, Context context) {
	CommonUtilities.shounsub = true;

	try {
		Subscription sub = ApplicationUtil.getInstance().getSavedObject(context);
		sub.resetrejectlist();
		ApplicationUtil.getInstance().saveObject(sub, context);
	} catch (Exception e) {
		e.printStackTrace();
	}
}


}
