/*
 * Shows a bottom-aligned dialog whose background is a blurred, quarter-scale image of the activity
 * area behind it, and reports taps on tagged views to a host callback. create builds the fragment
 * and its Dialog, and showWithRequestCode displays it and starts a ticker thread. With dynamic
 * blur on, the activity's draw listener counts frames that the handler turns into blurBackground
 * calls. blurBackground either blurs a fresh capture right away, handing a full copy to a worker
 * that refreshes blurredBitmap, or crops that cached blur at the dialog's new position. Settings
 * survive recreation through the saved-state bundle, from which onCreateDialog rebuilds the
 * dialog.
 */
package org.evleto.fearnotwords.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("UseSparseArrays")
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener,
		ViewTreeObserver.OnDrawListener, ViewTreeObserver.OnPreDrawListener {

	private Dialog dialog;
	private Activity activity;
	/**
	 * Receives onButtonClicked for each view tagged "click"; while null, taps are ignored.
	 */
	private DialogHostActivity clickListener;
	private String tag;
	private int requestCode;
	/**
	 * Dialog position relative to the activity root at the last blurBackground call; null until
	 * the first one.
	 */
	private int[] lastLocation = null;
	private boolean dynamicBlur = true;
	/**
	 * Quarter-scale blur of the whole activity root, written by BlurWorkerThread and read by
	 * blurBackground on another thread, hence volatile.
	 */
	private volatile Bitmap blurredBitmap = null;
	ViewGroup activityRoot;
	ViewGroup dialogRoot;
	/**
	 * Bound to the looper of the thread that constructs the fragment; BlurHandlerCallback turns
	 * its what-1 messages into blur refreshes.
	 */
	Handler blurHandler = new Handler(new BlurHandlerCallback(this));
	/**
	 * Last measured dialog size, saved in the bundle under windowRight and windowBottom.
	 */
	int blurredWidth = 0, blurredHeight = 0;
	/**
	 * Current ticker; replacing or clearing it makes the running BlurTickerThread leave its loop.
	 */
	BlurTickerThread ticker = null;
	/**
	 * Activity draws not yet answered by a blur refresh; each ticker message consumes one.
	 */
	long frameCount = 0;
	/**
	 * Set by every activity draw; showWithRequestCode clears it and refreshes the blur once if it
	 * was set.
	 */
	private AtomicBoolean drawn = new AtomicBoolean(false);
	private HashMap<Integer, String> textMaps = null;
	private int themeResId, layoutResId, dialogAnimResId, layoutAnimResId;
	private float layoutAnimDelay;

	/**
	 * Stack blur: each pixel becomes the average of the 2*radius+1 neighbours in its row, then in
	 * its column, weighted as a triangle peaking at the pixel (radius 4 gives 1,2,3,4,5,4,3,2,1).
	 * Each pass slides running sums along the line instead of re-summing the window. With
	 * canReuseInBitmap the input is changed in place and returned; otherwise a mutable copy is
	 * blurred.
	 */
	private static Bitmap stackBlur(Bitmap original, int radius, boolean canReuseInBitmap) {
		int w = original.getWidth();
		int h = original.getHeight();
		int[] currentPixels = new int[w * h];
		Bitmap bitmap;
		if (canReuseInBitmap) {
			bitmap = original;
		} else {
			bitmap = original.copy(original.getConfig(), true);
		}

		if (radius < 1) {
			return null;
		}

		int wm = w - 1;
		int hm = h - 1;
		int wh = w * h;
		int div = radius + radius + 1;

		int[] rArray = new int[wh];
		int[] gArray = new int[wh];
		int[] bArray = new int[wh];
		int l = Math.max(w, h);
		int[] vmin = new int[l];

		// divsum becomes (radius+1)^2, the total of the triangle weights, e.g. 25 for radius 4; dv
		// maps every weighted sum up to 255*divsum to its average, so the loops divide by table
		// lookup.
		int divsum = (div + 1) >> 1;
		divsum *= divsum;
		int dv[] = new int[256 * divsum];
		for (int i = 0; i < 256 * divsum; i++) {
			dv[i] = (i / divsum);
		}

		bitmap.getPixels(currentPixels, 0, w, 0, 0, w, h);

		System.out.println("2");

		int[][] stackBuffers = new int[div][3];

		int read_pos;
		int rsum, gsum, bsum; // sums of color components
		int rinsum, ginsum, binsum; // an optimization variable
		// outsums total the window pixels at and left of the centre, insums those right of it; a
		// step subtracts outsum from sum (each left weight drops by one) and adds insum once the
		// new pixel joins (each right weight rises by one).
		int routsum, goutsum, boutsum;
		int pixIn;
		int[] currStack;

		int stackptr;
		int stackst;

		int rbs;
		int r1 = radius + 1;

		int yi = 0, pixel_pos = 0;
		// filter rows
		for (int y = 0; y < h; y++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			for (int i = -radius; i <= radius; i++) {
				// Edge pixels repeat: positions before 0 read column 0 and past w-1 read the last
				// column.
				read_pos = currentPixels[Math.min(wm, Math.max(i, 0)) + yi];
				currStack = stackBuffers[i + radius];
				// read pixel to currStack buffer & extract to R,G,B components
				currStack[0] = (read_pos & 0XFF0000) >> 16;
				currStack[1] = (read_pos & 0X00FF00) >> 8;
				currStack[2] = (read_pos & 0X0000FF);

				// calculate weight
				rbs = r1 - Math.abs(i);
				rsum += currStack[0] * rbs;
				gsum += currStack[1] * rbs;
				bsum += currStack[2] * rbs;

				if (i > 0) {
					rinsum += currStack[0];
					ginsum += currStack[1];
					binsum += currStack[2];
				} else {
					routsum += currStack[0];
					goutsum += currStack[1];
					boutsum += currStack[2];
				}

			}
			stackptr = radius;

			for (int x = 0; x < w; x++) {
				// Row results go to per-channel arrays; alpha is dropped here and taken from the
				// source pixel in the column pass.
				rArray[yi] = dv[rsum];
				gArray[yi] = dv[gsum];
				bArray[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				// Slot of the pixel leaving the window on the left, wrapped in the ring buffer; it
				// is overwritten with the entering pixel.
				stackst = stackptr - radius + div;
				currStack = stackBuffers[stackst % div];

				routsum -= currStack[0];
				goutsum -= currStack[1];
				boutsum -= currStack[2];

				// The entering column x+radius+1, clamped to the last column, is the same for
				// every row, so it is cached on the first row.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				read_pos = currentPixels[pixel_pos + vmin[x]];

				currStack[0] = (read_pos & 0XFF0000) >> 16;
				currStack[1] = (read_pos & 0X00FF00) >> 8;
				currStack[2] = (read_pos & 0X0000FF);

				rinsum += currStack[0];
				ginsum += currStack[1];
				binsum += currStack[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackptr = (stackptr + 1) % div;
				currStack = stackBuffers[(stackptr) % div];

				routsum += currStack[0];
				goutsum += currStack[1];
				boutsum += currStack[2];

				rinsum -= currStack[0];
				ginsum -= currStack[1];
				binsum -= currStack[2];

				yi++;
			}
			pixel_pos += w;
		}

		// filter columns
		for (int x = 0; x < w; x++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			// read_pos walks row offsets from -radius rows; negatives clamp to row 0, and it stops
			// advancing once i reaches hm.
			read_pos = -radius * w;
			for (int i = -radius; i <= radius; i++) {
				yi = Math.max(0, read_pos) + x;

				currStack = stackBuffers[i + radius];

				currStack[0] = rArray[yi];
				currStack[1] = gArray[yi];
				currStack[2] = bArray[yi];

				rbs = r1 - Math.abs(i);

				rsum += rArray[yi] * rbs;
				gsum += gArray[yi] * rbs;
				bsum += bArray[yi] * rbs;

				if (i > 0) {
					rinsum += currStack[0];
					ginsum += currStack[1];
					binsum += currStack[2];
				} else {
					routsum += currStack[0];
					goutsum += currStack[1];
					boutsum += currStack[2];
				}

				if (i < hm) {
					read_pos += w;
				}
			}
			stackptr = radius;
			for (int y = 0; y < h; y++) {
				// Preserve alpha channel: ARGB
				currentPixels[x + y * w] = (currentPixels[x + y * w] & 0xFF000000) | (dv[rsum] << 16) | (dv[gsum] << 8)
						| dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stackst = stackptr - radius + div;
				currStack = stackBuffers[stackst % div];

				routsum -= currStack[0];
				goutsum -= currStack[1];
				boutsum -= currStack[2];

				// Entering row offset y+radius+1, clamped to the last row and premultiplied by w,
				// cached on the first column.
				if (x == 0) {
					vmin[y] = Math.min(y + r1, hm) * w;
				}
				pixIn = x + vmin[y];

				currStack[0] = rArray[pixIn];
				currStack[1] = gArray[pixIn];
				currStack[2] = bArray[pixIn];

				rinsum += currStack[0];
				ginsum += currStack[1];
				binsum += currStack[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackptr = (stackptr + 1) % div;
				currStack = stackBuffers[stackptr];

				routsum += currStack[0];
				goutsum += currStack[1];
				boutsum += currStack[2];

				rinsum -= currStack[0];
				ginsum -= currStack[1];
				binsum -= currStack[2];
			}
		}

		bitmap.setPixels(currentPixels, 0, w, 0, 0, w, h);

		return (bitmap);
	}

	/**
	 * Returns the first child of the window's content frame, the root of the layout given to
	 * setContentView.
	 */
	private ViewGroup findContentView(Window window) {
		ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(0);
	}

	/**
	 * Returns null when activity or tag is null, when exactly one of ids and texts is null, when
	 * their lengths differ, or when cls cannot be built without arguments. A fragment already held
	 * under tag is returned unchanged and the other arguments are ignored. A new one gets its
	 * settings and an ids[i] to texts[i] map, then builds its Dialog at once, so findView works
	 * before showing.
	 */
	public static BaseDialogFragment create(Class<? extends BaseDialogFragment> cls, Activity activity, int themeResId,
			int layoutResId, int dialogAnimResId, int layoutAnimResId, float layoutAnimDelay, String tag, int[] ids,
			String[] texts, boolean dynamicBlur) {
		if (activity == null || tag == null)
			return null;

		boolean hasTextMaps = false;
		if (texts == null) {
			if (ids != null)
				return null;
		} else {
			if (ids == null)
				return null;

			if (texts.length != ids.length)
				return null;

			hasTextMaps = true;
		}
		BaseDialogFragment fragment = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = cls.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			fragment.tag = tag;
			fragment.activity = activity;
			fragment.themeResId = themeResId;
			fragment.layoutResId = layoutResId;
			fragment.dynamicBlur = dynamicBlur;
			fragment.dialogAnimResId = dialogAnimResId;
			fragment.layoutAnimResId = layoutAnimResId;
			fragment.layoutAnimDelay = layoutAnimDelay;
			if (hasTextMaps) {
				fragment.textMaps = new HashMap<Integer, String>();
				for (int i = 0; i < ids.length; i++)
					fragment.textMaps.put(ids[i], texts[i]);
			}

			fragment.initDialog(false);
		}
		return fragment;
	}

	/**
	 * Runs on BlurWorkerThread: draws the full capture into a bitmap a quarter of the root's
	 * measured size (a 1080 by 1920 root gives 270 by 480), blurs it in place with radius 4 and
	 * publishes it for later crops. Does nothing until initDialog has found both roots.
	 */
	void updateBlurredBackground(Bitmap activityBitmap) {
		if (activityRoot == null || dialogRoot == null)
			return;

		Bitmap bitmap = Bitmap.createBitmap((int) (activityRoot.getMeasuredWidth() / 4.0f),
				(int) (activityRoot.getMeasuredHeight() / 4.0f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(0.25f, 0.25f);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(activityBitmap, 0, 0, paint);
		stackBlur(bitmap, 4, true);
		blurredBitmap = bitmap;
	}

	/**
	 * Depth-first walk from the last child down: views whose tag string is "click" get this
	 * fragment as click listener, and TextViews whose id is in textMaps get that text; other ids
	 * keep their layout text.
	 */
	private void setupViews(ViewGroup root, boolean bindClicks) {
		for (int i = root.getChildCount() - 1; i > -1; i--) {
			View child = root.getChildAt(i);
			if (bindClicks) {
				Object buttonTag = child.getTag();
				if (buttonTag != null) {
					switch (buttonTag.toString()) {
					case "click":
						child.setOnClickListener(this);
						break;
					}
				}
			}

			if (textMaps != null && child instanceof TextView) {
				int id = child.getId();
				if (textMaps.containsKey(id)) {
					((TextView) child).setText(textMaps.get(id));
				}
			}

			if (child instanceof ViewGroup) {
				setupViews((ViewGroup) child, bindClicks);
			}
		}
	}

	/**
	 * restoring is true when rebuilding from saved state. It waits one activity pre-draw before
	 * the dialog's own pre-draw listener is attached.
	 */
	private void initDialog(boolean restoring) {
		dialog = new Dialog(activity, themeResId);
		dialog.setContentView(layoutResId);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		if (dialogAnimResId != 0) {
			dialog.getWindow().setWindowAnimations(dialogAnimResId);
		}

		// Both roots are set here, before blurBackground, findView or the listeners can use them.
		activityRoot = findContentView(activity.getWindow());
		dialogRoot = findContentView(dialog.getWindow());

		dialogRoot.addOnLayoutChangeListener(new DialogLayoutChangeListener(this));

		setupViews(dialogRoot, true);

		if (restoring) {
			activityRoot.getViewTreeObserver().addOnPreDrawListener(new BlurPreDrawListener(this));
		} else {
			// The dialog's first pre-draw only swaps in the activity draw listener; see onPreDraw.
			dialogRoot.getViewTreeObserver().addOnPreDrawListener(this);
		}
	}

	/**
	 * Called by the handler for each consumed frame and by showWithRequestCode.
	 */
	void refreshBlur() {
		blurBackground();
	}

	public View findView(int id) {
		return dialogRoot.findViewById(id);
	}

	/**
	 * Captures the activity afresh when no cached blur exists or the dialog has not moved.
	 * Otherwise it crops the cached blur at the dialog's position in the activity root. Translating
	 * by -location/4 puts the dialog's corner at the bitmap origin, e.g. a dialog at y 1200 starts
	 * 300 px into the quarter-scale image.
	 */
	protected void blurBackground() {
		System.out.println("blur background");
		int dialogWidth = dialogRoot.getMeasuredWidth();
		int dialogHeight = dialogRoot.getMeasuredHeight();

		// Saved with the instance state, so the size survives recreation.
		blurredWidth = dialogWidth;
		blurredHeight = dialogHeight;

		int[] currentLocation = new int[2];
		dialogRoot.getLocationOnScreen(currentLocation);
		int[] rootLocation = new int[2];
		activityRoot.getLocationOnScreen(rootLocation);
		// Coordinates relative to the activity root match the origin of its drawing-cache capture.
		currentLocation[0] -= rootLocation[0];
		currentLocation[1] -= rootLocation[1];

		Bitmap bitmap;
		if (blurredBitmap == null || lastLocation == null
				|| (lastLocation[0] == currentLocation[0] && lastLocation[1] == currentLocation[1])) {
			System.out.println("A");
			activityRoot.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap((int) (dialogWidth / 4.0f), (int) (dialogHeight / 4.0f),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(-currentLocation[0] / 4.0f, -currentLocation[1] / 4.0f);
			canvas.scale(0.25f, 0.25f);
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			Bitmap activityBitmap = activityRoot.getDrawingCache();
			// The worker gets its own copy because the cache is turned off a few lines later; it
			// refreshes blurredBitmap in the background while this branch blurs only the
			// dialog-sized region now.
			new BlurWorkerThread(this, activityBitmap.copy(activityBitmap.getConfig(), true));
			canvas.drawBitmap(activityBitmap, 0, 0, paint);
			stackBlur(bitmap, 4, true);
			activityRoot.setDrawingCacheEnabled(false);
		} else {
			System.out.println("B");
			// Crops a dialog-sized window out of the cached full blur; the quarter-scale offsets
			// match the translate used when capturing.
			bitmap = Bitmap.createBitmap(blurredBitmap, (int) (currentLocation[0] / 4.0f),
					(int) (currentLocation[1] / 4.0f), (int) (dialogWidth / 4.0f), (int) (dialogHeight / 4.0f));
		}

		lastLocation = currentLocation;

		dialogRoot.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
	}

	public void setClickListener(DialogHostActivity clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Ignored while the fragment is already added. The request code is echoed to the host with
	 * every click, and the new BlurTickerThread replaces any earlier ticker, which then ends.
	 */
	public void showWithRequestCode(int requestCode) {
		if (super.isAdded())
			return;

		this.requestCode = requestCode;
		super.show(activity.getFragmentManager(), tag);

		// If the activity drew since the flag was last cleared, refresh once now and clear the
		// flag atomically.
		if (drawn.compareAndSet(true, false)) {
			refreshBlur();
		}

		if (layoutAnimResId != 0) {
			LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(activity,
					layoutAnimResId), layoutAnimDelay);
			dialogRoot.setLayoutAnimation(controller);
		}

		frameCount = 0;
		ticker = new BlurTickerThread(this);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onButtonClicked(v.getId(), requestCode);
		}
	}

	/**
	 * With saved state, restores every setting from the keys written in onSaveInstanceState and
	 * rebuilds the Dialog in restoring mode; otherwise returns the Dialog built by create.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		System.out.println("onCreateDialog");
		if (savedInstanceState != null) {
			activity = getActivity();
			tag = savedInstanceState.getString("tag");
			themeResId = savedInstanceState.getInt("themeResId");
			layoutResId = savedInstanceState.getInt("layoutResId");
			dialogAnimResId = savedInstanceState.getInt("dialogAnimResId");
			layoutAnimResId = savedInstanceState.getInt("layoutAnimResId");
			layoutAnimDelay = savedInstanceState.getFloat("layoutAnimDelay");
			textMaps = (HashMap<Integer, String>) savedInstanceState.getSerializable("textMaps");
			dynamicBlur = savedInstanceState.getBoolean("dynamicBlur");

			blurredWidth = savedInstanceState.getInt("windowRight");
			blurredHeight = savedInstanceState.getInt("windowBottom");

			initDialog(true);
		}

		return dialog;
	}

	/**
	 * Clearing ticker stops the ticker loop; resetting frameCount drops pending refreshes.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		frameCount = 0;
		ticker = null;
	}

	/**
	 * Runs on every activity draw once onPreDraw attaches it; with dynamicBlur off no frames are
	 * counted, so the ticker never refreshes.
	 */
	@Override
	public void onDraw() {
		drawn.set(true);
		if (dynamicBlur) {
			frameCount++;
		}
	}

	/**
	 * One-shot: detaches from the dialog tree and starts listening to activity draws; returning
	 * false cancels this draw pass.
	 */
	@Override
	public boolean onPreDraw() {
		System.out.println("onPreDraw");
		dialogRoot.getViewTreeObserver().removeOnPreDrawListener(this);
		activityRoot.getViewTreeObserver().addOnDrawListener(this);
		return false;
	}

	/**
	 * Keys must match the reads in onCreateDialog.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("tag", tag);
		outState.putInt("themeResId", themeResId);
		outState.putInt("layoutResId", layoutResId);
		outState.putSerializable("textMaps", textMaps);
		outState.putBoolean("dynamicBlur", dynamicBlur);
		outState.putInt("dialogAnimResId", dialogAnimResId);
		outState.putInt("layoutAnimResId", layoutAnimResId);
		outState.putFloat("layoutAnimDelay", layoutAnimDelay);

		outState.putInt("windowRight", blurredWidth);
		outState.putInt("windowBottom", blurredHeight);

		super.onSaveInstanceState(outState);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		return super.show(transaction, tag);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

}
