/*
 * Shows a donation dialog with a title, a message, an amount field and donate and cancel buttons,
 * colored by the host activity's theme. onCreateDialog builds the dialog, then setup fetches the
 * host activity and the views and makes this fragment the click listener for both buttons. Donate
 * parses the amount and passes it to b_2's a method, together with a fixed label and a
 * DonatePaymentListener that wraps this dialog. Cancel dismisses the dialog. The listener reaches
 * back into hostActivity, so setup must run before any donation.
 */
package org.evleto.fearnotwords.component;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bmob.pay.tool.b_2;

import org.evleto.fearnotwords.R;
import org.evleto.fearnotwords.main.BaseSoundActivity;

public class DonateDialog extends BaseDialogFragment 
		implements View.OnClickListener {
	
	/**
	 * Package-private so that DonatePaymentListener can call showToast through it.
	 */
	BaseSoundActivity hostActivity = null;
	private TextView titleView = null;
	private TextView messageView = null;
	private Button donateButton = null;
	private Button cancelButton = null;
	private EditText amountInput = null;
	
	private void setup(Bundle state) {
		// The cast requires the hosting activity to be a BaseSoundActivity, whose themeStyle and
		// showToast are used later.
		hostActivity = (BaseSoundActivity) this.getActivity();
		// Views must be looked up before bindListeners, which dereferences both buttons.
		findViews();
		bindListeners();
	}
	
	private void bindListeners() {
		donateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	private void findViews() {
		titleView = (TextView) findView(R.id.dialog_title);
		messageView = (TextView) findView(R.id.dialog_message);
		donateButton = (Button) findView(R.id.donate);
		cancelButton = (Button) findView(R.id.cancel);
		amountInput = (EditText) findView(R.id.amount);
	}
	
	/**
	 * Falls back to 1.0 when the text does not parse, and clears the field in that case. For
	 * example, "5" gives 5.0, while "" or "abc" gives 1.0 and empties the field.
	 */
	private double parseAmount() {
		String amountText = amountInput.getText().toString();
		double amount = 1.0;
		try {
			amount = Double.parseDouble(amountText);
		} catch (Exception e) {
			amountInput.setText("");
		}
		return amount;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.donate:
			new b_2(hostActivity).a(parseAmount(),
				"服务器提升计划", new DonatePaymentListener(this));
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Runs after super.onCreateDialog and before the coloring below, which needs hostActivity
        // and every view to be set.
        setup(savedInstanceState);
        
        final Resources res = getResources();
        // A themeStyle of 5 colors every text and the hint with Base03; any other value uses
        // Base01.
        if (hostActivity.themeStyle == 5) {
        	titleView.setTextColor(res.getColor(R.color.Base03));
        	messageView.setTextColor(res.getColor(R.color.Base03));
        	donateButton.setTextColor(res.getColor(R.color.Base03));
        	cancelButton.setTextColor(res.getColor(R.color.Base03));
        	amountInput.setTextColor(res.getColor(R.color.Base03));
        	amountInput.setHintTextColor(res.getColor(R.color.Base03));
        }
        else {
        	titleView.setTextColor(res.getColor(R.color.Base01));
        	messageView.setTextColor(res.getColor(R.color.Base01));
        	donateButton.setTextColor(res.getColor(R.color.Base01));
        	cancelButton.setTextColor(res.getColor(R.color.Base01));
        	amountInput.setTextColor(res.getColor(R.color.Base01));
        	amountInput.setHintTextColor(res.getColor(R.color.Base01));
        }
        
        return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
