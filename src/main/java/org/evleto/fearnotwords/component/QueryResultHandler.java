/*
 * Runs on the looper of the thread that built the dialog's Handler. For message what 1, it
 * refreshes the result list and rewrites the header text from the number of entries in bodies.
 */
package org.evleto.fearnotwords.component;

import android.os.Handler;
import android.os.Message;

class QueryResultHandler implements Handler.Callback {
	
	final WordQueryDialog queryDialog;
	
	QueryResultHandler(WordQueryDialog dialog) {
		this.queryDialog = dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			queryDialog.adapter.notifyDataSetChanged();
			// The header depends on the count: 0 tells an empty search box apart from a search
			// with no match, 1 reports an exact hit, and more reports the count.
			switch (queryDialog.bodies.size()) {
			case 0:
				if ("".equals(queryDialog.searchInput.getText().toString()))
					queryDialog.headerView.setText("超级查词使用空格分割关键字，支持中英混查。\n" +
							"请输入关键字");
				else
					queryDialog.headerView.setText(String.format(
							"超级查词使用空格分割关键字，支持中英混查。\n" +
							"当前无匹配单词，请减少或修改关键字", 
							queryDialog.bodies.size()));
				break;
			case 1:
				queryDialog.headerView.setText("超级查词使用空格分割关键字，支持中英混查。" +
						"\n精准匹配到一个单词！");
				break;
			default:
				queryDialog.headerView.setText(String.format(
						"超级查词使用空格分割关键字，支持中英混查。\n" +
						"共匹配到%d个单词（最多50个）" + "请增加或修改关键字", 
						queryDialog.bodies.size()));
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
}
