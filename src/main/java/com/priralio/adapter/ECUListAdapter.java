/*
 * Builds the list of ECUs offered for choosing, from the current car's maintenance-service ECU
 * directory entries held by the ProjectCfgFiles singleton. The constructor copies each entry once
 * into three parallel lists (icon file path, name, description key), so index i in each list
 * refers to the same ECU. getView then binds row i from those lists and reuses row views through
 * ViewHolder tags.
 */
package com.priralio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.activity.R;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;

import java.util.ArrayList;

public class ECUListAdapter extends BaseAdapter
{
	private ArrayList<String> ecuimage;
	/** 电子控制单元名称 **/
	private ArrayList<String> ecuNames;
	private LayoutInflater mInflater;
	private ArrayList<String> ecuDesctribs;

	public ECUListAdapter(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
		ecuNames = new ArrayList<String>();
		ecuDesctribs = new ArrayList<String>();
		ecuimage = new ArrayList<String>();

		ProjectCfgFiles cfgFiles = ProjectCfgFiles.instance();
		ArrayList<EcuDirInfo> ecuDirInfoArrayList = cfgFiles
				.getCurCarDirInfo().getMaintainSerEcuDirInfoList();
		for (EcuDirInfo ecuDirInfo : ecuDirInfoArrayList)
		{
			ecuimage.add(ecuDirInfo.getEcuPath() + Global.RES_FILE_SEPARATOR
					+ ecuDirInfo.getModuleIcon());
			ecuNames.add(ecuDirInfo.getEcuName());
			// The description is the ECU name with the literal suffix _des, so an ECU named ABS
			// gets ABS_des.
			ecuDesctribs.add(ecuDirInfo.getEcuName() + "_des");
		}

	}

	public int getCount()
	{
		return ecuNames.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (convertView == null)
		{

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_chooseecu, null);
			holder.ecuimg = (ImageView) convertView.findViewById(R.id.ecuimage);
			holder.ecuname = (TextView) convertView.findViewById(R.id.ecuname);
			holder.ecudescribe = (TextView) convertView
					.findViewById(R.id.ecudescribe);
			convertView.setTag(holder);

		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.ecuname.setText(ecuNames.get(position));

		holder.ecudescribe.setText(ecuDesctribs.get(position));

		// The icon is decoded from disk on every bind; when the file cannot be decoded,
		// BitmapFactory returns null and the row shows no image.
		Bitmap bm = BitmapFactory.decodeFile(ecuimage.get(position));
		holder.ecuimg.setImageBitmap(bm);

		return convertView;
	}

	public final class ViewHolder
	{
		public ImageView ecuimg;
		public TextView ecuname;
		public TextView ecudescribe;
	}

}
