package org.evleto.fearnotwords.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.main.ListViewActivity;
import org.evleto.fearnotwords.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import voice.PronunciationServer;

@RunWith(RobolectricTestRunner.class)
public class WordQueryDialogTest {
	/**
	 * Every header starts with this hint line.
	 */
	private static final String HINT = "超级查词使用空格分割关键字，支持中英混查。\n";
	private ActivityController<ListViewActivity> screen;
	private ListViewActivity activity;
	private WordQueryDialog dialog;

	/** Opens a CET4 word list as the main screen does and presses the menu key. */
	private void open(boolean xPlan) throws Exception {
		screen = list(1, xPlan);
		activity = screen.get();
		dialog = pressMenu(activity);
	}

	private static WordQueryDialog pressMenu(Activity screen) {
		assertNull(screen.getFragmentManager().findFragmentByTag("QUERY"));
		// The dialog is looked up only after both halves of the press, with the looper idled
		// between them.
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idle();
		screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		idle();
		return (WordQueryDialog) screen.getFragmentManager().findFragmentByTag("QUERY");
	}

	private ActivityController<ListViewActivity> list(int type, boolean xPlan) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewActivity.class)
				.putExtra("theme", 1).putExtra("type", type).putExtra("tableName", "CET4")
				.putExtra("x", xPlan);
		ActivityController<ListViewActivity> list = Robolectric.buildActivity(ListViewActivity.class, intent).setup();
		// The list copies its database on a background thread, and joining it gives the dialog
		// rows to search.
		await("ListDatabaseCopyThread");
		return list;
	}

	@After
	public void close() {
		if (dialog != null)
			dialog.dismissAllowingStateLoss(); // ends the blur ticker
		// Cleared in case a test routed HTTP through a proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(String threadClass) throws InterruptedException {
		// Every live thread with that class name is joined for up to 10 seconds each; a thread
		// that has not started yet is not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals(threadClass))
				t.join(10000);
		idle();
	}

	private String type(String text) throws Exception {
		dialog.searchInput.setText(text);
		await("WordSearchThread");
		return dialog.headerView.getText().toString();
	}

	private ListView results() {
		return (ListView) dialog.findView(R.id.resultList);
	}

	private void tapResult(int row) {
		shadowOf(results()).performItemClick(row + 1); // below the header
		idle();
	}

	private void longPressResult(int row) {
		// The position counts the header row, while the id is the row itself.
		results().getOnItemLongClickListener().onItemLongClick(results(), null, row + 1, row);
	}

	private String text(int id) {
		return ((TextView) dialog.findView(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private void assertPlayed(File sound) {
		ShadowSoundPool pool = shadowOf(dialog.soundPool);
		// The load is completed by hand so the check can see whether the file was played.
		pool.notifyPathLoaded(sound.getAbsolutePath(), true);
		assertTrue(pool.wasPathPlayed(sound.getAbsolutePath()));
	}

	@Test
	public void menuKeyOpensQueryDialogOverBlurredScreen() throws Exception {
		open(false);
		assertTrue(dialog.getDialog().isShowing());
		assertTrue(dialog.dialogRoot.getBackground() instanceof BitmapDrawable);
		assertEquals(300, dialog.dialogRoot.getLayoutAnimation().getAnimation().getDuration());

		WordQueryDialog onMain = pressMenu(Robolectric.setupActivity(MainActivity.class));
		assertTrue(onMain.getDialog().isShowing());
		onMain.dismissAllowingStateLoss();
	}

	@Test
	public void searchAsYouTypeCountsMatchesInHeader() throws Exception {
		open(false);
		assertEquals(HINT + "当前无匹配单词，请减少或修改关键字", type("zzzq"));
		assertEquals(HINT + "精准匹配到一个单词！", type("1ab ity1"));
		// Four matches; the header states that at most 50 are listed.
		assertEquals(HINT + "共匹配到4个单词（最多50个）请增加或修改关键字", type("1ab"));
		assertEquals(4, dialog.adapter.getCount());
		// Empty input clears the results instead of matching every word.
		assertEquals(HINT + "请输入关键字", type(""));
		assertEquals(0, dialog.adapter.getCount());
	}

	@Test
	public void tapOnResultShowsDetailPanelAndBackReturns() throws Exception {
		open(true);
		type("abandon");
		tapResult(0);
		View panel = dialog.findView(R.id.resultPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("abandon", text(R.id.word));
		assertEquals("[əˈbændən]", text(R.id.phonation));
		assertEquals("v. 放弃；抛弃", text(R.id.meaning));
		Spanned example = (Spanned) ((TextView) dialog.findView(R.id.examples)).getText();
		StyleSpan bold = example.getSpans(0, example.length(), StyleSpan.class)[0];
		assertEquals("abandon", example.subSequence(example.getSpanStart(bold), example.getSpanEnd(bold)).toString());
		// The indicator stays hidden while the word is not in the X-plan.
		assertEquals(View.INVISIBLE, dialog.soundIndicator.getVisibility());

		// Back closes only the detail panel, and the dialog stays open.
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, results().getVisibility());
		assertTrue(dialog.getDialog().isShowing());
	}

	@Test
	public void pronounceDownloadsWhatIsNotLocalThenPlaysIt() throws Exception {
		PronunciationServer server = new PronunciationServer();
		server.useAsProxy();
		try {
			open(false);
			File soundDir = new File(activity.getFilesDir(), "wordSound");
			type("abandon");
			server.stop(); // a failed download is tried again on the next press
			// This press fails, so the next press has to download again, as its toast shows.
			longPressResult(0);
			await("WordSoundDownloader");
			server = new PronunciationServer();
			server.useAsProxy();
			longPressResult(0);
			assertEquals("正在获取abandon的发音...", toast());
			await("WordSoundDownloader");
			File sound = new File(soundDir, "abandon");
			assertArrayEquals(PronunciationServer.speak("abandon"), Files.readAllBytes(sound.toPath()));
			assertPlayed(sound);

			// a word of the offline voice package plays from its row in sounds.db
			SQLiteDatabase sounds = SQLiteDatabase.openOrCreateDatabase(new File(soundDir, "sounds.db"), null);
			// Words are looked up by body, and the sound blob is written to a file named after the
			// word.
			sounds.execSQL("CREATE TABLE sounds (body TEXT, sound BLOB)");
			ContentValues row = new ContentValues();
			row.put("body", "ability");
			row.put("sound", new byte[] { 7, 8, 9 });
			sounds.insert("sounds", null, row);
			sounds.close();
			// A word found locally must not show a toast.
			int toasts = ShadowToast.shownToastCount();
			type("ability");
			tapResult(0);
			// A click on the panel pronounces the word.
			dialog.findView(R.id.resultPanel).performClick();
			sound = new File(soundDir, "ability");
			assertArrayEquals(new byte[] { 7, 8, 9 }, Files.readAllBytes(sound.toPath()));
			assertPlayed(sound);
			assertEquals(toasts, ShadowToast.shownToastCount());
		} finally {
			server.stop();
		}
	}

	@Test
	public void longPressOnPanelTogglesWordInXPlan() throws Exception {
		open(true);
		type("abandon");
		tapResult(0);
		View panel = dialog.findView(R.id.resultPanel);
		panel.performLongClick();
		assertEquals("成功向X-计划中添加单词abandon!", toast());
		assertEquals(View.VISIBLE, dialog.soundIndicator.getVisibility());

		// the X-plan list loads on a touch of its progress bar
		ExpandableListView xPlan = (ExpandableListView) list(9, true).get().findViewById(R.id.list);
		xPlan.getRootView().findViewById(R.id.progressBar)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Polls for up to about 5 seconds until the loader sets the adapter.
		for (int i = 0; i < 500 && xPlan.getExpandableListAdapter() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		Map<?, ?> child = (Map<?, ?>) xPlan.getExpandableListAdapter().getChild(0, 0);
		assertTrue(child.containsValue("abandon"));
		// The phonetic text is stored under textViewCenter.
		assertEquals("[əˈbændən]", child.get("textViewCenter"));

		// leaving the screen and coming back keeps the dialog working
		screen.pause().stop().saveInstanceState(new Bundle()).restart().resume();
		idle();
		// Back hides the detail panel so a result row can be tapped again.
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		tapResult(0);
		assertEquals(View.VISIBLE, dialog.soundIndicator.getVisibility());
		panel.performLongClick();
		assertEquals("已从X-计划中剔除单词abandon!", toast());
		assertEquals(View.INVISIBLE, dialog.soundIndicator.getVisibility());
		// Removal deletes the row from LIBRARY in xDatabase, which leaves it empty.
		Cursor left = activity.openOrCreateDatabase("xDatabase", 0, null).query("LIBRARY", null, null, null, null, null, null);
		assertEquals(0, left.getCount());
		left.close();
	}

	@Test
	public void xPlanOffTellsHowToTurnItOn() throws Exception {
		open(false);
		type("abandon");
		tapResult(0);
		dialog.findView(R.id.resultPanel).performLongClick();
		assertEquals("你没有开启X-计划,请在配置中启用X计划!", toast());
		assertEquals(View.INVISIBLE, dialog.soundIndicator.getVisibility());
	}

	@Test
	public void searchTermRules() throws Exception {
		open(false);
		// A leading digit n allows exactly n-1 characters before the term and a trailing digit n-1
		// after it, so "3an" needs two before; 0 sets no limit.
		String[][] cases = {
				{ "ab", "[abandon, aberrant, ability, absorb, inevitable, sustainable, vulnerable]" },
				{ "0ab0", "[abandon, aberrant, ability, absorb, inevitable, sustainable, vulnerable]" },
				{ "1ab", "[abandon, aberrant, ability, absorb]" }, // nothing before
				{ "3an", "[abandon]" }, // two chars before
				{ "ity1", "[ability, alacrity]" }, // nothing after
				{ "bl2", "[inevitable, sustainable, vulnerable]" }, // one char after
				{ "ab 能力", "[ability]" }, // every term must match; others search the meanings
				{ "苹果", "[apple]" },
		};
		for (String[] c : cases) {
			type(c[0]);
			assertEquals(c[0], c[1], dialog.bodies.toString());
		}
		// Every word matches, so the 50-result cap applies, running from abandon to vulnerable.
		type("."); // every meaning holds a dot
		assertEquals(50, dialog.bodies.size());
		assertEquals("abandon", dialog.bodies.get(0).toString());
		assertEquals("vulnerable", dialog.bodies.get(49).toString());
	}
}
