/*
 * Lays out exactly three children side by side: the centre one fills this view's width and the
 * others sit just off its left and right edges at their layout-param widths. A side pane is
 * revealed by scrolling this group horizontally. A horizontal drag past the touch slop is
 * intercepted unless locked and moves the scroll within -leftWidth..rightWidth; on release a fast
 * fling moves one pane and a slow one snaps to the nearest, both animated by a Scroller.
 * computeScroll drives that animation and reports how far a side pane shows; screens are -1 left,
 * 0 centre and 1 right.
 */
package org.evleto.fearnotwords.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * three pane view
 */
public class TernateView extends ViewGroup {

	/**
	 * Minimum finger travel in pixels before a drag is taken over.
	 */
	private int touchSlop;

	private ProgressListener scrollListener;

	private View leftView, rightView, centerView;

	// scrolling indicates whether currently the content is scrolling or not.
	private boolean scrolling = false;
	/**
	 * When set, onInterceptTouchEvent never starts a drag; a drag or snap already running
	 * continues.
	 */
	private boolean locked = false;

	// state of moving finger
	private int touchState = 0;

	// default screen
	private int currentScreen = 0;
	/**
	 * Screen the last release snapped or flung to; a fling moves one step from here.
	 */
	private int targetScreen = 0;

	// last touch x position while dragging.
	private float touchX;

	// left and right views' width, and this view's width.
	private int leftWidth, rightWidth, viewWidth;

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	public TernateView(Context context) {
		this(context, null, 0);
	}

	public TernateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TernateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private void snapToTarget() {
		snapToScreen(targetScreen);
	}

	/**
	 * Nearest pane for the current scroll: -1 once scrolled left by at least half leftWidth, 1
	 * once scrolled right by more than half rightWidth, else 0. With both widths 300, scrollX -150
	 * gives -1 and 150 gives 0.
	 */
	private int computeCurrentScreen() {
		if (getScrollX() <= -(leftWidth / 2))
			return -1;
		else if (getScrollX() + viewWidth > viewWidth + (rightWidth / 2))
			return 1;
		else
			return 0;
	}

	/**
	 * Caches are on during drag and animation; computeScroll turns them off when the Scroller
	 * finishes.
	 */
	private void enableDrawingCache() {
		leftView.setDrawingCacheEnabled(true);
		centerView.setDrawingCacheEnabled(true);
		rightView.setDrawingCacheEnabled(true);
	}

	private void disableDrawingCache() {
		leftView.setDrawingCacheEnabled(false);
		centerView.setDrawingCacheEnabled(false);
		rightView.setDrawingCacheEnabled(false);
	}

	/**
	 * Animates scrollX to -leftWidth, 0 or rightWidth for screens -1, 0 and 1; other values start
	 * a zero-length scroll. Duration is 3 ms per pixel, so snapping from -100 back to 0 takes 300
	 * ms.
	 */
	public void snapToScreen(int whichScreen) {
		int dx = 0;
		switch (whichScreen) {
		case -1:
			dx = -(leftWidth + getScrollX());
			break;
		case 0:
			dx = -getScrollX();
			break;
		case 1:
			dx = rightWidth - getScrollX();
			break;
		default:
			dx = 0;
			break;
		}
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}

	/**
	 * Throws unless there are exactly three children. Side widths come from the children's
	 * layout-param widths and drive layout, drag clamping and progress.
	 */
	public void measureChildViews(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() != 3)
			throw new IllegalArgumentException(
					"The number of TriView's child views must be 3!");

		leftView = getChildAt(0);
		centerView = getChildAt(1);
		rightView = getChildAt(2);

		leftWidth = leftView.getLayoutParams().width;
		rightWidth = rightView.getLayoutParams().width;

		leftView.measure(leftWidth, heightMeasureSpec);
		centerView.measure(widthMeasureSpec, heightMeasureSpec);
		rightView.measure(rightWidth, heightMeasureSpec);
	}

	public void setScrollListener(ProgressListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * currentScreen is taken from the position before this frame's step. While the Scroller runs,
	 * each frame applies its position and posts another invalidate; the first frame after it ends
	 * turns caches off. Progress is the share of the side pane revealed, e.g. scrollX -150 with
	 * leftWidth 300 gives 0.5.
	 */
	@Override
	public void computeScroll() {
		currentScreen = computeCurrentScreen();

		if (scroller.computeScrollOffset()) {
			scrolling = true;
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else if (scrolling) {
			scrolling = false;
			disableDrawingCache();
		}

		if (scrollListener != null) {
			int currentX = getScrollX();
			if (currentX < 0)
				scrollListener.onProgress(-currentX * 1.0f / leftWidth,
						currentScreen);
			else if (currentX > 0)
				scrollListener.onProgress(currentX * 1.0f / rightWidth,
						currentScreen);
			else
				scrollListener.onProgress(0.0f, currentScreen);
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Drag over to another View.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops the animation and goes straight to drag state.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				touchState = 1;
			} else {
				touchState = 0;
				touchX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(ev.getX() - touchX);
			// Returning true hands this and later events to onTouchEvent.
			if (xDiff >= touchSlop && !locked) {
				touchState = 1;
				touchX = ev.getX();
				enableDrawingCache();
				return true;
			}
			break;
		// A release without a drag still snaps to the nearest pane.
		case MotionEvent.ACTION_UP:
			if (scrollListener != null)
				scrollListener.reset();

			touchState = 0;
			targetScreen = computeCurrentScreen();
			snapToTarget();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != 3)
			throw new IllegalArgumentException(
					"The number of TriView's child views must be 3!");

		viewWidth = r - l;

		// The left pane sits at negative x, so it shows only when scrollX is negative.
		leftView.layout(-leftWidth, 0, 0, b - t);
		centerView.layout(0, 0, viewWidth, b - t);
		rightView.layout(viewWidth, 0, viewWidth + rightWidth, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildViews(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves only once intercept set drag state, with the new position clamped to
			// -leftWidth..rightWidth.
			if (touchState == 1) {
				float delta = ev.getX() - touchX;
				touchX = ev.getX();
				float currentX = getScrollX() - delta;
				if (currentX > rightWidth) {
					scrollTo(rightWidth, 0);
				} else if (currentX < -leftWidth) {
					scrollTo(-leftWidth, 0);
				} else {
					scrollBy(-(int) delta, 0);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (scrollListener != null)
				scrollListener.reset();

			// Velocity is in pixels per second; 1000 either way is a fling that moves targetScreen
			// one step against the finger's direction of travel, never past -1 or 1, e.g. a
			// rightward fling from 0 goes to -1 and shows the left pane. Slower releases snap to
			// the nearest pane.
			velocityTracker.computeCurrentVelocity(1000);

			if (velocityTracker.getXVelocity() >= 1000.0f
					&& targetScreen - 1 >= -1) {
				targetScreen--;
				snapToScreen(targetScreen);
			} else if (velocityTracker.getXVelocity() < -1000.0f
					&& targetScreen + 1 <= 1) {
				targetScreen++;
				snapToScreen(targetScreen);
			} else {
				targetScreen = computeCurrentScreen();
				snapToTarget();
			}

			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}
}
