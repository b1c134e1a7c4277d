/*
 * The constructor builds a focusable popup, stores the content view, then runs init, initViews and
 * initEvents in that order.
 */
package com.priralio.tools;

import android.view.View;
import android.widget.PopupWindow;

/** A PopupWindow over one content view; subclasses find their views and wire their events. */
public abstract class BasePopupWindow extends PopupWindow {
	protected View mContentView;

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		mContentView = contentView;
		// These run before the subclass's own field initializers, so subclass fields are still at
		// their defaults here.
		init();
		initViews();
		initEvents();
	}

	public abstract void init();

	public abstract void initViews();

	public abstract void initEvents();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
