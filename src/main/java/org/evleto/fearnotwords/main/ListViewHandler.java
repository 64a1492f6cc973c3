/*
 * Handles UI-thread messages for the word list by their what code. Code 3 opens a database and
 * queries LIBRARY, 1 reapplies left/right text visibility from markStates, 8 plays the slide-out
 * animation and schedules 9, and 9 rebinds the adapter and corrects the group counts. Codes 0, 10
 * and -1 show toasts, and -1 also finishes the activity. The copy, selection and delete background
 * tasks post these codes, so their results reach the views through this handler.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

class ListViewHandler extends Handler {

	final ListViewActivity activity;

	ListViewHandler(ListViewActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 3:
			try {
				// List type 9 uses a separate private database, created on demand and sorted by
				// the X-Sort intent extra. Every other type reads the copied word file.
				if (activity.listType == 9) {
					activity.database = activity.openOrCreateDatabase(
							"xDatabase", Context.MODE_PRIVATE, null);
					//CREATE X TABLE
					String createTable = "CREATE TABLE IF NOT EXISTS LIBRARY (id integer PRIMARY KEY AUTOINCREMENT,"
							+ "body TEXT UNIQUE,"
							+ "phonation NTEXT,"
							+ "meaning NTEXT,"
							+ "example NTEXT,"
							+ "tables TEXT,"
							+ "\"time\" integer DEFAULT 0"
							+ ")";

					activity.database.execSQL(createTable);
					activity.wordCursor = activity.database.query("LIBRARY",
							null, null, null, null, null, activity.getIntent()
									.getStringExtra("X-Sort"));
				} else {
					activity.database = SQLiteDatabase.openOrCreateDatabase(
							activity.wordDbFile, null);
					// The wildcards match any row whose tables column contains the table name
					// anywhere.
					String args[] = { "%" + activity.tableName + "%" };
					String selection = "tables LIKE ? ";
					String orderBy = "id";
					// Type 2 keeps rows with time 0, and types 3 to 5 keep nonzero time. Type 4
					// first switches the order to time descending and then falls through to 3. The
					// trailing space in the base selection keeps the appended "AND" separate.
					switch (activity.listType) {
					case 2:
						selection += "AND time == 0";
						break;
					case 4:
						orderBy = "time desc";
					case 3:
					case 5:
						selection += "AND time != 0";
						break;
					default:
						break;
					}
					activity.wordCursor = activity.database.query("LIBRARY",
							null, selection, args, null, null, orderBy);
				}
				// An empty result shows a toast and finishes the activity, but the status text
				// below is still set.
				if (activity.wordCursor.getCount() == 0) {
					if (activity.listType == 9) {
						activity.showToast("X-计划中还没有单词-_-!!", false);
					} else {
						activity.showToast("你还没背过单词-_-!!", false);
					}

					activity.finish();
					activity.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				activity.statusText.setText("左模式 < - > 右模式\n触摸选择模式");
			} catch (Exception e) {
				// Any failure while the file exists is reported as the unknown-error case -1;
				// otherwise the database is copied from the asset.
				if (activity.wordDbFile.exists()) {
					activity.uiHandler.sendEmptyMessage(-1);
				} else {
					activity.copyDatabase();
				}
			}
			break;
		case 1:
			/* 刷新单词显示状态 */
			int count = activity.wordList.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = activity.wordList.getChildAt(i);
				// The tag is the group:child key that WordGroupAdapter sets on each row. Rows
				// without a tag are skipped.
				if (child == null || child.getTag() == null)
					continue;
				TextView textLeft = (TextView) child
						.findViewById(R.id.textViewLeft);
				TextView textRight = (TextView) child
						.findViewById(R.id.textViewRight);
				// Each row starts fully visible. Mark state 1 hides the left text, 2 hides the
				// right, and 3 hides both; other values leave both visible.
				int leftVisibility = View.VISIBLE;// 0
				int rightVisibility = View.VISIBLE;
				if (activity.markStates.containsKey(child.getTag())) {
					switch (activity.markStates.get(child.getTag())) {
					case 1:
						leftVisibility = View.INVISIBLE;
						break;
					case 2:
						rightVisibility = View.INVISIBLE;
						break;
					case 3:
						rightVisibility = leftVisibility = View.INVISIBLE;
						break;
					}
				}
				textLeft.setVisibility(leftVisibility);
				textRight.setVisibility(rightVisibility);
			}
			break;
		case 0:
			activity.showToast("已保存单词发音..", false);
			break;
		case -1:
			activity.showToast("遇到了未知错误T T..\n请确认操作是否合理\n详情请联系QQ交流群反映情况!谢谢!!", false);
			activity.finish();
			break;
		case 10:
			activity.showToast("成功'剔除'所选单词~", false);
			activity.deleteButton.setText("剔除所选");
			break;
		case 8:
			/* 加载androidanim布局 */
			activity.selectionMode = false;
			
			// selectionMode is cleared first, so rows bound from now on hide their marks and play
			// the slide-out animation.
			activity.listContainer.setLayoutAnimation(activity.slideOutAnimation);
			activity.listContainer.startLayoutAnimation();
			
			// arg1 carries the current sessionId and arg2 is 1. Case 9 drops the message if the
			// session has changed by the time it arrives; otherwise it rebinds.
			Message message = Message.obtain(activity.uiHandler, 9,
					activity.sessionId, 1);
			new Thread(new AnimationDelayTask(this, message)).start();
			activity.selectedKeys.clear();
			break;
		case 9:
			// A message from an earlier session is dropped, so the container stays visible.
			if (activity.sessionId != msg.arg1)
				break;
			if (msg.arg2 == 1) {
				/* 刷新数据适配器 */
				int position = activity.wordList.getFirstVisiblePosition();
				// The first visible position is read before rebinding and restored right after, so
				// the list keeps its place.
				activity.wordList.setAdapter(activity.groupAdapter);
				/* 重新设置选定项,参考此处作为'滚动恢复' */
				activity.wordList.setSelection(position);
				/* 刷新界面 */
				for (Iterator<Integer> iter = activity.removedCounts.keySet()
						.iterator(); iter.hasNext();) {
					Integer group = iter.next();
					Map<String, String> groupMap = activity.groupData
							.get(group);
					String text = groupMap.get("textViewChildCount").toString();
					// Group labels wrap the number in one character on each side, so substring(1,
					// length-1) extracts it. E.g. a label holding 12 with 3 removed becomes 9.
					int childCount = Integer.valueOf(text.substring(1, text
							.length() - 1));
					childCount -= activity.removedCounts.get(group);
					// The count is written back in the same wrapped form, so a later parse reads
					// it the same way.
					groupMap.put("textViewChildCount", "共" + childCount + "词");
				}
			}
			// The animation container is hidden whether or not the adapter was refreshed.
			activity.listContainer.setVisibility(View.GONE);
			break;
		}
	}

}
