package org.evleto.fearnotwords.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TernateViewTest {

	@Test
	public void panesSitInsideTheViewBelowAnotherView() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(new View(activity), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50));
		TernateView panes = new TernateView(activity);
		View left = new View(activity), center = new View(activity), right = new View(activity);
		panes.addView(left, new LayoutParams(100, LayoutParams.MATCH_PARENT));
		panes.addView(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		panes.addView(right, new LayoutParams(100, LayoutParams.MATCH_PARENT));
		column.addView(panes, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200));
		column.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
		column.layout(0, 0, 300, 250);

		// Top is 50 because the 50-pixel view above fills the column's first rows.
		assertEquals(50, panes.getTop());
		// The side panes sit outside the panes' own 300-pixel width: left spans -100 to 0, right
		// 300 to 400.
		assertEquals("[-100, 0, 0, 200]", bounds(left));
		// The center fills the full 300-by-200 area of the panes.
		assertEquals("[0, 0, 300, 200]", bounds(center));
		assertEquals("[300, 0, 400, 200]", bounds(right));
	}

	private static String bounds(View v) {
		return java.util.Arrays.toString(new int[] { v.getLeft(), v.getTop(), v.getRight(), v.getBottom() });
	}
}
