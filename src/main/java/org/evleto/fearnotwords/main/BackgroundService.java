/*
 * Keeps an ongoing notification that shows a random word from the words database for the chosen
 * task, switched on and off through broadcasts and a preference. onCreate registers a Receiver;
 * when the notification preference is on, it starts the notification and a ticker thread, and
 * otherwise the service stops itself. Opening the database and posting the notification go through
 * a Handler backed by ServiceHandler, which reads the shared cursor, database, taskName and
 * targetClass fields.
 */
package org.evleto.fearnotwords.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.Serializable;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundService extends Service implements MediaPlayer.OnErrorListener {

	static final Random random = new Random();

	Class<?> targetClass = MainActivity.class;

	Cursor cursor;

	File dbFile;

	SQLiteDatabase database;

	private BroadcastReceiver receiver;

	private Handler handler = new Handler(new ServiceHandler(this));

	/**
	 * Claimed by whichever ticker starts first and never reset here, so at most one ticker thread
	 * starts per service instance.
	 */
	private AtomicBoolean started = new AtomicBoolean(false);

	private boolean notificationOn = false;

	private SharedPreferences prefs;

	String taskName = "GRE";
	
	// Stored text has every char shifted down by one; shift it back.
	protected static CharSequence decodeText(CharSequence text) {
		if (text == null) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder();
			int length = text.length();
			for (int index = 0; index < length; index++) {
				builder.append((char)(text.charAt(index)+1));
			}
			return builder;
		}
		
	}

	private void registerActionReceiver() {
		prefs = getSharedPreferences("main.MainActivity", Context.MODE_PRIVATE);
		loadTaskName();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.evleto.fearnotwords.START_NOTIFICATION");
		filter.addAction("org.evleto.fearnotwords.STOP_NOTIFICATION");
		filter.addAction("org.evleto.fearnotwords.SET_TARGET");
		receiver = new Receiver(this);
		// From API 33 the receiver for these app-only actions is registered as not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initDatabase() {
		dbFile = new File(getFilesDir(), "words.db");
		// Message 3 opens the database and posts the first word; without the file nothing is
		// scheduled.
		if (dbFile.exists()) {
			handler.sendEmptyMessage(3);
		}
	}
	
	private void loadTaskName() {
		notificationOn = prefs.getBoolean("notification", false);
		// Maps the task preference to the value matched in the tables column, defaulting to GRE;
		// an unknown number keeps the previous name.
		switch (prefs.getInt("task", 4)) {
		case 0:
			taskName = "NMET";
			break;
		case 1:
			taskName = "CET4";
			break;
		case 2:
			taskName = "CET6";
			break;
		case 3:
			taskName = "IETSL";
			break;
		case 4:
			taskName = "GRE";
			break;
		case 5:
			taskName = "KAOYAN";
			break;
		case 6:
			taskName = "Z4";
			break;
		case 7:
			taskName = "Z8";
			break;
		case 8:
			taskName = "ZHONKAO";
			break;
		}
	}

	public void startNotification() {
		loadTaskName();
		if (notificationOn) {
			// The first call only opens the database. Later calls start the one-minute ticker if
			// none has started, and post a new word at once with message 6.
			if (database == null) {
				initDatabase();
			} else {
				if (started.compareAndSet(false, true)) {
					new Thread(new OneMinuteTicker(this)).start();
				}
				handler.sendEmptyMessage(6);
			}
		}
	}

	public void setTargetClass(Serializable targetClass) {
		// Ignores anything that is not an Activity class, and restarts the notification only when
		// the target actually changes.
		if (!(targetClass instanceof Class)
				|| !Activity.class.isAssignableFrom((Class<?>) targetClass)) {
			return;
		}
		if (this.targetClass != targetClass) {
			this.targetClass = (Class<?>) targetClass;
			startNotification();
		}
	}

	public void cancelNotification() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onCreate() {
		registerActionReceiver();
		// notificationOn is loaded by registerActionReceiver just above, so that call must stay first.
		if (notificationOn) {
			startNotification();
			if (started.compareAndSet(false, true)) {
				new Thread(new ThreeMinuteTicker(this)).start();
			}
		} else {
			stopSelf();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		System.out.println(what + ":" + extra);
		return false;
	}

}
