/*
 * Adapts a caller-supplied list of sales records to list rows. Each row shows the customer name,
 * phone, sale date and machine id, plus a three-digit sequence number and an alternating
 * background colour. The list is held by reference, not copied.
 */
package com.priralio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.MySalesModel;

import java.util.List;

public class MySalesFoundAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MySalesModel> sales;

	public MySalesFoundAdapter(Context context, List<MySalesModel> sales) {

		this.mInflater = LayoutInflater.from(context);
		this.sales = sales;

	}

	@Override
	public int getCount() {
		return sales.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.listview_mysalesfound, null);
			// Field names do not follow the view ids: Tv1 to Tv4 bind text2 to text5, and Tv5
			// binds text1, which holds the sequence number.
			holder.Tv1 = (TextView) convertView
					.findViewById(R.id.listviewmysalsefoundtext2);
			holder.Tv2 = (TextView) convertView
					.findViewById(R.id.listviewmysalsefoundtext3);
			holder.Tv3 = (TextView) convertView
					.findViewById(R.id.listviewmysalsefoundtext4);
			holder.Tv4 = (TextView) convertView
					.findViewById(R.id.listviewmysalsefoundtext5);
			holder.Tv5 = (TextView) convertView
					.findViewById(R.id.listviewmysalsefoundtext1);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.Tv1.setText(sales.get(position).getCustomer_name());
		holder.Tv2.setText(sales.get(position).getCustomer_phone());
		holder.Tv3.setText(sales.get(position).getSale_date());
		holder.Tv4.setText(sales.get(position).getMachine_id());
		
		//序号
		String str = String.format("%03d", (position + 1));
		holder.Tv5.setText(str);
		

		// Odd positions (the 2nd, 4th and so on rows) take colour 1 and even positions take colour
		// 2; both branches set it because a recycled view keeps its old background.
		if (position % 2 != 0) {
			// 奇数行
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor1);
		} else {
			// 偶数行
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor2);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView Tv1;
		public TextView Tv2;
		public TextView Tv3;
		public TextView Tv4;
		public TextView Tv5;
	}

}
