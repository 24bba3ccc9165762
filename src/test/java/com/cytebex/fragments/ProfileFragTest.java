/*
 * Drives Manage Profiles and the custom-profile creation screen with Robolectric, for a paid
 * subscriber seeded on AppHarness's OperatorServer before the app registers. Each test sets up the
 * subscriber, registers through AppHarness, opens the screen from a home tile, and then waits
 * until the fragment in content_frame has its view. Dialogs are read through ShadowDialog with
 * progress dialogs skipped, and each alert is closed with its positive button so the next step of
 * the flow can run. Assertions compare what the screens show with what the server's Subscriber
 * record holds afterwards.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytebex.AppHarness;
import com.cytebex.Utils.CommonFunctions;
import com.cytebex.Utils.CommonUtilities;
import com.cytebex.Utils.appInterface;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.Catalogue;
import standin.server.OperatorServer;
import standin.server.Subscriber;

/**
 * "Manage Profiles" and creating a custom profile, for a paid subscriber, through the
 * screens and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragTest {
	/**
	 * Given as the recording of every custom profile that open seeds; the tests only need some
	 * bytes to be present.
	 */
	private static final byte[] TUNE = { 'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E' };

	/**
	 * Set by open and read after UI actions to check what reached the server.
	 */
	private Subscriber subscriber;
	/**
	 * Set by open or by a test itself; shown, customRows and the back-key step all go through it,
	 * so it must be set before any of them runs.
	 */
	private ACM acm;

	/** A paid subscriber with the given custom profiles on the server, on Manage Profiles. */
	private profileFrag open(String... customProfiles) {
		OperatorServer server = AppHarness.server();
		subscriber = server.subscriber(AppHarness.NUMBER);
		// Set before AppHarness.register, so the subscriber is already paid when the app first
		// talks to the server.
		subscriber.subscribed = true;
		// Ids are "90" followed by the index, so the first profile gets "900" and the ninth (index
		// 8) gets "908".
		for (int i = 0; i < customProfiles.length; i++)
			subscriber.customProfiles.add(new Subscriber.CustomProfile("90" + i, customProfiles[i], false, TUNE));
		acm = AppHarness.register();
		acm.findViewById(R.id.tvprofile).performClick();
		return shown(profileFrag.class);
	}

	private <T extends Fragment> T shown(Class<T> type) {
		// Checking getView as well as the type matters, because a fragment can sit in the frame
		// before its view is created.
		AppHarness.waitFor(type.getSimpleName(), () -> {
			Fragment f = acm.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			return type.isInstance(f) && f.getView() != null;
		});
		// The fragment is looked up again instead of being captured in the lambda; the waitFor
		// above has already ensured it has the right type.
		return type.cast(acm.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	/** The dialog on top once it is up (progress dialogs aside). */
	private static Dialog dialog() {
		// Progress dialogs shown during server calls would otherwise be returned here, before the
		// alert the test is waiting for.
		AppHarness.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the alert on top, which is then closed with its first button. */
	private static String answer() {
		// The cast fails if the top dialog is not an AlertDialog, for example a FeedAlert dialog
		// that is still open.
		AlertDialog alert = (AlertDialog) dialog();
		// The message is read before the click, because the click closes the alert.
		String message = shadowOf(alert).getMessage().toString();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle(100);
		return message;
	}

	/** The text of the given view in each row or cell that the list or grid shows. */
	private static List<String> texts(AbsListView list, int id) {
		// The settle lets the adapter lay out its rows first; otherwise getChildCount could still
		// be zero.
		AppHarness.settle(100);
		List<String> texts = new ArrayList<>();
		// Only children that are laid out are counted, not the whole adapter, so this relies on
		// every row or cell fitting on the screen.
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return texts;
	}

	private static List<String> customRows(profileFrag screen) {
		return texts(screen.getView().findViewById(R.id.listView4), R.id.cprof_name);
	}

	private static String activeShown(profileFrag screen) {
		return ((TextView) screen.getView().findViewById(R.id.tvactiveprofile)).getText().toString();
	}

	@Test
	public void managesStandardAndCustomProfiles() {
		profileFrag screen = open("Office");

		// the server's standard profiles, each with its icon and name; General is not offered
		GridView grid = screen.getView().findViewById(R.id.listView2);
		List<String> standard = texts(grid, R.id.txtprofile);
		// Sixteen cells are expected, and General is not among them.
		assertEquals(16, standard.size());
		assertTrue(standard.containsAll(Arrays.asList("Meeting", "Not Well", "DND", "My Call Only")));
		assertFalse(standard.contains("General"));
		for (int i = 0; i < grid.getChildCount(); i++)
			assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.imgprofile)).getDrawable());
		assertEquals("[Office]", customRows(screen).toString());
		assertEquals("Current Active Profile: No Profile", activeShown(screen));

		// a standard profile through the activation flow and FeedAlert
		int notWell = standard.indexOf("Not Well");
		grid.performItemClick(grid.getChildAt(notWell), notWell, 0);
		dialog().findViewById(R.id.profile_submit).performClick();
		assertEquals("Not Well profile activated.", answer());
		// The server stores the profile name with an underscore in place of the space, while the
		// screen shows it with the space.
		assertEquals("Not_Well", subscriber.activeProfile);
		assertEquals("Current Active Profile: Not Well", activeShown(screen));
		screen.getView().findViewById(R.id.imageback).performClick();
		HomeFrag home = shown(HomeFrag.class);
		assertTrue(AppHarness.screenText(home.getView()).contains("Not Well"));

		// a custom profile: its row opens FeedAlert for it; its delete button deletes it
		home.getView().findViewById(R.id.tvprofile).performClick();
		screen = shown(profileFrag.class);
		ListView custom = screen.getView().findViewById(R.id.listView4);
		custom.getChildAt(0).findViewById(R.id.cprof_name).performClick();
		Dialog feed = dialog();
		assertEquals("Set Profile for Office", ((TextView) feed.findViewById(R.id.displayProfileName)).getText().toString());
		// profile_back closes FeedAlert without activating anything, so the delete button in the
		// same row can be pressed next.
		feed.findViewById(R.id.profile_back).performClick();
		custom.getChildAt(0).findViewById(R.id.btdelete).performClick();
		// Deletion takes two alerts: the confirmation, then the result once the server has
		// answered.
		assertEquals("Delete Office Profile. Do you want to proceed?", answer());
		assertEquals("Profile Office deleted.", answer());
		assertTrue(subscriber.customProfiles.isEmpty());
		// the icon download that a changed catalogue starts may have drawn the screen again
		screen = shown(profileFrag.class);
		assertEquals("[]", customRows(screen).toString());

		// create: CreateProfile, and back comes here
		screen.getView().findViewById(R.id.createprofl).performClick();
		shown(CreateProfile.class);
		// Opening CreateProfile from this screen records 5 as the previous screen, and the back
		// key uses that to return here.
		assertEquals(5, CommonUtilities.prevscreen);
		// The back key is sent to the activity's onKeyDown, not dispatched through a view, so it
		// goes straight to ACM's own back handling.
		acm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown(profileFrag.class);
	}

	@Test
	public void aHighlightedCellUsedAgainForAnotherProfileIsPlain() {
		OperatorServer server = AppHarness.server();
		// Id "50" is new to the catalogue, so setredProfile below marks only this cell.
		server.standard.add(new Catalogue.Profile("50", "Cooking", "Cooking", false, false, false));
		server.subscriber(AppHarness.NUMBER).subscribed = true;
		acm = AppHarness.register();
		// the profile that the server marks, as its sync's CID does
		ApplicationUtil.getInstance().setredProfile("50", acm);
		acm.findViewById(R.id.tvprofile).performClick();
		GridView grid = shown(profileFrag.class).getView().findViewById(R.id.listView2);
		List<String> names = texts(grid, R.id.txtprofile);
		// A fresh cell (convertView null) for the marked profile gets white text.
		View cooking = grid.getAdapter().getView(names.indexOf("Cooking"), null, grid);
		assertEquals(Color.WHITE, ((TextView) cooking.findViewById(R.id.txtprofile)).getCurrentTextColor());

		// scrolled away, the cell is used again for Meeting
		View meeting = grid.getAdapter().getView(names.indexOf("Meeting"), cooking, grid);
		assertEquals(Color.BLACK, ((TextView) meeting.findViewById(R.id.txtprofile)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) meeting.findViewById(R.id.bg).getBackground()).getColor());
	}

	/**
	 * Records a message on CreateProfile: the microphone is the host's, so the test writes what
	 * it recorded into the file that the app records to.
	 */
	private static byte[] record(CreateProfile create) throws Exception {
		// The first click starts recording and sets lastVoiceRecordingFileNameForCustomProfile,
		// which is read straight after it.
		create.getView().findViewById(R.id.rec_image12).performClick();
		String file = appInterface.lastVoiceRecordingFileNameForCustomProfile;
		byte[] voice = "voice message from the microphone".getBytes();
		Files.write(new File(file).toPath(), voice);
		// Registering a 3000 ms duration for the file lets ShadowMediaPlayer prepare it when the
		// app plays it back.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The second click stops recording; the returned bytes let a test compare them with what
		// the server stored.
		create.getView().findViewById(R.id.rec_image12).performClick();
		return voice;
	}

	private static String createAs(CreateProfile create, String name) {
		((TextView) create.getView().findViewById(R.id.etProfilename)).setText(name);
		create.getView().findViewById(R.id.btcreateprofile).performClick();
		// The first alert is either the confirmation or an error, so createAs serves both the
		// success path and the refusals.
		return answer();
	}

	@Test
	public void createsACustomProfileFromARecordedMessage() throws Exception {
		open().getView().findViewById(R.id.createprofl).performClick();
		CreateProfile create = shown(CreateProfile.class);
		byte[] voice = record(create);

		// the confirmation, then the upload
		assertEquals("Create Family Profile. Do you want to proceed?", createAs(create, "Family"));
		assertEquals("Profile Family created.", answer());
		assertEquals(1, subscriber.customProfiles.size());
		assertEquals("Family", subscriber.customProfiles.get(0).name());
		// The server holds exactly the bytes written into the app's recording file.
		assertTrue(Arrays.equals(voice, subscriber.customProfiles.get(0).recording()));
		profileFrag screen = shown(profileFrag.class);
		assertEquals("[Family]", customRows(screen).toString());

		// its tune in FeedAlert's preview
		((ListView) screen.getView().findViewById(R.id.listView4)).getChildAt(0).findViewById(R.id.cprof_name).performClick();
		TextView play = dialog().findViewById(R.id.playprofilesound);
		play.performClick();
		// While the tune plays, the preview button reads "Stop", and mPlayCompleted stays 0 until
		// playback ends.
		assertEquals("Stop", play.getText().toString());
		assertEquals(0, CommonFunctions.mPlayCompleted);
		assertTrue(CommonFunctions.mMediaPlayer.isPlaying());
	}

	@Test
	public void refusesBadNamesAndATenthCustomProfile() throws Exception {
		// Nine existing profiles fill the limit, and "Office" also gives the duplicate-name case.
		String[] nine = { "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "Office" };
		open(nine).getView().findViewById(R.id.createprofl).performClick();
		CreateProfile create = shown(CreateProfile.class);

		assertEquals("Error! Custom profile name cannot be left blank", createAs(create, " "));
		assertEquals("Error! Custom profile name cannot have blank space", createAs(create, "At Home"));
		// The name has 21 characters, one more than the 20 allowed.
		assertEquals("Error! Profile Name can only be 20 chars long.", createAs(create, "AVeryLongProfileName1"));
		// The recording is made only after the three name checks, so the duplicate and limit
		// refusals below are reached with a recording in place.
		record(create);
		assertEquals("Error! Profile with a similar name already exists.", createAs(create, "Office"));
		assertEquals("Error! You can only create a maximum of 9 custom profiles.", createAs(create, "Tenth"));
		// None of the refused attempts reached the server.
		assertEquals(9, subscriber.customProfiles.size());
	}
}
