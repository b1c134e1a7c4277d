/*
 * Binds a list held by reference to orders_listview_qcnews rows. A ViewHolder kept in each row's
 * tag lets recycled rows skip the findViewById calls. Changes to the list show only after the
 * owner calls notifyDataSetChanged.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.QCNewsListModel;

import java.util.List;

/**
 * Lists news items (notices, QC news, oil-engine upkeep), each with its title and date.
 */
public class QCNewsListAdapater extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<QCNewsListModel> news;

	public QCNewsListAdapater(Context context, List<QCNewsListModel> news) {
		this.mInflater = LayoutInflater.from(context);
		this.news = news;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout parameters from the row's XML root are not
			// applied.
			convertView = mInflater.inflate(R.layout.orders_listview_qcnews, null);
			holder.title = (TextView) convertView.findViewById(R.id.ordersqcnewstitle);
			holder.date = (TextView) convertView.findViewById(R.id.ordersqcnewsdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row shows nothing left from its previous
		// item.
		holder.title.setText(news.get(position).getTitle());
		holder.date.setText(news.get(position).getCreated_at());
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView date;
	}
}
