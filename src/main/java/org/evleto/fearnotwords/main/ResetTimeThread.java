/*
 * On a worker thread, reverses marking for every item in markedItems. In one transaction each
 * word's LIBRARY time is set to 0, the item is removed from learnedItems, and a rebuilt WordCard
 * is inserted into the word queue with position argument -1. markedItems is then cleared and the
 * handler receives message 6, then 5, each with arg1 1.
 */
package org.evleto.fearnotwords.main;

import android.content.ContentValues;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;

import org.evleto.fearnotwords.queue.WordCard;

class ResetTimeThread extends Thread {
	final ReciteActivity activity;

	ResetTimeThread(ReciteActivity activity) {
		this.activity = activity;

	}

	public void run() {

		Iterator<HashMap<String, CharSequence>> iterator = activity.markedItems
				.iterator();
		HashMap<String, CharSequence> item;

		ContentValues input = new ContentValues();
		input.put("time", 0);
		activity.libraryDb.beginTransaction();
		try {
			while (iterator.hasNext()) {
				item = iterator.next();
				activity.learnedItems.remove(item);
				activity.libraryDb.update("LIBRARY", input, "body=?",
						new String[] { ReciteActivity
								.shiftCharsDown((String) item.get("textViewBody")) });
				WordCard card = new WordCard((String) item
						.get("textViewBody"), (String) item
						.get("textViewSound"), (String) item
						.get("textViewMeaning"), (String) item
						.get("textViewExample"));
				activity.wordQueue.insertWord(card, -1);

			}
			// An exception is printed and skips this call, so endTransaction rolls back every
			// update made in the loop.
			activity.libraryDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.libraryDb.endTransaction();

		activity.markedItems.clear();
		Message msg = Message.obtain(activity.handler);
		msg.arg1 = 1;
		msg.what = 6;
		activity.handler.sendMessage(msg);
		Message m = Message.obtain(activity.handler);
		m.arg1 = 1;
		m.what = 5;
		activity.handler.sendMessage(m);

	}

}
