/*
 * currentItem plus a fractional scrollingOffset fully describe the wheel. onDraw paints rows
 * around currentItem shifted by the offset. onTouchEvent adds finger movement to the offset, turns
 * each whole item height into a step through setCurrentItem, and keeps the remainder. Every index
 * change goes through setCurrentItem, which wraps or clamps the index and notifies the changing
 * listeners.
 */
package com.priralio.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the current item sits in the middle with its label,
 * two neighbours above and below. Dragging turns it one item per item height (around the ends when
 * cyclic); OnWheelChangedListener hears each change of the current item, OnWheelScrollListener the
 * start and the end of a drag.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height. Drawing adds one more row at each edge.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private boolean scrolling;
	private float lastY;
	private float scrollingOffset;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(20 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Sets the items; the current item is kept when the new adapter still has it, else the last. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// An empty adapter leaves currentItem as it was. A shrink past it moves to the last item,
		// and listeners hear that change.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (wrapped when cyclic, else kept in range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes, in the order they were added.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Twice the item text size: at density 2 the 36 px text gives 72 px rows and a 360 px tall
		// view.
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 1);
		// Room for the longest item plus three digit widths. Without an adapter, four digits are
		// assumed.
		int width = (int) (currentPaint.measureText("0") * (length + 3));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f + scrollingOffset;
		// Runs from -3 to 3: the five visible rows plus one partly shown row at each edge during a
		// drag.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			// Positive i is an earlier item, drawn above the centre; negative i is a later one,
			// drawn below.
			int index = currentItem - i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			// Centres each text on its row, since ascent is negative and descent positive.
			canvas.drawText(text, centerX, centerY - i * itemHeight - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored when disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down shows the earlier items
			int items = (int) (scrollingOffset / getItemHeight());
			// When not cyclic, at most currentItem steps back and count - 1 - currentItem steps
			// forward are allowed. With 12 items at index 1, an offset of 150 over 72 px rows asks
			// for 2 steps but takes 1.
			if (!cyclic) {
				items = Math.max(currentItem - getItemsCount() + 1, Math.min(currentItem, items));
			}
			if (items != 0) {
				setCurrentItem(currentItem - items);
				// Only the remainder is kept: an offset of 150 with 72 px rows that takes 2 steps
				// leaves 6.
				scrollingOffset -= items * getItemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A leftover of more than half a row takes one more step. With 72 px rows, 40 moves
			// one item back and -40 one item forward.
			if (Math.abs(scrollingOffset) > getItemHeight() / 2f) {
				setCurrentItem(currentItem - (scrollingOffset > 0 ? 1 : -1));
			}
			scrollingOffset = 0;
			invalidate();
			// The finish is reported only when a move reported the start, so a plain tap sends
			// neither.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
