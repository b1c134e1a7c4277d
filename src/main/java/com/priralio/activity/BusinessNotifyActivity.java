/*
 * Shows the business notice list. On creation a background task fetches the list through
 * CMainControl.httpUtil, and tapping an entry opens QCNewsActivity with that entry's id. The task
 * stores the status and the list in fields, then reports an outcome code through publishProgress,
 * so onProgressUpdate can show a toast or fill the list on the UI thread.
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

/**
 * 商务通知列表页面
 */
public class BusinessNotifyActivity extends Activity
{
	private ListView mlist;// 显示列表
	/**
	 * Written by the background task and read on the UI thread and by the item click handler; it
	 * is null when the server sent no data.
	 */
	private List<QCNewsListModel> listDatas; // 服务器端返回的数据
	private ImageView mbackBtn; // 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 除去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, or Android throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessnotify);
		initView();
	}

	private void initView()
	{
		mlist = (ListView) findViewById(R.id.businessnotifylist);
		mbackBtn = (ImageView) findViewById(R.id.businessnotifyback);
		mbackBtn.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View arg0)
			{
				BusinessNotifyActivity.this.finish();
			}
		});
		SearchTask asyncTask = new SearchTask();
		asyncTask.execute(1000); // 采用异步的方式访问服务器
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3)
			{
				Intent intent = new Intent(BusinessNotifyActivity.this,
						QCNewsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes listDatas directly, matching the adapter built from the same
				// list; the id is made a string by appending "".
				bundle.putString("id",
						listDatas.get(position).getId() + "");
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * 访问服务器任务类
	 */

	private class SearchTask extends AsyncTask<Integer, Integer, String>
	{
		private String result;// 服务器返回的结果

		public SearchTask()
		{

		}

		@Override
		protected String doInBackground(Integer... params)
		{
			ReceiveQCNewsListModel rem = CMainControl.httpUtil.getQCNewsList("0"); // 接收到服务器返回的对象
			if (rem == null)
			{
				// Outcome codes: 1001 means no response object, 100 means a status other than
				// "ok", and 0 means success.
				publishProgress(1001); // 发送异常
			} else
			{
				result = rem.getStatus();
				if (result.equals("ok"))
				{
					if (rem.getData() == null)
					{
						listDatas = null;
					} else
					{
						listDatas = rem.getData().getData();
					}
					publishProgress(0); // 发送执行成功消息
				} else
				{
					publishProgress(100); // 服务器返回错误状态
				}
			}
			// Nothing is returned and there is no onPostExecute; all UI work happens in the
			// progress callback.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// 如果出现异常直接提示出来
			if (values[0] == 1001)
			{
				Toast.makeText(BusinessNotifyActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
			} else
			{
				if (values[0] == 100)
				{
					// For code 100 the toast shows the raw status string kept in result.
					Toast.makeText(BusinessNotifyActivity.this, result,
							Toast.LENGTH_SHORT).show();
				} else
				{
					// Code 0 with a null list shows a no-results toast instead of setting an
					// adapter.
					if (listDatas == null)
					{
						Toast.makeText(BusinessNotifyActivity.this, "没有搜索到相关信息",
								Toast.LENGTH_SHORT).show();
					} else
					{
						QCNewsListAdapater adapter = new QCNewsListAdapater(
								BusinessNotifyActivity.this, listDatas);
						mlist.setAdapter(adapter);
					}
				}
			}
		}
	}
}
