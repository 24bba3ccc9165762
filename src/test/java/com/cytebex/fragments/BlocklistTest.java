/*
 * Exercises the block list screen for a paid subscriber: adding typed numbers and numbers picked
 * in MyPhoneBook and CallSMSlog, removing a row, searching in the pickers, and refusing bad,
 * duplicate or over-limit numbers. Each test calls serve before open, because open registers the
 * app and needs the paid subscriber already on the server. The field screen is the Blocklist
 * fragment that the other helpers read through. Results are checked both in the server's blockList
 * and in the rows held by the fragment's list adapter.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.acm.ACM;
import com.cytebex.acm.DatabaseHelper;
import com.cytebex.acm.R;
import com.cytebex.activities.CallSMSlog;
import com.cytebex.activities.MyPhoneBook;
import com.cytebex.models.ApplicationUtil;
import com.cytebex.networkservices.ACMServerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** The block list ("Block Callers"), for a paid subscriber, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlocklistTest {
	private OperatorServer server;
	private Subscriber me;
	private ACM acm;
	/**
	 * Set by the wait in open once the Blocklist fragment has a view; every helper reads through
	 * it, so open must come first.
	 */
	private Blocklist screen;

	/** A paid subscriber on a fresh server. */
	private void serve() {
		server = AppHarness.server();
		me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
	}

	/** Registers and opens the block list from the home tile. */
	private void open() {
		acm = HomeTest.register();
		acm.findViewById(R.id.tvblock).performClick();
		// The wait assigns screen inside the poll, finding the fragment by its tag.
		AppHarness.waitFor("the block list", () -> (screen = (Blocklist) acm.getSupportFragmentManager()
				.findFragmentByTag("Blocklist")) != null && screen.getView() != null);
	}

	/**
	 * Types into the entry box and presses add; the caller then answers the confirm dialog.
	 */
	private void typeAndAdd(String number) {
		((EditText) screen.getView().findViewById(R.id.enter_whitelist)).setText(number);
		screen.getView().findViewById(R.id.entered_whitelistNum).performClick();
	}

	private static String answer() {
		return HomeTest.answer(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Rows are read from the adapter instead of from child views, so rows off screen count too.
	 */
	private List<String> rows() {
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}

	/**
	 * Opens a picker from the given button and, once it lists its rows, ticks the first row that
	 * each search shows (the rows ticked before stay listed), saves, and hands the result back.
	 */
	private <T extends Activity> void pick(int button, Class<T> type, int count, String... searches) {
		screen.getView().findViewById(button).performClick();
		// The request that started the picker is kept so its result can be delivered to acm
		// against that same request.
		Intent request = shadowOf(acm).peekNextStartedActivityForResult().intent;
		T picker = AppHarness.follow(acm, type);
		ListView rows = picker.findViewById(R.id.listView1);
		// count is the full row count before any search is typed.
		AppHarness.waitFor("the picker's rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		SearchView query = picker.findViewById(R.id.search_view);
		for (int i = 0; i < searches.length; i++) {
			// The ticked rows stay listed, so after search i the list holds i ticked rows plus one
			// new match. For example, the second search waits for 2 rows, and row 0 is then
			// clicked.
			int ticked = i;
			query.setQuery(searches[i], false);
			AppHarness.waitFor("the search", () -> rows.getAdapter().getCount() == ticked + 1);
			// Builds row 0 apart from the list and clicks its tick box.
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.isChecked).performClick();
		}
		picker.findViewById(R.id.saveBtn).performClick();
		// Hands the picker's result back to acm, as the framework would once the picker finishes.
		shadowOf(acm).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Types the search in a picker and returns its row count once the list has followed it. */
	private static int search(ListView rows, SearchView query, String text) {
		// Counts adapter change events; the array cell lets the observer update the count.
		int[] changes = { 0 };
		DataSetObserver seen = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		rows.getAdapter().registerDataSetObserver(seen);
		query.setQuery(text, false);
		// Waiting for a change instead of a row count also catches a search that leaves the count
		// the same, such as bala after Bal.
		AppHarness.waitFor("the search", () -> changes[0] > 0);
		// The observer is removed so the next search counts its own changes from zero.
		rows.getAdapter().unregisterDataSetObserver(seen);
		return rows.getAdapter().getCount();
	}

	@Test
	public void addsTypedPhoneBookAndCallLogNumbersAndRemovesOneFromItsRow() {
		PhoneStores.register();
		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "9876500001");
		// Stored with the country code and spaces; the block list later holds it as ten plain
		// digits.
		PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "+91 98765 00002");
		PhoneStores.contact("Chitra", 0, Phone.TYPE_MOBILE, "9876500003");
		serve();
		// The server's last callers feed the call-log picker.
		me.addLastCaller("9111111111");
		me.addLastCaller("9876500003");
		open();

		typeAndAdd("9123456780");
		assertEquals("Add 9123456780 to Block Callers. Do you want to proceed?", answer());
		assertEquals("9123456780 added to Block Callers.", answer());
		assertEquals(Arrays.asList("9123456780"), me.blockList);
		assertEquals(Arrays.asList("9123456780"), rows());

		// Two from the phone book (read once the main screen has looked at the contacts).
		AppHarness.waitFor("the contacts read", () -> !ApplicationUtil.getInstance().getSavedObject(acm).namenum.isEmpty());
		AppHarness.settle(300);
		// Three contacts are listed, and the matches of the two searches are ticked in turn.
		pick(R.id.addressbook_bl_activity, MyPhoneBook.class, 3, "bal", "ash");
		assertEquals("2 numbers added to Block Calls! Do you want to proceed?", answer());
		// Both numbers are added in ascending order, the second without its prefix and spaces.
		assertEquals("9876500001, 9876500002 added to Block Callers.", answer());
		assertEquals(Arrays.asList("9123456780", "9876500001", "9876500002"), me.blockList);

		// Two of the server's last callers: the list follows the server's echo of what it added.
		server.subscriber(AppHarness.NUMBER).allowList.add("9111111111");
		pick(R.id.call_log_selected, CallSMSlog.class, 2, "chi", "unk");
		// The confirm still counts the two picked numbers, but only the one the server did not
		// already allow is reported as added.
		assertEquals("2 numbers added to Block Calls! Do you want to proceed?", answer());
		assertEquals("9876500003 added to Block Callers.", answer());
		assertEquals(Arrays.asList("9123456780", "9876500001", "9876500002", "9876500003"), me.blockList);
		assertEquals(me.blockList, rows());

		// The cross on the first row, confirmed, removes it on the server and from the list.
		ListView list = screen.getView().findViewById(R.id.listViewblk);
		// Builds the first row apart from the list and presses its delete cross.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btdelete).performClick();
		assertEquals("Remove 9123456780 from Block Callers. Do you want to proceed?", answer());
		assertEquals("9123456780 removed from Block Callers.", answer());
		assertEquals(Arrays.asList("9876500001", "9876500002", "9876500003"), me.blockList);
		assertEquals(me.blockList, rows());
	}

	@Test
	public void pickersFindANameTypedWithCapitalsAndListATickedRowOnce() {
		PhoneStores.register();
		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "9876500001");
		PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "9876500002");
		serve();
		me.addLastCaller("9111111111");
		me.addLastCaller("9876500002");
		open();
		AppHarness.waitFor("the contacts read", () -> !ApplicationUtil.getInstance().getSavedObject(acm).namenum.isEmpty());
		AppHarness.settle(300);
		for (Class<? extends Activity> type : Arrays.asList(MyPhoneBook.class, CallSMSlog.class)) {
			// Both pickers go through the same checks.
			screen.getView().findViewById(type == MyPhoneBook.class ? R.id.addressbook_bl_activity : R.id.call_log_selected).performClick();
			Activity picker = AppHarness.follow(acm, type);
			ListView rows = picker.findViewById(R.id.listView1);
			SearchView query = picker.findViewById(R.id.search_view);
			AppHarness.waitFor("the picker's rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
			// A name typed with a capital letter still finds the row.
			assertEquals(1, search(rows, query, "Bal"));
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.isChecked).performClick();
			// Once ticked, the row matches the search once and is not listed twice.
			assertEquals(1, search(rows, query, "bala"));
			// An empty search lists both rows again, with the ticked one counted once.
			assertEquals(2, search(rows, query, ""));
		}
	}

	@Test
	public void answersAnInvalidNumberOfAContactAndAnUnreachableServerWithOneMessage() {
		PhoneStores.register();
		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "9876500001");
		serve();
		open();
		AppHarness.waitFor("the contacts read", () -> !ApplicationUtil.getInstance().getSavedObject(acm).namenum.isEmpty());

		// Asha's number typed with a dash: the server refuses it, though the number has a name.
		typeAndAdd("98765-00001");
		// The confirm uses the contact's name because the typed digits match a saved number.
		assertEquals("Add Asha to Block Callers. Do you want to proceed?", answer());
		assertEquals("98765-00001 is an invalid number.", answer());
		typeAndAdd("9123456780");
		// The confirm text is not checked here; only the result matters.
		answer();
		assertEquals("9123456780 added to Block Callers.", answer());

		// No network, the server out of reach: one message, none stacked under it.
		String url = ACMServerInterface.m_ServerURI;
		// The server address points at an unreachable local port; the finally block puts it back
		// so later tests reach the server.
		ACMServerInterface.m_ServerURI = "https://127.0.0.1:1/SclClient";
		try {
			typeAndAdd("9123456781");
			answer();
			assertEquals("No response! Please try again after sometime", answer());
			// After the error is answered, no dialog, including a progress dialog, may still be
			// showing.
			assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		} finally {
			ACMServerInterface.m_ServerURI = url;
		}
		// Only the number added before the outage reached the server.
		assertEquals(Arrays.asList("9123456780"), me.blockList);
	}

	@Test
	public void refusesAnEmptyShortListedOrAllowedNumberAndAFullListBeforeAsking() {
		serve();
		open();
		// These rows go straight into the local database, not the server, to test the checks made
		// before asking.
		DatabaseHelper db = DatabaseHelper.getInstance(acm);
		db.addBLkNumber("9333333333");
		db.addWTNumber("9444444444");

		typeAndAdd(" ");
		assertEquals("Error! Please enter 7 to 15 digit number.", answer());
		// This entry has only six digits, one short of the minimum.
		typeAndAdd("12 34 56");
		assertEquals("Error! Please enter 7 to 15 digit number.", answer());
		// The +91 form of a stored number counts as a duplicate.
		typeAndAdd("+919333333333");
		assertEquals("Error! +919333333333 already exists in Block Callers.", answer());
		// The form of an allowed number with a leading 0 is also caught.
		typeAndAdd("09444444444");
		assertEquals("Error! 09444444444 already exist in Always Allow Calls.", answer());
		// The seeded number plus these 99 bring the database to 100 blocked numbers, the maximum.
		for (int i = 1; i < 100; i++)
			db.addBLkNumber(String.valueOf(9500000000L + i));
		typeAndAdd("9123456780");
		assertTrue(answer().startsWith("You have already exceeded the limit. You can blacklist maximum 100 numbers."));
		// None of the refused numbers reached the server.
		assertTrue(me.blockList.isEmpty());
	}
}
