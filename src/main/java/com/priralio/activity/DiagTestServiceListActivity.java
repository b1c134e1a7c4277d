/*
 * Lists the display names of the current diagnostic strategy's test services and opens
 * DiagTestServiceContainer for the tapped one. The list position is passed as testServiceIndex,
 * and the container uses it to index the same getTestSerDllList, so row order and list order must
 * match.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.diagstrategy.config.DstDllInfo;
import com.priralio.diagstrategy.config.ProjectCfgFiles;

import java.util.ArrayList;

public class DiagTestServiceListActivity extends Activity
{
	private static final int ADD_NEW_RECORD = 1;
	private ImageView backview;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_test_service);
		InitView();
	}

	private void InitView()
	{
		// 退到外部页面
		backview = (ImageView) findViewById(R.id.diag_test_service_list_back);
		backview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		listview = (ListView) findViewById(R.id.diag_test_service_list_list);
		BaseAdapter adapter = new TestServiceListAdapter(this);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Bundle bundle = new Bundle();
				// position equals the index into getTestSerDllList because titleList is built in
				// that list's order with no filtering.
				bundle.putInt("testServiceIndex", position);
				Intent intent = new Intent(DiagTestServiceListActivity.this, DiagTestServiceContainer.class);
				intent.putExtras(bundle);
				DiagTestServiceListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private class TestServiceListAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private ArrayList<String> titleList;

		/**
		 * Titles are read once when the adapter is built; later changes to the strategy's list are
		 * not shown.
		 */
		public TestServiceListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			titleList = new ArrayList<String>();
			ProjectCfgFiles cfgFiles = ProjectCfgFiles.instance();
			ArrayList<DstDllInfo> ecuDirInfoArrayList = cfgFiles.getCurDiagStrategyCfg().getTestSerDllList();
			for(DstDllInfo ecuDirInfo:ecuDirInfoArrayList)
			{
				titleList.add(ecuDirInfo.getDisName());
			}
		}

		@Override
		public int getCount()
		{
			return titleList.size();
		}

		/**
		 * getItem and getItemId return fixed values; the click handler relies only on the
		 * position.
		 */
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
			ViewHolder holder;
			// Rows are reused: a new row is inflated only when there is none to recycle, and its
			// TextView is cached in the tag so reuse skips findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_view_test_service, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.diag_test_service_name);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(titleList.get(position));
			return convertView;
		}

		/**
		 * Holds a row's title view between getView calls through the row's tag.
		 */
		public final class ViewHolder
		{
			public TextView titleView;
		}
	}
}
