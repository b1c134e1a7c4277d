/*
 * Adapts a list of service outlets to rows showing a three-digit sequence number, name, phone and
 * address. getItem returns the model at the given position and getItemId returns the position
 * itself. refresh swaps in a new list and asks the view to redraw.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.ServiceNetModel;

import java.util.List;

public class ServiceNetListAdapter extends BaseAdapter {

	private List<ServiceNetModel> serviceNets;
	private LayoutInflater mInflater;

	public ServiceNetListAdapter(Context context,
			List<ServiceNetModel> serviceNets) {
		this.mInflater = LayoutInflater.from(context);
		this.serviceNets = serviceNets;
	}

	public int getCount() {
		return serviceNets.size();
	}

	public Object getItem(int position) {
		return serviceNets.get(position);
	}

	public long getItemId(int position) {
		// The id is simply the row position, so ids change when the list is reordered or
		// refreshed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.listview_servicenetfound, null);
			// tv2 binds the number view and receives the sequence number; tv1 and tv3 take the
			// phone and address.
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.sevicenetlistnumber);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.servicenettext1);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.servicenettext3);

			holder.title = (TextView) convertView
					.findViewById(R.id.sevicenetlistname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 序号
		String str = String.format("%03d", (position + 1));

		holder.tv1.setText(serviceNets.get(position).getPhone());
		holder.tv2.setText(str);
		holder.tv3.setText(serviceNets.get(position).getAddress());
		holder.title.setText(serviceNets.get(position).getName());

		return convertView;
	}

	/**
	 * 刷新listview
	 * 
	 * @param mserviceNets
	 */
	public void refresh(List<ServiceNetModel> mserviceNets) {
		// Replaces the list reference rather than copying the list, then notifyDataSetChanged
		// makes the list view query getCount and getView again with the new data.
		this.serviceNets = mserviceNets;
		this.notifyDataSetChanged();
	}

	public final class ViewHolder {
		public TextView title;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
	}

}
