/*
 * Keeps a small SQLite store of login records behind one process-wide instance. getInstance builds
 * the instance once, with an inner open helper that creates the login table when the file is first
 * opened. logLogin then inserts or updates a row by id, first pruning the oldest row once five
 * exist, and query reads through the helper's readable database. If table creation fails, the
 * helper remembers it and every later request for a writable database throws, so writes fail fast.
 */
package com.jaltenor.trade.mall.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.downjoy.android.base.DLog;
import com.jaltenor.trade.mall.util.FutureApis;

public class DataStore {
	/**
	 * Schema version handed to the helper; onUpgrade does nothing, so raising it leaves existing
	 * tables as they are.
	 */
	static final int VERSION = 1;
	static final String DB_FILENAME = ".db.bin";
	public static String TABLE_LOGIN = "login";
	public static String TABLE_FIAL_IM = "failedim";
	/**
	 * Column names come from IM_COLUMN.name() in declaration order, so reordering that enum
	 * reorders the columns in this statement; ID is INTEGER PRIMARY KEY and CREATED_DATE is
	 * declared LONG.
	 */
	static final String CREATE_FIAL_IM_TABLE = String
			.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s VARCHAR(50) NOT NULL, %s VARCHAR(256) NOT NULL, %s VARCHAR(50) NOT NULL,%s VARCHAR(50) NOT NULL, %s LONG NOT NULL)",
					TABLE_FIAL_IM, IM_COLUMN.ID.name(),
					IM_COLUMN.FROM.name(), IM_COLUMN.CONTENT.name(),
					IM_COLUMN.KEYORID.name(), IM_COLUMN.STATUS.name(),
					IM_COLUMN.CREATED_DATE.name());
	private static DataStore INSTANE = null;
	/**
	 * NICKNAME is the only nullable column; ID as INTEGER PRIMARY KEY doubles as the SQLite rowid,
	 * so an insert returns the same value as the id passed in.
	 */
	static final String CREATE_LOGIN_TABLE = String
			.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY NOT NULL, %s VARCHAR(50) NOT NULL, %s VARCHAR(256) NOT NULL, %s VARCHAR(50) NULL, %s LONG NOT NULL)",
					TABLE_LOGIN, LOGIN_COLUMN.ID.name(),
					LOGIN_COLUMN.USERNAME.name(), LOGIN_COLUMN.PWD.name(),
					LOGIN_COLUMN.NICKNAME.name(),
					LOGIN_COLUMN.CREATED_DATE.name());

	private SQLiteOpenHelper mDbHelper;

	/**
	 * Returns all five LOGIN_COLUMN names in declaration order (ID, USERNAME, PWD, NICKNAME,
	 * CREATED_DATE); removeOldestLoginIfFull needs ID from this set to know which row to delete.
	 */
	public static String[] getLoginAllColumns() {
		LOGIN_COLUMN[] values = LOGIN_COLUMN.values();
		String[] columns = new String[values.length];

		for (int a = 0; a< values.length; a++ ){
			columns[a] = values[a].name();
		}
		return columns;
	}

	/**
	 * logLogin only checks whether the cursor has rows, so which columns are listed here does not
	 * change its result.
	 */
	public static String[] getLoginColumns() {
		return new String[] { LOGIN_COLUMN.ID.name(),
				LOGIN_COLUMN.USERNAME.name(), LOGIN_COLUMN.PWD.name() };
	}

	/**
	 * 登陆表
	 * 
	 */
	public enum LOGIN_COLUMN {
		// 记录ID
		ID, USERNAME, PWD, NICKNAME, CREATED_DATE ;
		public static String[] names() {
			LOGIN_COLUMN[] values = values();
			String[] columns = new String[values.length];
			for (int a = 0; a < values.length; a++) {
				columns[a] = values[a].name();
			}
			return columns;
		}
	}

	
	public enum IM_COLUMN {
		// 记录ID
		ID,FROM,CONTENT,KEYORID,STATUS, CREATED_DATE ;
		public static String[] names() {
			IM_COLUMN[] values = values();
			String[] columns = new String[values.length];
			for (int a = 0; a < values.length; a++) {
				columns[a] = values[a].name();
			}
			return columns;
		}
	}
	
	DataStore(Context context) {
		mDbHelper = new JaltenorDatabaseHelper(context,
				DB_FILENAME);
	}

	/**
	 * Lazily creates the single instance under the class lock; only the Context from the first
	 * call reaches the helper, and later ones are ignored.
	 */
	public static synchronized DataStore getInstance(Context ctx) {
		if (INSTANE == null) {
			INSTANE = new DataStore(ctx);
		}
		return INSTANE;
	}
	public SQLiteOpenHelper getSQLiteOpenHelper(){
		return mDbHelper;
	}

	/**
	 * Upsert keyed on id; the return value depends on the branch: the update path gives the number
	 * of rows changed (1 when the row exists), the insert path gives the new rowid (equal to id)
	 * or -1 when SQLite rejects the row, for example a null userName in a NOT NULL column.
	 */
	public long logLogin(int id, String userName, String pwd, String nickname,
			long createdDate) {
		ContentValues values = new ContentValues();
		values.put(LOGIN_COLUMN.USERNAME.name(), userName);
		values.put(LOGIN_COLUMN.PWD.name(), pwd);
		values.put(LOGIN_COLUMN.NICKNAME.name(), nickname);
		values.put(LOGIN_COLUMN.CREATED_DATE.name(), createdDate);
		// An enum's default toString is its name, so this builds "ID = ?" with the id bound as a
		// string argument.
		String mSelection = LOGIN_COLUMN.ID + " = ?";
		String[] mSelectionArgs = { String.valueOf(id) };
		long result = -1;
		Cursor c = query(TABLE_LOGIN, DataStore.getLoginColumns(), mSelection,
				mSelectionArgs);
		try {
			if (c != null && c.getCount() > 0) {
				result = mDbHelper.getWritableDatabase().update(
						TABLE_LOGIN, values, mSelection, mSelectionArgs);
			} else {
				// Pruning runs only before an insert, never before an update, so rewriting an
				// existing id keeps the row count unchanged.
				removeOldestLoginIfFull();
				// ID is added only on this branch, so the update branch never rewrites the key it
				// matched on.
				values.put(LOGIN_COLUMN.ID.name(), id);
				result = mDbHelper.getWritableDatabase()
						.insert(TABLE_LOGIN, null, values);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 检查数据是否过大
	 */
	private void removeOldestLoginIfFull() {
		// Rows come back sorted by CREATED_DATE ascending, so the first row is the oldest; with
		// five or more rows exactly one is deleted, so five stored rows drop to four before the
		// insert brings them back to five, while seven stored rows still leave six.
		Cursor cursor = query(TABLE_LOGIN,
				DataStore.getLoginAllColumns(), null, null, null, null,
				LOGIN_COLUMN.CREATED_DATE.name() + " asc");
		String selection = LOGIN_COLUMN.ID + " = ?";
		String[] selectionArgs = null;
		if (cursor.getCount() >= 5) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex(LOGIN_COLUMN.ID
					.name()));
			selectionArgs = new String[] { String.valueOf(id) };
			// The cursor is closed and nulled before the delete so the check at the end does not
			// close it a second time.
			cursor.close();
			cursor = null;
			if (selectionArgs != null) {
				mDbHelper.getWritableDatabase().delete(TABLE_LOGIN, selection,
						selectionArgs);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs) {
		return query(table, columns, selection, selectionArgs, null, null, null);
	}
	public Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return mDbHelper.getReadableDatabase().query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Removes every login row but keeps the table, then closes the helper's shared database, so
	 * any database reference or cursor obtained earlier becomes unusable.
	 */
	public void deleteTables() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}

	/**
	 * 创建登陆数据表
	 * 
	 */
	public class JaltenorDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Starts true and turns false only when onCreate fails; it lives in this helper instance,
		 * so a new process that builds a new DataStore starts with it true again.
		 */
		private boolean mAvailableDb = true;

		JaltenorDatabaseHelper(Context context, String databaseName) {
			super(context, databaseName, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs on the database file path before the table is created, at the moment SQLite
			// first creates the file.
			FutureApis.setOwnerOnlyReadWrite(db.getPath());
			try {
				db.execSQL(CREATE_LOGIN_TABLE);
			} catch (SQLException ex) {
				DLog.e("Error on database open:AutoLoggerDatabaseHelper.onCreate",
						ex);
				// The error is logged and swallowed here; the failure surfaces later as the
				// exception thrown from getWritableDatabase.
				mAvailableDb = false;
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Synchronized, so concurrent callers see the flag check and the open as one step.
		 */
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			if (!mAvailableDb) {
				// if create database failed, should not return a available
				// database object again
				throw new SQLiteException("database create failed");
			}
			return super.getWritableDatabase();
		}

	}

}
