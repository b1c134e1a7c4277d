/*
 * Shows each name string in the vciname text of a listview_vci row. The list is held by reference,
 * so its owner must call notifyDataSetChanged after changing it.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.activity.R;

import java.util.ArrayList;

/**
 * 已配对蓝牙设备(VCI)名称列表
 */
public class VCIListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<String> vciNames;

	public VCIListAdapter(Context context, ArrayList<String> names)
	{
		this.mInflater = LayoutInflater.from(context);
		this.vciNames = names;
	}

	public int getCount()
	{
		return vciNames.size();
	}

	public Object getItem(int position)
	{
		return vciNames.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflated only when no row can be reused; the name is rewritten on every bind.
			convertView = mInflater.inflate(R.layout.listview_vci, null);
		}
		((TextView) convertView.findViewById(R.id.vciname)).setText(vciNames.get(position));
		return convertView;
	}
}
