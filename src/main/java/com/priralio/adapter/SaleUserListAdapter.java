/*
 * Adapts a list of product sale users to rows showing name, phone and user type, each behind a
 * fixed label prefix. getView reuses rows through the ViewHolder tag and converts the numeric user
 * type to text with getType.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.ProductSaleUserModel;

import java.util.List;

public class SaleUserListAdapter extends BaseAdapter
{

	private List<ProductSaleUserModel> productSaleUserList;
	private LayoutInflater mInflater;

	/**
	 * The list is held by reference and must be non-null, since getCount calls size on it
	 * directly.
	 */
	public SaleUserListAdapter(Context context, List<ProductSaleUserModel> productSaleUserList)
	{
		this.mInflater = LayoutInflater.from(context);
		this.productSaleUserList = productSaleUserList;
	}

	@Override
	public int getCount()
	{
		return productSaleUserList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_saleuserlist, null);
			holder.phone = (TextView) convertView.findViewById(R.id.saleuserphone);
			holder.name = (TextView) convertView.findViewById(R.id.saleusername);
			holder.type = (TextView) convertView.findViewById(R.id.saleusertype);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText("姓名："+productSaleUserList.get(position).getFull_name());
		holder.phone.setText("电话："+productSaleUserList.get(position).getPhone_number());
		// An unknown type yields an empty string, so the row shows only the type prefix.
		holder.type.setText("用户类型："+getType(productSaleUserList.get(position).getUser_type()));
		return convertView;
	}
	/**
	 * Maps types 0 to 3 to role labels by appending to an empty string; any other value, such as 4
	 * or -1, returns the empty string.
	 */
	private String getType(int type)
	{
		String str = "";
		switch (type)
		{
		case 0:
			str += "管理员";
			break;
		case 1:
			str += "销售员";
			break;
		case 2:
			str += "产品经理";
			break;
		case 3:
			str += "服务经理";
			break;
		default:
			break;
		}
		return str;
	}

	public final class ViewHolder
	{
		public TextView phone;
		public TextView name;
		public TextView type;
	}
}
