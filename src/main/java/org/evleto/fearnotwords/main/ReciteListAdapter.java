/*
 * SimpleAdapter that binds each row from its map as usual, then hands the row view to
 * ReciteActivity.styleItemView along with the owning activity.
 */
package org.evleto.fearnotwords.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class ReciteListAdapter extends SimpleAdapter {

    final ReciteActivity activity;

	/**
	 * owner supplies the styling target, while context goes to SimpleAdapter; both are passed
	 * separately.
	 */
	public ReciteListAdapter(ReciteActivity owner, Context context,
			List<? extends Map<String, ?>> items,
			int listItemResId, String[] fromKeys,
			int[] toResId) {
		super(context, items, listItemResId, fromKeys, toResId);
		activity= owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Styling runs after binding on every call, so recycled convertView rows are styled again
		// too.
		View view = super.getView(position, convertView, parent);
		
		ReciteActivity.styleItemView(activity, view);
		return view;
	}
}
