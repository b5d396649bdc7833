/*
 * Keeps one SQLite table named record in pp_record.db, reached through a single helper shared by
 * the process. Callers look rows up by the record column or by the other column, and add a row
 * with all four values at once.
 */
package cn.alrovan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's saved (encrypted) entries: a record and, apart from it, another kind of entry
 * (mobile or email address), each with an extra value.
 */
class RecordDb extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static RecordDb instance;

	private RecordDb(Context context) {
		super(context, "pp_record.db", null, 1);
	}

	static synchronized RecordDb getInstance(Context context) {
		if (instance == null) {
			// The application context is stored rather than the caller's, so an activity passed in
			// is not kept alive by this static field.
			instance = new RecordDb(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE record (record TEXT, record_extra TEXT, other TEXT, other_extra TEXT)");
	}

	/**
	 * The schema version is 1 and this does nothing, so raising the version leaves existing tables
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The caller closes the returned cursor; a value with no match gives an empty cursor.
	 */
	Cursor queryRecord(String record) {
		return getReadableDatabase().query("record", null, "record = ?", new String[] { record }, null, null, null);
	}

	Cursor queryRecordOther(String other) {
		return getReadableDatabase().query("record", null, "other = ?", new String[] { other }, null, null, null);
	}

	void insertRecord(String record, String recordExtra, String other, String otherExtra) {
		ContentValues values = new ContentValues();
		values.put("record", record);
		values.put("record_extra", recordExtra);
		values.put("other", other);
		values.put("other_extra", otherExtra);
		getWritableDatabase().insert("record", null, values);
	}

	/**
	 * Closes the shared helper, which is the same database every other caller of getInstance uses.
	 */
	void closeDb() {
		close();
	}

	void closeOtherDb() {
		close();
	}
}
