/*
 * Binds each SaleCompanyModel to a sales_row_company row. The three TextViews are kept in a
 * ViewHolder stored as the row's tag, so reused rows are refilled without new lookups. The list is
 * held by reference, so its owner must call notifyDataSetChanged after changing it.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.SaleCompanyModel;

import java.util.List;

/**
 * Lists sale companies with name, contact person and phone.
 */
public class SaleCompanyListAdapater extends BaseAdapter {

	private List<SaleCompanyModel> companies;
	private LayoutInflater mInflater;

	public SaleCompanyListAdapater(Context context, List<SaleCompanyModel> companies) {
		this.mInflater = LayoutInflater.from(context);
		this.companies = companies;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; an empty one shows no rows.
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when companies are added or removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Only new rows build a holder; recycled rows reuse the one in their tag, which
			// belongs to this same layout.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sales_row_company, null);
			holder.name = (TextView) convertView.findViewById(R.id.sales_company_name);
			holder.contact = (TextView) convertView.findViewById(R.id.sales_company_contact);
			holder.phone = (TextView) convertView.findViewById(R.id.sales_company_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row keeps nothing from its last
		// company.
		holder.name.setText(companies.get(position).getName());
		holder.contact.setText(companies.get(position).getContact_person());
		holder.phone.setText(companies.get(position).getPhone());
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView contact;
		public TextView phone;
	}
}
