/*
 * Persists transfer bookkeeping in SQLite: upload and download file records, per-task ping
 * results, and task records with their event data. getInstance keeps one instance per database
 * name in a static map, and each instance opens a writable database once, through DbHelper, in its
 * constructor; every later method uses that single handle. All methods except clearTables are
 * synchronized on the instance, so calls from different threads run one at a time. Ping rows are
 * inserted with state 0, set to 1 by markPingsDone, and deletePings removes only state 1 rows, so
 * pings must be marked before they can be deleted.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import task.TaskInfo;
import message.DownloadDetail;
import message.DownloadFileRequest;
import message.EventRecord;
import message.FileUploadHandshake;
import message.ServerInfo;
import message.TransferRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final public class TaskStore {
	/**
	 * Maps database name to its single store. Reads and writes happen only inside the static
	 * synchronized getInstance.
	 */
	private static HashMap<String, TaskStore> instances = new HashMap<String, TaskStore>();
	private SQLiteDatabase database;

	/**
	 * Throws RuntimeException when config or its context is null. The helper gets the application
	 * context rather than the caller's. getWritableDatabase runs DbHelper.onCreate or onUpgrade as
	 * needed before the constructor returns.
	 */
	private TaskStore(DbConfig config) {
		super();
		if (null == config) {
			throw new RuntimeException("dbConfig is null");
		} else {
			if (null == config.getContext()) {
				throw new RuntimeException("android context is null");
			}
			if (null == database) {
				database = new DbHelper(this, config.getContext()
						.getApplicationContext(), config.getDatabaseName(),
						config.getVersion(), null).getWritableDatabase();
			}
		}
	}

	/**
	 * Builds a fresh DbConfig on each call and looks the store up by its database name. For
	 * example, two calls from different Activities both resolve to the name bmob and return the
	 * same store, whose database was opened with the first caller's application context.
	 */
	public static synchronized TaskStore getInstance(Context context) {
		DbConfig config = new DbConfig();
		config.setContext(context);
		if (!"bmob".equals("")) {
			config.setDatabaseName("bmob");
		}
		
		TaskStore store = instances.get(config.getDatabaseName());
		if (null == store) {
			store = new TaskStore(config);
			instances.put(config.getDatabaseName(), store);
		}
		return store;
	}

	/**
	 * Matches rows by task id and estimated time, so every ping row of that task with the same est
	 * value is marked. It is only called inside markPingsDone's transaction.
	 */
	private synchronized void markPingDone(long taskId, TransferRecord ping) {
		ContentValues values = new ContentValues();
		values.put("state", 1);
		String whereClause = "taskid = ? " + "AND est = ? ";
		String[] whereArgs = new String[] { String.valueOf(taskId),
				ping.getEstimatedTime() };
		database.updateWithOnConflict("ping", values, whereClause, whereArgs,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
	/**
	 * Returns the new row id, or -1 when the database is closed. If the record has no ServerInfo,
	 * the server columns stay NULL. last_insert_rowid() is evaluated once per row of ping, and
	 * every row shows the same value, so reading the first row is enough. Holding the instance
	 * lock keeps the query paired with its own insert.
	 */
	public synchronized int insertPing(long taskId, TransferRecord ping) {
		int id = -1;
		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			ServerInfo serverInfo = ping.getInfo();
			if (null != serverInfo) {
				values.put("ip", serverInfo.getIp());
				values.put("port", serverInfo.getPort());
				values.put("nettype", serverInfo.getNetworkType());
				values.put("pversion", serverInfo.getProtocolVersion());
				values.put("ptype", serverInfo.getProtocolType());
				values.put("pos", serverInfo.getPosition());
			}
			values.put("est", ping.getEstimatedTime());
			values.put("eet", ping.getExpectedEndTime());
			values.put("rs", ping.getResultStatus());
			values.put("er", ping.getErrorReason());
			values.put("rt", ping.getRetryTime());
			values.put("eds", ping.getEndDuration());
			values.put("taskid", taskId);
			values.put("state", 0);

			database.insert("ping", null, values);
			Cursor cursor = database
					.rawQuery("select last_insert_rowid() from ping", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Stores the event's error description, round time, flags and file type under the task id,
	 * with state taken from the task. Returns the row id or -1 when the database is closed.
	 */
	public synchronized int insertTask(TaskInfo taskInfo) {
		int id = -1;
		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("taskid", taskInfo.getTaskId());
			values.put("state", taskInfo.getState());
			values.put("edata", taskInfo.getEvent().getErrorDescription());
			values.put("reporttime", taskInfo.getEvent().getRoundTime());
			String eftype = taskInfo.getEvent().getFileType();
			long ef = taskInfo.getEvent().getEventFlags();
			values.put("ef", ef);

			// The initial count is whatever com.bmob.b.b_2.a returns for the flags and file type.
			// updateTaskCount can overwrite it later.
			values.put("count", com.bmob.b.b_2.a(ef, eftype));
			// A null or empty file type is stored as an empty string, so the column is never NULL
			// for rows written here.
			if (null != eftype && !eftype.equals("")) {
				values.put("eftype", eftype);
			} else {
				values.put("eftype", "");
			}
			database.insert("task", null, values);
			Cursor cursor = database
					.rawQuery("select last_insert_rowid() from task", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return id;
	}
	/**
	 * New uploads start with isuploaded 0 and upoint 0. The url column stays NULL until
	 * markUploaded sets it for the same path.
	 */
	public synchronized int insertUpload(FileUploadHandshake handshake, int ubuffer) {
		int id = -1;
		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("uname", handshake.getFileName());
			values.put("usize", handshake.getFileSize());
			values.put("upath", handshake.getFilePath());
			values.put("utype", handshake.getFileType());
			values.put("ubuffer", ubuffer);
			values.put("isuploaded", 0);
			values.put("upoint", 0);
			database.insert("upload", null, values);
			Cursor cursor = database
					.rawQuery("select last_insert_rowid() from upload", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * The name comes from the request and size, type and buffer size from the detail. dpath stays
	 * NULL until updateDownloadPath. Returns the row id or -1 when the database is closed.
	 */
	public synchronized int insertDownload(DownloadFileRequest request,
			DownloadDetail detail) {
		int id = -1;
		if (database.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("dname", request.getFileName());
			values.put("dsize", detail.getFileSize());
			values.put("dtype", detail.getFileType());
			values.put("dbuffer", detail.getBufferSize());
			values.put("isdownloaded", 0);
			values.put("dpoint", 0);
			database.insert("download", null, values);
			Cursor cursor = database
					.rawQuery("select last_insert_rowid() from download", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return id;
	}
	/**
	 * Returns an empty list when the database is null or closed. Otherwise it returns one TaskInfo
	 * per task row, whatever its state, all built with the given context. taskid and reporttime
	 * are read as longs, relying on SQLite to convert the stored text.
	 */
	public synchronized List<TaskInfo> loadTasks(final Context context,
			final boolean isClear, final int availableNetwork) {
		List<TaskInfo> tasks = new ArrayList<TaskInfo>();
		if (null == database || !database.isOpen()) {
			return tasks;
		}
		String sql = "SELECT * from task";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String edata = cursor.getString(cursor.getColumnIndex("edata"));
			String eftype = cursor.getString(cursor.getColumnIndex("eftype"));
			long ef = cursor.getLong(cursor.getColumnIndex("ef"));
			long reporttime = cursor.getLong(cursor
					.getColumnIndex("reporttime"));
			EventRecord event = new EventRecord(edata, ef, eftype, reporttime);

			long taskId = cursor.getLong(cursor.getColumnIndex("taskid"));

			int count = cursor.getInt(cursor.getColumnIndex("count"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			TaskInfo taskInfo = new TaskInfo(context, taskId, state, count,
					event);
			tasks.add(taskInfo);
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}

		return tasks;
	}
	// Drops every user table in the database.
	public void clearTables() {
		// sqlite_sequence is skipped because SQLite maintains it for AUTOINCREMENT tables and
		// refuses to drop it.
		Cursor cursor = database
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
						null);
		if (null != cursor) {
			while (cursor.moveToNext()) {
				database.execSQL("DROP TABLE " + cursor.getString(0));
			}
		}
		if (null != cursor) {
			cursor.close();
		}
	}
	/**
	 * Removes every task row with this id. There can be several, since taskid is not a key.
	 */
	public synchronized void deleteTask(long taskId) {
		String whereClause = "taskid = ? ";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		database.delete("task", whereClause, whereArgs);
	}
	/**
	 * Sets state to 1 on every row of the task. loadTasks still returns those rows.
	 */
	public synchronized void markTaskDone(long taskId, int count) {
		ContentValues values = new ContentValues();
		values.put("state", 1);
		String whereClause = "taskid = ? ";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		database.update("task", values, whereClause, whereArgs);
	}
	/**
	 * Marks all given pings in one transaction. If any update throws, endTransaction runs without
	 * setTransactionSuccessful and none of the marks are kept. An empty list commits nothing, and
	 * a null list throws.
	 */
	public synchronized void markPingsDone(long taskId,
			List<TransferRecord> pings) {
		database.beginTransaction();
		try {
			for (int i = 0; i < pings.size(); i++) {
				markPingDone(taskId, pings.get(i));
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	/**
	 * Saves the resume offset for every download row with this name. With no matching row the
	 * update changes nothing.
	 */
	public synchronized void updateDownloadPoint(String filename, int point) {
		ContentValues values = new ContentValues();
		values.put("dpoint", point);
		String whereClause = "dname = ? ";
		String[] whereArgs = new String[] { filename };
		database.update("download", values, whereClause, whereArgs);
	}
	/**
	 * Flags every upload row with this path as done and records its URL.
	 */
	public synchronized void markUploaded(String path, String url) {
		ContentValues values = new ContentValues();
		values.put("isuploaded", 1);
		values.put("url", url);
		String whereClause = "upath = ? ";

		String[] whereArgs = new String[] { path };
		database.update("upload", values, whereClause, whereArgs);
	}
	/**
	 * True when at least one upload row has this path. The finally block closes the cursor even
	 * though the result is returned from inside the try.
	 */
	public synchronized boolean hasUpload(String path) {
		String[] columns = null;
		String selection = "upath = ? ";
		String[] selectionArgs = new String[] { path };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("upload", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		try {
			return cursor.moveToFirst();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns every ping row for the task, pending or marked, in cursor order. The id is a long,
	 * so it is concatenated into the SQL as a plain number without quotes. Returns an empty list
	 * only when the database reference is null.
	 */
	public synchronized List<TransferRecord> getPings(long taskId) {
		List<TransferRecord> pings = new ArrayList<TransferRecord>();
		if (null == database) {
			return pings;
		}
		String sql = "SELECT * from ping WHERE taskid = " + taskId;
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String ip = cursor.getString(cursor.getColumnIndex("ip"));
			short port = cursor.getShort(cursor.getColumnIndex("port"));
			String nettype = cursor.getString(cursor.getColumnIndex("nettype"));
			String pversion = cursor.getString(cursor
					.getColumnIndex("pversion"));
			String ptype = cursor.getString(cursor.getColumnIndex("ptype"));
			String pos = cursor.getString(cursor.getColumnIndex("pos"));
			String est = cursor.getString(cursor.getColumnIndex("est"));
			String eet = cursor.getString(cursor.getColumnIndex("eet"));
			int rs = cursor.getInt(cursor.getColumnIndex("rs"));
			String er = cursor.getString(cursor.getColumnIndex("er"));
			int rt = cursor.getInt(cursor.getColumnIndex("rt"));
			long eds = cursor.getLong(cursor.getColumnIndex("eds"));

			ServerInfo serverInfo = new ServerInfo(ip, port, nettype, ptype,
					pversion, pos);

			TransferRecord ping = new TransferRecord(serverInfo, est, eet, er,
					rs, rt, eds);
			pings.add(ping);
		}
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}

		return pings;
	}
	/**
	 * Overwrites the count on every row carrying this task id.
	 */
	public synchronized void updateTaskCount(long taskId, int count) {
		ContentValues values = new ContentValues();
		values.put("count", count);
		String whereClause = "taskid = ? ";
		String[] whereArgs = new String[] { String.valueOf(taskId) };
		database.update("task", values, whereClause, whereArgs);
	}
	/**
	 * Records where a download is stored. getDownloadPath reads it back.
	 */
	public synchronized void updateDownloadPath(String filename, String path) {
		ContentValues values = new ContentValues();
		values.put("dpath", path);
		String whereClause = "dname = ? ";
		String[] whereArgs = new String[] { filename };
		database.update("download", values, whereClause, whereArgs);
	}
	/**
	 * True when a download row with this file name exists.
	 */
	public synchronized boolean hasDownload(String filename) {
		String[] columns = null;
		String selection = "dname = ? ";
		String[] selectionArgs = new String[] { filename };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("download", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		try {
			return cursor.moveToFirst();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns isdownloaded from the first matching row: 1 after markDownloaded, 0 while in
	 * progress, and also 0 when no row exists.
	 */
	public synchronized int getDownloadState(String filename) {
		int state = 0;
		String[] columns = null;
		String selection = "dname = ? ";
		String[] selectionArgs = new String[] { filename };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("download", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			state = cursor.getInt(cursor.getColumnIndex("isdownloaded"));
		}
		if (null != cursor) {
			cursor.close();
		}
		return state;
	}
	/**
	 * Removes only marked pings (state 1). For example, a task with three pings, two of them
	 * marked by markPingsDone, keeps one row after this call.
	 */
	public synchronized void deletePings(long taskId) {
		String whereClause = "taskid = ? " + "AND state = ? ";
		String[] whereArgs = new String[] { String.valueOf(taskId),
				String.valueOf(1) };
		database.delete("ping", whereClause, whereArgs);
	}
	/**
	 * Returns the buffer size stored by insertDownload, or 0 when no row matches.
	 */
	public synchronized int getDownloadBuffer(String filename) {
		int buffer = 0;
		String[] columns = null;
		String selection = "dname = ? ";
		String[] selectionArgs = new String[] { filename };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("download", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			buffer = cursor.getInt(cursor.getColumnIndex("dbuffer"));
		}
		if (null != cursor) {
			cursor.close();
		}
		return buffer;
	}
	/**
	 * Returns "" when no row matches. When a row exists but updateDownloadPath was never called,
	 * the NULL column gives null.
	 */
	public synchronized String getDownloadPath(String filename) {
		String path = "";
		String[] columns = null;
		String selection = "dname = ? ";
		String[] selectionArgs = new String[] { filename };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("download", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor.getColumnIndex("dpath"));
		}
		if (null != cursor) {
			cursor.close();
		}
		return path;
	}
	/**
	 * Gives the offset to resume from. For example, with dpoint 4096 and isdownloaded 0 it returns
	 * 4096; once markDownloaded has set isdownloaded to 1 it returns 0, the same as for an unknown
	 * file.
	 */
	public synchronized int getDownloadPoint(String filename) {
		int point = 0;
		String[] columns = null;
		String selection = "dname = ? ";
		String[] selectionArgs = new String[] { filename };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query("download", columns, selection,
				selectionArgs, groupBy, having, orderBy);
		if (cursor.moveToFirst()) {
			int isDownloaded = cursor.getInt(cursor.getColumnIndex("isdownloaded"));
			if (1 != isDownloaded) {
				point = cursor.getInt(cursor.getColumnIndex("dpoint"));
			}
		}

		if (null != cursor) {
			cursor.close();
		}
		return point;
	}
	/**
	 * After this, getDownloadState returns 1 and getDownloadPoint returns 0 for the file.
	 */
	public synchronized void markDownloaded(String filename) {
		ContentValues values = new ContentValues();
		values.put("isdownloaded", 1);
		String whereClause = "dname = ? ";
		String[] whereArgs = new String[] { filename };
		database.update("download", values, whereClause, whereArgs);
	}

}
