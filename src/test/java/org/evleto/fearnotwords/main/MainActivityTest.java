package org.evleto.fearnotwords.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.evleto.fearnotwords.AppStart;
import org.evleto.fearnotwords.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File words = new File(app.getFilesDir(), "words.db");
	private final SharedPreferences prefs = app.getSharedPreferences("main.MainActivity", 0);

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Background work runs in real time, so sleep and idle the main looper in turns. Fails after
	 * 10 s.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Dialogs close on a touch on their content view.
	 */
	private static void touch(Dialog dialog) {
		touch(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static String toast() {
		// Empty when no toast has been shown, so contains and startsWith checks don't throw.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Puts words.db in place as if it were already generated.
	 */
	private void installAsset() throws Exception {
		try (InputStream in = app.getAssets().open("words.db")) {
			Files.copy(in, words.toPath());
		}
	}

	/**
	 * where is pasted into the SQL; only arg is bound.
	 */
	private long time(String where, String arg) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(words.getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT time FROM LIBRARY WHERE " + where, new String[] { arg });
		c.moveToFirst();
		long t = c.getLong(0);
		c.close();
		db.close();
		return t;
	}

	@Test
	public void startShowsTheMainScreenAndGeneratesWordsDbFromAsset() throws Exception {
		MainActivity a = (MainActivity) AppStart.launch();
		await(() -> "进度重置".equals(text(a, R.id.buttonReset)));
		List<String> texts = AppStart.screenTexts(a);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("[乱序背诵]", "[全部单词]", "[离线语音]", "[进度重置]")));
		// The generated file must match the asset byte for byte in length.
		assertEquals(app.getAssets().open("words.db").available(), words.length());
		assertEquals(a.getString(R.string.database_update_en), prefs.getString("databaseUpdate", null));
		assertEquals("数据库生成/升级/重置完成!", toast());
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void upgradeByIdKeepsLearnedTimesAndClosesOnTouchWhenDone() throws Exception {
		// An old version string triggers an upgrade matched by row id. The learned time on id 2
		// must carry over.
		installAsset();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(words.getPath(), null, 0);
		ContentValues values = new ContentValues();
		values.put("time", 1234L);
		db.update("LIBRARY", values, "id = ?", new String[] { "2" });
		db.close();
		prefs.edit().putString("databaseUpdate", "old").commit();
		MainActivity a = launch();
		assertTrue(a.versionDialog.isShowing());
		touch(a.versionDialog);
		assertFalse(a.versionDialog.isShowing());
		// Touching the version dialog starts the upgrade.
		await(() -> a.loadingText.getText().toString().startsWith("升级完成"));
		assertTrue(a.loadingText.getText().toString().contains("完美迁移1条数据"));
		assertEquals(1234, time("id = ?", "2"));
		assertEquals(a.getString(R.string.database_update_en), prefs.getString("databaseUpdate", null));
		// The backup of the old file is removed after success.
		assertFalse(new File(app.getFilesDir(), "wordsOld.db").exists());
		// The loading dialog ignores Back and closes only on a touch on its panel.
		a.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue("keys are blocked", a.loadingDialog.isShowing());
		touch(a.loadingPanel);
		assertFalse(a.loadingDialog.isShowing());
	}

	@Test
	public void upgradeFromTaskTableMatchesEncodedBody() throws Exception {
		// With no version saved, the old file is matched by task table and body. abandon is found
		// by its shifted-down body, notaword has no row, and ability's time of 0 is not moved, so
		// 1 row migrates.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(words, null);
		db.execSQL("CREATE TABLE GRE (body, time)");
		db.execSQL("INSERT INTO GRE VALUES (?, ?), (?, ?), (?, ?)",
				new Object[] { "abandon", 99, "notaword", 98, "ability", 0 });
		db.close();
		MainActivity a = launch();
		touch(a.versionDialog);
		await(() -> a.loadingText.getText().toString().startsWith("升级完成"));
		assertTrue(a.loadingText.getText().toString().contains("完美迁移1条数据"));
		assertEquals(99, time("body = ?", MainActivity.shiftCharsDown("abandon")));
		assertEquals(0, time("body = ?", MainActivity.shiftCharsDown("ability")));
	}

	@Test
	public void failedUpgradeClosesLoadingAndPutsTheOldFileBack() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(words, null);
		db.execSQL("CREATE TABLE CET4 (body, time)"); // an old layout with no GRE or LIBRARY table
		db.close();
		for (String version : new String[] { null, "old" }) { // matched by task table, then by id
			prefs.edit().putString("databaseUpdate", version).commit();
			ShadowToast.reset();
			MainActivity a = launch();
			touch(a.versionDialog);
			await(() -> toast().contains("数据库升级失败"));
			// On failure, loading closes and the version stays as it was. The backup is gone and
			// the old file is back with its CET4 table.
			assertFalse(a.loadingDialog.isShowing() || a.upgrading);
			assertEquals(version, prefs.getString("databaseUpdate", null));
			assertFalse(new File(app.getFilesDir(), "wordsOld.db").exists());
			db = SQLiteDatabase.openDatabase(words.getPath(), null, 0);
			assertEquals(0, DatabaseUtils.queryNumEntries(db, "CET4"));
			db.close();
		}
	}

	@Test
	public void versionAndAboutDialogsCloseOnTouchWithoutUpgradeWhenUpToDate() throws Exception {
		installAsset();
		prefs.edit().putString("databaseUpdate", app.getString(R.string.database_update_en)).commit();
		MainActivity a = launch();
		// A current version string shows no dialog on launch.
		assertFalse(a.versionDialog.isShowing());
		a.findViewById(R.id.buttonVersion).performClick();
		assertTrue(a.versionDialog.isShowing());
		touch(a.versionDialog);
		a.findViewById(R.id.buttonAbout).performClick();
		assertTrue(a.aboutDialog.isShowing());
		touch(a.aboutDialog);
		// Sleep and idle so the closing of both dialogs has run before checking.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.versionDialog.isShowing() || a.aboutDialog.isShowing() || a.loadingDialog.isShowing());
	}

	@Test
	public void settingsAreSavedAndHandedToEveryScreen() throws Exception {
		installAsset();
		MainActivity a = launch();
		assertEquals("GRE", a.tableName);
		// One tap on each moves task to 5 (KAOYAN) and theme to 2.
		a.findViewById(R.id.buttonTask).performClick();
		a.findViewById(R.id.buttonStyle).performClick();
		assertEquals(5, prefs.getInt("task", -1));
		assertEquals(2, prefs.getInt("theme", 0));
		assertTrue(text(a, R.id.buttonTask).contains("KAOYAN"));
		// A second launch reads the saved task back.
		MainActivity b = launch();
		assertEquals("KAOYAN", b.tableName);
		b.findViewById(R.id.buttonNew).performClick();
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals("KAOYAN", intent.getStringExtra("tableName"));
		assertEquals(2, intent.getIntExtra("theme", 0));
	}

	@Test
	public void reciteAndListButtonsOpenTheirScreensWithTypeAndSort() throws Exception {
		installAsset();
		MainActivity a = launch();
		// Random review opens ReciteActivity with type 3. All words and the X-plan open the list
		// with types 1 and 9, and only the X-plan is sorted by time desc.
		int[] ids = { R.id.buttonRandomRecite, R.id.buttonAll, R.id.buttonViewXTime };
		int[] types = { 3, 1, 9 };
		String[] sorts = { null, null, "time desc" };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(a).getNextStartedActivity();
			assertEquals((i < 1 ? ReciteActivity.class : ListViewActivity.class).getName(),
					intent.getComponent().getClassName());
			assertEquals(types[i], intent.getIntExtra("type", 0));
			assertEquals("GRE", intent.getStringExtra("tableName"));
			assertEquals(sorts[i], intent.getStringExtra("X-Sort"));
		}
	}

	@Test
	public void resetNeedsSecondTapWithinCountdownAndRegeneratesWordsDb() throws Exception {
		installAsset();
		prefs.edit().putString("databaseUpdate", app.getString(R.string.database_update_en)).commit();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(words.getPath(), null, 0);
		ContentValues values = new ContentValues();
		values.put("time", 5L);
		db.update("LIBRARY", values, null, null);
		db.close();
		MainActivity a = launch();
		// The first tap only starts a countdown; data is left alone until a second tap within it.
		a.findViewById(R.id.buttonReset).performClick();
		await(() -> "3秒内点击以确认".equals(text(a, R.id.buttonReset)));
		assertEquals(5, time("id = ?", "1"));
		a.findViewById(R.id.buttonReset).performClick();
		assertEquals("正在生成..", text(a, R.id.buttonReset));
		await(() -> toast().startsWith("数据库生成"));
		assertEquals("进度重置", text(a, R.id.buttonReset));
		assertEquals(0, time("id = ?", "1"));
	}

	@Test
	public void resetCountdownRunsOutWithoutSecondTap() throws Exception {
		installAsset();
		MainActivity a = launch();
		a.findViewById(R.id.buttonReset).performClick();
		// Letting the countdown run out restores the button without regenerating the file.
		await(() -> "1秒内点击以确认".equals(text(a, R.id.buttonReset)));
		await(() -> !a.resetInProgress);
		assertEquals("进度重置", text(a, R.id.buttonReset));
		assertTrue(words.length() > 0);
	}
}
