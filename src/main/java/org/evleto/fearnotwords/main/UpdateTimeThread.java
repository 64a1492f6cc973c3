/*
 * On a worker thread, stamps one word's LIBRARY time with the current time, matching the row by
 * its shifted-down body.
 */
package org.evleto.fearnotwords.main;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

class UpdateTimeThread extends Thread {
	final ReciteActivity activity;
	private final String body;
	UpdateTimeThread(ReciteActivity activity,String body){
		this.activity=activity;
		this.body=body;
	}
	public void run() {
		// Reopen the database every 200 updates
		if(++activity.updateCount%200==0){
			activity.libraryDb.close();
			activity.libraryDb =SQLiteDatabase.openOrCreateDatabase(activity.wordsFile,null);
		}
		ContentValues input=new ContentValues();
		input.put("time", new Date().getTime());
		activity.libraryDb.update("LIBRARY", input, "body=?", new String[] { ReciteActivity.shiftCharsDown(body) });
		
	}
}
