package org.evleto.fearnotwords.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.queue.WordCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import voice.PronunciationServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ReciteActivityTest {

	private ActivityController<ReciteActivity> controller;

	/**
	 * Words go into the intent only when given. The wait also ends on finishing, because a failed
	 * or empty load closes the screen instead of becoming ready.
	 */
	private ReciteActivity open(int type, String... words) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReciteActivity.class)
				.putExtra("type", type).putExtra("tableName", "CET4").putExtra("theme", 2);
		if (words.length > 0)
			intent.putStringArrayListExtra("words", new ArrayList<String>(Arrays.asList(words)));
		controller = Robolectric.buildActivity(ReciteActivity.class, intent).setup();
		ReciteActivity a = controller.get();
		waitFor(() -> a.ready || a.isFinishing());
		return a;
	}

	/**
	 * Up to 1000 rounds, 10 ms apart. Each round idles the main looper so results posted from
	 * loading threads are applied, and the final assert fails on timeout.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private static void click(ReciteActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a batch and waits for it; the batch thread changes the lists, so no layout runs until it ends. */
	private static void batch(ReciteActivity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// Marks emptying shows the batch thread has taken them, so batchRunning is polled only
		// after the batch has begun.
		while (!a.markedItems.isEmpty())
			Thread.sleep(10);
		waitFor(() -> !a.batchRunning);
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt(position) matches the adapter position only while the first visible row is
		// row 0. The id passed is the position too.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static long timeOf(String word) {
		// LIBRARY stores bodies through shiftCharsDown, so the word is shifted before the lookup,
		// and it must exist there. In these tests a time of 0 means not learned.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "words.db").getPath(), null, 0);
		Cursor c = db.query("LIBRARY", new String[] { "time" }, "body=?",
				new String[] { ReciteActivity.shiftCharsDown(word) }, null, null, null);
		c.moveToFirst();
		long time = c.getLong(0);
		c.close();
		db.close();
		return time;
	}

	private static ArrayList<String> bodies(ArrayList<java.util.HashMap<String, CharSequence>> items) {
		ArrayList<String> list = new ArrayList<String>();
		for (java.util.HashMap<String, CharSequence> item : items)
			list.add(item.get("textViewBody").toString());
		return list;
	}

	@Test
	public void loadsTheTaskCopyingTheDatabaseThenTouchToContinue() throws Exception {
		ReciteActivity a = open(6);
		assertTrue(a.wordsFile.exists());
		assertEquals("准备就绪,共加载15词,触摸以继续..", a.loadingView.getText().toString());
		// Progress counts the 15 loaded words.
		assertEquals(15, a.progressBar.getProgress());
		click(a, R.id.loadingLayout);
		assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
		assertEquals("abandon", a.bodyView.getText().toString()); // type 6 keeps id order
		assertEquals("v. 放弃；抛弃", a.meaningView.getText().toString());
		assertEquals("They had to abandon the car in the snow.", a.exampleView.getText().toString());
	}

	@Test
	public void theLoadingThreadEndsOnceTheWordsAreLoaded() throws Exception {
		for (int type : new int[] { 6, 8 }) {
			// Threads that existed before are left out, so only pool threads started by this load
			// are awaited.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			open(type, "ability");
			waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));
		}
	}

	@Test
	public void knowItAndSkipRunTheQueueUntilItEndsTheScreen() throws Exception {
		ReciteActivity a = open(3);
		click(a, R.id.loadingLayout);
		String first = a.bodyView.getText().toString();
		click(a, R.id.skipButton);
		assertEquals(Arrays.asList(first), bodies(a.skippedItems));
		for (int i = 0; i < 6; i++)
			click(a, R.id.passButton);
		// the review marker after 7 cards brings the skipped card back
		assertEquals(first, a.bodyView.getText().toString());
		assertTrue(a.skippedItems.isEmpty());
		// The 6 passes above plus these 9 make 15, the whole task, including the card that came
		// back.
		for (int i = 0; i < 9; i++)
			click(a, R.id.passButton);
		assertEquals(15, a.learnedItems.size());
		assertTrue(a.finished && a.isFinishing());
		// The learned time may be stored after the last click, so it is polled.
		waitFor(() -> timeOf(first) != 0);
	}

	@Test
	public void batchMarksMoveRowsBetweenTheListsAndTheDatabase() throws Exception {
		ReciteActivity a = open(6);
		click(a, R.id.loadingLayout);
		click(a, R.id.skipButton); // abandon
		click(a, R.id.skipButton); // ability
		// Row 1 is ability, which was skipped second.
		clickRow(a.skippedList, 1);
		click(a, R.id.resetButton); // marks belong to the other list: nothing happens
		assertEquals(2, a.wordQueue.remainingCount());
		// Marking moves ability to the learned list and out of the queue, and gives it a nonzero
		// time.
		batch(a, R.id.markButton);
		assertEquals(Arrays.asList("abandon"), bodies(a.skippedItems));
		assertEquals(1, a.wordQueue.remainingCount());
		assertNotEquals(0, timeOf("ability"));

		clickRow(a.learnedList, 0);
		// Resetting undoes that: the row returns after abandon, re-enters the queue, and its time
		// goes back to 0.
		batch(a, R.id.resetButton);
		assertTrue(a.learnedItems.isEmpty());
		assertEquals(Arrays.asList("abandon", "ability"), bodies(a.skippedItems));
		assertEquals(2, a.wordQueue.remainingCount());
		assertEquals(0, timeOf("ability"));
		assertTrue(a.markedItems.isEmpty());
	}

	@Test
	public void batchMarkDuringAReviewPassLeavesNothingToPullBack() throws Exception {
		ReciteActivity a = open(6);
		click(a, R.id.loadingLayout);
		for (int i = 0; i < 4; i++)
			click(a, R.id.skipButton);
		for (int i = 0; i < 3; i++)
			click(a, R.id.passButton); // the third reaches the review marker: one card comes back
		assertEquals(3, a.skippedItems.size());
		for (int i = 0; i < 3; i++)
			clickRow(a.skippedList, i);
		// batch does not idle before the marks are taken, so anything the row clicks posted runs
		// now.
		shadowOf(Looper.getMainLooper()).idle();
		batch(a, R.id.markButton);
		assertEquals(0, a.wordQueue.remainingCount());
		click(a, R.id.passButton);
		// With the queue empty, the next pass shows the next new card rather than a pulled-back
		// one.
		assertEquals("determine", a.bodyView.getText().toString());
	}

	@Test
	public void skippedCardsComeBackNextTime() throws Exception {
		ReciteActivity a = open(6);
		click(a, R.id.loadingLayout);
		click(a, R.id.skipButton);
		click(a, R.id.skipButton);
		// Destroying the first screen lets the second one read the skipped cards back.
		controller.pause().stop().destroy();

		ReciteActivity b = open(6);
		assertEquals(Arrays.asList("abandon", "ability"), bodies(b.skippedItems));
		for (WordCard card : b.pendingWords) // excluded from the new cards ...
			assertFalse(Arrays.asList("abandon", "ability").contains(card.word));
		assertEquals(2, b.wordQueue.remainingCount()); // ... and reviewed from the queue
	}

	@Test
	public void timerCountsSecondsOnceRecitingStarts() throws Exception {
		ReciteActivity a = open(6);
		click(a, R.id.loadingLayout);
		// The looper clock is advanced rather than real time, so the timer's delayed messages run
		// without waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("过去了3秒", a.statusView.getText().toString());
		a.elapsedTotal = 3724;
		// Message 4 adds one second before showing: 3724 + 1 = 3725 = 1 h + 2 min + 5 s.
		a.handler.sendEmptyMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("过去了1时2分5秒", a.statusView.getText().toString());
	}

	@Test
	public void pronounceShowsFetchingThenResetsTheButton() throws Exception {
		PronunciationServer server = new PronunciationServer();
		// Clearing http.proxyHost in finally keeps later tests off the stopped server.
		server.useAsProxy();
		try {
			ReciteActivity a = open(6);
			click(a, R.id.loadingLayout);
			a.soundButton.performClick();
			assertEquals("获取中..", a.soundButton.getText().toString());
			waitFor(() -> "发音".equals(a.soundButton.getText().toString()));
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
		}
	}

	@Test
	public void selectedWordsLoadAndAnUnknownWordEndsTheScreenWithAnError() throws Exception {
		ReciteActivity a = open(8, "ability", "absorb");
		assertEquals("准备就绪,共加载2词,触摸以继续..", a.loadingView.getText().toString());
		click(a, R.id.loadingLayout);
		assertEquals("ability", a.bodyView.getText().toString());

		ReciteActivity b = open(2, "ability", "nosuchword");
		assertTrue(b.loadFailed && b.isFinishing());
		assertTrue(b.toastView.getText().toString().startsWith("遇到了未知错误"));
	}

	@Test
	public void selectedWordsCloseEveryCursorTheyOpen() throws Exception {
		ReciteActivity a = open(8, "ability", "absorb");
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		// The database is reopened with a cursor factory that records every cursor, so each one
		// opened from here on can be checked.
		a.libraryDb.close();
		a.libraryDb = SQLiteDatabase.openDatabase(a.wordsFile.getPath(), (db, driver, table, query) -> {
			Cursor c = new SQLiteCursor(driver, table, query);
			cursors.add(c);
			return c;
		}, 0);
		a.wordCursor = a.libraryDb.query("LIBRARY", null, null, null, null, null, null);
		// Cleared so the wait below sees this load end, not the earlier one.
		a.ready = false;
		new LoadSelectedWordsTask(a, a.getIntent().getStringArrayListExtra("words"), null).loadSelected();
		waitFor(() -> a.ready);
		assertEquals(3, cursors.size());
		for (Cursor c : cursors)
			assertTrue(c.isClosed());
	}

	@Test
	public void aTaskWithNoUnlearnedWordClosesTheScreen() throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "words.db");
		// The database is put in place before the screen opens. Every CET4 row gets a nonzero
		// time, so no word is left unlearned.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("words.db")) {
			Files.copy(in, db.toPath());
		}
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		ContentValues values = new ContentValues();
		values.put("time", 1L);
		d.update("LIBRARY", values, "tables LIKE ?", new String[] { "%CET4%" });
		d.close();
		ReciteActivity a = open(3);
		assertTrue(a.allRemembered && a.isFinishing());
		assertFalse(a.ready);
	}
}
