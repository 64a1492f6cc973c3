/*
 * Keeps one set of dialogs for the current activity. getInstance returns null unless the activity
 * is a DialogHostActivity; it reuses the stored instance for the same activity and builds a new
 * one when the activity differs. The constructor creates the donate, query, tip and ask dialogs
 * through BaseDialogFragment.create, then registers the activity as click listener on the tip and
 * ask dialogs. Only the donate and query dialogs have show methods here, and both use request code
 * 1.
 */
package org.evleto.fearnotwords.component;

import android.app.Activity;

import org.evleto.fearnotwords.R;

public class SupportDialogManager {
	private static SupportDialogManager instance = null;
	
	private SupportDialogManager(Activity activity) {
		this.activity = activity;
		
		createDialogs();
		bindListeners();
	}
	
	public static SupportDialogManager getInstance(Activity activity) {
		if (null == activity || !(activity instanceof DialogHostActivity)) 
			return null;
		
		if (null == instance)
			instance = new SupportDialogManager(activity);
		else if (activity != instance.activity)
			instance = new SupportDialogManager(activity);
		
		return instance;
	}
	
	/**
	 * These initializers run before the constructor body even though they are declared after it,
	 * so the assignment in the constructor is not overwritten.
	 */
	private Activity activity = null;
	private DonateDialog donateDialog = null;
	private WordQueryDialog queryDialog = null;
	private BaseDialogFragment tipDialog = null;
	private BaseDialogFragment askDialog = null;
	
	private void createDialogs() {
		donateDialog = (DonateDialog) BaseDialogFragment.create(DonateDialog.class, activity,
				R.style.Theme_Transparent_Dialog, R.layout.dialog_donate,
				R.style.IOS7AnimationInflate, R.anim.dialogquerylayout, 0.2f, "DONATE",
				null, null, true);		
		queryDialog = (WordQueryDialog) BaseDialogFragment.create(WordQueryDialog.class, activity,
				R.style.Theme_Transparent_Dialog, R.layout.dialog_word_query,
				R.style.IOS7AnimationInflate, R.anim.dialogquerylayout, 0.2f, "QUERY",
				null, null, false);
		
		tipDialog = BaseDialogFragment.create(BaseDialogFragment.class, activity,
				R.style.Theme_Transparent_Dialog, R.layout.dialog_tips,
				R.style.IOS7AnimationInflate, R.anim.dialogtiplayout, 0.2f, "TIP",
				null, null, false);
		
		askDialog = BaseDialogFragment.create(BaseDialogFragment.class, activity,
				R.style.Theme_Transparent_Dialog, R.layout.dialog_about,
				R.style.IOS7AnimationInflate, R.anim.dialogtiplayout, 0.2f, "ASK",
				null, null, false);
	}
	
	private void bindListeners() {
		// The casts hold because getInstance only constructs a manager for a DialogHostActivity.
		tipDialog.setClickListener((DialogHostActivity)activity);		
		askDialog.setClickListener((DialogHostActivity)activity);
	}
	
	public void showDonateDialog() {
		donateDialog.showWithRequestCode(1);
	}
	
	public void showQueryDialog() {
		queryDialog.showWithRequestCode(1);
	}
}
