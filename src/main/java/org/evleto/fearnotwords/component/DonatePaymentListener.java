/*
 * Callback handed over with a donation request. Three of its four methods show a toast through the
 * dialog's host activity; a() also closes the dialog, and a(String) does nothing.
 */
package org.evleto.fearnotwords.component;

import com.bmob.pay.tool.c_2;

class DonatePaymentListener implements c_2 {
	
	final DonateDialog dialog;
	
	DonatePaymentListener(DonateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void a() {
		dialog.hostActivity.showToast("付款成功，感谢支持o(∩_∩)o ", false);
			try {
				// dismissAllowingStateLoss lets the close go ahead even after the activity has
				// saved its state. Any exception is swallowed, so the toast above still shows.
				dialog.dismissAllowingStateLoss();
			} catch (Exception e) {
			}
	}

	@Override
	public void a(String msg) {
	}

	@Override
	public void a(int code, String msg) {
		dialog.hostActivity.showToast("取消了付款，但仍然感谢支持o(∩_∩)o ", false);
	}

	@Override
	public void b() {
		dialog.hostActivity.showToast("因未知错误导致付款失败，但仍然感谢支持o(∩_∩)o", false);
	}
}
