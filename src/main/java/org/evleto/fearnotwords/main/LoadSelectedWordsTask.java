/*
 * Background task that builds the recitation queue from a list of chosen words. doInBackground
 * looks up each word in the LIBRARY table by its shifted-down body, converts the columns back into
 * a WordCard with shiftCharsUp, drops cards equal to one in excluded, and publishes the running
 * count. It then creates the WordQueue with SelectedDoneCallback, which posts -3, and
 * SelectedQueueEndNotifier, which sends handler message 7. onProgressUpdate runs showProgress on
 * the UI thread, where -3 marks the activity ready.
 */
package org.evleto.fearnotwords.main;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.evleto.fearnotwords.queue.WordCard;
import org.evleto.fearnotwords.queue.WordQueue;

class LoadSelectedWordsTask extends AsyncTask<Integer, Integer, Integer> {

	private ArrayList<String> words;
	private ArrayList<WordCard> excluded;
	final ReciteActivity activity;
	public LoadSelectedWordsTask(ReciteActivity activity,ArrayList<String> selected,
			ArrayList<WordCard> excluded) {
		this.activity=activity;
		this.words = selected;
		this.excluded=excluded;
	}
	protected Integer loadSelected(Integer... params) {
		try{
		activity.pendingWords=new ArrayList<WordCard>();

		// The bar maximum is the size of the intent's words extra.
		activity.progressBar.setMax(activity.getIntent().getStringArrayListExtra("words").size());
    	// Requires activity.wordCursor to be open on LIBRARY already. The column indexes are read
    	// once and reused for each per-word cursor; every query asks for all columns, so the
    	// indexes stay the same.
    	activity.bodyColumn=activity.wordCursor.getColumnIndex("body");
    	activity.phonationColumn=activity.wordCursor.getColumnIndex("phonation");
    	activity.meaningColumn=activity.wordCursor.getColumnIndex("meaning");
    	activity.exampleColumn=activity.wordCursor.getColumnIndex("example");
    	WordCard card;
    	int count=0;
    	for(String word:words){
    		// Each iteration closes the previous cursor and opens a new one; the last one is closed
    		// at -3.
    		activity.wordCursor.close();
    		activity.wordCursor=activity.libraryDb.query(
    				"LIBRARY",null,
    				"body == ?",
    				new String[]{ReciteActivity.shiftCharsDown(word)},
    				null,null,null);
    		// Assumes a matching row; a missing word makes getString throw, which the catch turns
    		// into handler message -1.
    		activity.wordCursor.moveToFirst();
    		
    		card=new WordCard(
    				ReciteActivity.shiftCharsUp(activity.wordCursor
    						.getString(activity.bodyColumn)),
    				ReciteActivity.shiftCharsUp(activity.wordCursor
    						.getString(activity.phonationColumn)),
    				ReciteActivity.shiftCharsUp(activity.wordCursor
    						.getString(activity.meaningColumn)),
    				ReciteActivity.shiftCharsUp(activity.wordCursor
    						.getString(activity.exampleColumn)));
    		// count starts from 1, so the last word sets progress equal to the maximum.
    		publishProgress(++count);
    		if(excluded==null){
    			activity.pendingWords.add(card);	
    		}else{
    			if(!excluded.contains(card))
    			activity.pendingWords.add(card);
    		}
    	}
    	publishProgress(-2);
    	activity.wordQueue = new WordQueue(activity.pendingWords,activity.restoredWords,
    								new SelectedDoneCallback(this),
    								new SelectedQueueEndNotifier(this));
    	activity.wordQueue.setListener(activity);
	}catch(Exception e){
		// Any failure stops the load without building a queue and sends message -1 to the activity
		// handler.
		activity.handler.sendEmptyMessage(-1);
	}
	return null;
	}

	// Lets the callbacks publish progress from outside the task
	void postProgress(Integer... values) {
		publishProgress(values);
	}

	// Non-negative values are the load position; -2 finishing, -3 ready
	protected void showProgress(Integer... values) {
		if(values[0]>-1){
			activity.progressBar.setProgress(values[0]);
			// The text changes only on every 30th word; at 30 of 120 the %3.5g format shows 25.000
			// percent.
			if(values[0]%30==0)
			activity.loadingView.setText(String.format("正在加载数据库..%3.5g%%", 100f*values[0]/activity.progressBar.getMax()));
		}else if(values[0]==-2){
			activity.loadingView.setText("即将完成准备工作..");
		}else if(values[0]==-3){
			// Closes the cursor for the last selected word; the loop closed the earlier ones.
			activity.wordCursor.close();
			activity.ready=true;
			activity.loadingView.setText(String.format("准备就绪,共加载%d词,触摸以继续..", activity.getIntent().getStringArrayListExtra("words").size()));
			// currentWord is read from the queue that the background step built.
			activity.currentWord=activity.wordQueue.current;
			ReciteActivity.onWordsLoaded(activity, true);
		}
		super.onProgressUpdate(values);
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		return loadSelected(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values);
		
	}

	
	
}
