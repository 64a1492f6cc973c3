/*
 * Background task that reads every row of a caller-supplied LIBRARY cursor into WordCards,
 * converting each column with shiftCharsUp and skipping cards equal to one in excluded. For
 * recitation types 3 and 7 the cards are sorted before the WordQueue is built with
 * LoadWordsDoneCallback and QueueEndNotifier. Progress values pass through publishProgress to
 * showProgress on the UI thread. There, -3 marks the activity ready and closes the cursor, which
 * this task owns from construction.
 */
package org.evleto.fearnotwords.main;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;

import org.evleto.fearnotwords.queue.WordCard;
import org.evleto.fearnotwords.queue.WordQueue;

class LoadWordsTask extends AsyncTask<Integer, Integer, Integer> {

	
    private ArrayList<WordCard> excluded;
    private Cursor cursor;
    final ReciteActivity activity;
	public LoadWordsTask(ReciteActivity activity,Cursor cursor,
			ArrayList<WordCard> excluded) {
		this.activity=activity;
		this.cursor = cursor;
		this.excluded=excluded;
	}
	
	protected Integer loadWords(Integer... params) {
		try{
		activity.pendingWords=new ArrayList<WordCard>();
		activity.progressBar.setMax(cursor.getCount());
    	activity.bodyColumn=cursor.getColumnIndex("body");
    	activity.phonationColumn=cursor.getColumnIndex("phonation");
    	activity.meaningColumn=cursor.getColumnIndex("meaning");
    	activity.exampleColumn=cursor.getColumnIndex("example");
    	WordCard card;
    	// moveToNext starts before the first row, so the cursor must not have been moved yet; an
    	// empty cursor builds an empty queue.
    	while(cursor.moveToNext()){
    		card=new WordCard(
    				ReciteActivity.shiftCharsUp(cursor
    						.getString(activity.bodyColumn)),
    				ReciteActivity.shiftCharsUp(cursor
    						.getString(activity.phonationColumn)),
    				ReciteActivity.shiftCharsUp(cursor
    						.getString(activity.meaningColumn)),
    				ReciteActivity.shiftCharsUp(cursor
    						.getString(activity.exampleColumn)));
    		// Position 0 reports 1, so the last row reports getCount and fills the bar.
    		publishProgress(cursor.getPosition()+1);
    		if(excluded==null){
    			activity.pendingWords.add(card);	
    		}else{
    			if(!excluded.contains(card))
    			activity.pendingWords.add(card);
    		}
    	}
    	if(activity.recitationType==3||
    			activity.recitationType==7){
    		publishProgress(-1);

    		// Orders the cards by WordCard's natural ordering.
    		Collections.sort(activity.pendingWords);
    		
    	}
    	publishProgress(-2);
    	activity.wordQueue = new WordQueue(activity.pendingWords,activity.restoredWords,
    								new LoadWordsDoneCallback(this),
    								new QueueEndNotifier(this));
    	activity.wordQueue.setListener(activity);
	}catch(Exception e){
		activity.handler.sendEmptyMessage(-1);
	}
	return null;
	}

	// Lets the callbacks publish progress from outside the task
	void postProgress(Integer... values) {
		publishProgress(values);
	}

	// Non-negative values are the load position; -1 sorting, -2 finishing, -3 ready
	protected void showProgress(Integer... values) {
		if(values[0]>-1) activity.progressBar.setProgress(values[0]);
		else if(values[0]==-1){
			activity.loadingView.setText("加载完成,正在打乱顺序..");
		}else if(values[0]==-2){
			activity.loadingView.setText("即将完成准备工作..");
		}else if(values[0]==-3){
			activity.ready=true;
			// getCount is read before close; it counts all rows, including excluded ones.
			activity.loadingView.setText(String.format("准备就绪,共加载%d词,触摸以继续..", cursor.getCount()));
			cursor.close();
			activity.currentWord=activity.wordQueue.current;
			ReciteActivity.onWordsLoaded(activity, true);
		}
		super.onProgressUpdate(values);
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		return loadWords(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values);
		
	}

}
