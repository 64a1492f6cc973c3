/*
 * On a worker thread, marks every item in markedItems as learned. One transaction sets each word's
 * LIBRARY time to a single timestamp taken before the loop; each rebuilt WordCard is removed from
 * the word queue and its item is added to learnedItems. Afterwards markedItems is emptied and the
 * handler gets message 6, then 5, each with arg1 1.
 */
package org.evleto.fearnotwords.main;

import android.content.ContentValues;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.evleto.fearnotwords.queue.WordCard;

class MarkAllTimeThread extends Thread {
	final ReciteActivity activity;
	MarkAllTimeThread(ReciteActivity activity){
		this.activity=activity;
	}
	public void run(){
		Iterator<HashMap<String, CharSequence>> iterator= activity.markedItems.iterator();
		
		ContentValues input=new ContentValues();
		input.put("time", new Date().getTime());
		HashMap<String, CharSequence> item;
		activity.libraryDb.beginTransaction();
		try{
			while(iterator.hasNext()){
				item=iterator.next();
				activity.libraryDb.update("LIBRARY", input, "body=?", new String[] { ReciteActivity.shiftCharsDown((String)item.get("textViewBody")) });
				WordCard card=new WordCard((String)item.get("textViewBody"),(String)item.get("textViewSound"),(String)item.get("textViewMeaning"),(String)item.get("textViewExample"));
				activity.wordQueue.removeWord(card);
				activity.learnedItems.add(item);
			}
			// If anything throws, setTransactionSuccessful is skipped, so endTransaction rolls
			// back every update made in this run.
			activity.libraryDb.setTransactionSuccessful();
		}catch(Exception e){
		}
		activity.libraryDb.endTransaction();
		activity.markedItems.clear();
		Message msg=Message.obtain(activity.handler);
		msg.arg1=1;
		msg.what=6;
		activity.handler.sendMessage(msg);
			Message m=Message.obtain(activity.handler);
			m.arg1=1;
			m.what=5;
			activity.handler.sendMessage(m);
	}
}
