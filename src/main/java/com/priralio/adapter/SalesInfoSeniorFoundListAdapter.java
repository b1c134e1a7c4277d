/*
 * Binds each ProductSaleSeniorModel to a sales_row_seniorfound row through a ViewHolder kept in
 * the row's tag. Rows are numbered from their adapter position and striped with two background
 * colors. Because both come from the position, they stay right when rows are recycled or when the
 * list changes and notifyDataSetChanged is called.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.ProductSaleSeniorModel;

import java.util.List;

/**
 * Rows of the sale search, under the header listviewtitle_salesinfoseniorfound: row number,
 * machine id, customer name and sale date. The list is kept by reference.
 */
public class SalesInfoSeniorFoundListAdapter extends BaseAdapter {

	private List<ProductSaleSeniorModel> sales;
	private LayoutInflater mInflater;

	public SalesInfoSeniorFoundListAdapter(Context context, List<ProductSaleSeniorModel> sales) {
		this.mInflater = LayoutInflater.from(context);
		this.sales = sales;
	}

	@Override
	public int getCount() {
		return sales.size();
	}

	@Override
	public Object getItem(int position) {
		return sales.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, matching the displayed number minus one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sales_row_seniorfound, null);
			holder.number = (TextView) convertView.findViewById(R.id.sales_seniorfound_number);
			holder.machine = (TextView) convertView.findViewById(R.id.sales_seniorfound_machine);
			holder.customer = (TextView) convertView.findViewById(R.id.sales_seniorfound_customer);
			holder.date = (TextView) convertView.findViewById(R.id.sales_seniorfound_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//序号
		holder.number.setText(String.format("%03d", position + 1));
		holder.machine.setText(sales.get(position).getMachine_id());
		holder.customer.setText(sales.get(position).getCustomer_name());
		holder.date.setText(sales.get(position).getSale_date());
		// Odd positions (the 2nd, 4th, … rows) use color1 and even ones color2. It is set on every
		// bind because a recycled row keeps its old background.
		if (position % 2 != 0) {
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor1);
		} else {
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor2);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView number;
		public TextView machine;
		public TextView customer;
		public TextView date;
	}
}
