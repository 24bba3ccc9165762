/*
 * Drives registration through the launcher MainActivity under Robolectric, with AppHarness
 * supplying an OperatorServer that holds each subscriber's password and auth key. One test
 * registers and then relaunches to check that a stored registration forwards straight to ACM.
 * Another walks the number and password boxes through a bad number, a wrong password and then the
 * right one. The last two follow the terms link to TermsActivity. Every test calls
 * AppHarness.server() first, so the server is in place before any activity is built.
 */
package com.cytebex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytebex.AppHarness;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.OperatorServer;

/** Registration and the terms, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Test
	public void registersByTheSmsPasswordAndLaterStartsGoStraightIn() {
		OperatorServer server = AppHarness.server();
		ACM acm = AppHarness.register();
		assertEquals(AppHarness.NUMBER, ApplicationUtil.getInstance().getmsisdn(acm));
		// The stored auth key must be the one the server issued for this number.
		assertEquals(server.subscriber(AppHarness.NUMBER).authKey, ApplicationUtil.getInstance().getAuthKey(acm));
		// Registration must remove the OTP preference once it has been used; contains is false
		// only when the key is gone.
		assertFalse("the used password is kept", acm.getSharedPreferences("ACM", 0).contains("OTP"));

		// A second launch after registering must forward to ACM and finish itself instead of
		// showing the number box.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(ACM.class.getName(), next.getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusesABadNumberAndAWrongTypedPassword() {
		OperatorServer server = AppHarness.server();
		// A no-op sink keeps the SMS from filling in the password, so the test reads the password
		// from the server and types it itself.
		server.setSmsSink((from, text) -> { }); // this time the SMS does not reach the phone
		AppHarness.grantPermissions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The number box appears asynchronously, so the test polls for it instead of checking
		// right after setup.
		AppHarness.waitFor("the number box", () -> main.findViewById(R.id.otplayout).getVisibility() == View.VISIBLE);
		EditText number = main.findViewById(R.id.etphnum);

		number.setText("0987654321");
		main.findViewById(R.id.btSend).performClick();
		assertEquals("Error! Not a Valid Number", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Dismissing matters: the later wait for the refusal checks isShowing on the latest alert,
		// and an old one left open would end that wait early.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		number.setText(AppHarness.NUMBER);
		main.findViewById(R.id.btSend).performClick();
		AppHarness.waitFor("the password box", () -> main.findViewById(R.id.tableRow3).getVisibility() == View.VISIBLE);
		// The real password is read from the server so that a wrong one can be derived from it.
		String password = server.subscriber(AppHarness.NUMBER).otp;
		EditText typed = main.findViewById(R.id.etotp);
		// This is always different from the real password: if the real one is 1111 the test types
		// 2222, otherwise it types 1111.
		typed.setText(password.equals("1111") ? "2222" : "1111");
		main.findViewById(R.id.btValidate).performClick();
		AppHarness.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A refused password must not start any activity.
		assertNull(shadowOf(main).peekNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		typed.setText(password);
		main.findViewById(R.id.btValidate).performClick();
		AppHarness.waitFor("the main screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(ACM.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheVersionAndTheTermsLinkShowsTheTerms() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Version 3.4", ((TextView) main.findViewById(R.id.versionTxt)).getText().toString());
		main.findViewById(R.id.txttc).performClick();
		TermsActivity terms = AppHarness.follow(main, TermsActivity.class);
		// A body over 100 characters shows that the terms text was loaded into the view.
		assertTrue(((TextView) terms.findViewById(R.id.webView1)).getText().length() > 100);
	}

	@Test
	public void theTermsShowOnAPhoneWithoutTheStockBrowser() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With checkActivities(true), startActivity throws for an intent that no activity
		// resolves, so the terms must open in the app's own TermsActivity.
		shadowOf(main.getApplication()).checkActivities(true);
		main.otpService.showTC();
		assertEquals(TermsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
