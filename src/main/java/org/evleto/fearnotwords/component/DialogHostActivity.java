/*
 * Receives the id of a tapped "click" view and the request code passed to showWithRequestCode.
 */
package org.evleto.fearnotwords.component;

public interface DialogHostActivity {
	public void onButtonClicked(int buttonId, int requestCode);
}
