/*
 * Downloads the pronunciation audio for one word on a thread that starts as soon as it is
 * constructed. A static synchronized set of words in progress makes a second downloader for the
 * same word do nothing while the first runs. The file goes to external storage when it is mounted,
 * otherwise under the given base directory. A partial file is resumed, and the listener is told
 * whether any bytes were written; on an exception the word is released and only an error line is
 * printed.
 */
package org.evleto.fearnotwords.audio;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WordSoundDownloader extends Thread {
	private CharSequence word;
	private File baseDir;
	private DownloadListener listener;
	private static Set<CharSequence> activeWords;

	public WordSoundDownloader(File baseDir, CharSequence word, DownloadListener listener) {
		this.word = word;
		this.baseDir = baseDir;
		this.listener = listener;
		// The set is created on first construction and then shared by every downloader.
		if(activeWords == null) {
			activeWords = Collections.synchronizedSet(new HashSet<CharSequence>());
		}
		this.start();
	}

	@Override
	public void run() {
		try {			
			if(activeWords.add(word)) {
				URL url = new URL("http://dict.youdao.com/dictvoice?type=1&audio=". concat(URLEncoder.encode(word.toString(), "UTF-8")));
				URLConnection conn = url.openConnection();
				File soundFile;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					soundFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
							+ "FearNotWords" + File.separator + "wordSound" + File.separator + word);
				} else {
					soundFile = new File(baseDir.getAbsolutePath() + File.separator
							+ "wordSound" + File.separator + word);
				}
	
				soundFile.getParentFile().mkdirs();
				soundFile.createNewFile();
				
				RandomAccessFile raFile = new RandomAccessFile(soundFile, "rw");
				int soundSize = conn.getContentLength();				
				// Equal sizes mean the file is already complete; a local file larger than the
				// server's reported length is deleted and fetched again from zero.
				if(soundSize != raFile.length()) {
					if(soundSize < raFile.length()) {
						raFile.close();
						soundFile.delete();
						soundFile.createNewFile();
						raFile = new RandomAccessFile(soundFile, "rw");
					}
					
					raFile.seek(raFile.length());
					
					InputStream input = conn.getInputStream();
					// Resuming skips as many response bytes as the file already holds, for example
					// 400 of 1000, then appends the remaining 600 at the end of the file.
					long skipped = 0, step;
					while (skipped < raFile.length() && (step = input.skip(raFile.length() - skipped)) > 0)
						skipped += step;
					byte[] buffer = new byte[1024];
					int bytes = 0;
					while ((bytes = input.read(buffer)) > 0) {
						raFile.write(buffer, 0, bytes);
					}
					input.close();
					raFile.close();
					activeWords.remove(word);
					if(listener != null) {
						listener.onFinished(word, true);
					}					
				} else {
					raFile.close();
					activeWords.remove(word);
					if(listener != null) {
						listener.onFinished(word, false);
					}
				}
			}
		} catch (Exception ex) {
			activeWords.remove(word);
			System.err.println(word + " failed!");
		}
	}

}
