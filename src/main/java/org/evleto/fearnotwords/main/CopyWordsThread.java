/*
 * On its own thread, turns each restored WordCard into a map and appends it to skippedItems. The
 * map keys are the same ones MarkAllTimeThread and ResetTimeThread read back; the phonetic is
 * stored under textViewSound.
 */
package org.evleto.fearnotwords.main;

import java.util.HashMap;
import java.util.Iterator;

import org.evleto.fearnotwords.queue.WordCard;

class CopyWordsThread extends Thread {
	
	final ReciteActivity activity;
	
	CopyWordsThread(ReciteActivity activity){
		this.activity=activity;
	}
	public void run(){
		Iterator<WordCard> words=activity.restoredWords.iterator();
		WordCard w;
		while (words.hasNext()){
			w=words.next();
		    HashMap<String, CharSequence> item = new HashMap<String, CharSequence>();
			item.put("textViewBody",w.word);
			item.put("textViewMeaning",w.meaning);
			item.put("textViewSound",w.phonetic);
			item.put("textViewExample",w.sentence);
			activity.skippedItems.add(item);
		}
	}


}
