/*
 * Lays children side by side and moves between them by scrolling the layout itself. Drags scroll
 * directly, release rounds to the nearest page, and snapToScreen starts a Scroller animation that
 * computeScroll advances each frame. mCurScreen is the only page state, and onMeasure reuses it.
 */
package com.priralio.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child is one page as wide as the layout. A swipe or snapToScreen moves to
 * a page, and the listener hears OnViewChange with the page's index.
 */
public class MyScrollLayout extends ViewGroup {
	private final Scroller mScroller;
	private OnViewChangeListener mOnViewChangeListener;
	private int mCurScreen;
	private float mLastMotionX;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own specs, so every page is as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change. For example, page 2 at width 1080
		// sits at scrollX 2160.
		scrollTo(mCurScreen * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	/** Scrolls to the page (clamped to the pages there are) and tells the listener. */
	public void snapToScreen(int whichScreen) {
		// With no children the range collapses to page 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in ms equals the distance: from scrollX 700 to page 1 at width 1080 is 380
		// px over 380 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		// The listener hears the target page when the scroll starts, not when it ends.
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// A new touch stops a running snap where it is, so the finger picks up the page
				// mid-way.
				mScroller.abortAnimation();
			}
			mLastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - event.getX());
			mLastMotionX = event.getX();
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = Math.max(getWidth(), 1);
			// Rounds to the nearest page: scrollX 600 at width 1080 gives (600 + 540) / 1080 = 1.
			// The max with 1 avoids dividing by zero before layout.
			snapToScreen((getScrollX() + width / 2) / width);
			break;
		default:
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}
}
