/*
 * Handles ReciteActivity's messages, and each what value selects one job. The jobs are: finishing,
 * resetting the sound button, refreshing the word view, opening the word database and starting the
 * load, ticking the elapsed clock, refreshing the two lists, or reporting a failure. Most cases
 * read and write the activity's fields directly.
 */
package org.evleto.fearnotwords.main;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ReciteHandler extends Handler {

	final ReciteActivity activity;
	
	ReciteHandler(ReciteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			activity.finished = true;
			activity.finish();
			return;
		case 0:
			activity.soundButton.setText("发音");
			return;
		case 6:
			activity.updateWordView(msg.arg1 == 1);
			return;
		case 3:
			try {
				activity.libraryDb = SQLiteDatabase.openOrCreateDatabase(activity.wordsFile, null);
				LinkedBlockingQueue<Runnable> queue;
				ThreadPoolExecutor executor;
				// Types 2 and 8 review remembered words (time not 0) in tables containing
				// tableName, and load the words passed in the intent. Types 3 and 6 take
				// unremembered ones, finishing at once when none are left.
				switch (activity.recitationType) {
				case 2:
				case 8:
					activity.wordCursor = activity.libraryDb
							.query("LIBRARY", null, "tables like ? " + "AND time != 0",
									new String[] { "%" + activity.tableName
											+ "%" }, null, null, "id");
					activity.rememberedCount = activity.wordCursor.getCount();
					ArrayList<String> words = activity.getIntent()
							.getStringArrayListExtra("words");
					queue = new LinkedBlockingQueue<Runnable>();
					// A one-thread executor runs the load task; shutdown only refuses new work, so
					// the submitted task still runs and the thread then ends.
					executor = new ThreadPoolExecutor(1, 1, 0L,
							TimeUnit.MILLISECONDS, queue);
					new LoadSelectedWordsTask(activity, words, activity.restoredWords)
							.executeOnExecutor(executor, new Integer[0]);
					executor.shutdown();
					return;
				case 3:
				case 6:
					activity.wordCursor = activity.libraryDb
							.query("LIBRARY", null, "tables like ? " + "AND time == 0",
									new String[] { "%" + activity.tableName
											+ "%" }, null, null, "id");
					if (activity.wordCursor.getCount() == 0) {
						activity.allRemembered = true;
						activity.finish();
					} else {
						// Remembered words are counted as the total minus those still at time 0.
						activity.rememberedCount = activity.totalWords
								- activity.wordCursor.getCount();
						queue = new LinkedBlockingQueue<Runnable>();
						executor = new ThreadPoolExecutor(1, 1, 0L,
								TimeUnit.MILLISECONDS, queue);
						new LoadWordsTask(activity, activity.wordCursor, activity.restoredWords)
								.executeOnExecutor(executor, new Integer[0]);
						executor.shutdown();
					}
					return;
				default:
					return;
				}
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(-1);
				return;
			}
		case 4:
			// Adds one second to the total and formats it, using elapsedRest as scratch. For
			// example, 3725 gives 1时, the remaining 125 gives 2分, and the remaining 5 gives 5秒.
			activity.elapsedRest = ++activity.elapsedTotal;
			activity.elapsedText.setLength(0);
			activity.elapsedText.append("过去了");
			if (activity.elapsedRest >= 3600L) {
				activity.elapsedText.append(activity.elapsedRest / 3600L).append("时");
				activity.elapsedRest = activity.elapsedRest % 3600L;
			}
			if (activity.elapsedRest >= 60L) {
				activity.elapsedText.append(activity.elapsedRest / 60L).append("分");
				activity.elapsedRest = activity.elapsedRest % 60L;
			}
			activity.elapsedText.append(activity.elapsedRest).append("秒");
			activity.statusView.setText(activity.elapsedText);
			return;
		case 5:
			// arg1 0 refreshes the skipped list, 1 the learned list and any other value both, each
			// scrolled to its last item.
			if (msg.arg1 == 0) {
				activity.skippedAdapter.notifyDataSetChanged();
				activity.skippedList.setSelection(activity.skippedList
						.getCount() - 1);
			} else if (msg.arg1 == 1) {
				activity.learnedAdapter.notifyDataSetChanged();
				activity.learnedList.setSelection(activity.learnedList.getCount() - 1);
			} else {
				activity.skippedAdapter.notifyDataSetChanged();
				activity.skippedList.setSelection(activity.skippedList.getCount() - 1);
				activity.learnedAdapter.notifyDataSetChanged();
				activity.learnedList.setSelection(activity.learnedList.getCount() - 1);
			}
			return;
		case -1:
			activity.loadFailed = true;
			activity.showToast("遇到了未知错误T T..\n详情请联系QQ交流群反映情况!谢谢!",
					true);
			activity.finish();
			return;
		default:
		}
	}
}
