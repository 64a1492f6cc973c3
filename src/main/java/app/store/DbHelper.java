/*
 * Defines the SQLite schema for upload, download, ping and task records and reacts to version
 * changes. SQLiteOpenHelper calls onCreate the first time the named file is opened. Each CREATE
 * uses IF NOT EXISTS, so running it again over existing tables changes nothing. The task table
 * declares no primary key, so the schema does not stop two rows from sharing a taskid.
 */
package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.buffer.DbUpgradeListener;

final class DbHelper extends SQLiteOpenHelper {

	private DbUpgradeListener listener = null;
	private TaskStore store = null;
	private Context context = null;

	public DbHelper(TaskStore store, Context context, String name,
			int version, DbUpgradeListener listener) {
		super(context, name, null, version);
		this.store = store;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "uname TEXT, usize INTEGER, upoint INTEGER, utype INTEGER, "
				+ "ubuffer TEXT, isuploaded TEXT, url TEXT, uextra1 TEXT, upath TEXT); ");

		db.execSQL("CREATE TABLE IF NOT EXISTS download (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "dname TEXT, dsize INTEGER, dpoint INTEGER, dtype INTEGER, "
				+ "dbuffer TEXT, isdownloaded INTEGER, dextra TEXT, dextra1 TEXT, dpath TEXT); ");

		db.execSQL("CREATE TABLE IF NOT EXISTS ping (_id INTEGER PRIMARY KEY AUTOINCREMENT, taskid TEXT, "
				+ "ip TEXT, port INTEGER, nettype INTEGER, pversion INTEGER, ptype TEXT, pos TEXT, "
				+ "est INTEGER, eet TEXT, rs TEXT, er TEXT, rt TEXT, state TEXT, eds TEXT)");

		db.execSQL("CREATE TABLE IF NOT EXISTS task (taskid TEXT, edata TEXT, ef INTEGER, eftype INTEGER, "
				+ "state INTEGER, count INTEGER, reporttime TEXT); ");
	}

	/**
	 * TaskStore passes a null listener, so an upgrade through it takes the else branch and drops
	 * every table via clearTables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (null != listener) {
			DbUpgradeListener current = listener;
		} else {
			TaskStore.getInstance(context).clearTables();
		}
	}

}
