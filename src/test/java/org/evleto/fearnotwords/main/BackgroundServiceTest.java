package org.evleto.fearnotwords.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.audio.MusicPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File words = new File(app.getFilesDir(), "words.db");
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	/** The main screen as the user opens it; it makes words.db on first start. */
	private MainActivity startMain() throws InterruptedException {
		// Setup does its work off the main thread, so poll until words.db exists and no reset is
		// running. await gives up after 10 s.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.await(() -> words.exists() && !main.resetInProgress);
		return main;
	}

	/**
	 * Robolectric only records a started service. So check that the request names
	 * BackgroundService, then create it by hand; idling runs what onCreate posted.
	 */
	private BackgroundService startService() {
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void notificationShowsAWordOfTheTaskAndOpensTheLastScreen() throws Exception {
		MainActivity main = startMain();
		// Opening the main screen already starts the service once. Clear that, so the next started
		// service comes from the notification button.
		shadowOf(app).clearStartedServices();
		main.findViewById(R.id.buttonNotification).performClick();
		startService();

		// The notification is posted under id 1 and must be ongoing.
		Notification shown = shadowOf(notifications).getNotification(1);
		assertNotNull(shown);
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		String word = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(words.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The title is shown shifted up while LIBRARY keeps bodies shifted down, so shift it back
		// to find the row. The row must belong to GRE, the task a fresh install starts on.
		Cursor row = db.rawQuery("SELECT meaning FROM LIBRARY WHERE body = ? AND tables LIKE ?",
				new String[] { BaseSoundActivity.shiftCharsDown(word), "%GRE%" });
		assertTrue(word, row.moveToFirst());
		assertEquals(BaseSoundActivity.shiftCharsUp(row.getString(0)),
				shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		db.close();
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Opening the list screen repoints the same notification at that screen.
		Robolectric.buildActivity(ListViewActivity.class, new Intent().putExtra("tableName", "GRE")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		shown = shadowOf(notifications).getNotification(1);
		assertEquals(ListViewActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager()
				.getActivityInfo(new ComponentName(app, ListViewActivity.class), 0).launchMode); // brought forward, not copied

		// The stop and start broadcasts remove and repost notification 1.
		app.sendBroadcast(new Intent("org.evleto.fearnotwords.STOP_NOTIFICATION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(1));
		app.sendBroadcast(new Intent("org.evleto.fearnotwords.START_NOTIFICATION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void serviceStopsItselfWhenOffOrWithoutAWord() throws Exception {
		startMain();
		// The notification setting is off on a fresh install, so the service stops at once.
		assertTrue(shadowOf(startService()).isStoppedBySelf());

		// commit writes the setting before the service reads it. Emptying every word's tables
		// leaves the task with no word to show, so the service must still stop and post nothing.
		app.getSharedPreferences("main.MainActivity", 0).edit().putBoolean("notification", true).commit();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(words.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues values = new ContentValues();
		values.put("tables", "");
		db.update("LIBRARY", values, null, null);
		db.close();
		BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void deviceStartStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The main screen with background music turned on, on a fresh player whose tracks last 1 s. */
	private static ActivityController<MainActivity> musicOn() throws Exception {
		// Every track lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Drop the MusicPlayer singleton so the player is built fresh under this media info, not
		// carried over from an earlier test.
		Field instance = MusicPlayer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.buttonBGM).performClick();
		return screen;
	}

	private static MediaPlayer player(ActivityController<MainActivity> screen) throws Exception {
		Field field = MusicPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return (MediaPlayer) field.get(MusicPlayer.getInstance(screen.get()));
	}

	@Test
	public void backgroundMusicFollowsTheScreen() throws Exception {
		ActivityController<MainActivity> screen = musicOn();
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = player(screen);
		assertTrue(player.isPlaying());
		// The first track is bgm_calm.
		assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName()
				+ "/" + R.raw.bgm_calm)), shadowOf(player).getDataSource());

		screen.pause();
		assertFalse(player.isPlaying());
		screen.resume();
		assertTrue(player.isPlaying());

		// Moving the looper 1100 ms passes the 1 s track end. The next track starts only after a
		// wait counted in real time, hence await.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		assertFalse(player.isPlaying());
		MainActivityTest.await(player::isPlaying);

		screen.destroy();
		assertFalse(player.isPlaying());
	}

	@Test
	public void musicWaitingForTheNextTrackStaysOffWhenPausedOrTurnedOff() throws Exception {
		ActivityController<MainActivity> screen = musicOn();
		MediaPlayer player = player(screen);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // the track ends
		// Pausing while the next track is pending must keep it from starting until resume.
		screen.pause();
		Thread.sleep(3500); // past the 3 s wait
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
		screen.resume();
		MainActivityTest.await(player::isPlaying);

		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		// Turning music off during the wait must also keep the next track from starting.
		screen.get().findViewById(R.id.buttonBGM).performClick();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isPlaying());
	}
}
