package com.cytebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.internal.telephony.GsmAlphabet;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.server.OperatorServer;

/**
 * What the tests and the start share: the operator's server stand-in on the port that the
 * setting acm.server.url names, SMS delivery from it to the phone, and waiting on the app's
 * background work while the main looper runs.
 */
public final class AppHarness {
	public static final String NUMBER = "9876543210";

	private static OperatorServer server;

	private AppHarness() {
	}

	/**
	 * A new stand-in with no subscribers, on the port that the setting names; the SMS that it
	 * sends reach the app's receivers. The one before it is stopped, whichever sandbox made it.
	 */
	public static OperatorServer server() {
		Object previous = System.getProperties().remove(STOP_SERVER);
		if (previous instanceof Runnable)
			((Runnable) previous).run();
		URI base = URI.create(System.getProperty("acm.server.url"));
		File keystore = new File(System.getProperty("javax.net.ssl.trustStore"));
		try {
			server = OperatorServer.start(base.getPort(), keystore, "standin".toCharArray());
		} catch (BindException busy) {
			// Another run on this machine holds the port: take a free one and point the
			// setting at it, before the app first reads it.
			try (ServerSocket free = new ServerSocket(0)) {
				base = base.resolve("//127.0.0.1:" + free.getLocalPort() + base.getPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("acm.server.url", base.toString());
			return server();
		} catch (Exception e) {
			throw new IllegalStateException("The server stand-in did not start", e);
		}
		Runnable stop = server::stop;
		System.getProperties().put(STOP_SERVER, stop);
		server.setSmsSink((from, text) -> new Handler(Looper.getMainLooper()).post(() -> deliverSms(from, text)));
		return server;
	}

	private static final String STOP_SERVER = "standin.server.stop";

	/**
	 * Registers NUMBER from the launcher as a user does, the password read from the SMS (or typed
	 * when it comes late), and returns the main screen once its start-up sync has run.
	 */
	public static ACM register() {
		grantPermissions();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the number box", () -> main.findViewById(R.id.otplayout).getVisibility() == View.VISIBLE);
		((EditText) main.findViewById(R.id.etphnum)).setText(NUMBER);
		main.findViewById(R.id.btSend).performClick();
		waitFor("the main screen or the password box", () -> shadowOf(main).peekNextStartedActivity() != null
				|| main.findViewById(R.id.tableRow3).getVisibility() == View.VISIBLE);
		if (shadowOf(main).peekNextStartedActivity() == null) {
			// The SMS came after the app's short wait for it: the user types the password.
			((EditText) main.findViewById(R.id.etotp)).setText(server.subscriber(NUMBER).otp);
			main.findViewById(R.id.btValidate).performClick();
			waitFor("the main screen", () -> shadowOf(main).peekNextStartedActivity() != null);
		}
		ACM acm = follow(main, ACM.class);
		settle(500);
		return acm;
	}

	/** Hands an SMS to the phone as the radio does: an ordered SMS_RECEIVED broadcast. */
	public static void deliverSms(String from, String text) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		sms.putExtra("format", "3gpp");
		Context context = RuntimeEnvironment.getApplication();
		context.sendOrderedBroadcast(sms, null);
	}

	/** A GSM SMS-DELIVER PDU in the 7-bit alphabet from an alphanumeric or numeric sender. */
	static byte[] deliverPdu(String from, String text) {
		try {
			ByteArrayOutputStream pdu = new ByteArrayOutputStream();
			pdu.write(0x00); // no service centre
			pdu.write(0x04); // SMS-DELIVER
			if (from.matches("\\d+")) {
				pdu.write(from.length());
				pdu.write(0x81);
				String digits = from.length() % 2 == 0 ? from : from + "F";
				for (int i = 0; i < digits.length(); i += 2)
					pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
			} else {
				byte[] packed = GsmAlphabet.stringToGsm7BitPacked(from);
				pdu.write((packed[0] * 7 + 3) / 4);
				pdu.write(0xD0);
				pdu.write(packed, 1, packed.length - 1);
			}
			pdu.write(0x00); // protocol id
			pdu.write(0x00); // 7-bit data
			pdu.write(new byte[] { 0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00 });
			byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
			pdu.write(body, 0, body.length);
			return pdu.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands a broadcast to the receivers that the manifest declares for it, matched in full
	 * (action, categories, data) as the host does; Robolectric's own delivery matches manifest
	 * receivers by action alone.
	 */
	public static void deliverToManifestReceivers(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			try {
				((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
						.onReceive(context, intent);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The host's part for a phone whose user has allowed what the app asks for: the runtime
	 * permissions and drawing over other apps.
	 */
	public static void grantPermissions() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		ShadowSettings.setCanDrawOverlays(true);
	}

	/**
	 * The host's part for the services that the app starts: creates and starts each; an
	 * IntentService handles its intent before this returns, as its worker thread would.
	 */
	public static void runStartedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			if (intent.getComponent() == null)
				continue; // an implicit start, for a library's service elsewhere
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
				if (IntentService.class.isAssignableFrom(type)) {
					Class<?> owner = type;
					while (!hasOwnHandler(owner))
						owner = owner.getSuperclass();
					Method handle = owner.getDeclaredMethod("onHandleIntent", Intent.class);
					handle.setAccessible(true);
					handle.invoke(service.get(), intent);
					service.destroy();
				} else {
					service.startCommand(0, ++startId);
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean hasOwnHandler(Class<?> type) {
		for (Method method : type.getDeclaredMethods())
			if (method.getName().equals("onHandleIntent"))
				return true;
		return false;
	}

	private static int startId;

	/** Runs the main looper and the started services until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The host's phone-state broadcast, with the caller's number where one is given. */
	public static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null)
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		settle(50);
	}

	/** Forgets the activities that the app has started so far. */
	public static void drainStartedActivities() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/** Runs the main looper for a while, so that background work can post its results. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity that the given one started last, created, started and resumed. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("Expected " + type.getSimpleName() + " to start, got " + next);
		ActivityController<T> controller = Robolectric.buildActivity(type, next);
		return controller.setup().get();
	}

	/** Every visible text on the screen, one per line, for assertions and the start's print. */
	public static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/**
	 * The alert dialog on top (not a progress dialog) once one other than the given one shows;
	 * the looper has run its show, so the listeners it sets on its buttons are in place.
	 */
	public static AlertDialog nextDialog(AlertDialog other) {
		waitFor("a dialog", () -> {
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown != null && shown != other && shown.isShowing() && !(shown instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
