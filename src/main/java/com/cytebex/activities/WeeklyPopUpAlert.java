/*
 * Exists only to show a confirmation dialog naming a profile taken from the launching intent.
 * Pressing OK sets the application's repeat flag, schedules a timer that clears it one minute
 * later, and opens the ACM activity with the extra "locaChange" set to "profileFrag". Every
 * dismissal or cancel of the dialog finishes this activity, so it never stays on screen by itself.
 */
package com.cytebex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.cytebex.acm.ACM;
import com.cytebex.models.ApplicationUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WeeklyPopUpAlert extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a bundle under "bun"; without it bnd is null and the
		// next line throws a NullPointerException.
		Bundle bnd = this.getIntent().getBundleExtra("bun");
		String profileName = bnd.getString("chosenCustomProfileName");
		Static_ShowMessageToUser("Do you want to schedule " + profileName
								+ " profile.Please press OK.", this);
	}
	
	public void Static_ShowMessageToUser(final String msg, final Context c) {

		if (msg.equals("SUBS_STATUS_RSP")) {
			return;
		}

		AlertDialog.Builder showMessage = new AlertDialog.Builder(c);
		showMessage.setTitle("Message");
		// The message goes through Html.fromHtml, so callers may include simple markup in it.
		showMessage.setMessage(Html.fromHtml(msg));
		showMessage.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing fires the dismiss listener, which calls finish(), but the
						// rest of this handler still runs and can still use c.
						dialog.dismiss();

						ApplicationUtil.getInstance().setRepeatFlag(true, c);

						try {
							final Timer timer = new Timer();
							// The repeat flag stays true for 60000 ms, one minute. It is then
							// cleared on the Timer's background thread, which then ends.
							timer.schedule(new TimerTask() {

								@Override
								public void run() {

									ApplicationUtil.getInstance().setRepeatFlag(
											false, c);
									timer.cancel();
								}
							}, 60000);

							final Intent intent = new Intent(c, ACM.class);
							intent.putExtra("locaChange", "profileFrag");
							// NEW_TASK lets the start work from a non-activity context; CLEAR_TOP
							// closes any activities stacked above an existing ACM in its task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							c.startActivity(intent);

						} catch (Exception e) {

						}

					}
				});

		final AlertDialog alert = showMessage.create();

		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		// A cancel, such as the back key, also ends the activity, so no empty activity remains
		// when the dialog closes without OK.
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		alert.show();
	}
	

}
