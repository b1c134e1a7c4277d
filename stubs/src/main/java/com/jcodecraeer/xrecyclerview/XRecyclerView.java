/*
 * Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (the XRecyclerView library, which no
 * registry serves): the support RecyclerView with pull-to-refresh, load-more at the end and footer
 * views, keeping only the members the screens call. A downward drag of the list while it is at its
 * top calls LoadingListener.onRefresh until refreshComplete; footer views follow the adapter's rows.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int FOOT_TYPE = -10000;
	private final List<View> footViews = new ArrayList<View>();
	private LoadingListener loadingListener;
	private WrapAdapter wrapAdapter;
	private boolean pullRefreshEnabled = true;
	private boolean loadingMoreEnabled = true;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY;

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void addFootView(View view) {
		footViews.add(view);
		if (wrapAdapter != null) {
			wrapAdapter.notifyDataSetChanged();
		}
	}

	public void refreshComplete() {
		refreshing = false;
	}

	public void loadMoreComplete() {
		loadingMore = false;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	/**
	 * Refresh fires on release after a drag of more than 60 dp while the list is at its top; no
	 * refresh header or loading footer is drawn, unlike XRecyclerView, which shows an arrow header
	 * that follows the finger and a footer while loading more.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
				&& loadingListener != null && !canScrollVertically(-1)
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			refreshing = true;
			loadingListener.onRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE && loadingMoreEnabled && !loadingMore && !refreshing
				&& loadingListener != null && !canScrollVertically(1)) {
			loadingMore = true;
			loadingListener.onLoadMore();
		}
	}

	/** The screen's adapter followed by one row per footer view. */
	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter<ViewHolder> inner;

		@SuppressWarnings("unchecked")
		WrapAdapter(Adapter adapter) {
			inner = adapter;
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyItemRangeChanged(start, count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start, count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start, count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount() {
			return inner.getItemCount() + footViews.size();
		}

		@Override
		public int getItemViewType(int position) {
			int n = inner.getItemCount();
			// No header row shifts the rows here, so list positions equal the inner adapter's,
			// whereas XRecyclerView puts its refresh header at position 0.
			return position < n ? inner.getItemViewType(position) : FOOT_TYPE - (position - n);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType <= FOOT_TYPE) {
				return new ViewHolder(footViews.get(FOOT_TYPE - viewType)) {
				};
			}
			return inner.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (position < inner.getItemCount()) {
				inner.onBindViewHolder(holder, position);
			}
		}
	}
}
