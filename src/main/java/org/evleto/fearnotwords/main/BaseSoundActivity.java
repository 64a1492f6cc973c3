/*
 * Base activity that plays short sounds, shows a custom centered toast and pronounces words from
 * cached audio files. onCreate runs the subclass's setupLayout, then builds the toast view, dialog
 * manager, audio manager and a one-stream SoundPool loaded with three built-in samples; later
 * sound calls also create the pool and audio manager on demand. Word audio is extracted from a
 * sounds.db blob into a cache file and loaded into the pool, and SoundLoadListener plays it when
 * loading completes. Lifecycle methods pause, resume and stop background music when musicEnabled,
 * and release the pool and database on destroy.
 */
package org.evleto.fearnotwords.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.component.DialogHostActivity;
import org.evleto.fearnotwords.component.SupportDialogManager;
import org.evleto.fearnotwords.audio.MusicPlayer;

public abstract class BaseSoundActivity extends Activity implements
		DialogHostActivity {

	protected TextView toastView = null;
	protected SoundPool soundPool = null;
	/**
	 * Sample ids set by loadSounds; SoundLoadListener compares each loaded id against these three,
	 * so the built-in samples are not played automatically when they finish loading.
	 */
	protected int spaceSoundId = 0;
	protected int secondSoundId = 0;
	protected int thirdSoundId = 0;
	protected SupportDialogManager dialogManager = null;
	protected AudioManager audioManager;
	/**
	 * Opened read-only on the first cache miss in playWordSound, kept open for later words and
	 * closed in onDestroy.
	 */
	private SQLiteDatabase soundDb = null;
	public boolean soundEnabled = true;
	/**
	 * Chooses the toast background in showToast: values 1 to 5 each pick a drawable, and any other
	 * value leaves the TextView without a background.
	 */
	public int themeStyle = 2;
	public boolean xPlanEnabled = false;
	/**
	 * When true, onPause, onResume and onDestroy pause, resume and stop the shared MusicPlayer.
	 */
	public boolean musicEnabled = false;
	private Toast toast = null;

	private void initAudioManager() {
		if (audioManager == null)
			audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
	}

	// Writes the stored sound blob for the word into the given file
	private void loadSoundFile(File soundFile, String word) throws IOException {
		// Precondition: soundDb is open. The first row whose body equals word supplies the blob;
		// if no row matches, getBlob throws after the output file has already been created empty,
		// and playWordSound's zero-length check extracts it again on the next call.
		Cursor c = soundDb.query("sounds", new String[] { "sound" },
				"body = ?", new String[] { word }, null, null, null);
		c.moveToFirst();
		FileOutputStream f = new FileOutputStream(soundFile);
		try {
			f.write(c.getBlob(0));
		} finally {
			c.close();
			f.close();
		}
	}

	// Shifts every character up by one; reverses shiftCharsDown
	protected static String shiftCharsUp(String codeChars) {
		if (codeChars != null) {
			final StringBuilder builder = new StringBuilder();
			final int length = codeChars.length();
			for (int i = 0; i < length; i++) {
				builder.append((char) (codeChars
						.charAt(i) + 1));
			}
			return builder.toString();
		}
		return null;
	}

	// Shifts every character down by one; reverses shiftCharsUp
	protected static String shiftCharsDown(String codeChars) {
		if (codeChars != null) {
			final StringBuilder builder = new StringBuilder();
			final int length = codeChars.length();
			for (int i = 0; i < length; i++) {
				builder.append((char) (codeChars
						.charAt(i) - 1));
			}
			return builder.toString();
		}
		return null;
	}

	// Reverses shiftByIndex
	protected static String unshiftByIndex(String codeChars) {
		if (codeChars != null) {
			final StringBuilder builder = new StringBuilder();
			final int length = codeChars.length();
			for (int i = 0; i < length; i++) {
				builder.append((char) (codeChars
						.charAt(i) - (1 + i % 7 + i % 5 + length % 3)));
			}
			return builder.toString();
		}
		return null;
	}

	// Shifts each character by an amount derived from its index and the length
	protected static String shiftByIndex(String codeChars) {
		if (codeChars != null) {
			final StringBuilder builder = new StringBuilder();
			final int length = codeChars.length();
			for (int i = 0; i < length; i++) {
				// The shift for index i is 1 + i%7 + i%5 + length%3; for "ab" (length 2) index 0
				// moves by 3 and index 1 by 5, giving "dg". unshiftByIndex subtracts the same
				// amounts, which works because the length is unchanged.
				builder.append((char) (codeChars
						.charAt(i) + (1 + i % 7 + i % 5 + length % 3)));
			}
			return builder.toString();
		}
		return null;
	}

	private void initSoundPool() {
		if (soundPool == null) {
			// At most one stream plays at a time. The listener is attached after the built-in
			// loads start; SoundLoadListener skips those samples anyway.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			loadSounds();
			soundPool
					.setOnLoadCompleteListener(new SoundLoadListener(this));
		}
	}

	private void loadSounds() {
		spaceSoundId = soundPool.load(this, R.raw.space, 1);
		secondSoundId = soundPool.load(this, R.raw.second, 1);
		thirdSoundId = soundPool.load(this, R.raw.third, 1);
	}

	private void initDialogManager() {
		dialogManager = SupportDialogManager.getInstance(this);
	}

	private void initToastView() {
		toastView = new TextView(this);
		toastView.setGravity(Gravity.CENTER);
		toastView.setTextColor(getResources().getColor(R.color.toast_text));
	}

	protected CharSequence trimTrailingNewline(CharSequence text) {
		if (text == null)
			return null;
		// Removes only one trailing newline: "ab\n\n" becomes "ab\n".
		if (text.charAt(text.length() - 1) == '\n')
			return text.subSequence(0, -1
					+ text.length());
		return text;
	}

	/**
	 * Plays regardless of soundEnabled and the ringer mode, unlike playIfNormalMode.
	 */
	protected void playSound(int soundId) {
		initAudioManager();
		initSoundPool();
		soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
	}

	abstract protected void setupLayout();

	protected void playIfNormalMode() {
		initSoundPool();
		initAudioManager();
		// Silent and vibrate ringer modes suppress the space sound, as does soundEnabled being
		// false.
		if ((soundEnabled)
				&& (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
			soundPool.play(this.spaceSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	@Override
	public void onButtonClicked(int buttonId, int requestCode) {
		handleButtonClicked(buttonId, requestCode);
	}

	abstract protected void handleButtonClicked(int buttonId, int requestCode);

	protected void highlightMatches(TextView view, CharSequence text,
			CharSequence key) {
		SpannableString styled = new SpannableString(text);
		// The key is inserted into the pattern as regex text and must follow one non-letter
		// character. For text "a cat" and key "cat", group 1 is the space at index 1, the match
		// spans 1 to 5, and the span covers 2 to 5, just "cat".
		Matcher matcher = Pattern.compile("([\\P{Alpha}])(" + key + ")",
				Pattern.CASE_INSENSITIVE).matcher(text);
		while (matcher.find()) {
			// Skip the leading non-letter so only the key itself is styled
			int prefixLength = matcher.group(1).length();
			styled.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),
					prefixLength + matcher.start(), matcher.end(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		view.setText(styled);
	}

	public void showToast(String tipText, boolean longDuration) {
		// The toast and its background are built once; later themeStyle changes have no effect.
		if (toast == null) {
			toast = new Toast(this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(toastView);
			switch (themeStyle) {
			case 5:
				toastView.setBackgroundResource(R.drawable.gmm);
				break;
			case 4:
				toastView.setBackgroundResource(R.drawable.otia);
				break;
			case 3:
				toastView.setBackgroundResource(R.drawable.fluo);
				break;
			case 2:
				toastView.setBackgroundResource(R.drawable.gray_oval2);
				break;
			case 1:
				toastView.setBackgroundResource(R.drawable.glassm2);
				break;
			}
		}
		if (longDuration)
			toast.setDuration(Toast.LENGTH_LONG);
		else
			toast.setDuration(Toast.LENGTH_SHORT);
		// One Toast instance is reused; each call only changes its duration and text before
		// showing it.
		toastView.setText(tipText);
		toast.show();
	}

	protected boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null context, or no active network, yields false.
			NetworkInfo currentNetwork = manager.getActiveNetworkInfo();
			if (currentNetwork != null)
				return currentNetwork.isAvailable();
		}
		return false;
	}

	protected boolean isWifiAvailable(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks the Wi-Fi network's availability even when another network is the active one.
			NetworkInfo currentNetwork = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (currentNetwork != null)
				return currentNetwork.isAvailable();
		}
		return false;
	}
	
	protected File getSoundDir(){
		File dir=null;
		// Uses FearNotWords/wordSound on external storage when it is mounted, otherwise wordSound
		// under the app's files directory. mkdirs creates any missing parents. The sounds.db file
		// read by playWordSound lives in this same directory.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"FearNotWords"+File.separator+"wordSound");
		else dir=new File(this.getFilesDir().getAbsolutePath()+File.separator+"wordSound");
		dir.mkdirs();
		return dir;
	}
	// Plays the cached sound file, extracting it from sounds.db first when missing
	protected boolean playWordSound(String body) {
		// True means a load was requested; playback happens later in SoundLoadListener. False when
		// sounds.db is absent or extraction throws.
		boolean result=true;
		final File soundFile = new File(this.getSoundDir(), body);
		// A zero-length file is what a failed extraction leaves behind, so it is extracted again
		// rather than loaded.
		if (!soundFile.exists() || (soundFile.length() == 0)) {
			try {
				// Only the first cache miss opens sounds.db. If the file is missing, soundDb stays
				// null and each later miss checks again.
				if (soundDb == null) {
					File dbFile = new File(soundFile.getParentFile(),
							"sounds.db");
					if (dbFile.exists()) {
						soundDb = SQLiteDatabase.openDatabase(
								dbFile.getPath(), null,
								SQLiteDatabase.OPEN_READONLY);
						loadSoundFile(soundFile, body);
						soundPool.load(soundFile.getAbsolutePath(), 1);
					}else{
						result=false;
					}
				}else{
				loadSoundFile(soundFile, body);
				soundPool.load(soundFile.getAbsolutePath(), 1);
				}
			} catch (Exception e) {
				result=false;
			}
		} else soundPool.load(soundFile.getAbsolutePath(), 1);
		return result;
	}

	protected float getScreenHeight() {

		DisplayMetrics dm = new DisplayMetrics();

		// Returns the default display's height in pixels, as a float.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupLayout runs first, so toastView, dialogManager and soundPool are still null while
		// it runs; super.onCreate is called last.
		setupLayout();
		initToastView();
		initDialogManager();
		initAudioManager();
		initSoundPool();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		if (musicEnabled)
			MusicPlayer.getInstance(this)
					.pausePlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (musicEnabled)
			MusicPlayer.getInstance(this)
					.resumePlayback();
		// Sent as a sticky broadcast, so a receiver registered later still gets the class of the
		// most recently resumed activity.
		sendStickyBroadcast(new Intent("org.evleto.fearnotwords.SET_TARGET").putExtra(
				"class", getClass()));
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (musicEnabled)
			MusicPlayer.getInstance(this)
					.stopPlayback();
		if (soundDb != null)
			soundDb.close();
		// soundPool is non-null here because onCreate created it.
		soundPool.release();
		super.onDestroy();
	}

}
