/*
 * Loads a list of news items once when the screen opens, calling getQCNewsList with a fixed
 * argument, and shows it in a ListView; tapping a row opens QCNewsActivity with that item's id.
 * SearchTask fetches on a worker thread and fills listDatas, which the UI thread then reads to
 * build the adapter.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.QCNewsListAdapater;
import com.priralio.model.QCNewsListModel;
import com.priralio.model.ReceiveQCNewsListModel;
import com.priralio.tools.CMainControl;

import java.util.List;

/**
 * 油机常规保养
 */
public class OilEngineMaintainedActivity extends Activity{
	
	private ListView mlist;
	private ImageView mbackBtn;
	/**
	 * Set from the worker thread; a null value leaves the list without an adapter.
	 */
	private List<QCNewsListModel> listDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oilenginemaintained);
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView(){
		mlist = (ListView) findViewById(R.id.oilenginemaintainedlist);
		mbackBtn = (ImageView) findViewById(R.id.qcnewslistback);
		mbackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Rows exist to tap only after the task has set an adapter, so the click listener set
		// afterwards is in place by then.
		SearchTask asyncTask = new SearchTask();
		asyncTask.execute(1000);
		mlist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OilEngineMaintainedActivity.this,QCNewsActivity.class);
				Bundle bundle = new Bundle();
				// There is no header, so position indexes listDatas directly; the id is sent as a
				// string.
				bundle.putString("id", listDatas.get(position).getId()+"");
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * 开启网络线程获取数据
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {

		private String result;

		public SearchTask() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			ReceiveQCNewsListModel rem = CMainControl.httpUtil.getQCNewsList("2");
			// Result codes: 1001 means no response, 100 means a status other than "ok" whose text
			// is shown, and 0 means success.
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if(rem.getData() == null){
						listDatas = null;
					}else{
						listDatas = rem.getData().getData();
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
				// publishProgress runs this on the UI thread, so the adapter can be set here; each
				// success builds a new adapter from listDatas.
				if(values[0] == 1001){
					Toast.makeText(OilEngineMaintainedActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
				}else if (values[0] == 100) {
					Toast.makeText(OilEngineMaintainedActivity.this, result, Toast.LENGTH_SHORT).show();
				}else if(listDatas == null){
					Toast.makeText(OilEngineMaintainedActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				}else{
					QCNewsListAdapater adapter = new QCNewsListAdapater(OilEngineMaintainedActivity.this, listDatas);
					mlist.setAdapter(adapter);
				}
		}
	}

}
