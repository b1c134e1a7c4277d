/*
 * Tracks one touched row and at most one open row. dispatchTouchEvent notes where each touch
 * starts and closes any other open row. Once isHorizontalMove sees a sideways drag, the list
 * intercepts the gesture and onTouchEvent scrolls that row's content instead of the list, then
 * settles it open or shut on release.
 */
package com.priralio.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger to show the view on their right (the delete
 * button of RecordManageAdapter, getRightViewWidth() wide). A row let go past half of that width
 * stays open; touching another row closes it.
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsHorizontal;
	private View mCurrentItem;		//被触摸的行
	private View mShownItem;		//右侧已显示的行

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp in pixels, e.g. 160 on a density-2 screen.
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsHorizontal = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// getChildAt counts only visible rows, hence the offset by the first visible position.
			mCurrentItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// This runs before the list sees the touch, so touching any other row closes the open
			// one.
			if (mShownItem != null && mShownItem != mCurrentItem) {
				mShownItem.scrollTo(0, 0);
				mShownItem = null;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isHorizontalMove(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isHorizontalMove(ev)) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Starts from the full width when the touched row was already open. With width 160, an
			// open row and the finger 50 px to the right, this gives 110.
			int scroll = (int) (mDownX - ev.getX()) + (mCurrentItem == mShownItem ? mRightViewWidth : 0);
			mCurrentItem.scrollTo(Math.max(0, Math.min(mRightViewWidth, scroll)), 0);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// More than half shown settles open: 110 > 80 opens to 160, while 70 closes to 0.
			boolean show = mCurrentItem.getScrollX() > mRightViewWidth / 2;
			mCurrentItem.scrollTo(show ? mRightViewWidth : 0, 0);
			mShownItem = show ? mCurrentItem : null;
			mIsHorizontal = false;
		}
		return true;
	}

	/**
	 * A move wider than it is high starts a swipe; the list then gets a cancel, so it neither
	 * scrolls nor clicks the row.
	 */
	private boolean isHorizontalMove(MotionEvent ev) {
		// A touch that starts on no row never becomes a swipe, so onTouchEvent only scrolls a real
		// row.
		if (!mIsHorizontal && mCurrentItem != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - mDownX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mIsHorizontal = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Sent straight to ListView's handler so it drops its press, click and scroll. The
				// copied event is recycled afterwards.
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return mIsHorizontal;
	}
}
