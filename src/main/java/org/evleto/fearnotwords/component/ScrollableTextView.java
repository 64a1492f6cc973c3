/*
 * TextView whose every constructor installs the shared ScrollingMovementMethod, so text longer
 * than the view can be scrolled by touch inside its bounds.
 */
package org.evleto.fearnotwords.component;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A scrollable TextView
 */
public class ScrollableTextView extends TextView {

	public ScrollableTextView(Context context) {
		super(context);
		enableScrolling();
	}

	public ScrollableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		enableScrolling();
	}

	public ScrollableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		enableScrolling();
	}

	/**
	 * Without a movement method a TextView does not scroll its text on drags.
	 */
	private void enableScrolling() {
		setMovementMethod(ScrollingMovementMethod.getInstance());
	}
}
