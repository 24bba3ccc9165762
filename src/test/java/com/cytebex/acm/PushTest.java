/*
 * Exercises the operator's control messages as the app receives them from the push service. push
 * builds the RECEIVE broadcast from type=value fields and hands it to the manifest's receivers.
 * TYPES lists every message type in order, with what the app's saved Subscription, local database,
 * notifications and prompts show after each one. DataSmsTest reruns the same table over data SMS
 * through applyEveryType and checks the bySms column. Other tests cover the open screen's receiver
 * permission, promotion opens counted at the next sync, the overlaid web page and Firebase
 * notifications.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.cytebex.AppHarness;
import com.cytebex.activities.MainActivity;
import com.cytebex.fragments.Blocklist;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Callgs;
import com.cytebex.models.MyCallManagerSettings;
import com.cytebex.models.Subscription;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Push messages through the GCM stand-in, Firebase notifications and the pushed page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The server's record for the test number. registerPaid sets it here and DataSmsTest sets it
	 * there, and each row's first step receives it.
	 */
	static Subscriber subscriber;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void aPushChangesTheBlockListAndShowsItsText() {
		ACM acm = registerPaid();
		// Type 5 with an A field adds the number to the block list.
		push("type=5;A=9111111111");
		acm.findViewById(R.id.tvblock).performClick();
		AppHarness.settle(100);
		Blocklist screen = (Blocklist) acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		assertEquals("9111111111", list.getAdapter().getItem(0));

		// The notification text is the ACM field without its trailing abcollapse_key part.
		push("ACM=Your block list was updatedabcollapse_key;id=2");
		Notification shown = notifications().get(0);
		assertEquals("Your block list was updated", shadowOf(shown).getContentText());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// what the platform asks at target SDK 34: a channel, and a mutability flag on the intent
		assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(shown.getChannelId()));
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
	}

	/** A control message (type and fields), what it leaves seen by push and by data SMS. */
	record Row(String message, String byPush, String bySms, Function<Subscription, String> seen, Consumer<Subscriber> first) {
	}

	static Row row(String message, String byPush, String bySms, Function<Subscription, String> seen) {
		// Most rows need no server setup first, so their first step does nothing.
		return new Row(message, byPush, bySms, seen, s -> { });
	}

	/** Every type in order, each row seen in the app's data just after its message. */
	static final Row[] TYPES = {
		row("type=1;N=9222222222;D=2025-01-02 10:11:12;P=Meeting", "[9222222222] missedcals", "[9222222222] -", s -> log(s) + " " + prompt()),
		row("type=2;P=Driving;V=9.9", "Driving 9.9", "Driving 9.9", s -> s.getcurrentactiveProfileName() + " " + s.getAppVersion()),
		row("type=4;D=Gym", "[Gym]", "[Gym]", s -> s.removedStandardProfile.toString()),
		row("type=5;A=9111111111", "[9111111111]", "[9111111111]", s -> blocked()),
		// 6 is handled as 5 in every handler of both channels
		row("type=6;A=9111111112", "[9111111111, 9111111112]", "[9111111111, 9111111112]", s -> blocked()),
		row("type=5;D=9111111111", "[9111111112]", "[9111111112]", s -> blocked()),
		row("type=6;D=9111111112", "[]", "[]", s -> blocked()),
		row("type=7;S=Add;P=Meeting;T=10;Dur=60;D=25-12-2025,OFF", "Meeting,10,60,25-12-2025", "Meeting,10,60,25-12-2025,OFF", Subscription::getScheduledData),
		row("type=7;S=Delete;P=Meeting;T=10;Dur=60;D=25-12-2025", "", "", Subscription::getScheduledData),
		row("type=7;S=Add;P=Busy;T=10;Dur=60;D=25-12-2025,OFF", "Busy,10,60,25-12-2025", "Busy,10,60,25-12-2025,OFF", Subscription::getScheduledData),
		row("type=11;S=Delete;P=Busy;T=10;Dur=60;D=25-12-2025", "Busy/", "Busy/", s -> s.getcurrentactiveProfileName() + "/" + s.getScheduledData()),
		row("type=8;S=Add;N=ACM60;D=Pay Rs. 60 for 60 days;T=1;O=2", "Pay Rs. 60 for 60 days", "Pay Rs. 60 for 60 days", PushTest::price),
		row("type=8;S=Delete;N=ACM60;D=-;T=1;O=2", "null", "null", PushTest::price),
		row("type=9;V=10.1", "10.1", "10.1", Subscription::getAppVersion),
		row("type=10;S=1", "1", "1", s -> "" + s.getIsBlockedCallsSMSAlertEnabled()),
		row("type=13;S=1;ACM=Your callers now get an SMSabcollapse_key", "1 [Your callers now get an SMS]", "1 []", s -> s.getIsSendSMSAlertEnabled() + " " + shown()),
		row("type=14;S=1", "1", "1", s -> "" + s.getIsInternationalRoamingEnabled()),
		new Row("type=12", "Exam:101", "", s -> MyCallManagerSettings.profileManager.getCustomProfilesList(),
				s -> s.customProfiles.add(new Subscriber.CustomProfile("101", "Exam", true, new byte[0]))),
		new Row("type=15", "[9444444444] [9555555555]", "[9444444444] [9555555555]", s -> blocked() + " " + log(s), s -> {
			// Type 15 syncs from the server. One number is put on the server's block list and one
			// blocked call is logged, and the row expects both in the app's list and log.
			s.blockList.add("9444444444");
			s.logBlockedCall("9555555555", LocalDateTime.now(), null);
		}),
		row("type=3;S=UnSubscribed", "0 General [] []", "0 General [9444444444] [9555555555]",
				s -> s.getM_isSubscribed() + " " + s.getcurrentactiveProfileName() + " " + blocked() + " " + log(s)),
		row("type=3;S=Subscribed", "1", "1", s -> "" + s.getM_isSubscribed()),
		row("type=21;ACM=Try the Gym profileabcollapse_key", "[Try the Gym profile]", "[]", s -> shown()),
		row("type=22;ACM=Try the Exam profileabcollapse_key", "[Try the Exam profile]", "[]", s -> shown()),
		row("ACM=SEND_TO_SYNKabcollapse_key", "[]", "[]", s -> shown()),
	};

	@Test
	public void everyTypeActsOnTheData() {
		registerPaid();
		applyEveryType(true, PushTest::push);
	}

	/** Sends each message of the table by the channel and compares what is seen with its column. */
	static void applyEveryType(boolean byPush, Consumer<String> channel) {
		// Prompts and notifications left from registration are cleared, so prompt and shown see
		// only what each row starts.
		AppHarness.drainStartedActivities();
		notifications();
		for (Row row : TYPES) {
			// The row's server setup runs before its message is sent.
			row.first().accept(subscriber);
			channel.accept(row.message());
			// Reads the subscription as saved after the message, so every check sees the stored
			// state.
			Subscription saved = ApplicationUtil.getInstance().getSavedObject(app());
			// The message is the assertion text, so a failure names its row. Rows rely on earlier
			// ones: type=5;D=9111111111 leaves [9111111112] because the rows for types 5 and 6
			// added both numbers.
			assertEquals(row.message(), byPush ? row.byPush() : row.bySms(), row.seen().apply(saved));
		}
	}

	/** A schedule deleted by push at a one-digit hour, by type 7 and by type 11 (finds 40, 45). */
	@Test
	public void aPushedDeleteRemovesAScheduleAtAnEarlyHour() {
		registerPaid();
		for (String delete : new String[] { "type=7;S=Delete", "type=11;S=Delete" }) {
			// T=07 is an early hour written with a leading zero; the saved schedule keeps 07 and
			// drops the ,OFF suffix.
			push("type=7;S=Add;P=Not Well;T=07;Dur=60;D=25-12-2025,OFF");
			assertEquals("Not Well,07,60,25-12-2025", ApplicationUtil.getInstance().getSavedObject(app()).getScheduledData());
			push(delete + ";P=Not Well;T=07;Dur=60;D=25-12-2025");
			// Both delete forms must remove the schedule, and the form is named in the failure.
			assertEquals(delete, "", ApplicationUtil.getInstance().getSavedObject(app()).getScheduledData());
		}
	}

	/**
	 * The open main screen takes a push from the push service, not from an app without its
	 * permission. Robolectric hands the broadcast to the manifest's GCM receiver whatever
	 * its permission, so the open block list, which only the screen's receiver refreshes, tells.
	 */
	@Test
	public void theOpenScreenTakesPushesOnlyFromThePushService() {
		ACM acm = registerPaid();
		acm.findViewById(R.id.tvblock).performClick();
		AppHarness.settle(100);
		Blocklist screen = (Blocklist) acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		// Sent without the push service's permission, the message is ignored by the screen's
		// receiver, so the open list stays empty.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "5").putExtra("A", "9111111111");
		app().sendBroadcast(message);
		AppHarness.settle(200);
		assertEquals(0, list.getAdapter().getCount());

		// With the permission held, the same broadcast reaches the screen's receiver, which
		// refreshes the list.
		shadowOf(app()).grantPermissions("com.google.android.c2dm.permission.SEND");
		app().sendBroadcast(message);
		AppHarness.settle(200);
		assertEquals("9111111111", list.getAdapter().getItem(0));
	}

	@Test
	public void anOpenedPromotionIsCountedAtTheNextSync() {
		OperatorServer server = AppHarness.server();
		registerPaid(server);
		push("type=22;ACM=Try the Exam profileabcollapse_key");
		Notification promo = notifications().get(0);
		assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(promo.getChannelId()));
		assertTrue(shadowOf(promo.contentIntent).isImmutable());
		Intent opened = shadowOf(promo.contentIntent).getSavedIntent();
		// The promotion's intent carries an e_count of 1 for this open.
		assertEquals(1, opened.getIntExtra("e_count", 0));
		// Opening it through MainActivity and ACM, then a type 15 sync, leaves the server with one
		// counted open.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		AppHarness.follow(main, ACM.class);
		push("type=15");
		assertEquals(1, subscriber.promoOpens);
	}

	@Test
	public void aPushedPageIsShownOverTheScreenUntilALinkOrCloseIsPressed() {
		registerPaid();
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		int before = windows.getViews().size();
		// The url field holds the page and, after the <packurl> marker, the link to open;
		// displaySize gives two sizes, 300-400.
		push("type=digital;url=https://promo.example/page<packurl>market://details?id=com.example.game;displaySize=300-400");
		List<View> views = windows.getViews();
		// One overlay window is added above the current screen.
		assertEquals(before + 1, views.size());
		View overlay = views.get(views.size() - 1);
		WebView page = overlay.findViewById(R.id.webView);
		assertEquals("https://promo.example/page", shadowOf(page).getLastLoadedUrl());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);

		// A link followed from the page starts the packurl link instead, and the overlay is
		// removed.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "https://promo.example/go");
		assertEquals("market://details?id=com.example.game", shadowOf(app()).getNextStartedActivity().getDataString());
		assertEquals(before, windows.getViews().size());

		// Without displaySize a page still shows, and its close button removes it.
		push("type=digital;url=https://promo.example/page<packurl>market://details?id=com.example.game");
		windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.closeButton).performClick();
		assertEquals(before, windows.getViews().size());
		// A url with no <packurl> part shows no page.
		push("type=digital;url=https://promo.example/page");
		assertEquals(before, windows.getViews().size());
	}

	/** A display size that cannot be read shows no page and stops nothing. */
	@Test
	public void aPushedPageWithAnUnreadableSizeIsNotShown() {
		registerPaid();
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		int before = windows.getViews().size();
		// "300-" lacks its second size and "10,x" holds no number; neither adds a window, and
		// neither push throws.
		push("type=digital;url=https://promo.example/page<packurl>market://details?id=com.example.game;displaySize=300-");
		push("type=digital;url=https://promo.example/page<packurl>market://details?id=com.example.game;displaySize=10,x");
		assertEquals(before, windows.getViews().size());
	}

	@Test
	public void aFirebaseNotificationIsShown() {
		AppHarness.grantPermissions();
		Bundle payload = new Bundle();
		// The gcm.n. keys carry a notification message's fields in the RemoteMessage bundle; the
		// body becomes the notification's text.
		payload.putString("gcm.n.e", "1");
		payload.putString("gcm.n.title", "Call Manager");
		payload.putString("gcm.n.body", "New profiles are available");
		Robolectric.buildService(MyFirebaseService.class).create().get().onMessageReceived(new RemoteMessage(payload));
		Notification shown = notifications().get(0);
		assertEquals("New profiles are available", shadowOf(shown).getContentText());
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	private static ACM registerPaid() {
		return registerPaid(AppHarness.server());
	}

	private static ACM registerPaid(OperatorServer server) {
		// Marks the test number paid on the server before registering, so the app starts
		// subscribed.
		subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.subscribed = true;
		return AppHarness.register();
	}

	/** What the push service sends: the RECEIVE broadcast to the package (its GCM receiver). */
	static void push(String fields) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName());
		// Fields are split on ; and each at its first =, so a url value holding its own = keeps
		// it. A field without = throws, and no value can hold a ;.
		for (String field : fields.split(";"))
			message.putExtra(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
		// Only the manifest receivers get this message;
		// theOpenScreenTakesPushesOnlyFromThePushService covers the screen's own receiver.
		AppHarness.deliverToManifestReceivers(message);
		AppHarness.settle(200);
	}

	/** The notifications posted since the last look, which are then cleared. */
	static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The list is copied before cancelAll, so the returned notifications survive the clear.
		List<Notification> shown = new ArrayList<Notification>(shadowOf(manager).getAllNotifications());
		manager.cancelAll();
		return shown;
	}

	/**
	 * Texts of the notifications since the last look, as a list string such as "[Try the Gym
	 * profile]"; reading them clears them.
	 */
	private static String shown() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : notifications())
			texts.add(shadowOf(n).getContentText().toString());
		return texts.toString();
	}

	private static String prompt() {
		Intent started = shadowOf(app()).getNextStartedActivity();
		// The event extra of the next started activity, or - when none started; each call consumes
		// one.
		return started == null ? "-" : started.getStringExtra("event");
	}

	private static String blocked() {
		// The local block list as a list string, such as "[9111111111, 9111111112]".
		return DatabaseHelper.getInstance(app()).getAllBLKNums().toString();
	}

	private static String log(Subscription s) {
		List<String> numbers = new ArrayList<String>();
		// Each blocked call's Callgs text, which rows compare with numbers such as [9555555555].
		for (Pair<String, Callgs> call : s.getCallLogList())
			numbers.add(call.second.toString());
		return numbers.toString();
	}

	private static String price(Subscription s) {
		MyCallManagerSettings.PriceDetails p = s.getPriceList().get("ACM60");
		// The offer's points message, or null once type 8 with S=Delete has removed ACM60.
		return p == null ? "null" : p.pointsMsg;
	}
}
