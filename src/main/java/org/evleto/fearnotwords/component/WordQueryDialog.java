/*
 * Word lookup dialog with two panes that slide over each other: a result list with a count header,
 * and a detail panel for one word. Matches are kept in the parallel lists bodies and meanings, and
 * rebuildListItems turns them into SimpleAdapter rows. Helper listeners in this package read these
 * fields to show details, play sounds and refresh the header. Word text in words.db is stored with
 * each character one code unit lower and is shifted on the way in and out. Pronunciations come
 * from cached files, from sounds.db or from a download whose completion reloads them.
 */
package org.evleto.fearnotwords.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.audio.DownloadListener;
import org.evleto.fearnotwords.main.BaseSoundActivity;

public class WordQueryDialog extends BaseDialogFragment implements 
	DialogInterface.OnKeyListener, DownloadListener {
	
	/**
	 * Tracks which pane is in front. compareAndSet in showResults and showSearch lets each switch
	 * happen only from the opposite state.
	 */
	private AtomicBoolean isResultShown = new AtomicBoolean(false);
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	/**
	 * Guards initialize so that it runs once per fragment, even if onCreateDialog runs again.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);
	
	BaseSoundActivity hostActivity = null;	
	SoundPool soundPool = null;
	Pattern nonAlnumPattern = Pattern.compile("[^0-9a-zA-Z]+");
	/**
	 * Groups 1 to 3 are leading digits, letters and trailing digits; for example, "12abc3" gives
	 * "12", "abc" and "3".
	 */
	Pattern wordPattern = Pattern.compile("([0-9]*)([a-zA-Z]+)([0-9]*)");
	/**
	 * Built at construction with no Looper argument, so it binds to the constructing thread's
	 * looper, and QueryResultHandler runs there.
	 */
	Handler resultHandler = new Handler(new QueryResultHandler(this));
	EditText searchInput = null;
	private ListView resultList = null;
	TextView headerView = null;
	
	private RelativeLayout resultPanel = null;
	TextView wordView = null;
	TextView soundIndicator = null;
	private TextView phonationView = null;
	private TextView meaningView = null;
	private TextView exampleView = null;
	private TextView toggleView = null;
	
	SQLiteDatabase wordsDb = null;
	SQLiteDatabase cacheDb = null;
	private SQLiteDatabase soundsDb = null;
	
	/**
	 * Index i of bodies and index i of meanings together form list row i. bodies also serves as
	 * the lock for reads by index.
	 */
	ArrayList<CharSequence> bodies = new ArrayList<CharSequence>();
	ArrayList<CharSequence> meanings = new ArrayList<CharSequence>();
	
	public SimpleAdapter adapter = null;
	/**
	 * The adapter is built over this exact list object, so the list is refilled in place rather
	 * than replaced.
	 */
	public ArrayList<Map<String, CharSequence>> listItems = 
			new ArrayList<Map<String, CharSequence>>();
	
	/**
	 * Adds one to every character, which undoes the storage shift: "b`s" becomes "cat". The result
	 * is a StringBuilder.
	 */
	protected static CharSequence shiftForward(CharSequence input) {
		if (null == input)
			return null;
		
		StringBuilder builder = new StringBuilder();
		int length = input.length();
		for (int i = 0; i < length; ++i) {
			builder.append((char) (input.charAt(i) + 1));
		}
		return builder;
	}
	
	/**
	 * Adds a bias of i%7 + i%5 + length%3 + 1 to each character; for a 4-character input the
	 * biases are 2, 4, 6 and 8.
	 */
	protected static String shiftByPosition(String input) {
		if (null == input)
			return null;
		StringBuilder builder = new StringBuilder();
		int length = input.length();
		for (int i = 0; i < length; ++i) {
			char bias = (char) (i % 7 + i % 5 + length % 3 + 1);
			builder.append((char) (input.charAt(i) + bias));
		}
		return builder.toString();
	}
	
	private void initialize(Bundle state) {
		// Restores the lists saved by onSaveInstanceState. A missing key yields null, which
		// rebuildListItems and onSaveInstanceState both check for.
		if (null != state) {
			bodies = state.getCharSequenceArrayList("bodies");
			meanings = state.getCharSequenceArrayList("meanings");
		}
		
		// Allows one playing stream; SoundLoadListener starts playback once each load completes.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		rebuildListItems();
		// Other tool references
		hostActivity = (BaseSoundActivity) getActivity();
		slideInAnimation = AnimationUtils.loadAnimation(
				hostActivity, R.anim.slide_in_right_range);
		slideOutAnimation = AnimationUtils.loadAnimation(
				hostActivity, R.anim.slide_out_left_range);
		
		findViews();
		
		// The header is created once and added before onCreateDialog calls setAdapter, because
		// older ListView versions reject addHeaderView once an adapter is set.
		if (null == headerView) {
			headerView = new TextView(hostActivity);
			headerView.setGravity(Gravity.CENTER);
			headerView.setTextSize(12);
			headerView.setAlpha(0.8f);
			headerView.setTypeface(Typeface.DEFAULT_BOLD);
			headerView.setText("超级查词使用空格分割关键字，支持中英混查。\n请输入关键字");
			headerView.setPadding(0, 0, 0, 12);
			resultList.addHeaderView(headerView);
		}
		bindListeners();
	}
	
	/**
	 * Copies the sound blob for target from sounds.db into destination. The file is created after
	 * moveToFirst, so when no row exists getBlob throws and leaves an empty file behind; loadSound
	 * treats an empty file as missing.
	 */
	private void writeSoundToFile(File destination, CharSequence target) 
			throws IOException {
		Cursor cursor = soundsDb.query(
				"sounds", 
				new String[] { "sound" }, 
				"body = ?", 
				new String[] { target.toString() }, 
				null, null, null);
		cursor.moveToFirst();
		FileOutputStream output = new FileOutputStream(destination);
		try {
			output.write(cursor.getBlob(0));
		} finally {
			cursor.close();
			output.close();
		}
	}
	
	protected static CharSequence shiftBackward(CharSequence input) {
		if (null == input)
			return null;
		
		StringBuilder builder = new StringBuilder();
		int length = input.length();
		for (int i = 0; i < length; ++i) {
			builder.append((char) (input.charAt(i) - 1));
		}
		return builder;
	}
	
	/**
	 * Queries words.db with the shifted form of word, fills the detail panel and returns true. Any
	 * failure is caught and returns false, so callers keep the list in front; this includes a
	 * missing row, which makes the first getString throw.
	 */
	boolean displayWord(String word) {
		boolean succeeded = false;
		try {
			Cursor cursor = wordsDb.query(
					"LIBRARY", // Table name
					null, // Names of columns to return
					"body = ?", // Where clause
					new String[] { shiftBackward(word).toString() }, // Arguments for ?
					null, null, // Group by, having
					null // Order by
			);
			cursor.moveToFirst();
			
			int phoIndex = cursor.getColumnIndex("phonation");
			int meaningIndex = cursor.getColumnIndex("meaning");
			int exampleIndex = cursor.getColumnIndex("example");
			
			CharSequence phoSequence = shiftForward(cursor.getString(phoIndex));
			wordView.setText(word);
			// A null phonation shows a fixed placeholder label inside the brackets instead.
			phonationView.setText(new StringBuilder("[")
				.append(phoSequence == null ? "点击发音" : phoSequence)
				.append("]").toString());
			meaningView.setText(stripTrailingNewline(
					shiftForward(cursor.getString(meaningIndex))));
			highlightMatch(exampleView, 
				shiftForward(cursor.getString(exampleIndex)), word);
			
			cursor.close();
			try {
				openCacheDb();
				// The cache is keyed by the plain word, whereas words.db is queried with the
				// shifted form.
				Cursor cacheCursor = cacheDb.query(
						"LIBRARY",
						null,
						"body = ?",
						new String[] { word },
						null, null, null);
				// The sound indicator is shown only when the X plan is on and the
				// cache has a row for this word.
				if (hostActivity.xPlanEnabled) {
					if (cacheCursor.getCount() > 0) {
						soundIndicator.setVisibility(View.VISIBLE);
					} else {
						soundIndicator.setVisibility(View.INVISIBLE);
					}
				} else {
					soundIndicator.setVisibility(View.INVISIBLE);
				}
				cacheCursor.close();
			} catch (Exception e) {
				// cache db unavailable.
				soundIndicator.setVisibility(View.INVISIBLE);
			}
			// Reached even when the cache check failed, because only the words.db lookup decides
			// the result.
			succeeded = true;
		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		}
		
		return succeeded;
	}
	
	/**
	 * Drops just one trailing newline: "a\n\n" becomes "a\n".
	 */
	final CharSequence stripTrailingNewline(CharSequence cSeq) {
		if (null == cSeq) 
			return null;
		else if (cSeq.charAt(cSeq.length() - 1) == '\n')
			return cSeq.subSequence(0, cSeq.length() - 1);
		else
			return cSeq;
	}
	
	final void rebuildListItems() {
		// Returns without touching listItems when either list is null or bodies is longer than
		// meanings, so the previous rows stay.
		if (null == bodies || null == meanings)
			return;
		synchronized (bodies) {
			int size = bodies.size();
			if (size > meanings.size())
				return;
			listItems.clear();
			for (int i = 0; i < size; ++i) {
				Map<String, CharSequence> map = new HashMap<String, CharSequence>();
				map.put("textViewBody", bodies.get(i));
				map.put("textViewMeaning", meanings.get(i));
				listItems.add(map);
			}
		}
	}
	
	/**
	 * Returns false and does nothing when the detail panel is already in front. Otherwise it hides
	 * the list, animates the panel in and the list out, and returns true.
	 */
	final boolean showResults() {
		if (isResultShown.compareAndSet(false, true)) {
			resultPanel.bringToFront();
			resultList.setVisibility(View.GONE);
			resultPanel.startAnimation(slideInAnimation);
			resultPanel.setVisibility(View.VISIBLE);
			resultList.startAnimation(slideOutAnimation);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when it actually switched back to the list; onKey uses this to decide
	 * whether back was consumed.
	 */
	final boolean showSearch() {
		if (isResultShown.compareAndSet(true, false)) {
			resultList.bringToFront();
			resultPanel.setVisibility(View.GONE);
			resultList.startAnimation(slideInAnimation);
			resultList.setVisibility(View.VISIBLE);
			resultPanel.startAnimation(slideOutAnimation);
			return true;
		} 
		return false;
	}
	
	private void findViews() {
		searchInput = (EditText) findView(R.id.searchInput);
		resultList = (ListView) findView(R.id.resultList);
		resultPanel = (RelativeLayout) findView(R.id.resultPanel);
		wordView = (TextView) findView(R.id.word);
		soundIndicator = (TextView) findView(R.id.soundIndicator);
		phonationView = (TextView) findView(R.id.phonation);
		meaningView = (TextView) findView(R.id.meaning);
		exampleView = (TextView) findView(R.id.examples);
		toggleView = (TextView) findView(R.id.toggleText);
	}
	
	private void bindListeners() {
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnItemLongClickListener(
				new ResultItemLongClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultPanel.setOnClickListener(new PronounceClickListener(this));
		resultPanel.setOnLongClickListener(new WordToggleListener(this));
	}
	
	/**
	 * Opens the cache database on first use and keeps the handle until onSaveInstanceState drops
	 * it. The exception thrown here is caught in displayWord, which then hides the sound
	 * indicator.
	 */
	final void openCacheDb() {
		if (null == cacheDb)
			cacheDb = hostActivity.openOrCreateDatabase(
					"xDatabase", Context.MODE_PRIVATE, null);
		if (null == cacheDb)
			throw new NullPointerException("There is no x database");
	}
	
	protected void highlightMatch(
			TextView view, CharSequence example, CharSequence wordToHighlight) {
		SpannableString ss = new SpannableString(example);
		// Group 1 is the single non-letter before the word, so each span starts just after it. A
		// match at the very start of the text has no such character and stays plain. Example: in "
		// a Cat" with the word "cat", the match runs from 2 to 6 and the span covers "Cat" from 3
		// to 6.
		Pattern pattern = Pattern.compile(
				"([\\P{Alpha}])(" + Pattern.quote(wordToHighlight.toString()) + ")",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(example);
		while (matcher.find()) {
			int index = matcher.group(1).length();
			ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 
					index + matcher.start(), matcher.end(), 
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		view.setText(ss);
	}
	
	@Override
	public void onFinished(CharSequence word, boolean downloaded) {
		loadSound(soundPool, word);
	}
	
	/**
	 * Returns true once a load is queued, which SoundLoadListener then plays; false tells callers
	 * to start a download. A non-empty cached file named after the word is used directly.
	 * Otherwise the blob is extracted from sounds.db, which sits in the same directory and is
	 * opened read-only on first need.
	 */
	protected boolean loadSound(SoundPool soundPool, CharSequence word) {
		File soundFile = new File(getSoundDir(), word.toString());
		if (!soundFile.exists() || soundFile.length() == 0) {
			try {
				if (soundsDb != null) {
					writeSoundToFile(soundFile, word);
					soundPool.load(soundFile.getAbsolutePath(), 1);
				} else {
					File soundsDbFile = new File(
							soundFile.getParentFile(), "sounds.db"); 
					if (soundsDbFile.exists()) {
						soundsDb = SQLiteDatabase.openDatabase(
								soundsDbFile.getPath(), 
								null, SQLiteDatabase.OPEN_READONLY);
						writeSoundToFile(soundFile, word);
						soundPool.load(soundFile.getAbsolutePath(), 1);
					} else
						return false;
				}				
			} catch (Exception e) {
				return false;
			}		
		} else {
			soundPool.load(soundFile.getAbsolutePath(), 1);
		}
		return true;
	}
	
	protected File getSoundDir() {
		File dir;
		// Uses external storage when it is mounted, otherwise the app's files directory. mkdirs
		// runs on every call and does nothing when the directory already exists.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath() 
					+ File.separator + "FearNotWords" 
					+ File.separator + "wordSound");
		} else
			dir = new File(hostActivity.getFilesDir().getAbsolutePath()
					+ File.separator + "wordSound");
		dir.mkdirs();
		return dir;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// Views, listeners, the sound pool and the header are set up once. The theme-dependent
		// adapter and colors below are redone on every call.
		if (initialized.compareAndSet(false, true)) {
			initialize(savedInstanceState);
			dialog.setOnKeyListener(this);
		}
		
		final Resources res = getResources();
		// A themeStyle of 5 picks ic_action_network_small, list_item_marker_dark rows and Base03
		// text. Any other value picks the _dark icon, list_item_marker_dim rows and Base01.
		if (hostActivity.themeStyle == 5) {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.ic_action_network_small);
			// setCompoundDrawables draws nothing without explicit bounds, unlike the
			// WithIntrinsicBounds variant.
			drawable.setBounds(0, 0, 
					drawable.getMinimumWidth(), drawable.getMinimumHeight());
			toggleView.setCompoundDrawables(drawable, null, null, null);
			
			adapter = new SimpleAdapter(
					hostActivity, 
					listItems, 
					R.layout.list_item_marker_dark,
					new String[] { "textViewBody", "textViewMeaning" }, 
					new int[] { R.id.body, R.id.textViewMeaning });
			
			headerView.setTextColor(res.getColor(R.color.Base03));
			wordView.setTextColor(res.getColor(R.color.Base03));
			exampleView.setTextColor(res.getColor(R.color.Base03));
			meaningView.setTextColor(res.getColor(R.color.Base03));
			phonationView.setTextColor(res.getColor(R.color.Base03));
			toggleView.setTextColor(res.getColor(R.color.Base03));
			soundIndicator.setTextColor(res.getColor(R.color.Base03));
		} else {
			Drawable drawable = getResources()
					.getDrawable(R.drawable.ic_action_network_small_dark);
			drawable.setBounds(0, 0, 
					drawable.getMinimumWidth(), drawable.getMinimumHeight());
			toggleView.setCompoundDrawables(drawable, null, null, null);
			adapter = new SimpleAdapter(
					hostActivity, 
					listItems, 
					R.layout.list_item_marker_dim,
					new String[] { "textViewBody", "textViewMeaning" }, 
					new int[] { R.id.body, R.id.textViewMeaning });
			
			headerView.setTextColor(res.getColor(R.color.Base01));
			wordView.setTextColor(res.getColor(R.color.Base01));
			exampleView.setTextColor(res.getColor(R.color.Base01));
			meaningView.setTextColor(res.getColor(R.color.Base01));
			phonationView.setTextColor(res.getColor(R.color.Base01));
			toggleView.setTextColor(res.getColor(R.color.Base01));
			soundIndicator.setTextColor(res.getColor(R.color.Base01));
		}

		// Each call sets a new adapter, always over the same listItems.
		resultList.setAdapter(adapter);
		
		return dialog;
	}
	
	@Override
	public boolean onKey(
			DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the release of back is handled. When the detail panel is in front, it returns to
		// the list and consumes the key; otherwise false lets the dialog handle back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK 
			&& event.getAction() == KeyEvent.ACTION_UP) 
		{
			return this.showSearch();
		}
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The databases are closed here, and onStart reopens words.db. The cache and sounds
		// handles are dropped, so they are reopened when next used.
		super.onSaveInstanceState(outState);
		// Skipped when a restore produced null lists.
		if (bodies != null && meanings != null) {
			outState.putCharSequenceArrayList("bodies", bodies);
			outState.putCharSequenceArrayList("meanings", meanings);
		}
		try {
			if (wordsDb != null)
				wordsDb.close();
			if (soundsDb != null)
				soundsDb.close();
			if (cacheDb != null)
				cacheDb.close();
		} catch (Exception e) {
			// ignore, nothing to be done.
		}
		soundsDb = null;
		cacheDb = null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// openOrCreateDatabase creates an empty file when words.db is absent. In that case
		// displayWord's query throws, and displayWord returns false.
		wordsDb = SQLiteDatabase.openOrCreateDatabase(
				new File(hostActivity.getFilesDir(), "words.db"), null);
	}
}
