/*
 * Adapts a list of parts sellers to list rows. Each row shows the seller name as its title, plus
 * address, contact name, phone, longitude and latitude. The list is held by reference and read by
 * position on every bind, and row views are reused through ViewHolder tags.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.PartsModel;

import java.util.List;

public class PartsListAdapter extends BaseAdapter {

	private List<PartsModel> parts;
	private LayoutInflater mInflater;

	public PartsListAdapter(Context context, List<PartsModel> parts) {
		this.mInflater = LayoutInflater.from(context);
		this.parts = parts;
	}

	public int getCount() {
		// A null list is treated as empty, so the list view is told there are no rows to request.
		return (parts == null) ? 0 : parts.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * All six text fields are set on every bind, so a recycled row keeps none of the previous
	 * seller's values.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_partsfound, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.partstext1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.partstext2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.partstext3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.partstext4);
			holder.tv5 = (TextView) convertView.findViewById(R.id.partstext5);
			holder.title = (TextView) convertView.findViewById(R.id.partsname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv1.setText(parts.get(position).getAddress());
		holder.tv2.setText(parts.get(position).getContact_name());
		holder.tv3.setText(parts.get(position).getPhone());
		holder.tv4.setText(parts.get(position).getLongitude());
		holder.tv5.setText(parts.get(position).getLatitude());
		holder.title.setText(parts.get(position).getSeller_name());

		return convertView;

	}

	public final class ViewHolder {
		public TextView title;
		public TextView distance;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tv5;
	}

}
