/*
 * Callback interface that receives a progress fraction with a screen number, and can be reset.
 */
package org.evleto.fearnotwords.component;

public interface ProgressListener {

	void reset();

	void onProgress(float progress, int screen);
	
}
