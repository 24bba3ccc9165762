/*
 * Runs the subscribe and unsubscribe flows against the operator server that AppHarness.server()
 * starts. Each test sets up the server's Subscriber record for AppHarness.NUMBER, registers
 * through AppHarness.register() to get the ACM activity, and then clicks through the dialogs. It
 * then checks what the server recorded on the Subscriber and what ApplicationUtil saved in the
 * Subscription. nextDialog is given the dialog that was latest before a click, so the wait ends
 * only on a dialog that is new. Where the app waits on timers, the tests move the main looper on
 * by hand.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.fragments.SettingsTest;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;
import com.cytebex.networkservices.XMLInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Subscribing from the footer (billing leaves it unpaid) and unsubscribing from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	@Test
	public void aSubscriptionThatIsNotPaidLeavesTheAppUnsubscribed() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		ACM acm = AppHarness.register();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		acm.findViewById(R.id.subunsub).performClick();
		AlertDialog menu = AppHarness.nextDialog(before);
		ListView prices = shadowOf(menu).getView().findViewById(R.id.hmenu);
		// ListView rows are only built by layout; populateItems creates them so screenText and
		// getChildAt can reach them.
		shadowOf(prices).populateItems();
		assertEquals("Pay Rs. 1 for 1 day\nPay Rs. 5 for 5 days\nPay Rs. 30 for 30 days\nTry for free for 7 days\n",
				AppHarness.screenText(prices));
		// Row 1 is "Pay Rs. 5 for 5 days", which is why the request checked below is ACM5. The
		// click goes to the nameSub text inside the row.
		prices.getChildAt(1).findViewById(R.id.nameSub).performClick();
		menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The request is sent off the click, so the test waits until the server has recorded a
		// price point.
		AppHarness.waitFor("the subscribe request", () -> subscriber.requestedPricePoint != null);
		// The app shows the server's answer 10 s later, and polls the status every 5 s meanwhile.
		AppHarness.waitFor("the server's message", () -> {
			// Each check moves the main looper's clock on by one second, so the delayed message
			// arrives after about ten checks with no real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// The new dialog must differ from the price menu, still be showing and carry the Call
			// Manager title, so that neither the menu nor another dialog ends the wait.
			return shown != menu && shown.isShowing() && shadowOf(shown).getTitle().toString().equals("Call Manager");
		});
		assertEquals("ACM5", subscriber.requestedPricePoint);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Your subscription request (Pay Rs. 5 for 5 days) could not be completed"));
		// Billing left the request unpaid, so the saved subscription flag stays 0 and the
		// subscribe button stays visible.
		assertEquals(0, ApplicationUtil.getInstance().getSavedObject(acm).getM_isSubscribed());
		assertEquals(View.VISIBLE, acm.findViewById(R.id.subunsub).getVisibility());

		// Opened again, the dialog shows the first price chosen: Submit without a tap sends that one.
		subscriber.requestedPricePoint = null;
		before = ShadowAlertDialog.getLatestAlertDialog();
		acm.findViewById(R.id.subunsub).performClick();
		AppHarness.nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the second subscribe request", () -> subscriber.requestedPricePoint != null);
		// ACM1 belongs to row 0, "Pay Rs. 1 for 1 day", so the row 1 chosen in the first round was
		// not carried over.
		assertEquals("ACM1", subscriber.requestedPricePoint);
	}

	@Test
	public void theStatusPollLearnsOfThePaymentWithoutNetworkOnTheMainThread() throws Exception {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		ACM acm = AppHarness.register();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		acm.findViewById(R.id.subunsub).performClick();
		// Submit is pressed without choosing a row; all that matters here is that a request starts
		// the app's status polling.
		AppHarness.nextDialog(before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor("the subscribe request", () -> subscriber.requestedPricePoint != null);

		// As on a phone, a connection opened on the main thread fails; meanwhile the user pays.
		ProxySelector direct = ProxySelector.getDefault();
		// java.net asks the default selector for each URL connection. Throwing on the main
		// looper's thread makes any connection opened there fail, while connections from other
		// threads go through the saved default.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					throw new IllegalStateException("network on the main thread");
				return direct.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// From now on the server reports the number as paid. The saved flag can therefore become 1
		// only through a status poll that connects off the main thread.
		subscriber.subscribed = true;
		try {
			AppHarness.waitFor("the status poll", () -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return ApplicationUtil.getInstance().getSavedObject(acm).getM_isSubscribed() == 1;
			});
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void unsubscribingResetsTheAppToGeneral() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		subscriber.activeProfile = "Meeting";
		// The Meeting profile has 5 * 60,000 = 300,000 ms left. Together with one blocked number,
		// this gives the unsubscribe something to reset.
		subscriber.activeUntil = System.currentTimeMillis() + 5 * 60_000L;
		subscriber.blockList.add("9123456789");
		ACM acm = AppHarness.register();
		// The profile list stored at registration is kept so that its tail can be compared after
		// the reset.
		String profiles = ApplicationUtil.getInstance().getSavedObject(acm).getProfile_response();
		View settings = SettingsTest.open(acm);
		settings.findViewById(R.id.txtUnscribe).performClick();
		AlertDialog confirm = AppHarness.nextDialog(null);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog answer = AppHarness.nextDialog(confirm);

		assertEquals("You have been unsubscribed from Call Manager.", shadowOf(answer).getMessage().toString());
		assertFalse(subscriber.subscribed);
		Subscription saved = ApplicationUtil.getInstance().getSavedObject(acm);
		assertEquals(0, saved.getM_isSubscribed());
		assertEquals("General", saved.getcurrentactiveProfileName());
		// The stored profile list keeps its names and ids; only the active profile and its time change.
		String reset = saved.getProfile_response();
		assertEquals("General", XMLInterface.getValue(reset, "CURR_PROF"));
		assertEquals("0", XMLInterface.getValue(reset, "TIMELEFT"));
		// Everything from the first SYS_RNAME tag onward must be unchanged; only the text before
		// it, which holds CURR_PROF and TIMELEFT, may differ.
		assertEquals(profiles.substring(profiles.indexOf("<SYS_RNAME>")), reset.substring(reset.indexOf("<SYS_RNAME>")));
		// The local blocked-number table must be empty after unsubscribing.
		assertTrue(DatabaseHelper.getInstance(acm).getAllBLKNums().isEmpty());
		// The unsubscribe section in Settings is hidden, and the subscribe button on the main
		// screen is shown again.
		assertEquals(View.GONE, settings.findViewById(R.id.unsublayout).getVisibility());
		assertEquals(View.VISIBLE, acm.findViewById(R.id.subunsub).getVisibility());
	}
}
