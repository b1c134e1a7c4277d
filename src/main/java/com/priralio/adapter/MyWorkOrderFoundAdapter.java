/*
 * Adapts a caller-supplied list of work orders to list rows. Each row shows a three-digit sequence
 * number, the service sheet code and a status label, with alternating row colours. getView reuses
 * rows through the ViewHolder tag and turns the numeric status into text with getStatus.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.model.MyWorkOrderModel;

import java.util.List;

public class MyWorkOrderFoundAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyWorkOrderModel> orders;

	public MyWorkOrderFoundAdapter(Context context,
			List<MyWorkOrderModel> orders) {

		this.mInflater = LayoutInflater.from(context);
		this.orders = orders;

	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_myworkorderfound,
					null);
			holder.Tv1 = (TextView) convertView
					.findViewById(R.id.myworkorderlisttext1);
			holder.Tv2 = (TextView) convertView
					.findViewById(R.id.myworkorderlisttext2);
			holder.Tv3 = (TextView) convertView
					.findViewById(R.id.myworkorderlisttext3);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 序号
		String str = String.format("%03d", (position + 1));
		holder.Tv1.setText(str);

		holder.Tv2.setText(orders.get(position).getService_sheet_code());
		
		//工单状态
		holder.Tv3.setText(getStatus(orders.get(position).getStatus()));

		// Uses the same colour pair as the sales list; setting the colour in both branches keeps a
		// recycled row from carrying the previous row's colour.
		if (position % 2 != 0) {
			// 奇数行
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor1);
		} else {
			// 偶数行
			convertView.setBackgroundResource(R.color.mysaleslistlinecolor2);
		}

		return convertView;

	}

	/**
	 * Maps status codes 0 to 5 to fixed labels; any other value, such as -1 or 6, keeps the
	 * fallback label assigned first.
	 */
	private String getStatus(int status)
	{
		String str = "未知状态";

		if (0 == status) {
			str = "待关联业务员";
		} else if (1 == status) {
			str = "待调度 ";
		} else if (2 == status) {
			str = "待承接";
		} else if (3 == status) {
			str = "维修中";
		} else if (4 == status) {
			str = "已完成（正常结束的派工单）";
		} else if (5 == status) {
			str = "关闭状态（异常结束的派工单）";
		}

		return str;
	}
	
	public final class ViewHolder {
		public TextView Tv1;
		public TextView Tv2;
		public TextView Tv3;
	}
}
