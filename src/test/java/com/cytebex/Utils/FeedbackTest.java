/*
 * Drives the feedback form from the Settings screen against the operator server: a send with no
 * text raises a warning dialog, and once text is entered a second send shows a thanks dialog and
 * leaves the text on the server.
 */
package com.cytebex.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.fragments.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.OperatorServer;

/** Feedback from its row in Settings: an empty text is refused, a text reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void theFeedbackReachesTheServer() {
		OperatorServer server = AppHarness.server();
		ACM acm = AppHarness.register();
		SettingsTest.open(acm).findViewById(R.id.txtfeedback).performClick();
		// Each nextDialog call is passed the dialog seen just before the step, null for the first
		// one.
		AlertDialog form = AppHarness.nextDialog(null);
		EditText text = (EditText) shadowOf(form).getView();

		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog blank = AppHarness.nextDialog(form);
		assertEquals("Please enter your feedback...", shadowOf(blank).getMessage().toString());
		blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		text.setText("Works well & fast");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog thanks = AppHarness.nextDialog(blank);
		assertEquals("Thanks. We value your feedback! We will get back shortly.", shadowOf(thanks).getMessage().toString());
		// The server keeps exactly one entry, the text as typed with its ampersand intact.
		assertEquals(List.of("Works well & fast"), server.subscriber(AppHarness.NUMBER).feedback);
	}
}
