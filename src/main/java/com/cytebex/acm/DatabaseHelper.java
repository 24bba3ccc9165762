/*
 * Stores numbers for a block list, a white list and schedule entries in one SQLite file, reached
 * through a single shared helper. Writes run inside transactions whose exceptions are swallowed,
 * so a failed add leaves the table unchanged and reports nothing. Lookups test the number as given
 * and then with fixed prefixes, while deletes match the stored text exactly. The
 * checkifNumberCanBeAdded methods turn lookups into codes: 1 means the number may be added, -5
 * means it is already in the target list, and -6 means it is in the other list.
 */
package com.cytebex.acm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{
private static DatabaseHelper sInstance;
private static final String TAG = "ACM>>DB";
/**
 * Holds the table and column names. BaseColumns supplies the _ID column that serves as each
 * table's integer primary key.
 */
class MainTable implements BaseColumns
{
public static final String COLUMN_NAME_BLK="blacklist";
public static final String COLUMN_NAME_WT="whitelist";
public static final String DEFAULT_SORT_ORDER = "data COLLATE LOCALIZED ASC";
public static final String TABLE_BLK="blktable";
public static final String TABLE_WT="wttable";
public static final String TABLE_SCH="schtable";
public static final String COLUMN_NAME_SCH = "schdata";

private MainTable() {}
}

private static final String DATABASE_NAME = "blkwtsch.db";
/**
 * Raising this makes onUpgrade drop and rebuild all three tables, so every stored number is lost.
 */
private static final int DATABASE_VERSION = 3;


/**
 * Synchronized so concurrent first calls build only one instance. It keeps the application
 * context, so the static field holds no activity.
 */
public static synchronized DatabaseHelper getInstance(Context context)
{
if (sInstance == null)
sInstance = new DatabaseHelper(context.getApplicationContext());
return sInstance;
}

private DatabaseHelper(Context context)
{
super(context, DATABASE_NAME, null, DATABASE_VERSION);
}


/**
 * blktable has only _id and blacklist, while wttable and schtable are each built with the three
 * text columns blacklist, whitelist and schdata.
 */
public void onCreate(SQLiteDatabase db)
{
	StringBuilder buildNewTable;
	buildNewTable = new StringBuilder();
	buildNewTable.append("CREATE TABLE ");
	buildNewTable.append(MainTable.TABLE_BLK);
	buildNewTable.append(" (");
	buildNewTable.append(MainTable._ID).append(" INTEGER PRIMARY KEY,");
	buildNewTable.append(MainTable.COLUMN_NAME_BLK).append(" TEXT");
	buildNewTable.append(");");
	db.execSQL(buildNewTable.toString());
	
	buildNewTable = new StringBuilder();
	buildNewTable.append("CREATE TABLE ");
	buildNewTable.append(MainTable.TABLE_WT);
	buildNewTable.append(" (");
	buildNewTable.append(MainTable._ID).append(" INTEGER PRIMARY KEY,");
	buildNewTable.append(MainTable.COLUMN_NAME_BLK).append(" TEXT,");
	buildNewTable.append(MainTable.COLUMN_NAME_WT).append(" TEXT,");
	buildNewTable.append(MainTable.COLUMN_NAME_SCH).append(" TEXT");
	buildNewTable.append(");");
	db.execSQL(buildNewTable.toString());
	
	buildNewTable = new StringBuilder();
	buildNewTable.append("CREATE TABLE ");
	buildNewTable.append(MainTable.TABLE_SCH);
	buildNewTable.append(" (");
	buildNewTable.append(MainTable._ID).append(" INTEGER PRIMARY KEY,");
	buildNewTable.append(MainTable.COLUMN_NAME_BLK).append(" TEXT,");
	buildNewTable.append(MainTable.COLUMN_NAME_WT).append(" TEXT,");
	buildNewTable.append(MainTable.COLUMN_NAME_SCH).append(" TEXT");
	buildNewTable.append(");");
	db.execSQL(buildNewTable.toString());
}

public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
{
	db.execSQL("DROP TABLE IF EXISTS " + MainTable.TABLE_BLK); 
	db.execSQL("DROP TABLE IF EXISTS " + MainTable.TABLE_WT);
	db.execSQL("DROP TABLE IF EXISTS " + MainTable.TABLE_SCH);
	onCreate(db);
}

public void addBLkNumber(String thenum)
{
// SQLite assigns the _id, and the column has no unique constraint, so adding a number twice stores
// two rows. A failed insert skips setTransactionSuccessful, and endTransaction then rolls it back.
SQLiteDatabase db = this.getWritableDatabase();
db.beginTransaction();
try
{
ContentValues values = new ContentValues();
values.put(MainTable.COLUMN_NAME_BLK, thenum);
db.insertOrThrow(MainTable.TABLE_BLK, null, values);
db.setTransactionSuccessful();
}
catch (Exception e)
{
}
finally
{
db.endTransaction();
}
}

public void addWTNumber(String thenum)
{
	SQLiteDatabase db = this.getWritableDatabase();
	db.beginTransaction();
	try
	{
	ContentValues values = new ContentValues();
	values.put(MainTable.COLUMN_NAME_WT, thenum);
	db.insertOrThrow(MainTable.TABLE_WT, null, values);
	db.setTransactionSuccessful();
	}
	catch (Exception e)
	{
	}
	finally
	{
	db.endTransaction();
	}
}


public void addMultiBLkNumber(List<String> allcontacts)
{
// Rows get explicit ids 1, 2, 3 and so on in list order, so a clash with an existing id makes
// insertOrThrow throw and rolls back the whole batch. Example: with ids 1 to 3 present, adding
// five numbers stores none; on an empty table all five are stored.
int j =0;
SQLiteDatabase db = this.getWritableDatabase();
db.beginTransaction();
try
{
for (int i = 0; i <allcontacts.size(); i++)
{
ContentValues values = new ContentValues();
values.put(MainTable._ID, ++j);
values.put(MainTable.COLUMN_NAME_BLK,allcontacts.get(i));
db.insertOrThrow(MainTable.TABLE_BLK, null, values);
}
db.setTransactionSuccessful();
}
catch (Exception e)
{
}
finally
{
db.endTransaction();
}
}

public void addMultiWTNumber(List<String> allcontacts)
{
	// Uses the same id numbering and all-or-nothing rule as addMultiBLkNumber, applied to the
	// white list table.
	int j =0;
	SQLiteDatabase db = this.getWritableDatabase();
	db.beginTransaction();
	try
	{
	for (int i = 0; i <allcontacts.size(); i++)
	{
	ContentValues values = new ContentValues();
	values.put(MainTable._ID, ++j);
	values.put(MainTable.COLUMN_NAME_WT,allcontacts.get(i));
	db.insertOrThrow(MainTable.TABLE_WT, null, values);
	}
	db.setTransactionSuccessful();
	}
	catch (Exception e)
	{
	}
	finally
	{
	db.endTransaction();
	}
}
//Schedule Profile
public void addMultiSCH(List<String> allcontacts)
{
	// No _id is set here, so rows are appended after existing ones. One failing insert still
	// discards the whole batch.
	SQLiteDatabase db = this.getWritableDatabase();
	db.beginTransaction();
	try
	{
	for (int i = 0; i <allcontacts.size(); i++)
	{
	ContentValues values = new ContentValues();
	values.put(MainTable.COLUMN_NAME_SCH,allcontacts.get(i));
	db.insertOrThrow(MainTable.TABLE_SCH, null, values);
	}
	db.setTransactionSuccessful();
	}
	catch (Exception e)
	{
	}
	finally
	{
	db.endTransaction();
	}
}

public boolean existinBLKList(String number)
{
	try
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT blacklist FROM blktable WHERE blacklist = ?",new String[]{number});
		// Each miss closes the cursor and retries with a prefix added to the input, in the order
		// 0, +91, 91, stopping at the first hit. Example: with 05551234 stored, input 5551234
		// matches on the second query, but input 05551234 never finds a stored 5551234.
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT blacklist FROM blktable WHERE blacklist = ?",new String[]{"0"+number}); }
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT blacklist FROM blktable WHERE blacklist = ?",new String[]{"+91"+number}); }
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT blacklist FROM blktable WHERE blacklist = ?",new String[]{"91"+number}); }
		boolean found = cursor.getCount()>0;
		cursor.close();
		return(found);
	}
	catch (Exception e)
	{
	e.printStackTrace();
	}
	// Reached only when a query throws, so errors read as not found.
	return false;
}
/**
 * watchForList 1 checks the block list, and any other value checks the white list. Returns -5 when
 * the number is found and 1 when it is absent.
 */
public int checkForNumberInTwoLists(int watchForList, String numberToTest)
{
	boolean found = false;
	if (watchForList == 1) 
		found = existinBLKList(numberToTest);
	else
		found = existinWTList(numberToTest);
	
	if (found) { //error code
		return -5;		
	} else { //listing not present
		return 1;
	}
}

/**
 * The block list is checked first, so a number there gives -6 even if it is also white-listed.
 * Otherwise the result is -5 if the number is already white-listed, else 1.
 */
public int checkifNumberCanBeAddedToWhiteList(String number, String name, int hasMoreThanOneNumber)
{
	int result = checkForNumberInTwoLists(1, number);
	if (result == -5) { //error code
		return -6;		
	} else { //listing not present
		result = checkForNumberInTwoLists(2, number);
		return result;
	}
}

/**
 * Mirrors the white-list check: -6 if the number is on the white list, -5 if it is already
 * blocked, and 1 if neither.
 */
public int checkifNumberCanBeAddedToBlockList(String number, String name, int hasMoreThanOneNumber)
{
	int result = checkForNumberInTwoLists(2, number);
	if (result == -5) { //error code
		return -6;		
	} else { //listing not present
		result = checkForNumberInTwoLists(1, number);
		return result;
	}
}


public boolean existinWTList(String number)
{
	try
	{
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT whitelist FROM wttable WHERE whitelist = ?",new String[]{number});
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT whitelist FROM wttable WHERE whitelist = ?",new String[]{"0"+number}); }
		
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT whitelist FROM wttable WHERE whitelist = ?",new String[]{"+91"+number}); }
		if (cursor.getCount() <=0) { cursor.close(); cursor = db.rawQuery("SELECT whitelist FROM wttable WHERE whitelist = ?",new String[]{"91"+number}); }
		boolean found = cursor.getCount()>0;
		cursor.close();
		return(found);
	}
	catch (Exception e)
	{
		e.printStackTrace(); 
	}
	return false;
}

/**
 * Rows come back in whatever order SQLite returns, as there is no ORDER BY. An empty table gives
 * an empty list, and a read error returns the rows gathered so far.
 */
public List<String> getAllBLKNums()
{
	List<String> values = new ArrayList<String>();
	values.clear();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery("SELECT blacklist FROM blktable", null);
	cursor.moveToFirst();
	try
    {
        if (cursor.moveToFirst())
        {
        	do{
        		values.add(cursor.getString(cursor.getColumnIndex(MainTable.COLUMN_NAME_BLK)));            		
            }while (cursor.moveToNext());            	
        }
    } 
    catch (Exception e) {
	} 
    finally 
    {
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }
	return values;
}

public List<String> getAllWTNums()
{
	List<String> values = new ArrayList<String>();
	values.clear();
	SQLiteDatabase db = this.getReadableDatabase();
	Cursor cursor = db.rawQuery("SELECT whitelist FROM wttable", null);
	try
    {
        if (cursor.moveToFirst())
        {
        	do{
        		values.add(cursor.getString(cursor.getColumnIndex(MainTable.COLUMN_NAME_WT)));
            }while (cursor.moveToNext());            	
        }
    } 
    catch (Exception e) {
	} 
    finally 
    {
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }
	return values;
}

/**
 * Matches the stored text exactly, without the prefix variants that existinBLKList tries, and
 * removes every equal row, so duplicates go together. Returns true if at least one row was
 * removed.
 */
public boolean deleteBLKnum(String number)
{
	boolean result = false;
    SQLiteDatabase db = this.getWritableDatabase();
    db.beginTransaction();
    try
    {
        if (db.delete(MainTable.TABLE_BLK, MainTable.COLUMN_NAME_BLK + "=?", new String[] {number})> 0) {
        	result = true;
        }
        db.setTransactionSuccessful();
    }
    catch (Exception e) {
    	e.printStackTrace();
	}
    finally 
    {
    	db.endTransaction();
    }
    return result;
}

public void deleteAllBLKnum()
{
    SQLiteDatabase db = this.getWritableDatabase();
    db.beginTransaction();
    try
    {
        db.delete(MainTable.TABLE_BLK, null, null);
        db.setTransactionSuccessful();
    }
    catch (Exception e) {
	}
    finally 
    {
    db.endTransaction();}
}

/**
 * Empties the block and white list tables in two separate transactions and leaves schtable
 * untouched.
 */
public void clearDB()
{
   deleteAllBLKnum();
   deleteAllWhtnum();
}


public void deleteAllWhtnum()
{
    SQLiteDatabase db = this.getWritableDatabase();
    db.beginTransaction();
    try
    {
        db.delete(MainTable.TABLE_WT, null, null);
        db.setTransactionSuccessful();
    }
    catch (Exception e) {
	}
    finally 
    {
    db.endTransaction();}
}

public boolean deleteWTnum(String number)
{
	boolean result = false;
    SQLiteDatabase db = this.getWritableDatabase();
    db.beginTransaction();
    try
    {
        if (db.delete(MainTable.TABLE_WT, MainTable.COLUMN_NAME_WT + "=?", new String[] {number})> 0) {
        	result = true;
        }
        db.setTransactionSuccessful();
    }
    catch (Exception e) {
	}
    finally 
    {
    db.endTransaction();}
    return result;
}



}
