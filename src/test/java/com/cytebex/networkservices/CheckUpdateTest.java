/*
 * Robolectric tests of how a version pushed by the server is handled on the next launch. push
 * builds the intent a GCM receiver passes on, starts GCMIntentService with it and settles. launch
 * builds MainActivity and follows it to the ACM activity it starts. Each test registers and
 * finishes that activity first, so the pushed version is seen only on a fresh launch. A higher
 * version brings a dialog that back and outside touches cannot dismiss, and its button opens the
 * store and finishes the app; an equal or lower version is only saved.
 */
package com.cytebex.networkservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytebex.AppHarness;
import com.cytebex.CustomViews.UpdateDlg;
import com.cytebex.acm.ACM;
import com.cytebex.acm.GCMIntentService;
import com.cytebex.acm.R;
import com.cytebex.activities.MainActivity;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A newer app version pushed by the server stops the app at a forced-update dialog. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

	@Test
	public void aNewerVersionForcesTheUpdate() {
		AppHarness.server();
		AppHarness.register().finish();
		push("9", "V", "3.5");
		ACM acm = launch();

		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update instanceof UpdateDlg && update.isShowing());
		assertTrue(((TextView) update.findViewById(R.id.txtbody)).getText().toString()
				.contains("You are using  version - 3.4\nVersion 3.5 is available."));
		// Back is pressed on the dialog itself, and the dialog must still be showing afterwards.
		update.onBackPressed();
		assertTrue(update.isShowing());
		assertFalse(shadowOf(update).isCancelableOnTouchOutside());
		update.findViewById(R.id.submitBtn).performClick();
		Intent store = shadowOf(acm).getNextStartedActivity();
		assertEquals("market://details?id=com.cytebex.acm", store.getDataString());
		assertTrue(acm.isFinishing());
	}

	@Test
	public void onlyAHigherVersionThanTheInstalledOneForcesTheUpdate() {
		AppHarness.server();
		AppHarness.register().finish();
		// The saved version follows each push, 3.4 and then 3.3, even though no update dialog
		// appears.
		push("2", "P", "General", "V", "3.4");
		ACM acm = launch();
		assertEquals("3.4", ApplicationUtil.getInstance().getSavedObject(acm).getAppVersion());
		acm.finish();
		push("9", "V", "3.3");
		acm = launch();
		assertEquals("3.3", ApplicationUtil.getInstance().getSavedObject(acm).getAppVersion());
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDlg);
	}

	/** A push message as the GCM receiver hands it on: GCMIntentService started with its extras. */
	private static void push(String type, String... extras) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.cytebex.acm")
				.setClass(RuntimeEnvironment.getApplication(), GCMIntentService.class).putExtra("type", type);
		// Extras are read as name, value pairs, so "V", "3.5" becomes extra V = 3.5; the count
		// must be even.
		for (int i = 0; i < extras.length; i += 2)
			message.putExtra(extras[i], extras[i + 1]);
		RuntimeEnvironment.getApplication().startService(message);
		AppHarness.settle(300);
	}

	/** The user opens the app again from the launcher. */
	private static ACM launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ACM acm = AppHarness.follow(main, ACM.class);
		AppHarness.settle(300);
		return acm;
	}
}
