/*
 * Gives Robolectric tests working phone content providers, each backed by an in-memory SQLite
 * database. register installs them under their authorities, and the static helpers insert
 * contacts, SIM entries, calls and texts through the application's content resolver, then read
 * phone numbers back. Contacts keeps raw contacts and data rows apart and serves numbers through a
 * view that joins them. Sim, Calls and Sms share Table, which keeps one table whatever the path.
 * register must run first in a test, since every helper writes through the resolver to these
 * authorities.
 */
package com.cytebex.Utils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's stores for the tests, each a small provider on an in-memory database registered
 * with Robolectric: contacts (raw contacts, data rows, the phones view and phone lookup), SIM
 * contacts (icc/adn), the call log and the SMS inbox.
 */
public final class PhoneStores {

	private PhoneStores() {
	}

	public static void register() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Sim.class, "icc");
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Sms.class, "sms");
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A phone contact with (type, number) pairs; returns its raw contact id. */
	public static long contact(String name, int starred, Object... typesAndNumbers) {
		// The arguments after starred alternate an Integer type and a String number, so
		// contact(name, 1, Phone.TYPE_MOBILE, "9000000001") makes one raw contact, one name row
		// and one phone row; an odd count or swapped types throw.
		ContentValues raw = new ContentValues();
		raw.put(RawContacts.STARRED, starred);
		// The provider returns the new row id appended to the URI, and that id becomes the raw
		// contact id every data row below points at.
		long rawId = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, raw));
		ContentValues row = new ContentValues();
		row.put(Data.RAW_CONTACT_ID, rawId);
		// The name row goes in first because its insert copies the display name onto the raw
		// contact, which is where the phones view reads names.
		row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		row.put(StructuredName.DISPLAY_NAME, name);
		resolver().insert(Data.CONTENT_URI, row);
		for (int i = 0; i < typesAndNumbers.length; i += 2) {
			row = new ContentValues();
			row.put(Data.RAW_CONTACT_ID, rawId);
			row.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			row.put(Phone.TYPE, (Integer) typesAndNumbers[i]);
			row.put(Phone.NUMBER, (String) typesAndNumbers[i + 1]);
			resolver().insert(Data.CONTENT_URI, row);
		}
		return rawId;
	}

	/** Every phone number on the device as "name|number|type|starred", sorted. */
	public static List<String> phones() {
		List<String> rows = new ArrayList<String>();
		// Phone.CONTENT_URI has the path data/phones, which Contacts.query sends to its phones
		// view, so only numbers of raw contacts not marked deleted come back.
		Cursor c = resolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.TYPE, Phone.STARRED }, null, null, null);
		while (c.moveToNext())
			rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3));
		c.close();
		// Sorting makes the result independent of insert order; a row reads like
		// "name|9000000001|2|1" for a starred mobile number.
		Collections.sort(rows);
		return rows;
	}

	public static void clearContacts() {
		// Contacts.delete ignores the URI and selection and empties both tables, so every contact
		// goes along with its data rows.
		resolver().delete(RawContacts.CONTENT_URI, null, null);
	}

	public static void simContact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("number", number);
		// Table ignores the adn path, so every SIM entry lands in its single table.
		resolver().insert(Uri.parse("content://icc/adn"), v);
	}

	public static void call(String number, String cachedName, int type, long date) {
		ContentValues v = new ContentValues();
		// These CallLog column names equal the Calls table's columns, with CACHED_NAME being name,
		// so the values insert as given.
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, cachedName);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DATE, date);
		resolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	public static void sms(String address, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("date", date);
		// The inbox part of the path is not kept; Sms holds every message in one table.
		resolver().insert(Uri.parse("content://sms/inbox"), v);
	}

	/** Contacts: raw_contacts and data tables, data/phones as their join, phone_lookup/<number>. */
	public static class Contacts extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " display_name TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
					+ " account_type TEXT, account_name TEXT)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
					+ " mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
			// Phone queries read this view: each phone data row joined to its raw contact for
			// contact_id, name and starred. Name rows and deleted raw contacts are left out.
			db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
					+ " d.data1 AS data1, d.data2 AS data2, d.data3 AS data3, r.contact_id AS contact_id,"
					+ " r.display_name AS display_name, r.starred AS starred FROM data d JOIN raw_contacts r"
					+ " ON d.raw_contact_id = r._id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE
					+ "' AND r.deleted = 0");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Sort orders may carry COLLATE LOCALIZED; it is removed so that the in-memory
			// database sorts with its default collation.
			if (sort != null)
				sort = sort.replace(" COLLATE LOCALIZED", "");
			String table = uri.getPathSegments().get(0);
			// phone_lookup/<number> matches on the last ten digits of each stored number, so "+91
			// 91234 56789" finds a stored 9123456789. It adds one row per matching phone, so a
			// contact with two matching numbers appears twice.
			if (table.equals("phone_lookup")) {
				MatrixCursor found = new MatrixCursor(new String[] { "_id", "display_name" });
				Cursor c = db.query("phones", new String[] { "contact_id", "display_name", "data1" }, null,
						null, null, null, null);
				while (c.moveToNext()) {
					if (lastTen(c.getString(2)).equals(lastTen(uri.getLastPathSegment())))
						found.addRow(new Object[] { c.getLong(0), c.getString(1) });
				}
				c.close();
				return found;
			}
			// A data URI with more segments, such as data/phones, reads the phones view; plain
			// data reads the table, and any other first segment is taken as the table name.
			if (table.equals("data") && uri.getPathSegments().size() > 1)
				table = "phones";
			return db.query(table, projection, selection, args, null, null, sort);
		}

		private static String lastTen(String number) {
			String digits = number.replaceAll("[^0-9]", "");
			// Numbers of ten digits or fewer are kept whole, so a short number matches only the
			// same short number.
			return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String table = uri.getPathSegments().get(0);
			long id = db.insert(table, null, values);
			// Each raw contact becomes its own contact by copying its id into contact_id, which
			// the phones view and phone lookup report; a name data row also copies its display
			// name onto its raw contact.
			if (table.equals("raw_contacts"))
				db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
			else if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE)))
				db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?", new Object[] {
						values.getAsString(StructuredName.DISPLAY_NAME), values.getAsLong(Data.RAW_CONTACT_ID) });
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// A URI ending in an id updates that one row by _id and ignores the selection;
			// otherwise the selection applies to the table named by the first segment.
			if (uri.getPathSegments().size() > 1)
				return db.update(uri.getPathSegments().get(0), values, "_id = ?",
						new String[] { uri.getLastPathSegment() });
			return db.update(uri.getPathSegments().get(0), values, selection, args);
		}

		// every contact: a phone wiped for a restore
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			db.delete("data", null, null);
			return db.delete("raw_contacts", null, null);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** One table whatever the path; the columns are given by the subclass. */
	public abstract static class Table extends ContentProvider {
		SQLiteDatabase db;

		/**
		 * Column definitions that onCreate appends after the _id key when it makes the table.
		 */
		abstract String columns();

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns() + ")");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("t", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("t", null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("t", selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	public static class Sim extends Table {
		@Override
		String columns() {
			return "name TEXT, number TEXT";
		}
	}

	public static class Calls extends Table {
		@Override
		String columns() {
			return "number TEXT, name TEXT, type INTEGER, date INTEGER";
		}
	}

	public static class Sms extends Table {
		@Override
		String columns() {
			return "address TEXT, date INTEGER";
		}
	}
}
