/*
 * Writes a fresh copy of the bundled words.db asset over the activity's words file while holding
 * that file's lock. It then sends message 3 to the activity's handler, or -1 on an IOException.
 */
package org.evleto.fearnotwords.main;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class WordsDbCopier extends Thread {

	final ReciteActivity activity;
	
	WordsDbCopier(ReciteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		synchronized (activity.wordsFile) {
			AssetManager manager = activity.getAssets();
			try {
				activity.wordsFile.delete();
				activity.wordsFile.createNewFile();
				RandomAccessFile targetFile = new RandomAccessFile(
						activity.wordsFile, "rw");
				InputStream inputStream = manager
						.open("words.db");
				byte[] buffer = new byte[inputStream.available()];
				int length = buffer.length;
				// The file was just recreated empty, so this offset is 0 and the copy starts at
				// the beginning.
				long skipped = targetFile.length();
				inputStream.skip(skipped);
				targetFile.seek(skipped);
				length = inputStream.read(buffer);
				while (length != -1) {
					targetFile.write(buffer, 0, length);
					skipped += length;
					length = inputStream.read(buffer);
				}

				inputStream.close();
				targetFile.close();
				activity.handler.sendEmptyMessage(3);
			} catch (IOException e) {
				activity.handler.sendEmptyMessage(-1);
			}
		}
	}

}
