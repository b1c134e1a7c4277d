/*
 * Shows the ECU identification entries returned by EcuComManagement.readEcuId in a pull-to-refresh
 * list. loadData turns on the manager's read-in-cycle flag and reads on a worker thread. The
 * worker stores the result in mlist and posts message 1 to handler, which runs on the UI thread
 * and builds a fresh ViewAdapter over that list. stopLoadData clears the flag again and is called
 * on pause, stop, the back button and the back key, so reading is switched off whenever the screen
 * leaves the foreground.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.com.eureka.view_holder.BaseHolder;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.EcuShowInfoReadId;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiagReadIdActivity extends Activity
{
	private ProgressDialog progressDialog;// 加载时等待状态对话框
	/**
	 * True until the first result arrives; only the first loadData shows the progress dialog, and
	 * later refreshes rely on the list's own refresh indicator.
	 */
	private boolean m_isFirstLoadData = true;
	private ImageView backView;//后退控件
	
	private List<EcuShowInfoReadId> mlist = new ArrayList<EcuShowInfoReadId>();
	private XRecyclerView outRecylcerView;
	private ViewAdapter dataAdapter;
	/**
	 * Set by loadData and cleared in InitList, so it is true from the start of a read until its
	 * result is shown; onKeyDown uses it to decide whether back stops reading or closes the
	 * screen.
	 */
	private boolean m_isLoadingData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagreadid);

		InitView();
	}

	@SuppressWarnings("deprecation")
	private void InitView()
	{
		//设置列表
		outRecylcerView = (XRecyclerView) findViewById(R.id.diagreadidlist);
		outRecylcerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		outRecylcerView.setItemAnimator(new DefaultItemAnimator());
		// Only pull-to-refresh is used: load-more is disabled and onLoadMore just ends the footer
		// state.
		outRecylcerView.setLoadingMoreEnabled(false);
		// The footer is an empty view of height 0, so it takes no visible space below the rows.
		TextView _tv = new TextView(this);
		_tv.setHeight(0);
		outRecylcerView.addFootView(_tv);
		
		outRecylcerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				// Pulling down repeats the whole read and replaces the adapter when it finishes.
				loadData();
			}

			@Override
			public void onLoadMore()
			{
				outRecylcerView.loadMoreComplete();
			}
		});
		
		// 退到外部页面
		backView = (ImageView) findViewById(R.id.diagreadidback);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				stopLoadData();
				// Blocks the UI thread for one second after clearing the cycle flag and before the
				// screen closes.
				SystemClock.sleep(1000);
				finish();
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every return to the foreground, so a screen resumed after onStop reads again.
		loadData();
		System.out.println("====== DiagReadDataActivity ---> onStart  =======");
	}

	@Override
	public void onPause()
	{
		stopLoadData();
		super.onPause();
		System.out.println("====== DiagReadDataActivity ---> onPause  =======");
	}

	@Override
	public void onStop()
	{
		stopLoadData();
		super.onStop();
		System.out.println("====== DiagReadDataActivity ---> onStop  =======");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)// 点击返回按钮
		{
			// While a read is running, the first back press only clears the cycle flag and waits a
			// second; the screen stays open until a later press after InitList has reset
			// m_isLoadingData.
			if (m_isLoadingData)
			{
				System.out.println("====== DiagReadDataActivity ---> onKeyDown  =======");
				stopLoadData();
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			} else
			{
				finish();
			}
		}
		// false is returned for every key, including back.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	private void loadData()
	{
		m_isLoadingData = true;
		// Turned on before the worker starts; stopLoadData is the only place in this class that
		// turns it off.
		EcuComManagement.instance().setIsNeedReadInCycle(true);
		if (m_isFirstLoadData)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("数据加载中...");
			progressDialog.setMessage("请等待...");
			progressDialog.setCanceledOnTouchOutside(false);
			// Back pressed while the dialog is up also clears the cycle flag; returning false
			// leaves the key to the dialog's own handling.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						stopLoadData();
					}
					return false;
				}
			});
			progressDialog.show();
		}

		Thread _thread = new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				// readEcuId runs off the UI thread; its result replaces mlist, which the handler
				// reads only after message 1 arrives.
				getData();
				Message _msg = new Message();
				_msg.what = 1;
				handler.sendMessage(_msg);
				Looper.myLooper().quit();
				Looper.loop();
			}

			private void getData()
			{
				mlist = EcuComManagement.instance().readEcuId();
			}
		};
		_thread.start();
	}
	
	private void stopLoadData()
	{
		EcuComManagement.instance().setIsNeedReadInCycle(false);
	}
	
	/**
	 * Created while the activity is constructed, so it is tied to the main thread's looper and its
	 * messages run on the UI thread.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (m_isFirstLoadData)
			{
				// Only the first result dismisses the dialog, since only the first loadData
				// created one.
				progressDialog.dismiss();
				m_isFirstLoadData = false;
			}
			switch (msg.what)
			{
			case 1:
				// what 1 is the only message the worker sends.
				InitList();
				if (dataAdapter != null)
				{
					dataAdapter.notifyDataSetChanged();
				}
				// Ends the pull-to-refresh indicator whether or not the list was null.
				outRecylcerView.refreshComplete();
				break;
			}
		}
	};

	private void InitList()
	{
		m_isLoadingData = false;
		// A null result keeps the previous adapter and only shows a toast; an empty list gives an
		// adapter with zero rows.
		if (mlist == null)
		{
			Toast toast = Toast.makeText(this, "没有可以读取的ID", Toast.LENGTH_LONG);
			toast.show();
		} else
		{
			dataAdapter = new ViewAdapter(mlist);
			outRecylcerView.setAdapter(dataAdapter);
		}
	}

	/**
	 * Binds each EcuShowInfoReadId to one row; it keeps the list it was built with, so each new
	 * read needs a new adapter.
	 */
	private class ViewAdapter extends RecyclerView.Adapter<BaseHolder>
	{

		private List<EcuShowInfoReadId> rootList = null;
		private final int HORIZONTAL_VIEW = 1000;

		public ViewAdapter(List<EcuShowInfoReadId> rootList)
		{
			this.rootList = rootList;
		}

		@Override
		public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			BaseHolder _baseHolder = null;
			switch (viewType)
			{
			case HORIZONTAL_VIEW:
				_baseHolder = new ReadIdViewHolder(R.layout.item_view_read_id, parent, viewType);
				break;
			}
			return _baseHolder;
		}

		@Override
		public void onBindViewHolder(BaseHolder holder, int position)
		{
			if (holder instanceof ReadIdViewHolder)
			{
				holder.refreshData(rootList, position);
			}
		}

		@Override
		public int getItemCount()
		{
			return rootList.size();
		}

		@Override
		public int getItemViewType(int position)
		{
			// Every row has the same type, so the single case in onCreateViewHolder always yields
			// a ReadIdViewHolder.
			return HORIZONTAL_VIEW;
		}

	}

	private class ReadIdViewHolder extends BaseHolder<List<EcuShowInfoReadId>>
	{
		/**
		 * Field initializers run after the BaseHolder constructor returns, so itemView is already
		 * set when these lookups run.
		 */
		private TextView title = (TextView) itemView.findViewById(R.id.read_id_title);
		private TextView content = (TextView) itemView.findViewById(R.id.read_id_content);

		public ReadIdViewHolder(int viewId, ViewGroup parent, int viewType)
		{
			super(viewId, parent, viewType);
		}

		@Override
		public void refreshData(List<EcuShowInfoReadId> data, int position)
		{
			title.setText(data.get(position).title);
			content.setText(data.get(position).content);
		}
	}
}
