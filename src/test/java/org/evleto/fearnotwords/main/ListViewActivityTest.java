package org.evleto.fearnotwords.main;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.*;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.*;
import org.evleto.fearnotwords.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import voice.PronunciationServer;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {
	ActivityController<ListViewActivity> ctl;
	ListViewActivity act;

	/** MainActivity's extras; touches the bar's left or right half, then again to go on. */
	void open(int type, String table, String xSort, boolean left) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity.class).putExtra("theme", 1)
				.putExtra("soundEffect", true).putExtra("type", type).putExtra("tableName", table)
				.putExtra("bgm", false).putExtra("x", false).putExtra("X-Sort", xSort);
		act = (ctl = Robolectric.buildActivity(ListViewActivity.class, in).setup()).get();
		// The screen finishes at once when there is nothing to list, so stop before touching the
		// bar.
		waitFor(() -> act.wordCursor != null || act.isFinishing());
		if (act.isFinishing())
			return;
		// 25% or 75% of the bar width lands in its left or right half.
		touch(act.progressBar, act.progressBar.getWidth() * (left ? 0.25f : 0.75f), ACTION_DOWN, 0, 5);
		waitFor(() -> act.listReady);
		touch(act.progressBar, 5, ACTION_DOWN, 0, 5);
	}

	/**
	 * Each round gives 10 ms of looper time plus 20 ms of real sleep, for work on other threads.
	 * The test fails if the condition still does not hold after 1000 rounds.
	 */
	void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 1000 && !cond.getAsBoolean(); i++) {
			idle(10);
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
		assertTrue(cond.getAsBoolean());
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * One pointer per y, with pointer i at x + 30*i so the fingers don't overlap. at is the event
	 * time after the down time; idle(0) runs what the touch posted.
	 */
	void touch(View v, float x, int action, long at, float... ys) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[ys.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[ys.length];
		for (int i = 0; i < ys.length; i++) {
			(pp[i] = new MotionEvent.PointerProperties()).id = i;
			(pc[i] = new MotionEvent.PointerCoords()).x = x + 30 * i;
			pc[i].y = ys[i];
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, ys.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		idle(0);
	}

	void tap(View row, int third, boolean longPress) {
		// third 0, 1 or 2 hits the centre of the left, middle or right third: a width of 600 gives
		// x 100, 300 or 500.
		float x = act.wordList.getWidth() * (third * 2 + 1) / 6f, y = row.getTop() + row.getHeight() / 2f;
		touch(act.wordList, x, ACTION_DOWN, 0, y);
		// Holding for 1500 ms of looper time makes a long press; 10 ms makes a tap.
		idle(longPress ? 1500 : 10);
		touch(act.wordList, x, ACTION_UP, 0, y);
		idle(300);
	}

	/**
	 * Two fingers 30 px apart both move down 100 px, which brings up the selection buttons.
	 */
	void twoFingerDrag() {
		touch(act.wordList, 100, ACTION_DOWN, 0, 50);
		touch(act.wordList, 100, ACTION_POINTER_2_DOWN, 10, 50, 50);
		touch(act.wordList, 100, ACTION_MOVE, 20, 150, 150);
		touch(act.wordList, 100, ACTION_POINTER_2_UP, 30, 150, 150);
		touch(act.wordList, 100, ACTION_UP, 40, 150);
	}

	/**
	 * Rows are tagged group:child, e.g. 0:99 for the 100th word of the first group. Only rows on
	 * screen can be found.
	 */
	View row(String tag) {
		for (int i = 0; i < act.wordList.getChildCount(); i++)
			if (tag.equals(act.wordList.getChildAt(i).getTag()))
				return act.wordList.getChildAt(i);
		throw new AssertionError("no row " + tag);
	}

	View header(int group) {
		// Flat position minus the first visible position gives the child index, so the header must
		// be on screen.
		int flat = act.wordList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		return act.wordList.getChildAt(flat - act.wordList.getFirstVisiblePosition());
	}

	int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	String toast() {
		return act.toastView.getText().toString();
	}

	String first() {
		Map<String, String> w = act.groupedWords.get(0).get(0);
		return w.get("textViewLeft") + "|" + w.get("textViewRight") + "|" + w.get("textViewExample");
	}

	String names() {
		return act.groupData.stream().map(g -> g.get("textViewGroupName")).collect(Collectors.toList()).toString();
	}

	/**
	 * Copy the asset when the screen hasn't made words.db yet, so words can be added before
	 * opening.
	 */
	SQLiteDatabase words() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "words.db");
		if (!f.exists())
			Files.copy(new File("src/main/assets/words.db").toPath(), f.toPath());
		return SQLiteDatabase.openDatabase(f.getPath(), null, 0);
	}

	/**
	 * Bodies are stored shifted down, and times count up from the one given: W130 from 1000 gets
	 * times 1000 to 1129.
	 */
	void learned(String table, long time, String... bodies) throws Exception {
		SQLiteDatabase db = words();
		for (String body : bodies)
			db.execSQL("INSERT INTO LIBRARY (body, phonation, meaning, example, tables, time) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[] { BaseSoundActivity.shiftCharsDown(body), "", "", "", table, time++ });
		db.close();
	}

	long time(String word) throws Exception {
		return DatabaseUtils.longForQuery(words(), "SELECT time FROM LIBRARY WHERE body = ?",
				new String[] { BaseSoundActivity.shiftCharsDown(word) });
	}

	/**
	 * X-plan words live in their own xDatabase. Bodies are plain, while meaning and example are
	 * shifted by index; the example reads "An <body>.".
	 */
	void xPlan(String body, String meaning, long time) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xDatabase", 0, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS LIBRARY (id integer PRIMARY KEY, body, phonation, meaning, example, tables, time)");
		db.execSQL("INSERT INTO LIBRARY (body, phonation, meaning, example, time) VALUES (?, ?, ?, ?, ?)", new Object[] {
				body, "", BaseSoundActivity.shiftByIndex(meaning), BaseSoundActivity.shiftByIndex("An " + body + "."), time });
		db.close();
	}

	/**
	 * Grouped in hundreds, 130 words make one full group of 100 and one of 30.
	 */
	static final String[] W130 = IntStream.range(0, 130).mapToObj(i -> "w" + i).toArray(String[]::new);

	@Test
	public void barHalfPicksTheSideLettersGroupAndEmptyListCloses() {
		// The left half lists words first and the right half lists meanings first. Type 2 groups
		// by first letter.
		open(2, "Z4", null, true);
		assertEquals("准备就绪,共加载7词\n触摸以继续..", act.statusText.getText().toString());
		assertEquals("[A/a, B/b, F/f, H/h, L/l, W/w]", names());
		assertEquals("apple|n. 苹果|She eats an apple every morning.", first());
		open(2, "Z4", null, false);
		assertTrue(first().startsWith("n. 苹果|apple|"));
		// An empty X-plan closes the screen with a toast.
		open(9, null, "time desc", true);
		assertTrue(act.isFinishing());
		assertEquals("X-计划中还没有单词-_-!!", toast());
	}

	@Test
	public void learnedGroupInHundredsOrByDay() throws Exception {
		long day = 86400000L, now = System.currentTimeMillis();
		learned("T3", 1000, W130);
		learned("T4", now - 3 * day, "old");
		learned("T4", now, "new", "newer");
		open(3, "T3", null, true);
		assertEquals("[第1组, 第2组]", names());
		assertEquals(30, act.groupedWords.get(1).size());
		open(4, "T4", null, true);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// Type 4 groups by day, newest day first. "newer" was stored 1 ms after "new", so it
		// leads.
		assertEquals("[" + f.format(now) + ", " + f.format(now - 3 * day) + "]", names());
		assertTrue(first().startsWith("newer|"));
	}

	@Test
	public void expandJumpAndComeBackNextVisit() throws Exception {
		learned("T3", 1000, W130);
		open(3, "T3", null, true);
		tap(header(1), 1, false);
		assertEquals("点击收起", text(header(1), R.id.textViewTip));
		tap(header(1), 1, false);
		assertEquals("点击展开", text(header(1), R.id.textViewTip));
		tap(header(0), 1, false);
		// Drag 200 px up to scroll the list down.
		touch(act.wordList, 100, ACTION_DOWN, 0, 300);
		touch(act.wordList, 100, ACTION_MOVE, 50, 100);
		touch(act.wordList, 100, ACTION_MOVE, 600, 100);
		touch(act.wordList, 100, ACTION_UP, 650, 100);
		int saved = act.wordList.getFirstVisiblePosition();
		assertTrue(saved > 0);
		// Close fully, so the next open has to restore the expanded group and the position.
		ctl.pause().stop().destroy();
		open(3, "T3", null, true);
		idle(100);
		assertTrue(act.wordList.isGroupExpanded(0));
		assertEquals(saved, act.wordList.getFirstVisiblePosition());
		// bottom jumps to the last row of the open group, 0:99; now goes back to the first row.
		twoFingerDrag();
		act.findViewById(R.id.bottom).performClick();
		idle(100);
		row("0:99");
		act.findViewById(R.id.now).performClick();
		idle(100);
		assertEquals("0:0", act.wordList.getChildAt(0).getTag());
	}

	@Test
	public void sideThirdTogglesRowOrEveryRow() {
		open(1, "GRE", null, true);
		tap(header(0), 1, false);
		tap(row("0:1"), 0, false);
		assertEquals(View.INVISIBLE, shown(row("0:1"), R.id.textViewLeft));
		tap(row("0:1"), 2, false);
		assertEquals(View.INVISIBLE, shown(row("0:1"), R.id.textViewRight));
		tap(row("0:1"), 0, false);
		assertEquals(View.VISIBLE, shown(row("0:1"), R.id.textViewLeft));
		// A long press on a side third hides that side in every row. Sides already hidden stay
		// hidden, and the other side is left as it was.
		tap(row("0:0"), 0, true);
		waitFor(() -> shown(row("0:0"), R.id.textViewLeft) == View.INVISIBLE);
		assertEquals(View.INVISIBLE, shown(row("0:1"), R.id.textViewLeft));
		assertEquals(View.INVISIBLE, shown(row("0:1"), R.id.textViewRight));
		assertEquals(View.VISIBLE, shown(row("0:2"), R.id.textViewRight));
		assertEquals(Integer.valueOf(1), act.markStates.get("1:0"));
	}

	@Test
	public void middleThirdPronouncesOrShowsExample() throws Exception {
		// Pronunciation requests go through a local proxy server. The finally block clears the
		// proxy so later tests don't use the stopped server.
		PronunciationServer server = new PronunciationServer();
		server.useAsProxy();
		try {
			open(2, "Z4", null, true);
			tap(header(0), 1, false);
			tap(row("0:0"), 1, false);
			assertEquals("正在联网获取单词发音...", toast());
			waitFor(() -> toast().equals("已保存单词发音.."));
			File apple = new File(act.getSoundDir(), "apple");
			assertArrayEquals(PronunciationServer.speak("apple"), Files.readAllBytes(apple.toPath()));
			shadowOf(act.soundPool).notifyPathLoaded(apple.getPath(), true);
			assertTrue(shadowOf(act.soundPool).wasPathPlayed(apple.getPath()));
			// A word found in sounds.db in the sound dir is copied out as its own file without
			// going online.
			SQLiteDatabase sounds = SQLiteDatabase.openOrCreateDatabase(new File(act.getSoundDir(), "sounds.db"), null);
			sounds.execSQL("CREATE TABLE sounds (body TEXT, sound BLOB)");
			sounds.execSQL("INSERT INTO sounds VALUES (?, ?)", new Object[] { "bicycle", new byte[] { 1, 2 } });
			sounds.close();
			tap(header(1), 1, false);
			tap(row("1:0"), 1, false);
			tap(row("0:0"), 1, false);
			assertEquals("已保存单词发音..", toast());
			assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(act.getSoundDir(), "bicycle").toPath()));
			tap(row("0:0"), 1, true);
			TextView example = (TextView) row("0:0").findViewById(R.id.textViewExample);
			assertEquals(View.VISIBLE, example.getVisibility());
			Spanned styled = (Spanned) example.getText();
			// The word is bold in its example: "She eats an " is 12 chars, so apple spans 12 to
			// 17.
			StyleSpan bold = styled.getSpans(0, 99, StyleSpan.class)[0];
			assertEquals(12, styled.getSpanStart(bold));
			assertEquals(17, styled.getSpanEnd(bold));
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
		}
	}

	@Test
	public void twoFingerDragSelectsToRemoveOrReview() throws Exception {
		open(2, "Z4", null, true);
		tap(header(0), 1, false);
		twoFingerDrag();
		assertEquals(View.VISIBLE, act.findViewById(R.id.buttons).getVisibility());
		tap(row("0:0"), 1, false);
		act.findViewById(R.id.delete).performClick();
		waitFor(() -> act.findViewById(R.id.buttons).getVisibility() == View.GONE);
		assertEquals("成功'剔除'所选单词~", toast());
		assertEquals("[B/b, F/f, H/h, L/l, W/w]", names());
		// Removing in this mode leaves the word with a nonzero time.
		assertTrue(time("apple") > 0);
		tap(header(0), 1, false);
		twoFingerDrag();
		tap(row("0:0"), 1, false);
		act.findViewById(R.id.recite).performClick();
		// Review hands only the selected words and the screen's type to ReciteActivity, then
		// closes this screen.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ReciteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("bicycle"), next.getStringArrayListExtra("words"));
		assertEquals(2, next.getIntExtra("type", 0));
		assertTrue(act.isFinishing());
	}

	@Test
	public void removeUnlearnsAndRemovingAllXPlanClosesWithResult1() throws Exception {
		learned("T5", 1000, "a0", "b0", "b1");
		open(5, "T5", null, true);
		tap(header(0), 1, false);
		tap(header(1), 1, false);
		twoFingerDrag();
		tap(row("0:0"), 1, false);
		tap(row("1:1"), 1, false);
		act.findViewById(R.id.delete).performClick();
		waitFor(() -> act.findViewById(R.id.buttons).getVisibility() == View.GONE);
		assertEquals("[B/b]", names());
		assertEquals("共1词", act.groupData.get(0).get("textViewChildCount"));
		// a0, b0 and b1 got times 1000 to 1002. Removing a0 and b1 resets them to 0 and empties
		// group A.
		assertEquals(1001, time("b0"));
		assertEquals(0, time("a0") + time("b1"));
		xPlan("zeal", "n. 热心", 1);
		xPlan("vigour", "n. 活力", 2);
		open(9, null, "time desc", false);
		// Newest time comes first, and the right half puts the meaning on the left.
		assertEquals("n. 活力|vigour|An vigour.", first());
		tap(header(0), 1, false);
		twoFingerDrag();
		tap(row("0:0"), 1, true);
		act.findViewById(R.id.delete).performClick();
		waitFor(() -> act.isFinishing());
		// After removing X-plan words, the screen closes with result 1 and the table is empty.
		assertEquals(1, shadowOf(act).getResultCode());
		assertEquals(0, act.database.rawQuery("SELECT * FROM LIBRARY", null).getCount());
	}

	@Test
	public void backWaitsWhileARemovalRuns() {
		open(2, "Z4", null, true);
		act.deletePending = true;
		act.onBackPressed();
		assertTrue(toast(), toast().contains("请稍等片刻"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void refusals() {
		xPlan("zeal", "n. 热心", 1);
		// Type 1 refuses both buttons and type 9 refuses review. Type 2 refuses when nothing is
		// selected, and from case 4 on a removal is pending. The X-plan word keeps type 9 from
		// closing on an empty list.
		int[] types = { 1, 1, 9, 2, 2, 2 }, buttons = { R.id.delete, R.id.recite, R.id.recite, R.id.recite, R.id.delete, R.id.recite };
		String[] refusals = { "无法使用'剔除'和", "无法使用'复习'和", "X-计划'模式\n这个模式下你无法使用'复习'", "还没选中",
				"上一次所选", "'剔除'完成后" };
		for (int i = 0; i < types.length; i++) {
			open(types[i], "Z4", null, true);
			act.deletePending = i > 3;
			twoFingerDrag();
			act.findViewById(buttons[i]).performClick();
			assertTrue(toast(), toast().contains(refusals[i]));
			assertNull(shadowOf(act).getNextStartedActivity());
		}
	}
}
