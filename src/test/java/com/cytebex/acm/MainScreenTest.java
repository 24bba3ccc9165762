/*
 * Starts the app through AppHarness against the operator server and checks ACM, the main screen.
 * It covers the data synced on start, the footer items that swap its content fragment, the back
 * key, a MainActivity deep link, and a recreated screen. A changed auth key makes a later start-up
 * sync fail; the alert it shows clears the saved number and sends the user back to MainActivity.
 */
package com.cytebex.acm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.cytebex.AppHarness;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.activities.MainActivity;
import com.cytebex.fragments.Blocklist;
import com.cytebex.fragments.Dashboard;
import com.cytebex.fragments.HomeFrag;
import com.cytebex.fragments.MissedCalllogs;
import com.cytebex.fragments.Settings;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.models.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** The main screen's start-up sync, footer, back and deep links; the auth failure. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void syncsFromTheServerAndNavigates() {
		OperatorServer server = AppHarness.server();
		Subscriber subscriber = server.subscriber(AppHarness.NUMBER);
		subscriber.activeProfile = "Meeting";
		subscriber.blockList.add("9123456789");
		subscriber.allowList.add("9000000001");
		// Registering syncs this subscriber, so the profile name shows on screen and both lists
		// land in the local database.
		ACM acm = AppHarness.register();

		assertTrue(AppHarness.screenText(acm.getWindow().getDecorView()).contains("Meeting"));
		assertEquals("[9123456789]", DatabaseHelper.getInstance(acm).getAllBLKNums().toString());
		assertEquals("[9000000001]", DatabaseHelper.getInstance(acm).getAllWTNums().toString());

		acm.findViewById(R.id.deshboard).performClick();
		assertShown(acm, Dashboard.class);
		acm.findViewById(R.id.setting_div).performClick();
		assertShown(acm, Settings.class);
		acm.findViewById(R.id.custom_profile_div_1).performClick();
		assertShown(acm, MissedCalllogs.class);
		// Back from a footer screen returns to HomeFrag.
		acm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertShown(acm, HomeFrag.class);
	}

	@Test
	public void aDeepLinkOpensItsScreen() {
		AppHarness.server();
		AppHarness.register().finish();
		// The locaChange value blacklist picks the screen; MainActivity passes on to ACM, which
		// then shows Blocklist.
		Intent prompt = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("locaChange", "blacklist");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, prompt).setup().get();
		ACM acm = AppHarness.follow(main, ACM.class);
		assertShown(acm, Blocklist.class);
	}

	@Test
	public void aRevokedKeySendsTheUserBackToRegistration() {
		OperatorServer server = AppHarness.server();
		ACM first = AppHarness.register();
		first.finish();
		// The key the app holds no longer matches the server's.
		server.subscriber(AppHarness.NUMBER).authKey = "revoked";
		// A day later the app syncs again on its start.
		Subscription saved = ApplicationUtil.getInstance().getSavedObject(first);
		// Two days back makes the next start-up run a sync.
		saved.setLastSynchDate(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		ApplicationUtil.getInstance().saveObject(saved, first);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ACM acm = AppHarness.follow(main, ACM.class);
		// The failure arrives asynchronously, so the test waits for both the alert and the saved
		// number set to error.
		AppHarness.waitFor("the auth failure", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "error".equals(ApplicationUtil.getInstance().getmsisdn(acm)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.settle(200);
		assertEquals(MainActivity.class.getName(), shadowOf(acm).getNextStartedActivity().getComponent().getClassName());
		// After OK the saved number is empty and the screen is finishing, with MainActivity
		// started to register again.
		assertEquals("", ApplicationUtil.getInstance().getmsisdn(acm));
		assertTrue(acm.isFinishing());
	}

	/** A main screen made again, as on rotation, leaves only the new one observing. */
	@Test
	public void aRecreatedMainScreenLeavesOneObserver() {
		AppHarness.server();
		ACM acm = AppHarness.register();
		acm.recreate();
		AppHarness.settle(200);
		// The recreated ACM is the only observer left on the application's blockCallObserver, so
		// the destroyed screen is no longer held.
		assertEquals(1, ((Myapplication) acm.getApplication()).blockCallObserver.countObservers());
	}

	private static void assertShown(ACM acm, Class<? extends Fragment> screen) {
		// Fragment changes are settled before the content frame is read.
		AppHarness.settle(100);
		Fragment shown = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(screen, shown.getClass());
	}

}
