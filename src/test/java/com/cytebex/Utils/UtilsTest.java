/*
 * Checks two helpers under Robolectric: Utils.getDay turns a Date's day-of-week number into a
 * short day name, and ForegroundCheckTask reports whether the app's process is in the foreground.
 */
package com.cytebex.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void getDayNamesTheRepeatDayOfADate() {
		// 5 January 2025 was a Sunday
		assertEquals("Sun", Utils.getDay(new Date(125, 0, 5).getDay()));
		// The deprecated Date constructor counts years from 1900 and months from 0, so (125, 0, 6)
		// is 6 January 2025 and getDay gives 1, Monday; 11 January gives 6, Saturday.
		assertEquals("Mon", Utils.getDay(new Date(125, 0, 6).getDay()));
		assertEquals("Sat", Utils.getDay(new Date(125, 0, 11).getDay()));
	}

	@Test
	public void foregroundCheckSeesWhetherTheAppIsShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The activity manager now lists one process, carrying the app's package name and marked
		// foreground.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		assertTrue(new ForegroundCheckTask().execute(app).get());

		// The same record is lowered to cached, so the second check finds the app not shown.
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(new ForegroundCheckTask().execute(app).get());
	}
}
