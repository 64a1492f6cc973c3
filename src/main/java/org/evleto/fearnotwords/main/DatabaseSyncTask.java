/*
 * Replaces words.db with the copy bundled in the assets and carries the old file's time values
 * over, on a background thread. The first progress update, published at the start, marks the
 * activity as upgrading, shows the loading dialog and restarts the timer. When the copy finishes,
 * the activity's handler gets message 11 with the elapsed milliseconds in arg1 and the number of
 * rows carried over in arg2. After any failure it gets message 12 instead.
 */
package org.evleto.fearnotwords.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Message;
import android.view.animation.AnimationUtils;

import org.evleto.fearnotwords.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class DatabaseSyncTask extends AsyncTask<Integer,Integer,Integer>{

	final MainActivity activity;
	
	private AtomicBoolean started = new AtomicBoolean(
			false);

	/**
	 * Reset when the first progress update arrives, so the reported time starts when the dialog is
	 * shown.
	 */
	private long startTime = System.currentTimeMillis();
	
	DatabaseSyncTask(MainActivity activity) {
		this.activity = activity;
	}
	
	protected void handleResult(Integer result) {
		super.onPostExecute(result);
	}

	protected void handleProgress(Integer... values) {
		// Only the first update runs the setup, so a repeated publishProgress does not show the
		// dialog twice.
		if (this.started.compareAndSet(false, true)) {
			activity.upgrading = true;
			this.startTime = System
					.currentTimeMillis();
			activity.loadingDialog.show();
			activity.loadingText
					.startAnimation(AnimationUtils
							.loadAnimation(
									activity,
									R.anim.fadein));
		}
		super.onProgressUpdate(values);
	}

	protected Integer syncDatabase(Integer... params) {
		publishProgress(0);
		File databaseFile = new File(activity.getFilesDir(), "words.db");
		File oldDatabaseFile = new File(activity.getFilesDir(), "wordsOld.db");
		try {
			// The old file is kept under a second name so its time values can be read after the
			// fresh copy is written.
			databaseFile
					.renameTo(oldDatabaseFile);
			InputStream inputStream = activity
					.getAssets().open("words.db");
			// available() is taken as the whole asset size, and readFully fills the whole buffer
			// even when one read call returns less.
			byte[] buffer = new byte[inputStream
					.available()];
			new DataInputStream(inputStream).readFully(buffer);
			inputStream.close();
			FileOutputStream outputStream = new FileOutputStream(
					databaseFile);
			outputStream.write(buffer);
			outputStream.flush();
			outputStream.close();
			SQLiteDatabase oldDatabase = SQLiteDatabase
					.openOrCreateDatabase(
							oldDatabaseFile,
							null);
			SQLiteDatabase database = SQLiteDatabase
					.openOrCreateDatabase(
							databaseFile,
							null);
			// params[0] picks the mode. 0 reads body and time from the activity's table and
			// matches rows by body shifted down; any other value reads id and time from LIBRARY
			// and matches by id. Only rows with a nonzero time are copied.
			Cursor copyCursor = params[0] == 0 ? oldDatabase
					.query(activity.tableName,
							new String[] {
									"body",
									"time" },
							"time != 0", null,
							null, null, null)
					: oldDatabase.query(
							"LIBRARY",
							new String[] {
									"id",
									"time" },
							"time != 0", null,
							null, null, null);
			int idIndex = copyCursor
					.getColumnIndex("id");
			int bodyIndex = copyCursor
					.getColumnIndex("body");
			int dateIndex = copyCursor
					.getColumnIndex("time");

			int countResolve = 0;
			if (copyCursor.getCount() > 0) {
				while (copyCursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put(
							"time",
							copyCursor
									.getLong(dateIndex));
					if (params[0] == 0) {
						if (database.update(
								"LIBRARY",
								values,
								"body = ?",
								new String[] { MainActivity
										.shiftCharsDown(copyCursor
												.getString(bodyIndex)) }) > 0) {
							// Counts only rows that exist in the new database.
							++countResolve;
						}
					} else {
						if (database.update(
								"LIBRARY",
								values,
								"id = ?",
								new String[] { copyCursor
										.getString(idIndex) }) > 0) {
							++countResolve;
						}
					}
				}
			}
			copyCursor.close();
			oldDatabase.close();
			database.close();
			oldDatabaseFile.delete();
			Message message = Message
					.obtain();
			message.what = 11;
			message.arg1 = (int) (System
					.currentTimeMillis() - this.startTime);
			message.arg2 = countResolve;
			activity.handler
					.sendMessage(message);
		} catch (Exception e) {
			// On failure the old file is renamed back so the previous data stays in use.
			if (oldDatabaseFile.exists()) {
				oldDatabaseFile
						.renameTo(new File(
								activity.getFilesDir(),
								"words.db"));
			}
			activity.handler
					.sendEmptyMessage(12);
		}
		return 0;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return syncDatabase(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}

}
