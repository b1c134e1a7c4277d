/*
 * Each row pairs a name view as wide as the list with a delete view of fixed pixel width past its
 * right edge; the swipe list scrolls the row to show it. A tap on the delete view goes to the
 * registered onRightItemClickListener with the row's position, and nothing happens if no listener
 * is set.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.activity.R;

import java.util.List;

/**
 * Rows of record file names for a SwipeListView: each row is as wide as the list, with a delete
 * button of rightViewWidth beyond its right edge that the swipe brings into view.
 */
public class RecordManageAdapter extends BaseAdapter {

	private List<String> mnames;
	private LayoutInflater mInflater;
	/**
	 * Width of the delete view in pixels, applied to its LayoutParams on every bind.
	 */
	private int mRightWidth;
	private onRightItemClickListener mListener = null;

	public RecordManageAdapter(List<String> names, Context context, int rightViewWidth) {
		this.mnames = names;
		this.mInflater = LayoutInflater.from(context);
		this.mRightWidth = rightViewWidth;
	}

	public int getCount() {
		return mnames.size();
	}

	public Object getItem(int position) {
		return mnames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.records_row_record, parent, false);
		}
		// 行视图复用时收起右侧按钮
		convertView.scrollTo(0, 0);
		TextView name = (TextView) convertView.findViewById(R.id.records_row_name);
		TextView delete = (TextView) convertView.findViewById(R.id.records_row_delete);
		// MATCH_PARENT makes the name fill the row's visible width, which pushes the delete view
		// beyond it.
		name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		delete.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		name.setText(mnames.get(position));
		// A new listener is made on every bind and captures the current position, so a recycled
		// row never reports its old one.
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
