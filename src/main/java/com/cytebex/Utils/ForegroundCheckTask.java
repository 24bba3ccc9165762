/*
 * Checks, off the UI thread, whether the running-process list holds a process named after the
 * app's package at foreground importance. It answers false when the list is null or no process
 * matches.
 */
package com.cytebex.Utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * get() tells whether the app's process is in the foreground (a screen of it is shown).
 */
public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Context... params) {
		// The application context supplies the package name that each process name is compared
		// with.
		Context context = params[0].getApplicationContext();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null)
			return false;
		for (RunningAppProcessInfo process : processes) {
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(context.getPackageName()))
				return true;
		}
		return false;
	}
}
