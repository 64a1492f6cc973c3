/*
 * Reads word rows from a cursor on a background thread and builds the two-level list data.
 * groupData holds one label map per group, and groupedWords holds the matching list of word maps
 * at the same index. listType picks the grouping: 3 makes shuffled blocks of up to 100 words, 4
 * and the "time desc" sort group by calendar day, and every other case groups by first letter.
 * Progress is published after each row. onPostExecute then closes the cursor, installs the adapter
 * and listeners, and restores the expanded groups and scroll position.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

class WordGroupLoadTask extends AsyncTask<Integer, Integer, Integer> {
	final ListViewActivity activity;

	private Cursor cursor;
	private Context context;

	public WordGroupLoadTask(ListViewActivity activity, Context context, Cursor cursor) {
		this.activity = activity;
		this.cursor = cursor;
		this.context = context;

	}

	@Override
	protected Integer doInBackground(Integer... params) {
		try {
			activity.progressBar.setMax(cursor.getCount());
			// Both lists are rebuilt from scratch and kept parallel: entry n of groupData labels
			// the word list at entry n of groupedWords.
			activity.groupData = new ArrayList<HashMap<String, String>>();
			activity.groupedWords = new ArrayList<ArrayList<HashMap<String, String>>>();
			// 每个组的数据列表
			ArrayList<HashMap<String, String>> childData = new ArrayList<HashMap<String, String>>();
			// group and childData always hold the group being filled. They join the activity lists
			// only when that group closes, and are then replaced by new objects so later rows
			// cannot change a closed group.
			HashMap<String, String> group = new HashMap<String, String>();
			String previousHead = null;
			String head;
			// childCount counts words in the open group; groupCount numbers groups only in mode 3.
			int childCount = 0;
			int groupCount = 0;
			// Column indexes are looked up once, before the loop, and reused for every row.
			int bodyIndex = cursor.getColumnIndex("body");
			int phonationIndex = cursor.getColumnIndex("phonation");
			int meaningIndex = cursor.getColumnIndex("meaning");
			int exampleIndex = cursor.getColumnIndex("example");
			int timeIndex = cursor.getColumnIndex("time");
			long previousTime = 0;
			long time = 0;
			// With an empty cursor the loop never runs, so both lists stay empty and the adapter
			// shows no groups.
			while (cursor.moveToNext()) {
				HashMap<String, String> word = new HashMap<String, String>();

				// 设置音标
				if (activity.listType == 9) {
					// An empty phonation shows as "[点击发音]". listType 9 passes text through
					// unshiftByIndex, while other types use shiftCharsUp; the same choice repeats
					// for each field below.
					word.put("textViewCenter", "[" + ("".equals(cursor.getString(phonationIndex))
							? "点击发音"
							: ListViewActivity.unshiftByIndex(cursor.getString(phonationIndex))) + "]");
				} else {
					word.put("textViewCenter", "[" + ("".equals(cursor.getString(phonationIndex))
							? "点击发音"
							: ListViewActivity.shiftCharsUp(cursor.getString(phonationIndex))) + "]");
				}
				// 设置中英文
				if (activity.sideMode == 1) {
					// sideMode 1 puts the body on the left and the meaning on the right, and any
					// other value mirrors them. An empty meaning shows as "无", and listType 9
					// shows the body exactly as stored.
					if (activity.listType == 9) {
						word.put("textViewLeft", cursor.getString(bodyIndex));
						word.put("textViewRight", "".equals(cursor.getString(meaningIndex)) ? "无"
								: ListViewActivity.unshiftByIndex(cursor.getString(meaningIndex)));
					} else {
						word.put("textViewLeft", ListViewActivity.shiftCharsUp(cursor.getString(bodyIndex)));
						word.put("textViewRight", "".equals(cursor.getString(meaningIndex)) ? "无"
								: ListViewActivity.shiftCharsUp(cursor.getString(meaningIndex)));
					}
				} else {
					if (activity.listType == 9) {
						word.put("textViewRight", cursor.getString(bodyIndex));
						word.put("textViewLeft", "".equals(cursor.getString(meaningIndex)) ? "无"
								: ListViewActivity.unshiftByIndex(cursor.getString(meaningIndex)));
					} else {
						word.put("textViewRight", ListViewActivity.shiftCharsUp(cursor.getString(bodyIndex)));
						word.put("textViewLeft", "".equals(cursor.getString(meaningIndex)) ? "无"
								: ListViewActivity.shiftCharsUp(cursor.getString(meaningIndex)));
					}

				}
				// 设置例句
				if (activity.listType == 9) {
					// The example is transformed without the empty check used for phonation and
					// meaning.
					word.put("textViewExample", ListViewActivity.unshiftByIndex(cursor.getString(exampleIndex)));
				} else {
					word.put("textViewExample", ListViewActivity.shiftCharsUp(cursor.getString(exampleIndex)));
				}
				// 分类组
				switch (activity.listType) {
					case 3:
						// 每100个单词一组，组内随机顺序
						childCount++;

						// Each word goes in at a random index from the group's start to its end,
						// which shuffles the group as it fills.
						if (childData.size() > 0) {
							childData.add(activity.random.nextInt(childData.size() + 1), word);
						}
						else childData.add(word);
						// Breaking here keeps the group open; it closes on its 100th word or on
						// the last row. So 250 rows give groups of 100, 100 and 50 named 第1组, 第2组
						// and 第3组.
						if (childCount < 100 && !cursor.isLast()) break;
						groupCount++;
						group.put("textViewGroupName", "第" + groupCount + "组");
						group.put("textViewChildCount", "共" + childCount + "词");
						group.put("textViewTip", "点击展开");
						activity.groupData.add(group);
						activity.groupedWords.add(childData);
						group = new HashMap<>();
						childData = new ArrayList<>();
						childCount = 0;
						break;
					case 4:
						// previousTime holds the previous row's time, so 0 marks the first row and no
						// group has been closed yet.
						time = cursor.getLong(timeIndex);
						// Each branch closes the open group itself on the last row, because
						// nothing after the loop flushes it. Without that step the final group
						// would be lost. Trace with rows on day A, A, B: row 1 opens a group, row
						// 2 raises its count to 2, and row 3 closes it as A with 共2词, then opens
						// and closes a one-word group for B.
						if (previousTime == 0) {
							childCount++;
							childData.add(word);
							if (cursor.isLast()) {
								group.put("textViewGroupName", new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date(time)));
								group.put("textViewChildCount", "共" + childCount + "词");
								group.put("textViewTip", "点击展开");
								activity.groupData.add(group);
								activity.groupedWords.add(childData);
							}
						}
						else if (activity.isSameDay(previousTime, time)) {
							childCount++;
							childData.add(word);
							if (cursor.isLast()) {
								group.put("textViewGroupName", new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date(time)));
								group.put("textViewChildCount", "共" + childCount + "词");
								group.put("textViewTip", "点击展开");
								activity.groupData.add(group);
								activity.groupedWords.add(childData);
							}
						}
						else {
							// The closing group takes its label from previousTime, the date of its
							// own rows, not from the row that ended it.
							group.put("textViewGroupName", new SimpleDateFormat("yyyy-MM-dd")
									.format(new Date(previousTime)));
							group.put("textViewChildCount", "共" + childCount + "词");
							group.put("textViewTip", "点击展开");
							activity.groupData.add(group);
							activity.groupedWords.add(childData);
							childData = new ArrayList<>();
							group = new HashMap<>();
							childData.add(word);
							childCount = 1;
							if (cursor.isLast()) {
								group.put("textViewGroupName", new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date(time)));
								group.put("textViewChildCount", "共" + childCount + "词");
								group.put("textViewTip", "点击展开");
								activity.groupData.add(group);
								activity.groupedWords.add(childData);
							}
						}
						break;
					default:
						// The "time desc" sort extra reuses the day grouping of case 4, and its
						// break skips the letter grouping. Any other sort order falls through to
						// grouping by first letter.
						if ("time desc".equals(activity.getIntent()
								.getStringExtra("X-Sort"))) {
							time = cursor.getLong(timeIndex);
							if (previousTime == 0) {
								childCount++;
								childData.add(word);
								if (cursor.isLast()) {
									group.put("textViewGroupName", new SimpleDateFormat(
											"yyyy-MM-dd").format(new Date(time)));
									group.put("textViewChildCount", "共" + childCount + "词");
									group.put("textViewTip", "点击展开");
									activity.groupData.add(group);
									activity.groupedWords.add(childData);
								}
							}
							else if (activity.isSameDay(previousTime, time)) {
								childCount++;
								childData.add(word);
								if (cursor.isLast()) {
									group.put("textViewGroupName", new SimpleDateFormat(
											"yyyy-MM-dd").format(new Date(time)));
									group.put("textViewChildCount", "共" + childCount + "词");
									group.put("textViewTip", "点击展开");
									activity.groupData.add(group);
									activity.groupedWords.add(childData);
								}
							}
							else {
								group.put("textViewGroupName", new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date(previousTime)));
								group.put("textViewChildCount", "共" + childCount + "词");
								group.put("textViewTip", "点击展开");
								activity.groupData.add(group);
								activity.groupedWords.add(childData);
								childData = new ArrayList<>();
								group = new HashMap<>();
								childData.add(word);
								childCount = 1;
								if (cursor.isLast()) {
									group.put("textViewGroupName", new SimpleDateFormat(
											"yyyy-MM-dd").format(new Date(time)));
									group.put("textViewChildCount", "共" + childCount + "词");
									group.put("textViewTip", "点击展开");
									activity.groupData.add(group);
									activity.groupedWords.add(childData);
								}
							}
							break;
						}

						// head is the same text shown as the body, raw for listType 9 and passed
						// through shiftCharsUp otherwise, so groups follow the displayed first
						// letter.
						if (activity.listType == 9) {
							head = cursor.getString(bodyIndex);
						}
						else head = ListViewActivity.shiftCharsUp(cursor.getString(bodyIndex));
						// previousHead holds the previous row's head, so null marks the first row.
						if (previousHead == null) {
							childCount++;
							childData.add(word);
							if (cursor.isLast()) {
								// For ASCII letters, & 0x5f clears the case bit and | 0x20 sets
								// it. 'b' (0x62) gives 0x42 'B' and then 0x62 'b', so the label
								// reads "B/b".
								group.put("textViewGroupName", new String(new char[]
								// 转为大写
										{(char) (head.charAt(0) & 0x5f), '/',
										// 转为小写
										(char) (head.charAt(0) | 0x20)
						}));
						group.put("textViewChildCount", "共" + childCount + "词");
						group.put("textViewTip", "点击展开");
						activity.groupData.add(group);
						activity.groupedWords.add(childData);
					}
				}
				else {
					// 首字母不同(忽略大小写)时开始新的一组
					if ((previousHead.charAt(0) != head.charAt(0))
							&& (Math.abs(previousHead.charAt(0) - head.charAt(0)) != 32)) {

							// Characters differing by exactly 32 count as one letter, so 'a' (97)
							// and 'A' (65) share a group. A different letter closes the previous
							// group, labeled from previousHead.
							group.put("textViewGroupName", new String(new char[]
								// 转为大写
									{(char) (previousHead.charAt(0) & 0x5f), '/',
									// 转为小写
									(char) (previousHead.charAt(0) | 0x20)}));
							group.put("textViewChildCount", "共" + childCount + "词");
							group.put("textViewTip", "点击展开");
							activity.groupData.add(group);
							activity.groupedWords.add(childData);
							group = new HashMap<>();
							childData = new ArrayList<>();
							childData.add(word);
							childCount = 1;
						}
						else {
							childCount++;
							childData.add(word);
						}

						// On the last row the open group closes with head's letter, which in both
						// branches above matches that group's letter.
						if (cursor.isLast()) {
							group.put("textViewGroupName", new String(new char[]
								// 转为大写
									{(char) (head.charAt(0) & 0x5f), '/',
									// 转为小写
									(char) (head.charAt(0) | 0x20)}));
							group.put("textViewChildCount", "共" + childCount + "词");
							group.put("textViewTip", "点击展开");
							activity.groupData.add(group);
							activity.groupedWords.add(childData);
						}
				}
				// previousHead changes only on the letter path, since the day paths break out of
				// the switch before this line.
				previousHead = head;
				}
				// time is only read in the day-grouping paths, so in the other modes this keeps
				// previousTime at 0.
				previousTime = time;
				// Position is zero-based, so after the third row loadedCount is 3. After the last
				// row it equals getCount(), the progress bar's maximum.
				activity.loadedCount = cursor.getPosition() + 1;
				publishProgress(activity.loadedCount);
			}

			// 实例化一个适配器
			activity.groupAdapter = new WordGroupAdapter(activity,
					context,
					activity.groupData,
					activity.groupLayoutRes,
					new String[]{"textViewGroupName", "textViewChildCount", "textViewTip"},
					new int[]{R.id.textViewGroupName, R.id.textViewChildCount,
							R.id.textViewTip},
					activity.groupedWords,
					activity.childLayoutRes,
					new String[]{"textViewLeft", "textViewRight", "textViewCenter",
							"textViewExample"
					},
					new int[]{R.id.textViewLeft, R.id.textViewRight, R.id.textViewCenter,
							R.id.textViewExample
					});
		} catch (Exception e) {
			// Any exception while reading or grouping sends -1 to uiHandler. The method still
			// returns, so onPostExecute runs with whatever adapter the activity holds.
			activity.uiHandler.sendEmptyMessage(-1);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// All rows have been read by now, so the cursor is closed before the list is wired up.
		cursor.close();
		activity.wordList.setAdapter(activity.groupAdapter);
		// The activity itself receives every list event: touch, expand, collapse, clicks, scroll
		// and long click.
		activity.wordList.setOnTouchListener(activity);
		activity.wordList.setOnGroupExpandListener(activity);
		activity.wordList.setOnGroupCollapseListener(activity);
		activity.wordList.setOnChildClickListener(activity);
		activity.wordList.setOnGroupClickListener(activity);
		activity.wordList.setOnScrollListener(activity);
		activity.wordList.setOnItemLongClickListener(activity);
		// 之前的展开分组
		if (activity.expandedGroups.size() != 0) {
			for (String position : activity.expandedGroups
					.toArray(new String[0])) {
				if (!"".equals(position)
						&& Integer.valueOf(position) <= activity.groupData.size() - 1)
					activity.wordList.expandGroup(Integer.valueOf(position));
			}
		}
		// A failed scroll restore is swallowed so that listReady and the status text are still
		// set.
		try {
			activity.wordList.setSelection(activity.savedPosition);
		} catch (Exception e) {

		}

		// listReady turns true only after the adapter and listeners are in place.
		activity.listReady = true;
		activity.statusText.setText(String.format("准备就绪,共加载%d词\n触摸以继续..", activity.loadedCount));
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// This runs on the UI thread with the row count published in doInBackground.
		activity.progressBar.setProgress(progress[0]);
		super.onProgressUpdate(progress);
	}
}
