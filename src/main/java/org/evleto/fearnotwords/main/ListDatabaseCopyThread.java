/*
 * Rebuilds the word database file from the bundled words.db asset on a background thread, then
 * sends message 3 so ListViewHandler opens and queries it. The copy holds the lock of the file
 * object, so other code synchronizing on that object waits until it ends. Any IOException prints a
 * line and ends the process.
 */
package org.evleto.fearnotwords.main;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class ListDatabaseCopyThread extends Thread {

	final ListViewActivity activity;

	ListDatabaseCopyThread(ListViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		synchronized (activity.wordDbFile) {
			AssetManager assetManager = activity.getAssets();
			try {
				activity.wordDbFile.delete();
				activity.wordDbFile.createNewFile();
				RandomAccessFile randomAccessFile=new RandomAccessFile(activity.wordDbFile,"rw");

				InputStream inputStream = assetManager.open("words.db");

				// The buffer size comes from available(). The loop keeps reading until -1,
				// whatever each read returns.
				int totalBytes = inputStream.available();
				byte[] buffer = new byte[totalBytes];
				
				// After the delete and create the file is expected to be empty, which makes this
				// offset 0. If it is not empty, the copy resumes at the file's current length.
				long skipBytes=randomAccessFile.length();
				inputStream.skip(skipBytes);
				randomAccessFile.seek(skipBytes);
				
				int result = inputStream.read(buffer);
				while (result != -1) {
					randomAccessFile.write(buffer, 0, result);
					skipBytes+=result;
					
					result = inputStream.read(buffer);
				}
				inputStream.close();
				randomAccessFile.close();
				
				// Message 3 makes ListViewHandler open the new file and run its query.
				activity.uiHandler.sendEmptyMessage(3);
			} catch (IOException e) {

				System.err.println("fail to generate!");
				System.exit(0);
			}
		}
	}

}
