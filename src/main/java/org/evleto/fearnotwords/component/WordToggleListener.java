/*
 * Long-pressing the word view toggles the shown word in a separate cache database. If the word is
 * already there it is deleted; otherwise its phonation, meaning and example are copied from the
 * main words database and inserted. The indicator view is made visible after an add and hidden
 * after a delete, and each outcome is reported with a toast. When the host activity's xPlanEnabled
 * flag is off, only a toast is shown.
 */
package org.evleto.fearnotwords.component;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import java.util.Date;

class WordToggleListener implements View.OnLongClickListener {

	final WordQueryDialog host;
	
	WordToggleListener(WordQueryDialog host) {
		this.host = host;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (host.hostActivity.xPlanEnabled) {
			try {
				System.out.println(1);
				String word = host.wordView.getText().toString();
				host.openCacheDb();
				// Creates the table on first use so the lookup below works on a fresh cache; body
				// is UNIQUE, so each word appears at most once.
				host.cacheDb
						.execSQL("CREATE TABLE IF NOT EXISTS LIBRARY (id integer PRIMARY KEY AUTOINCREMENT,"
								+ "body TEXT UNIQUE,"
								+ "phonation NTEXT,"
								+ "meaning NTEXT,"
								+ "example NTEXT,"
								+ "tables TEXT,"
								+ "\"time\" integer DEFAULT 0)");
				Cursor cursor = host.cacheDb.query("LIBRARY", null, "body =?",
						new String[] { word }, null, null, null);
				System.out.println(2);
				if (cursor.getCount() > 0) {
					if (host.cacheDb.delete("LIBRARY", "body = ?",new String[] { word }) > 0) {
						host.hostActivity.showToast(String.format("已从X-计划中剔除单词%s!", word)
								, false);
						host.soundIndicator.setVisibility(View.INVISIBLE);
					} else {
						host.hostActivity.showToast(String.format("X-计划中已存在单词%s," + "但剔除时遇到了错误!\n"
								+ "请联系作者,作者定帮助解决!", word),false);
					}

				} else {
					// The main database stores shifted text, so the word is shifted back for the
					// lookup. Each copied column is shifted forward, then re-encoded with
					// shiftByPosition before it goes into the cache.
					Cursor copyCursor = host.wordsDb.query("LIBRARY", null,
							"body = ?",
							new String[] { WordQueryDialog.shiftBackward(word).toString() },
							null, null, null);
					ContentValues values = new ContentValues();
					copyCursor.moveToFirst();
					int phonationIndex = copyCursor
							.getColumnIndex("phonation");
					int meaningIndex = copyCursor.getColumnIndex("meaning");
					int exampleIndex = copyCursor.getColumnIndex("example");
					values.put("body", word);
					values.put(
							"phonation",
							WordQueryDialog.shiftByPosition(
									WordQueryDialog.shiftForward(copyCursor.getString(phonationIndex))
											.toString()));
					values.put(
							"meaning",
							WordQueryDialog.shiftByPosition(
									WordQueryDialog.shiftForward(copyCursor.getString(meaningIndex))
											.toString()));
					values.put(
							"example",
							WordQueryDialog.shiftByPosition(
									WordQueryDialog.shiftForward(copyCursor.getString(exampleIndex))
											.toString()));
					// Stores the add time in milliseconds since the epoch.
					values.put("time", new Date().getTime());
					copyCursor.close();
					if (host.cacheDb.insert("LIBRARY", null, values) > 0) {
						host.hostActivity.showToast(String.format("成功向X-计划中添加单词%s!", word)
								, false);
						host.soundIndicator.setVisibility(View.VISIBLE);
					} else {
						host.hostActivity.showToast(String.format("因未知错误导致"
								+ "向X-计划添加单词%s失败!\n"
								+ "请联系作者,作者定帮助解决!", word),false);
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			host.hostActivity.showToast("你没有开启X-计划,请在配置中启用X计划!",false);
		}
		// Returning true consumes the long press in every branch.
		return true;
	}

}
