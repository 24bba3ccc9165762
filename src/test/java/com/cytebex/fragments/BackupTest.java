/*
 * Tests phone-book backup and restore from Settings against the backup record that OperatorServer
 * keeps for the subscriber. Contacts are seeded in PhoneStores before registering, the subscriber
 * is marked paid, and then Settings and the backup screen are opened; each confirmation is
 * answered through HomeTest.answer. The first test backs up SIM and phone-book contacts and
 * restores them into a phone that holds one clashing name. The second checks the WRITE_CONTACTS
 * request on restore and that a cancelled restore does not run along with a later backup.
 */
package com.cytebex.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.cytebex.AppHarness;
import com.cytebex.Utils.PhoneStores;
import com.cytebex.acm.ACM;
import com.cytebex.acm.R;
import com.cytebex.models.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.OperatorServer;
import standin.server.Subscriber;

/** Phone-book backup to the server and restore into the phone, from Settings. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	@Test
	public void backsThePhoneBookUpAndRestoresItIntoThePhone() {
		PhoneStores.register();
		PhoneStores.contact("Asha", 0, Phone.TYPE_MOBILE, "9876500001");
		PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "9876500002");
		PhoneStores.simContact("Chitra", "9876500003");
		OperatorServer server = AppHarness.server();
		Subscriber me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
		ACM acm = HomeTest.register();

		acm.findViewById(R.id.setting_div).performClick();
		// Settings opens through a fragment transaction, so the looper is run before the backup
		// row is clicked.
		AppHarness.settle(100);
		acm.findViewById(R.id.txtbackup).performClick();
		// The counts are filled in after the screen appears, so waiting for a non-empty phone
		// count avoids reading blank labels.
		AppHarness.waitFor("the backup screen", () -> acm.findViewById(R.id.noinphon) != null
				&& text(acm, R.id.noinphon).length() > 0);
		assertEquals("Contacts In Sim Memory 1", text(acm, R.id.noinSim));
		assertEquals("Contacts In Phonebook Memory 2", text(acm, R.id.noinphon));
		assertEquals("No previous backup", text(acm, R.id.backup_restore));

		acm.findViewById(R.id.takebkup).performClick();
		// The backup counts all three contacts, SIM and phone book together; the result alert is
		// closed with its neutral button.
		assertEquals("You have 3 Contacts in your Phonebook. Do you want to take Backup now?", HomeTest.answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Your phone book (3 contacts) has been backed up.", HomeTest.answer(DialogInterface.BUTTON_NEUTRAL));
		assertEquals(3, me.backup.total());
		// The label shows the count together with the date the server recorded for the backup.
		assertEquals("3 Contacts : " + me.backup.date(), text(acm, R.id.backup_restore));

		// A new phone: Bala is there with another number; the others come back.
		PhoneStores.clearContacts();
		PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "9000000009");
		acm.findViewById(R.id.btrestore).performClick();
		assertEquals("Restore 3 Contacts. Do you want to proceed?", HomeTest.answer(DialogInterface.BUTTON_POSITIVE));
		// A contact with the same name but a new number counts as already present, yet all three
		// backup rows are still restored, so that name ends up with two numbers.
		assertEquals("Total Contacts: 3 Already In Contact Book: 1 Contacts Restored: 3", HomeTest.answer(DialogInterface.BUTTON_NEUTRAL));
		// Each row reads name, number, phone type and a last field, sorted; type 2 is
		// Phone.TYPE_MOBILE.
		assertEquals(Arrays.asList("Asha|9876500001|2|0", "Bala|9000000009|2|0", "Bala|9876500002|2|0",
				"Chitra|9876500003|2|0"), PhoneStores.phones());
	}

	@Test
	public void asksForTheContactsOnRestoreAndACancelledRestoreStaysCancelled() {
		PhoneStores.register();
		PhoneStores.contact("Bala", 0, Phone.TYPE_MOBILE, "9876500002");
		OperatorServer server = AppHarness.server();
		Subscriber me = server.subscriber(AppHarness.NUMBER);
		me.subscribed = true;
		// A one-contact backup already on the server gives restore something to offer.
		me.backup = new Subscriber.Backup(0, 1, 1, "Asha,9876500001", "2025-01-02 10:00");
		ACM acm = HomeTest.register();
		// Waiting until the app has synced the server's backup count lets restore offer the one
		// contact.
		AppHarness.waitFor("the sync", () -> ApplicationUtil.getInstance().getSavedObject(acm).getCntOfContactsInServerBackUp() == 1);
		acm.findViewById(R.id.setting_div).performClick();
		AppHarness.settle(100);
		acm.findViewById(R.id.txtbackup).performClick();
		AppHarness.waitFor("the backup screen", () -> acm.findViewById(R.id.noinphon) != null
				&& text(acm, R.id.noinphon).length() > 0);

		// Writing contacts was denied once: restore asks for it again.
		shadowOf(acm.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
		// With the permission denied and a rationale due, restore must request WRITE_CONTACTS
		// again.
		shadowOf(acm.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true);
		acm.findViewById(R.id.btrestore).performClick();
		assertEquals("[android.permission.WRITE_CONTACTS]",
				Arrays.toString(shadowOf(acm).getLastRequestedPermission().requestedPermissions));
		assertEquals("Restore 1 Contacts. Do you want to proceed?", HomeTest.answer(DialogInterface.BUTTON_NEGATIVE));

		// The backup confirmed next takes the backup only.
		acm.findViewById(R.id.takebkup).performClick();
		assertEquals("You have 1 Contacts in your Phonebook. Do you want to take Backup now?", HomeTest.answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Your phone book (1 contacts) has been backed up.", HomeTest.answer(DialogInterface.BUTTON_NEUTRAL));
		// After the backup, the phone still holds only its own contact, so the cancelled restore
		// did not run.
		assertEquals(Arrays.asList("Bala|9876500002|2|0"), PhoneStores.phones());
	}

	private static String text(ACM acm, int id) {
		return ((TextView) acm.findViewById(id)).getText().toString();
	}
}
