/*
 * Deletes the selected words on a background thread. It collects each word's text, removes the
 * words from the in-memory groups unless every word is selected, and counts removals per group for
 * the labels. It then deletes from the database and posts message 8 to animate and rebind.
 * deletePending stays true for the whole run.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class WordDeleteTask implements Runnable {

	final ListViewActivity activity;

	WordDeleteTask(ListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int totalSize = 0;
		for (int i = 0, size = activity.groupedWords.size(); i < size; i++) {
			totalSize += activity.groupedWords.get(i).size();
		}
		// When every word is selected, the in-memory lists are left unchanged and the activity is
		// finished further down instead.
		boolean selectAll = totalSize == activity.selectedKeys.size();

		activity.deletePending = true;// 避免编辑操作

		// Keys are sorted descending by group, then child. Removing one child therefore never
		// shifts the index of a key still waiting to be processed.
		Collections.sort(activity.selectedKeys, new WordKeyComparator(
				activity));// 需要的是倒序

		Iterator<String> iter = activity.selectedKeys.iterator();
		activity.removedCounts.clear();
		ArrayList<String> bodies = new ArrayList<String>();
		while (iter.hasNext()) {
			String[] parts = iter.next().split(":");
			int groupIndex = Integer.valueOf(parts[0]);
			int childIndex = Integer.valueOf(parts[1]);
			
			Map<String, String> word = activity.groupedWords.get(groupIndex).get(childIndex);
			// With sideMode 1 the left text is used as the database body; otherwise the right text
			// is.
			if (activity.sideMode == 1) {
				bodies.add(word.get("textViewLeft").toString());
			} else {
				bodies.add(word.get("textViewRight").toString());
			}
			if (!selectAll) {
				activity.groupedWords.get(groupIndex).remove(word);

				if (activity.groupedWords.get(groupIndex).size() == 0) {
					// An emptied group is removed together with its header data, and no count is
					// kept for it; the counts kept for the groups after it move down one index.
					activity.groupedWords.remove(groupIndex);
					activity.groupData.remove(groupIndex);
					activity.removedCounts.remove(groupIndex);
					for (Integer key : new TreeSet<Integer>(activity.removedCounts.keySet()))
						activity.removedCounts.put(key - 1, activity.removedCounts.remove(key));
					continue;
				}
			}

			/* 为"计算删除后对应关系"提供依据 */
			if (activity.removedCounts.containsKey(groupIndex)) {
				// These counts give, per group, how many words it lost. ListViewHandler case 9
				// subtracts them from the group labels.
				activity.removedCounts.put(groupIndex,
						activity.removedCounts.get(groupIndex) + 1);
			} else {
				activity.removedCounts.put(groupIndex, 1);
			}

		}
		// Type 9 deletes rows by body from its separate database in one transaction, and closes it
		// if a close is pending. Every other type hands the bodies to updateWordRecords.
		if (activity.listType == 9) {
			// single word delete
			Iterator<String> delIter = bodies.iterator();
			activity.database.beginTransaction();
			try {
				while (delIter.hasNext()) {
					String[] args = { delIter.next() };
					activity.database.delete("LIBRARY", "body=?", args);
				}
				activity.database.setTransactionSuccessful();
			} catch (Exception e) {
			}
			activity.database.endTransaction();
			
			if(activity.closeDbPending){
				activity.database.close();
			}
			activity.updating = false;//清除标记
			activity.uiHandler.sendEmptyMessage(10);
		} else {

			activity.updateWordRecords(bodies);

		}
		if (selectAll) {
			activity.setResult(1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			activity.finish();
		}
		// Message 8 is sent even when the activity has just been finished because everything was
		// selected.
		activity.uiHandler.sendEmptyMessage(8);// finished
		
		
		
		activity.deletePending = false;
	}
}
