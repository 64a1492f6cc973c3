/*
 * Plays background music picked at random from raw resources named with a bgm_ prefix, through one
 * MediaPlayer owned by a lazily created singleton. Starting a track resets the player and prepares
 * it asynchronously, and onPrepared starts it only if playEnabled is still true, so a stop issued
 * during preparation wins. When a track completes, a DelayedReplay thread starts the next one
 * after a pause, and both stop and pause interrupt that thread. Resume continues the paused track
 * when the paused flag is set, otherwise it starts a new random track, and it does either only
 * when nothing is playing.
 */
package org.evleto.fearnotwords.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import org.evleto.fearnotwords.R;

public class MusicPlayer implements OnCompletionListener, OnPreparedListener {
	private static MusicPlayer instance;
	private MediaPlayer player;
	private Activity activity;
	
	private Random random;
	private int[] bgmIds;
	private Thread playTask;

	private Boolean playEnabled = true;
	private Boolean paused = false;
	
	private MusicPlayer(Activity activity) {
		this.activity = activity;
		loadTracks();
	}
	
	/**
	 * Once the instance exists, the activity passed here is ignored, and the first caller's
	 * activity keeps being used to build resource URIs.
	 */
	public static MusicPlayer getInstance(Activity activity) {
		if(instance == null) {
			instance = new MusicPlayer(activity);
		}
		return instance;
	}
	
	private void loadTracks() {
		random = new Random();
		ArrayList<Integer> tracks = new ArrayList<Integer>();
		// Collect every raw resource whose name starts with "bgm_"
		Field[] fields = R.raw.class.getDeclaredFields();
		for (Field field : fields) {
			if (field.getName().startsWith("bgm_")) {
				try {
					tracks.add(field.getInt(null));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		bgmIds = new int[tracks.size()];
		for (int i = 0; i < bgmIds.length; i++) {
			bgmIds[i] = tracks.get(i);
		}

		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
	}

	/**
	 * Needs at least one track: with none, nextInt(0) throws, and playRandomTrack's catch only
	 * prints it.
	 */
	private int nextTrackId() {
		return bgmIds[random.nextInt(bgmIds.length)];
	}

	public void playRandomTrack() {
		synchronized (this) {
			playEnabled = true;
			player.reset();
			
			try {
				player.setDataSource(activity,
						Uri.parse("android.resource://" + activity.getPackageName() + "/" + nextTrackId()));
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stopPlayback() {
		synchronized (this) {
			playEnabled = false;
			paused = false;
			if (playTask != null)
				playTask.interrupt();
			player.stop();
		}
	}
	
	public void pausePlayback() {
		if (playTask != null)
			playTask.interrupt();
		if(player.isPlaying()) {
			synchronized (paused) {
				player.pause();
				paused = true;				
			}			
		}
	}
	
	public void resumePlayback() {
		if (!player.isPlaying()) {
			synchronized (paused) {
				if(paused) {
					player.start();
					paused = false;
				} else {
					playRandomTrack();
				}
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		playTask = new Thread(new DelayedReplay(this));
		playTask.start();
	}
	
	@Override
	public void onPrepared(MediaPlayer player) {
		if(playEnabled) {
			player.start();
		}
	}
}
