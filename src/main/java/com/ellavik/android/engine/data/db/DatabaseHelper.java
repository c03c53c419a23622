/*
 * Keeps the engine's SQLite store behind a single SQLiteOpenHelper. The schema is created on first
 * open, and on a version change it is dropped and rebuilt whole. Parsed records come in through
 * insertEntries, which sends each record to a table by its fragmentType string and writes the
 * whole batch in one transaction. Readers get rows back either as typed records, built by
 * readRecord from whatever columns the cursor holds, or as maps from column name to text. Text ids
 * join the tables, and non-negative hashes of them fill the numeric id columns. Static builders
 * return SQL strings with escaped values for callers that run statements through query, which
 * reports a failed statement as null instead of throwing.
 */
package com.ellavik.android.engine.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.core.model.ScheduleFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.data.fragment.AccessFragment;
import com.ellavik.android.engine.data.model.AccessServerEntry;
import com.ellavik.android.engine.data.model.BlacklistRow;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.model.FeedbackRow;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.model.ServiceRef;
import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The engine's SQLite store: the synced service guide (services, previews, content, schedules,
 * access URLs, packs and their prices), the favourites and subscriptions of the user, the push
 * notifications with their feedback and blacklist, and the one row of application settings.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The file name under the app's database directory; a different name opens a new, empty store.
	 */
	private static final String DATABASE_NAME = "APTV_DB.db";
	/**
	 * Raising this number makes onUpgrade drop every table and create it again, so favourites,
	 * subscriptions, notifications and the settings row are lost along with the synced guide.
	 */
	private static final int DATABASE_VERSION = 1;

	/** Every table of the schema; dropTables drops them all. */
	private static final String[] TABLES = { "SERVICES", "SERVICETYPE", "PREVIEW_DATA", "FAVOURITES",
			"CONTENT", "SCHEDULE", "ACCESS", "PURCHASE_ITEM", "SERVICE_REFERENCE", "PURCHASE_DATA",
			"SUBSCRIPTION_DETAILS", "NOTIFICATION_MAINTABLE", "FEEDBACKTABLE", "BLACKLIST_TABLE",
			"APPLICATIONCONFIGTABLE" };

	/** The service guide tables whose rows keep their fragment's validity window. */
	private static final String[] GUIDE_TABLES = { "SERVICES", "PREVIEW_DATA", "CONTENT", "SCHEDULE",
			"ACCESS", "PURCHASE_ITEM", "PURCHASE_DATA" };

	/**
	 * No CursorFactory is passed, so cursors are the framework defaults; nothing is opened until
	 * the first getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this only when the database file is first created. Every CREATE uses
		// IF NOT EXISTS, so the same code can also run safely against a store that already has its
		// tables.
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade keeps no data: each table named in TABLES is dropped before the schema is
		// rebuilt. A table left out of TABLES would keep its old columns, because CREATE TABLE IF
		// NOT EXISTS leaves an existing table unchanged.
		dropTables(db);
		createTables(db);
	}

	// ---------------------------------------------------------------------------------------
	// Schema

	public final void createTables() {
		// Opening the writable database may itself run onCreate first; the second pass that
		// follows then finds every table present and changes nothing.
		createTables(getWritableDatabase());
	}

	/**
	 * Ids are kept twice where the engine reads both: the text id of the fragment (the *_ID_NAME
	 * columns, which the tables join on) and its non-negative hash (the numeric *_ID columns).
	 * VALID_FROM and VALID_TO hold the fragment's validity window (-1 when the fragment gives
	 * none). NOTIFICATION_MAINTABLE and FEEDBACKTABLE are read with SELECT *, so the order of
	 * their columns is fixed.
	 */
	private static void createTables(SQLiteDatabase db) {
		// SERVICE_ID_NAME is the key that writeRecord replaces on, so a service synced again
		// overwrites its row instead of adding a second one. LANGAUGE is spelled the same way in
		// writeRecord and readRecord, so all three places must change together.
		db.execSQL("CREATE TABLE IF NOT EXISTS SERVICES ("
				+ "SERVICE_ID_NAME TEXT PRIMARY KEY, SERVICE_ID INTEGER, SERVICE_NAME TEXT, "
				+ "SERVICE_TYPE_ID TEXT, SERVICE_TYPE_NAME TEXT, GENRE TEXT, SEC_GENRE TEXT, PDR_ID1 TEXT, "
				+ "EMERGENCY TEXT, RECORDABLE TEXT, FLAG1 TEXT, FLAG2 TEXT, PRICECATEGORY_VALUE TEXT, "
				+ "DESCRIPTION TEXT, NOWPLAYING TEXT, NEWARRIVALS TEXT, EPGENABLED TEXT, LANGAUGE TEXT, "
				+ "WEIGHT INTEGER, VALID_FROM INTEGER, VALID_TO INTEGER)");
		// One picture URL per service type. The row is filled as a side effect of writing a
		// service that carries a type image.
		db.execSQL("CREATE TABLE IF NOT EXISTS SERVICETYPE ("
				+ "SERVICETYPE_ID TEXT PRIMARY KEY, SERVICETYPE_URL TEXT)");
		// The PDR_ID1 columns of SERVICES and CONTENT hold ids that refer to rows of this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS PREVIEW_DATA ("
				+ "PDR_ID_NAME TEXT PRIMARY KEY, PDR_ID INTEGER, PICTUREURI TEXT, "
				+ "VALID_FROM INTEGER, VALID_TO INTEGER)");
		// Favourites belong to the user and carry no validity window, so removeExpired never
		// deletes from this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS FAVOURITES ("
				+ "SERVICE_ID_NAME TEXT PRIMARY KEY, SERVICE_ID INTEGER)");
		// START_TIME and END_TIME are kept as text, exactly as the content fragment gives them.
		// They are separate from the integer VALID_FROM and VALID_TO window. SERVICE_REFERENCE_ID
		// holds the content's channel id.
		db.execSQL("CREATE TABLE IF NOT EXISTS CONTENT ("
				+ "CONTENT_ID_NAME TEXT PRIMARY KEY, CONTENT_ID INTEGER, SERVICE_REFERENCE_ID TEXT, "
				+ "CONTENT_NAME TEXT, DESCRIPTION TEXT, START_TIME TEXT, END_TIME TEXT, PDR_ID1 TEXT, "
				+ "VALID_FROM INTEGER, VALID_TO INTEGER)");
		// Links one service to one content item through their text ids. The times themselves live
		// in the CONTENT row.
		db.execSQL("CREATE TABLE IF NOT EXISTS SCHEDULE ("
				+ "SCHEDULE_ID_NAME TEXT PRIMARY KEY, SCHEDULE_ID INTEGER, SERVICE_REFERENCE_ID TEXT, "
				+ "CONTENT_REFERENCE_ID TEXT, VALID_FROM INTEGER, VALID_TO INTEGER)");
		// One row per access server of an Access fragment; CIRCLE_ID is a comma-wrapped list
		// such as ",5,12," and circle 0 stands for every circle.
		db.execSQL("CREATE TABLE IF NOT EXISTS ACCESS ("
				+ "ACCESS_ID_NAME TEXT, ACCESS_ID INTEGER, SERVICE_REFERENCE_ID TEXT, "
				+ "ACCESS_SERVICEURL TEXT, ACCESS_TYPE_ID INTEGER, BANDWIDTHREQUIREMENT INTEGER, "
				+ "CIRCLE_ID TEXT, VALID_FROM INTEGER, VALID_TO INTEGER)");
		// One row per pack. The pack's services are kept in SERVICE_REFERENCE, which writeRecord
		// rewrites every time the pack is written.
		db.execSQL("CREATE TABLE IF NOT EXISTS PURCHASE_ITEM ("
				+ "PURCHASEITEM_ID_NAME TEXT PRIMARY KEY, PURCHASEITEM_ID INTEGER, PURCHASEITEM_NAME TEXT, "
				+ "DESCRIPTION TEXT, PITEM_CLOSED TEXT, WEIGHT INTEGER, NETWORK INTEGER, IMAGEURL TEXT, "
				+ "COMBOPACK TEXT, VALID_FROM INTEGER, VALID_TO INTEGER)");
		// This table has no key. Duplicate pairs are avoided only because writeRecord deletes all
		// of a pack's rows before it inserts the pack's service list again.
		db.execSQL("CREATE TABLE IF NOT EXISTS SERVICE_REFERENCE ("
				+ "SPURCHASEITEM_ID_NAME TEXT, SERVICE_REF_ID_NAME TEXT)");
		// One price option of a pack. PURCHASE_ITEM_REFERENCE_ID holds the PURCHASEITEM_ID_NAME of
		// that pack.
		db.execSQL("CREATE TABLE IF NOT EXISTS PURCHASE_DATA ("
				+ "PURCHASEDATA_ID_NAME TEXT PRIMARY KEY, PURCHASEDATA_ID INTEGER, "
				+ "PURCHASE_ITEM_REFERENCE_ID TEXT, DESCRIPTION TEXT, SUBSCRIPTION_TYPE INTEGER, "
				+ "SUBSCRIPTION_PERIOD TEXT, CURRENCY TEXT, MONETARY_PRICE REAL, TOU_TERMSOFUSETEXT TEXT, "
				+ "PCOPERATOR TEXT, PCINAPP TEXT, PCTHIRDPARTY TEXT, PCTHIRDPARTYDESC TEXT, "
				+ "VALID_FROM INTEGER, VALID_TO INTEGER)");
		// START_TIME and END_TIME are session times in seconds, as the account enquiry gives them.
		db.execSQL("CREATE TABLE IF NOT EXISTS SUBSCRIPTION_DETAILS ("
				+ "PITEM_REF INTEGER, PITEM_REF_NAME TEXT, PDATA_REF INTEGER, PDATA_REF_NAME TEXT, "
				+ "START_TIME INTEGER, END_TIME INTEGER, IS3GUSER INTEGER)");
		// Start, end and repeat dates are each split into day, month and year columns.
		// NOTIFICATION_ID is the key that a notification stored again replaces.
		db.execSQL("CREATE TABLE IF NOT EXISTS NOTIFICATION_MAINTABLE ("
				+ "NOTIFICATION_ID TEXT PRIMARY KEY, PRIMARY_DESC TEXT, SECONDARY_DESC TEXT, "
				+ "ST_DATE INTEGER, ST_MONTH INTEGER, ST_YEAR INTEGER, "
				+ "ED_DATE INTEGER, ED_MONTH INTEGER, ED_YEAR INTEGER, "
				+ "ALARM_TIME_HRS INTEGER, ALARM_TIME_MINS INTEGER, NEXTTRIGGER_TIME INTEGER, "
				+ "PROGRAM_KEY TEXT, SERVICE_ID TEXT, RT_DAYS TEXT, "
				+ "RT_DT_DATE INTEGER, RT_DT_MONTH INTEGER, RT_DT_YEAR INTEGER, "
				+ "ACTION_TYPE TEXT, PREFETCH TEXT, HASHCODE INTEGER, IMG_LINK TEXT, AUDIO_LINK TEXT, "
				+ "DISP_TYPE INTEGER, UNI_DESC TEXT, UNI_SEC_DESC TEXT, LANGUAGE INTEGER, PDATA_ID TEXT)");
		// FEEDBACKSENT_STATUS is 200 once the feedback has reached the server.
		db.execSQL("CREATE TABLE IF NOT EXISTS FEEDBACKTABLE ("
				+ "N_ID TEXT PRIMARY KEY, FEEDBACKSENT_STATUS INTEGER, DONT_REMIND_STATUS TEXT, IGNORED TEXT)");
		// Keyed by PROGRAM_KEY, so blacklistQuery finds at most one row for a key, and
		// blacklisting the same key twice keeps a single row.
		db.execSQL("CREATE TABLE IF NOT EXISTS BLACKLIST_TABLE ("
				+ "PROGRAM_KEY TEXT PRIMARY KEY, NOTIFICATION_ID TEXT)");
		// A single row, kept so by saveRow.
		db.execSQL("CREATE TABLE IF NOT EXISTS APPLICATIONCONFIGTABLE ("
				+ "MSISDN TEXT, IMSI TEXT, TIMESTAMP INTEGER, CURRENT_VERSION REAL, "
				+ "ADVDURATION INTEGER, ADVFLAG INTEGER, PADDURATION INTEGER, APPCONFIG INTEGER)");
	}

	/**
	 * Removes every table, user data included. The store stays without tables until createTables
	 * runs or the helper is opened at a new version.
	 */
	public final void dropTables() {
		dropTables(getWritableDatabase());
	}

	private static void dropTables(SQLiteDatabase db) {
		for (int i = 0; i < TABLES.length; i++) {
			// IF EXISTS lets this loop run against a store in which some of the tables were never
			// created.
			db.execSQL("DROP TABLE IF EXISTS " + TABLES[i]);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Connection

	/** Opens the database for writing, creating the tables on first use. */
	public final void open() {
		// The returned connection is discarded here. SQLiteOpenHelper caches it, so the later
		// calls in this class reuse it.
		getWritableDatabase();
	}

	/** Opens the database for reading. */
	public final void prepareRead() {
		// This can still return a writable connection. SQLiteOpenHelper falls back to read-only
		// only when the file cannot be opened for writing.
		getReadableDatabase();
	}

	/** Closes the connection; the next call opens a fresh one. */
	public final void reset() {
		// Cursors obtained earlier belong to the closed connection, so they must be finished
		// before this is called.
		close();
	}

	// ---------------------------------------------------------------------------------------
	// SQL text for the callers that run a statement as one string. Values are quoted with
	// their single quotes doubled.

	public static String buildDeleteQuery(String table, String column, String value) {
		// Only the value is escaped; the table and column are pasted in as given. For example,
		// ("FAVOURITES", "SERVICE_ID_NAME", "a'b") gives DELETE FROM FAVOURITES WHERE
		// SERVICE_ID_NAME = 'a''b'.
		return "DELETE FROM " + table + " WHERE " + column + matches(value);
	}

	public static String buildFavouriteQuery(String serviceIdName) {
		// A non-empty result from query means the service is stored as a favourite.
		return "SELECT SERVICE_ID_NAME FROM FAVOURITES WHERE SERVICE_ID_NAME" + matches(serviceIdName);
	}

	/** The stored notifications of a group, used to skip a duplicate. */
	public static String buildNotificationQuery(String groupKey) {
		// Any row returned means a notification with this PROGRAM_KEY is already stored.
		return "SELECT NOTIFICATION_ID FROM NOTIFICATION_MAINTABLE WHERE PROGRAM_KEY" + matches(groupKey);
	}

	public static String blacklistQuery(String programKey) {
		// A row in the result means the program key is blacklisted.
		return "SELECT PROGRAM_KEY FROM BLACKLIST_TABLE WHERE PROGRAM_KEY" + matches(programKey);
	}

	/**
	 * The services of a pack, in the column order the readers index: SERVICE_REF_ID_NAME,
	 * SERVICE_NAME, SERVICE_TYPE_ID, SERVICE_TYPE_NAME.
	 */
	public static String buildPackServicesQuery(String packId) {
		// The inner join drops any pack reference whose service is missing from SERVICES. The rows
		// come back sorted by the service's WEIGHT, and services of equal weight are sorted by
		// name.
		return "SELECT sf.SERVICE_REF_ID_NAME, s.SERVICE_NAME, s.SERVICE_TYPE_ID, s.SERVICE_TYPE_NAME "
				+ "FROM SERVICE_REFERENCE sf INNER JOIN SERVICES s ON sf.SERVICE_REF_ID_NAME = s.SERVICE_ID_NAME "
				+ "WHERE sf.SPURCHASEITEM_ID_NAME" + matches(packId) + " ORDER BY s.WEIGHT, s.SERVICE_NAME";
	}

	public static String buildPackDetailsQuery(String packId) {
		// Builds the very same statement as buildPackServicesQuery, so callers of either name read
		// the same four columns.
		return buildPackServicesQuery(packId);
	}

	private static String matches(String value) {
		// A null value needs IS NULL, because = NULL is never true in SQL. Any other value is
		// wrapped in single quotes by sqlEscapeString, with the quotes inside it doubled, so
		// "it's" becomes 'it''s'.
		return value == null ? " IS NULL" : " = " + DatabaseUtils.sqlEscapeString(value);
	}

	// ---------------------------------------------------------------------------------------
	// Raw statements

	/**
	 * Runs one statement. A SELECT gives its rows (an empty list when none matched); any other
	 * statement gives an empty list. Null means the statement failed.
	 */
	public final List<QueryRow> query(String sql, String[] args) {
		try {
			// The writable connection is used for every statement, because the statements that are
			// not SELECT run on the same path.
			SQLiteDatabase db = getWritableDatabase();
			List<QueryRow> rows = new ArrayList<QueryRow>();
			String statement = sql.trim();
			// The first six characters after trimming decide the path, ignoring case. Only
			// statements that begin with SELECT return rows; every other statement runs with
			// execSQL and yields an empty list.
			if (!statement.regionMatches(true, 0, "SELECT", 0, 6)) {
				// execSQL refuses a null bind array, so an empty one is passed when there are no
				// arguments.
				db.execSQL(sql, args == null ? new Object[0] : args);
				return rows;
			}
			Cursor cursor = db.rawQuery(sql, args);
			try {
				while (cursor.moveToNext()) {
					QueryRow row = new QueryRow();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// Every column is read as text, so a WEIGHT of 3 comes back as "3" and an
						// SQL NULL comes back as null. A caller must parse numbers itself.
						row.values.add(cursor.getString(i));
					}
					rows.add(row);
				}
			} finally {
				// The finally block releases the cursor even when reading a row throws.
				cursor.close();
			}
			return rows;
		} catch (SQLException e) {
			// The SQL text goes to the log only while debugging is on. The caller sees the failure
			// as null, which it can tell apart from the empty list of a SELECT that matched no
			// rows.
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("DatabaseHelper", "query failed: " + sql + " " + e.getMessage());
			}
			return null;
		}
	}

	public final List<QueryRow> query(String sql) {
		// query, executeQuery and rawQuery all come down to query(sql, null), so a statement sent
		// through any of them runs with no bind arguments.
		return query(sql, null);
	}

	public final List<QueryRow> executeQuery(String sql) {
		// Same behaviour as query(sql): rows for a SELECT, an empty list otherwise, and null on
		// failure.
		return query(sql, null);
	}

	public final List<QueryRow> rawQuery(String sql) {
		// Same behaviour as query(sql): rows for a SELECT, an empty list otherwise, and null on
		// failure.
		return query(sql, null);
	}

	// ---------------------------------------------------------------------------------------
	// Reads

	/**
	 * The rows of a table whose column equals the value (all rows when the column is null), one
	 * record per row with the requested columns set.
	 */
	public final List<DataRecord> queryEntries(String table, List columns, String whereColumn,
			String whereValue) {
		// Only tables that readRecord maps produce records. Any other table yields an empty list,
		// even when rows match.
		return readRecords(table, select(table, columns, whereColumn, whereValue));
	}

	/** The rows of a table matching a WHERE clause (all rows when null), one record per row. */
	public final List<DataRecord> getDetails(String table, List columns, String selection,
			String orderBy) {
		// The selection is pasted into the WHERE clause with no bind arguments, so any value
		// inside it must already be quoted by the caller. Null columns select every column, and a
		// null orderBy leaves the order to SQLite.
		return readRecords(table, getReadableDatabase().query(table, columnArray(columns), selection,
				null, null, null, orderBy));
	}

	public final List<DataRecord> queryDetails(String table, List columns, String selection,
			String orderBy) {
		// Delegates to getDetails with the same arguments.
		return getDetails(table, columns, selection, orderBy);
	}

	/**
	 * The rows of a table whose column equals the value (all rows when the column is null), each
	 * as a map from the requested column names to their text values. The callers set the flag for
	 * the tables outside the synced service guide; those are read the same way.
	 */
	public final List<HashMap<String, String>> queryTableEntries(String table, List columns,
			String whereColumn, String whereValue, boolean flag) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// select binds the value as an argument, so it needs no quoting here, unlike the selection
		// passed to getDetails.
		Cursor cursor = select(table, columns, whereColumn, whereValue);
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Keys are the column names as the cursor reports them. With null columns,
					// every column of the table appears under its schema name, and every value is
					// text or null.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public final List<HashMap<String, String>> queryTable(String table, List columns, String whereColumn,
			String whereValue, boolean flag) {
		// Delegates to queryTableEntries with the same arguments.
		return queryTableEntries(table, columns, whereColumn, whereValue, flag);
	}

	/**
	 * As queryTableEntries; GetEntryAsync hands the WHERE column as its "selection" and the value
	 * as its "sortOrder".
	 */
	public final List<HashMap<String, String>> getEntries(String table, List columns, String whereColumn,
			String whereValue, boolean flag) {
		// Delegates to queryTableEntries, so the value is compared with = and a null value matches
		// only NULL cells.
		return queryTableEntries(table, columns, whereColumn, whereValue, flag);
	}

	/** The number of rows with this purchase item and purchase data. */
	public final int getRecordCount(String table, String pitemRefName, String pdataRefName) {
		// Counts with bound arguments, so the names need no quoting. Neither name may be null,
		// because the framework refuses to bind a null string. A count of 0 means that pack and
		// purchase data pair is not stored.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table,
				"PITEM_REF_NAME = ? AND PDATA_REF_NAME = ?", new String[] { pitemRefName, pdataRefName });
	}

	private Cursor select(String table, List columns, String whereColumn, String whereValue) {
		String selection = null;
		String[] args = null;
		// With column PROGRAM_KEY and value k1, the WHERE clause is PROGRAM_KEY = ? with k1 bound.
		// With a null value it becomes PROGRAM_KEY IS NULL, and with a null column there is no
		// WHERE clause and every row is returned.
		if (whereColumn != null) {
			if (whereValue == null) {
				selection = whereColumn + " IS NULL";
			} else {
				selection = whereColumn + " = ?";
				args = new String[] { whereValue };
			}
		}
		// The caller owns the returned cursor and must close it; both readers in this class do so
		// in a finally block.
		return getReadableDatabase().query(table, columnArray(columns), selection, args, null, null, null);
	}

	private static List<DataRecord> readRecords(String table, Cursor cursor) {
		List<DataRecord> records = new ArrayList<DataRecord>();
		try {
			// This method closes the cursor it was given, whether the loop ends normally or a row
			// fails to read.
			while (cursor.moveToNext()) {
				DataRecord record = readRecord(table, cursor);
				// Null comes from tables that readRecord does not map, and such rows are left out
				// of the list.
				if (record != null) {
					records.add(record);
				}
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	private static String[] columnArray(List columns) {
		if (columns == null) {
			// Null stays null, which the framework's query reads as a request for every column.
			return null;
		}
		String[] array = new String[columns.size()];
		for (int i = 0; i < array.length; i++) {
			// Each element must be a String; any other type fails this cast with
			// ClassCastException.
			array[i] = (String) columns.get(i);
		}
		return array;
	}

	// ---------------------------------------------------------------------------------------
	// Writes

	public final void insertRow(String table, ContentValues values) {
		// No conflict clause is given, so a row whose primary key is already stored is not added.
		// saveRow or insertEntries replace instead.
		getWritableDatabase().insert(table, null, values);
	}

	/** Writes the values over the table's one row, or inserts it when the table is empty. */
	public final void saveRow(String table, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// The update has no WHERE clause, so it rewrites every row; with the table kept at one
		// row, that is the only row. On an empty table the first call updates 0 rows and inserts,
		// and every later call updates that one row.
		if (db.update(table, values, null, null) == 0) {
			db.insert(table, null, values);
		}
	}

	public final void save(String table, ContentValues values) {
		// Delegates to saveRow, so the one-row rule holds here too.
		saveRow(table, values);
	}

	public final void deleteAll(String table) {
		// Removes every row but keeps the table and its columns, unlike dropTables.
		getWritableDatabase().delete(table, null, null);
	}

	/** Removes the service guide rows whose validity ended before the given time. */
	public final void removeExpired(long time) {
		SQLiteDatabase db = getWritableDatabase();
		String[] args = new String[] { String.valueOf(time) };
		for (int i = 0; i < GUIDE_TABLES.length; i++) {
			// A VALID_TO of 0 or -1 means no end, and such rows are kept. With time 1000, a row
			// with VALID_TO 900 is deleted, while rows with 1200 or -1 stay. SERVICETYPE and
			// SERVICE_REFERENCE have no validity columns, so their rows remain even after the
			// services or packs they point to are deleted.
			db.delete(GUIDE_TABLES[i], "VALID_TO > 0 AND VALID_TO < ?", args);
		}
	}

	/**
	 * Stores each record in the table its kind names, replacing the stored row with the same id.
	 * Fragments marked as not cachable and kinds without a table (recommendations, genres,
	 * access types) are not stored.
	 */
	public final void insertEntries(List entries) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction makes the whole list a single commit. If any write throws,
		// endTransaction rolls back every record in the batch.
		db.beginTransaction();
		try {
			for (int i = 0; i < entries.size(); i++) {
				// Each element must be a DataRecord. A null element is skipped inside writeRecord
				// rather than failing the batch.
				writeRecord(db, (DataRecord) entries.get(i));
			}
			// This is reached only when every record was written; without it, endTransaction would
			// roll the whole batch back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public final void saveRows(List entries) {
		// Delegates to insertEntries, with the same one-transaction batch.
		insertEntries(entries);
	}

	// ---------------------------------------------------------------------------------------
	// Records and rows

	private static int idHash(String id) {
		int hash = id == null ? 0 : id.hashCode();
		// Turns String.hashCode into a non-negative number; for example, a hash of -42 becomes 42,
		// and a null id gives 0. It is used only for the subscription rows, because the other
		// records already carry their hash in idHash.
		return hash < 0 ? hash * -1 : hash;
	}

	/** Writes one record to the table of its kind; see insertEntries. */
	private static void writeRecord(SQLiteDatabase db, DataRecord record) {
		if (record == null || record.fragmentType == null || !record.cachable) {
			// Records with no kind, or marked as not cachable, are dropped without notice, so a
			// caller cannot tell from insertEntries whether a record was stored.
			return;
		}
		ContentValues values = new ContentValues();
		// The kind string, not the Java class, chooses the table. If the two disagree, the cast in
		// the matching branch fails with ClassCastException and the whole batch rolls back.
		String kind = record.fragmentType;
		if (kind.equals("SERVICES")) {
			ServiceFragment service = (ServiceFragment) record;
			values.put("SERVICE_ID_NAME", service.serviceId);
			values.put("SERVICE_ID", service.serviceIdHash);
			values.put("SERVICE_NAME", service.serviceName);
			values.put("SERVICE_TYPE_ID", service.serviceTypeId);
			values.put("SERVICE_TYPE_NAME", service.serviceTypeName);
			values.put("GENRE", service.genre);
			values.put("SEC_GENRE", service.secondaryGenre);
			values.put("PDR_ID1", service.iconIdRef);
			values.put("EMERGENCY", service.emergency);
			values.put("RECORDABLE", service.recordable);
			values.put("FLAG1", service.flag1);
			values.put("FLAG2", service.flag2);
			values.put("PRICECATEGORY_VALUE", service.priceCategory);
			values.put("DESCRIPTION", service.description);
			values.put("NOWPLAYING", service.nowPlaying);
			values.put("NEWARRIVALS", service.newArrivals);
			values.put("EPGENABLED", service.epgEnabled);
			values.put("LANGAUGE", service.language);
			values.put("WEIGHT", service.weight);
			values.put("VALID_FROM", service.validFrom);
			values.put("VALID_TO", service.validTo);
			// CONFLICT_REPLACE deletes the stored row with the same SERVICE_ID_NAME and inserts
			// the new one. Any column missing from values therefore becomes null instead of
			// keeping its old value.
			db.insertWithOnConflict("SERVICES", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// The picture of the service type is a preview reference given with its services.
			if (service.serviceTypeImage != null) {
				// Written only when the service carries a type image. The row is keyed by the type
				// id, so the last service of a type that is written sets that type's URL.
				ContentValues type = new ContentValues();
				type.put("SERVICETYPE_ID", service.serviceTypeId);
				type.put("SERVICETYPE_URL", service.serviceTypeImage);
				db.insertWithOnConflict("SERVICETYPE", null, type, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} else if (kind.equals("PREVIEW_DATA")) {
			PreviewDataFragment preview = (PreviewDataFragment) record;
			values.put("PDR_ID_NAME", preview.id);
			values.put("PDR_ID", preview.idHash);
			values.put("PICTUREURI", preview.pictureUri);
			values.put("VALID_FROM", preview.validFrom);
			values.put("VALID_TO", preview.validTo);
			// Replaces by PDR_ID_NAME, so the picture URI of a preview that is synced again
			// overwrites the old one.
			db.insertWithOnConflict("PREVIEW_DATA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else if (kind.equals("CONTENT")) {
			ContentFragment content = (ContentFragment) record;
			values.put("CONTENT_ID_NAME", content.id);
			values.put("CONTENT_ID", content.idHash);
			// The content's channel id goes into SERVICE_REFERENCE_ID; readRecord has no branch
			// for CONTENT, so only the map readers return these rows.
			values.put("SERVICE_REFERENCE_ID", content.channelUid);
			values.put("CONTENT_NAME", content.title);
			values.put("DESCRIPTION", content.description);
			values.put("START_TIME", content.startTime);
			values.put("END_TIME", content.endTime);
			values.put("PDR_ID1", content.previewDataIdRef);
			values.put("VALID_FROM", content.validFrom);
			values.put("VALID_TO", content.validTo);
			db.insertWithOnConflict("CONTENT", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else if (kind.equals("SCHEDULE")) {
			ScheduleFragment schedule = (ScheduleFragment) record;
			values.put("SCHEDULE_ID_NAME", schedule.id);
			values.put("SCHEDULE_ID", schedule.idHash);
			values.put("SERVICE_REFERENCE_ID", schedule.serviceIdRef);
			values.put("CONTENT_REFERENCE_ID", schedule.contentIdRef);
			values.put("VALID_FROM", schedule.validFrom);
			values.put("VALID_TO", schedule.validTo);
			// Replaces by SCHEDULE_ID_NAME, so a schedule synced again can move to a different
			// service or content.
			db.insertWithOnConflict("SCHEDULE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else if (kind.equals("ACCESS")) {
			// A new version of the fragment replaces all rows of the old one.
			AccessFragment access = (AccessFragment) record;
			// ACCESS has no key to replace on, so this delete by text id is what removes the rows
			// of the earlier version. An Access fragment with no servers therefore leaves no rows
			// at all.
			db.delete("ACCESS", "ACCESS_ID_NAME = ?", new String[] { access.id });
			if (access.accessServers != null) {
				for (int i = 0; i < access.accessServers.size(); i++) {
					AccessServerEntry server = (AccessServerEntry) access.accessServers.get(i);
					// values is reused for every server, so it is cleared first to keep no column
					// from the previous pass.
					values.clear();
					values.put("ACCESS_ID_NAME", access.id);
					values.put("ACCESS_ID", access.idHash);
					values.put("SERVICE_REFERENCE_ID", access.serviceIdRef);
					values.put("ACCESS_SERVICEURL", server.url);
					values.put("ACCESS_TYPE_ID", server.type);
					values.put("BANDWIDTHREQUIREMENT", access.bandwidth);
					// Every server row of one fragment gets the same bandwidth and circle list;
					// only the URL and type differ from row to row.
					values.put("CIRCLE_ID", access.circleIds);
					values.put("VALID_FROM", access.validFrom);
					values.put("VALID_TO", access.validTo);
					db.insert("ACCESS", null, values);
				}
			}
		} else if (kind.equals("PURCHASE_ITEM")) {
			PurchaseItemFragment item = (PurchaseItemFragment) record;
			values.put("PURCHASEITEM_ID_NAME", item.itemId);
			values.put("PURCHASEITEM_ID", item.idHash);
			values.put("PURCHASEITEM_NAME", item.itemName);
			values.put("DESCRIPTION", item.description);
			values.put("PITEM_CLOSED", item.closed);
			values.put("WEIGHT", item.weight);
			values.put("NETWORK", item.network);
			values.put("IMAGEURL", item.previewUrl);
			values.put("COMBOPACK", item.combo);
			values.put("VALID_FROM", item.validFrom);
			values.put("VALID_TO", item.validTo);
			db.insertWithOnConflict("PURCHASE_ITEM", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// The services of the pack replace the ones stored for it.
			db.delete("SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME = ?", new String[] { item.itemId });
			if (item.serviceIds != null) {
				for (int i = 0; i < item.serviceIds.size(); i++) {
					// Clearing removes the PURCHASE_ITEM columns still held in values.
					// SERVICE_REFERENCE has none of those columns, so leaving them in would make
					// the insert fail.
					values.clear();
					values.put("SPURCHASEITEM_ID_NAME", item.itemId);
					// Each element must be a String id; it becomes one pack and service pair in
					// SERVICE_REFERENCE.
					values.put("SERVICE_REF_ID_NAME", (String) item.serviceIds.get(i));
					db.insert("SERVICE_REFERENCE", null, values);
				}
			}
		} else if (kind.equals("PURCHASE_DATA")) {
			PurchaseDataFragment data = (PurchaseDataFragment) record;
			values.put("PURCHASEDATA_ID_NAME", data.id);
			values.put("PURCHASEDATA_ID", data.idHash);
			values.put("PURCHASE_ITEM_REFERENCE_ID", data.purchaseItemIdRef);
			values.put("DESCRIPTION", data.description);
			values.put("SUBSCRIPTION_TYPE", data.subscriptionType);
			values.put("SUBSCRIPTION_PERIOD", data.subscriptionPeriod);
			values.put("CURRENCY", data.currency);
			values.put("MONETARY_PRICE", data.price);
			values.put("TOU_TERMSOFUSETEXT", data.termsOfUseText);
			values.put("VALID_FROM", data.validFrom);
			values.put("VALID_TO", data.validTo);
			// Replaces by PURCHASEDATA_ID_NAME, so a price or period synced again overwrites the
			// stored offer.
			db.insertWithOnConflict("PURCHASE_DATA", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// A purchase data marked subscribed (just bought) is also the subscription of its pack.
			if (data.subscribed) {
				String[] refs = new String[] { data.purchaseItemIdRef, data.id };
				// Deleting this exact pack and purchase data pair first keeps a purchase that is
				// reported again from adding a second subscription row.
				db.delete("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME = ? AND PDATA_REF_NAME = ?", refs);
				values.clear();
				// Subscription rows store the hashes of both text ids, computed here by idHash
				// because this table keeps its own copies.
				values.put("PITEM_REF", idHash(data.purchaseItemIdRef));
				values.put("PITEM_REF_NAME", data.purchaseItemIdRef);
				values.put("PDATA_REF", idHash(data.id));
				values.put("PDATA_REF_NAME", data.id);
				// The purchase's start and end dates fill the session time columns of the
				// subscription row.
				values.put("START_TIME", data.startDate);
				values.put("END_TIME", data.endDate);
				db.insert("SUBSCRIPTION_DETAILS", null, values);
			}
		} else if (kind.equals("SUBSCRIPTION_DETAILS")) {
			// One row per subscribed pack of the account enquiry.
			AccountEnquiryResult account = (AccountEnquiryResult) record;
			// Rows are only added here. Rows from an earlier enquiry stay unless the caller clears
			// SUBSCRIPTION_DETAILS first, for example with deleteAll.
			if (account.purchaseItems != null) {
				for (int i = 0; i < account.purchaseItems.size(); i++) {
					PurchaseItemEntry entry = (PurchaseItemEntry) account.purchaseItems.get(i);
					values.clear();
					values.put("PITEM_REF", idHash(entry.itemId));
					values.put("PITEM_REF_NAME", entry.itemId);
					values.put("PDATA_REF", idHash(entry.purchaseDataIdRef));
					values.put("PDATA_REF_NAME", entry.purchaseDataIdRef);
					values.put("START_TIME", entry.startTime);
					values.put("END_TIME", entry.endTime);
					// Every row of one enquiry carries the account's is3GUser value, repeated on
					// each pack.
					values.put("IS3GUSER", account.is3GUser);
					db.insert("SUBSCRIPTION_DETAILS", null, values);
				}
			}
		} else if (kind.equals("NOTIFICATION_MAINTABLE")) {
			NotificationEntry notification = (NotificationEntry) record;
			// NOTIFICATION_ID is the key, so storing a notification with the same id replaces the
			// earlier row, schedule fields included.
			values.put("NOTIFICATION_ID", notification.notificationId);
			values.put("PRIMARY_DESC", notification.primaryDescription);
			values.put("SECONDARY_DESC", notification.subDescription);
			values.put("ST_DATE", notification.startDay);
			values.put("ST_MONTH", notification.startMonth);
			values.put("ST_YEAR", notification.startYear);
			values.put("ED_DATE", notification.endDay);
			values.put("ED_MONTH", notification.endMonth);
			values.put("ED_YEAR", notification.endYear);
			values.put("ALARM_TIME_HRS", notification.alarmHour);
			values.put("ALARM_TIME_MINS", notification.alarmMinute);
			values.put("NEXTTRIGGER_TIME", notification.nextTriggerTime);
			values.put("PROGRAM_KEY", notification.programKey);
			// The SERVICE_ID column holds the channel name, not a service id hash.
			values.put("SERVICE_ID", notification.channelName);
			values.put("RT_DAYS", notification.repeatDays);
			values.put("RT_DT_DATE", notification.repeatDate);
			values.put("RT_DT_MONTH", notification.repeatMonth);
			values.put("RT_DT_YEAR", notification.repeatYear);
			values.put("ACTION_TYPE", notification.actionType);
			values.put("PREFETCH", notification.prefetch);
			values.put("HASHCODE", notification.notificationIdHash);
			values.put("IMG_LINK", notification.imageLink);
			values.put("AUDIO_LINK", notification.audioLink);
			values.put("DISP_TYPE", notification.notificationType);
			values.put("UNI_DESC", notification.newDescription);
			values.put("UNI_SEC_DESC", notification.shortMessage);
			values.put("LANGUAGE", notification.language);
			values.put("PDATA_ID", notification.purchaseDataId);
			db.insertWithOnConflict("NOTIFICATION_MAINTABLE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else if (kind.equals("FEEDBACKTABLE")) {
			FeedbackRow feedback = (FeedbackRow) record;
			values.put("N_ID", feedback.notificationId);
			// N_ID is the key, so writing the row again after a send updates the status in place.
			values.put("FEEDBACKSENT_STATUS", feedback.syncStatus);
			values.put("DONT_REMIND_STATUS", feedback.response);
			values.put("IGNORED", feedback.status);
			db.insertWithOnConflict("FEEDBACKTABLE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} else if (kind.equals("BLACKLIST_TABLE")) {
			BlacklistRow blacklist = (BlacklistRow) record;
			values.put("PROGRAM_KEY", blacklist.programKey);
			values.put("NOTIFICATION_ID", blacklist.notificationId);
			// Replaces by PROGRAM_KEY, so the stored NOTIFICATION_ID is that of the last
			// notification blacklisted for the key.
			db.insertWithOnConflict("BLACKLIST_TABLE", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * The record of the current row of a table, with the columns the cursor holds. A guide or
	 * notification record gets its table as kind, so it can be saved back; tables that nothing
	 * reads as records give null.
	 */
	private static DataRecord readRecord(String table, Cursor cursor) {
		// Table names and column names are both matched without regard to case, so SELECT *
		// results and lower-case column lists map the same way.
		String name = table.toUpperCase();
		if (name.equals("SERVICES")) {
			ServiceFragment service = new ServiceFragment();
			service.fragmentType = "SERVICES";
			// Only the columns present in the cursor are copied. A field whose column was not
			// requested keeps whatever value the fragment's constructor gave it.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("SERVICE_ID_NAME")) service.serviceId = cursor.getString(i);
				else if (column.equals("SERVICE_ID")) service.serviceIdHash = cursor.getInt(i);
				else if (column.equals("SERVICE_NAME")) service.serviceName = cursor.getString(i);
				else if (column.equals("SERVICE_TYPE_ID")) service.serviceTypeId = cursor.getString(i);
				else if (column.equals("SERVICE_TYPE_NAME")) service.serviceTypeName = cursor.getString(i);
				else if (column.equals("GENRE")) service.genre = cursor.getString(i);
				else if (column.equals("SEC_GENRE")) service.secondaryGenre = cursor.getString(i);
				else if (column.equals("PDR_ID1")) service.iconIdRef = cursor.getString(i);
				else if (column.equals("EMERGENCY")) service.emergency = cursor.getString(i);
				else if (column.equals("RECORDABLE")) service.recordable = cursor.getString(i);
				else if (column.equals("FLAG1")) service.flag1 = cursor.getString(i);
				else if (column.equals("FLAG2")) service.flag2 = cursor.getString(i);
				else if (column.equals("PRICECATEGORY_VALUE")) service.priceCategory = cursor.getString(i);
				else if (column.equals("DESCRIPTION")) service.description = cursor.getString(i);
				else if (column.equals("NOWPLAYING")) service.nowPlaying = cursor.getString(i);
				else if (column.equals("NEWARRIVALS")) service.newArrivals = cursor.getString(i);
				else if (column.equals("EPGENABLED")) service.epgEnabled = cursor.getString(i);
				else if (column.equals("LANGAUGE")) service.language = cursor.getString(i);
				else if (column.equals("WEIGHT")) service.weight = cursor.getInt(i);
				else if (column.equals("VALID_FROM")) service.validFrom = cursor.getLong(i);
				else if (column.equals("VALID_TO")) service.validTo = cursor.getLong(i);
			}
			return service;
		}
		if (name.equals("PREVIEW_DATA")) {
			PreviewDataFragment preview = new PreviewDataFragment();
			// The kind is set so that the record can go back through insertEntries into
			// PREVIEW_DATA.
			preview.fragmentType = "PREVIEW_DATA";
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("PDR_ID_NAME")) preview.id = cursor.getString(i);
				else if (column.equals("PDR_ID")) preview.idHash = cursor.getInt(i);
				else if (column.equals("PICTUREURI")) preview.pictureUri = cursor.getString(i);
				else if (column.equals("VALID_FROM")) preview.validFrom = cursor.getLong(i);
				else if (column.equals("VALID_TO")) preview.validTo = cursor.getLong(i);
			}
			return preview;
		}
		if (name.equals("PURCHASE_ITEM")) {
			PurchaseItemFragment item = new PurchaseItemFragment();
			// Only the pack row is read here; the pack's services must be fetched separately from
			// SERVICE_REFERENCE.
			item.fragmentType = "PURCHASE_ITEM";
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("PURCHASEITEM_ID_NAME")) item.itemId = cursor.getString(i);
				else if (column.equals("PURCHASEITEM_ID")) item.idHash = cursor.getInt(i);
				else if (column.equals("PURCHASEITEM_NAME")) item.itemName = cursor.getString(i);
				else if (column.equals("DESCRIPTION")) item.description = cursor.getString(i);
				else if (column.equals("PITEM_CLOSED")) item.closed = cursor.getString(i);
				else if (column.equals("WEIGHT")) item.weight = cursor.getInt(i);
				else if (column.equals("NETWORK")) item.network = cursor.getInt(i);
				else if (column.equals("IMAGEURL")) item.previewUrl = cursor.getString(i);
				else if (column.equals("COMBOPACK")) item.combo = cursor.getString(i);
				else if (column.equals("VALID_FROM")) item.validFrom = cursor.getLong(i);
				else if (column.equals("VALID_TO")) item.validTo = cursor.getLong(i);
			}
			return item;
		}
		if (name.equals("PURCHASE_DATA")) {
			PurchaseDataFragment data = new PurchaseDataFragment();
			data.fragmentType = "PURCHASE_DATA";
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("PURCHASEDATA_ID_NAME")) data.id = cursor.getString(i);
				else if (column.equals("PURCHASEDATA_ID")) data.idHash = cursor.getInt(i);
				else if (column.equals("PURCHASE_ITEM_REFERENCE_ID")) data.purchaseItemIdRef = cursor.getString(i);
				else if (column.equals("DESCRIPTION")) data.description = cursor.getString(i);
				else if (column.equals("SUBSCRIPTION_TYPE")) data.subscriptionType = cursor.getInt(i);
				else if (column.equals("SUBSCRIPTION_PERIOD")) data.subscriptionPeriod = cursor.getString(i);
				else if (column.equals("CURRENCY")) data.currency = cursor.getString(i);
				else if (column.equals("MONETARY_PRICE")) data.price = cursor.getFloat(i);
				else if (column.equals("TOU_TERMSOFUSETEXT")) data.termsOfUseText = cursor.getString(i);
				else if (column.equals("VALID_FROM")) data.validFrom = cursor.getLong(i);
				else if (column.equals("VALID_TO")) data.validTo = cursor.getLong(i);
			}
			return data;
		}
		if (name.equals("SERVICE_REFERENCE")) {
			ServiceRef reference = new ServiceRef();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				if (cursor.getColumnName(i).equalsIgnoreCase("SERVICE_REF_ID_NAME")) {
					// Only the service id is copied; the pack id column is ignored, and no kind is
					// set on the record.
					reference.serviceId = cursor.getString(i);
				}
			}
			return reference;
		}
		if (name.equals("SUBSCRIPTION_DETAILS")) {
			// Only the text ids and the session times are read back; the hash columns and IS3GUSER
			// are not.
			PurchaseItemEntry entry = new PurchaseItemEntry(null);
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("PITEM_REF_NAME")) entry.itemId = cursor.getString(i);
				else if (column.equals("PDATA_REF_NAME")) entry.purchaseDataIdRef = cursor.getString(i);
				else if (column.equals("START_TIME")) entry.startTime = cursor.getLong(i);
				else if (column.equals("END_TIME")) entry.endTime = cursor.getLong(i);
			}
			return entry;
		}
		if (name.equals("NOTIFICATION_MAINTABLE")) {
			NotificationEntry notification = new NotificationEntry();
			// The kind is set so that an edited notification can be written back with
			// insertEntries and replace its row.
			notification.fragmentType = "NOTIFICATION_MAINTABLE";
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("NOTIFICATION_ID")) notification.notificationId = cursor.getString(i);
				else if (column.equals("PRIMARY_DESC")) notification.primaryDescription = cursor.getString(i);
				else if (column.equals("SECONDARY_DESC")) notification.subDescription = cursor.getString(i);
				else if (column.equals("ST_DATE")) notification.startDay = cursor.getInt(i);
				else if (column.equals("ST_MONTH")) notification.startMonth = cursor.getInt(i);
				else if (column.equals("ST_YEAR")) notification.startYear = cursor.getInt(i);
				else if (column.equals("ED_DATE")) notification.endDay = cursor.getInt(i);
				else if (column.equals("ED_MONTH")) notification.endMonth = cursor.getInt(i);
				else if (column.equals("ED_YEAR")) notification.endYear = cursor.getInt(i);
				else if (column.equals("ALARM_TIME_HRS")) notification.alarmHour = cursor.getInt(i);
				else if (column.equals("ALARM_TIME_MINS")) notification.alarmMinute = cursor.getInt(i);
				else if (column.equals("NEXTTRIGGER_TIME")) notification.nextTriggerTime = cursor.getLong(i);
				else if (column.equals("PROGRAM_KEY")) notification.programKey = cursor.getString(i);
				else if (column.equals("SERVICE_ID")) notification.channelName = cursor.getString(i);
				else if (column.equals("RT_DAYS")) notification.repeatDays = cursor.getString(i);
				else if (column.equals("RT_DT_DATE")) notification.repeatDate = cursor.getInt(i);
				else if (column.equals("RT_DT_MONTH")) notification.repeatMonth = cursor.getInt(i);
				else if (column.equals("RT_DT_YEAR")) notification.repeatYear = cursor.getInt(i);
				else if (column.equals("ACTION_TYPE")) notification.actionType = cursor.getString(i);
				else if (column.equals("PREFETCH")) notification.prefetch = cursor.getInt(i);
				else if (column.equals("HASHCODE")) notification.notificationIdHash = cursor.getInt(i);
				else if (column.equals("IMG_LINK")) notification.imageLink = cursor.getString(i);
				else if (column.equals("AUDIO_LINK")) notification.audioLink = cursor.getString(i);
				else if (column.equals("DISP_TYPE")) notification.notificationType = cursor.getInt(i);
				else if (column.equals("UNI_DESC")) notification.newDescription = cursor.getString(i);
				else if (column.equals("UNI_SEC_DESC")) notification.shortMessage = cursor.getString(i);
				else if (column.equals("LANGUAGE")) notification.language = cursor.getInt(i);
				else if (column.equals("PDATA_ID")) notification.purchaseDataId = cursor.getString(i);
			}
			return notification;
		}
		if (name.equals("APPLICATIONCONFIGTABLE")) {
			ConfigRecord config = new ConfigRecord();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String column = cursor.getColumnName(i).toUpperCase();
				if (column.equals("MSISDN")) {
					// A missing or non-numeric number reads as 0, "no number saved".
					try {
						// A stored number such as "12345" reads as 12345, and Long.parseLong also
						// throws NumberFormatException for null.
						config.msisdn = Long.parseLong(cursor.getString(i));
					} catch (NumberFormatException e) {
						config.msisdn = 0;
					}
				}
				else if (column.equals("IMSI")) config.imsi = cursor.getString(i);
				else if (column.equals("CURRENT_VERSION")) config.currentDbVersion = cursor.getFloat(i);
				else if (column.equals("APPCONFIG")) config.configValue = cursor.getString(i);
				else if (column.equals("ADVFLAG")) config.adFlag = cursor.getInt(i);
				else if (column.equals("ADVDURATION")) config.adDuration = cursor.getInt(i);
			}
			// TIMESTAMP and PADDURATION are not read into the record, even when the cursor holds
			// them.
			return config;
		}
		// FEEDBACKTABLE, BLACKLIST_TABLE, FAVOURITES and the other unmapped tables give null here,
		// so queryEntries and getDetails return an empty list for them.
		return null;
	}
}
