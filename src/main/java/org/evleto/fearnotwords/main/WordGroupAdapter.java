/*
 * Extends the stock two-level list adapter so each child row reflects activity state. A row shows
 * its selection mark from selectedKeys, a slide animation for entering or leaving selection mode,
 * and left/right text visibility from markStates. Each row is tagged with its group:child key, and
 * ListViewHandler uses that tag to refresh visibility without rebinding.
 */
package org.evleto.fearnotwords.main;

import org.evleto.fearnotwords.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class WordGroupAdapter extends SimpleExpandableListAdapter {

	final ListViewActivity activity;

	public WordGroupAdapter(ListViewActivity activity, Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		this.activity=activity;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		/* 挂载纯文本 */
		View childView = super.getChildView(groupPosition, childPosition,
				isLastChild, convertView, parent);

		/* 抓取渲染资源 */
		TextView textLeft = (TextView) childView.findViewById(R.id.textViewLeft);
		TextView textRight = (TextView) childView.findViewById(R.id.textViewRight);
		TextView textMark = (TextView) childView.findViewById(R.id.textMark);

		/* 处理图样选择 */
		if (activity.selectedKeys.contains(groupPosition + ":" + childPosition)) {
			textMark.setText("■■■");
		} else {
			textMark.setText("□□□");
		}

		/* 处理可见性 */
		if (activity.selectionMode == true) {
			textMark.setVisibility(View.VISIBLE);
			childView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.slide_irightin));
		} else {
			textMark.setVisibility(View.INVISIBLE);
			childView.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.slide_irightout));
		}

		/* 标记位置索引 */
		childView.setTag(groupPosition + ":" + childPosition);

		/* 状态恢复 */
		if (activity.markStates.containsKey(groupPosition + ":"
				+ childPosition)) {
			// The mapping matches ListViewHandler case 1: 1 hides the left text, 2 hides the
			// right, and 3 hides both. Both views are set explicitly on each branch, because a
			// recycled view can still carry another row's visibility.
			switch (activity.markStates.get(groupPosition + ":" + childPosition)) {
			case 1:
				textLeft.setVisibility(View.INVISIBLE);
				textRight.setVisibility(View.VISIBLE);
				break;
			case 2:
				textLeft.setVisibility(View.VISIBLE);
				textRight.setVisibility(View.INVISIBLE);
				break;
			case 3:
				textLeft.setVisibility(View.INVISIBLE);
				textRight.setVisibility(View.INVISIBLE);
				break;
			default:
				textLeft.setVisibility(View.VISIBLE);
				textRight.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			textLeft.setVisibility(View.VISIBLE);
			textRight.setVisibility(View.VISIBLE);
		}

		// The rotate icon and hard-rate text in the shared row layout are hidden on every bind in
		// this list.
		childView.findViewById(R.id.icRotate).setVisibility(View.GONE);
		childView.findViewById(R.id.textHardRate).setVisibility(View.GONE);

		return childView;
	}

}
