/*
 * Lists news items fetched from the server and opens QCNewsActivity for the tapped item.
 * SearchTask runs once from initView and stores the fetched items in listDatas from the background
 * thread. It then uses publishProgress to pass a result code to the UI thread, where the adapter
 * is built or a toast is shown. The item click listener reads listDatas by position, so it relies
 * on the adapter having been built from that same list.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.QCNewsListAdapater;
import com.priralio.model.QCNewsListModel;
import com.priralio.model.ReceiveQCNewsListModel;
import com.priralio.tools.CMainControl;

import java.util.List;

public class QCNewsListActivity extends Activity {

	private List<QCNewsListModel> listDatas;
	private ListView mlist;
	private ImageView mbackBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qcnewslist);
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView()
	{
		mlist = (ListView)findViewById(R.id.qcnewslist);
		
		mbackBtn = (ImageView)this.findViewById(R.id.qcnewslistback);
		
		mbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
		
		// The task starts before the click listener is set. Rows only exist to be tapped once the
		// task publishes success and the adapter is attached.
		SearchTask asyncTask = new SearchTask();
		asyncTask.execute(1000);
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(QCNewsListActivity.this, QCNewsActivity.class);
				
				Bundle mbundle = new Bundle();
				// The id is sent as a string (id 7 becomes "7") to match the getString("id") read
				// in QCNewsActivity.
				mbundle.putString("id", "" + listDatas.get(position).getId());
				intent.putExtras(mbundle);
				startActivity(intent);
			}});
	}
	
	private class SearchTask extends AsyncTask<Integer, Integer, String> {

		private String result;
		
		@Override
		protected String doInBackground(Integer... params) {
			
			// The argument "0" is passed as given to getQCNewsList.
			ReceiveQCNewsListModel rem = CMainControl.httpUtil.getQCNewsList("0");
			
			if(rem == null)
			{
				publishProgress(1001);
			}else if(!rem.getStatus().equals("ok"))
			{
				result = rem.getStatus();
				publishProgress(100);
			}else
			{
				result = rem.getStatus();
				// A successful response with no data leaves listDatas null. The UI side then shows
				// a "nothing found" toast instead of building an adapter.
				if(rem.getData() == null)
				{
					listDatas = null;
				}else
					listDatas = rem.getData().getData();
				publishProgress(0);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// These are the codes set in doInBackground: 1001 means no response, 100 means a
			// non-"ok" status shown as text, and 0 means success.
			if(values[0] == 1001)
				Toast.makeText(QCNewsListActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			else if(values[0] == 100)
				Toast.makeText(QCNewsListActivity.this, result, Toast.LENGTH_SHORT).show();
			else
			{
				if(listDatas == null)
					Toast.makeText(QCNewsListActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				else
				{
					QCNewsListAdapater adapter = new QCNewsListAdapater(QCNewsListActivity.this, listDatas);
					mlist.setAdapter(adapter);	
				}
			}
		}
	}
}
