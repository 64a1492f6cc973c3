package org.evleto.fearnotwords.audio;

/**
 * Called when a download finishes; downloaded is false when the file was already complete.
 */
public interface DownloadListener {
	void onFinished(CharSequence word, boolean downloaded);
}
