/*
 * Shows the service points for the current business user's id as a paged list with a "more"
 * footer, and returns the tapped one to the calling screen. onStart loads the first page while the
 * list is empty. Scrolling the footer into view while idle loads the page at the stored next-page
 * URL. Each SearchTask fetches a page in the background, where it also stores the next-page URL,
 * and then on the UI thread appends the rows or shows a message. misLoadOver is set false when a
 * scroll load starts and true again in onPostExecute.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.ServiceNetListAdapter;
import com.priralio.model.ReceiveServiceNetModel;
import com.priralio.model.ServiceNetModel;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务网点选择.
 */
public class WorkOrderStationActivity extends Activity implements
		OnScrollListener {

	private ImageView backView;
	private ListView mListView;
	private View moreView;
	/**
	 * True when a scroll may start a page load; false while a load started by scrolling runs.
	 */
	private boolean misLoadOver;
	private int mlastItem;
	private List<ServiceNetModel> mserviceNets;
	private ServiceNetListAdapter mAdapter;
	/**
	 * Next-page URL from the last reply that had data; null requests the first page and, at the
	 * bottom, means there is nothing more to load.
	 */
	private String mStringUrl;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stationselect);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		moreView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		backView = (ImageView) findViewById(R.id.stationselectback);
		backView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.stationselectlist);
		mserviceNets = new ArrayList<ServiceNetModel>();
		mAdapter = new ServiceNetListAdapter(this, mserviceNets);
		// The footer is added before setAdapter and there is no header, so list positions equal
		// indices into mserviceNets.
		mListView.addFooterView(moreView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		misLoadOver = true;
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the footer row sits past the data
				if (position >= mserviceNets.size()) {
					return;
				}
				// The chosen point goes back to the caller as a Serializable extra named data with
				// RESULT_OK, and the screen closes right after the tap.
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", mserviceNets.get(position));
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs again each time the screen comes back: the list is fetched while empty only
		if (mserviceNets.isEmpty()) {
			SearchTask asyncTask = new SearchTask();
			asyncTask.execute(1000);
		}
		super.onStart();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (misLoadOver) {
			misLoadOver = false;
			// With no header, the footer's position equals mAdapter.getCount(); for example, 20
			// rows at positions 0 to 19 put the footer at 20.
			if (mlastItem == mAdapter.getCount()
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 到底了
				if (mStringUrl == null) {
					myhandler.sendEmptyMessage(0);
				} else {
					myhandler.sendEmptyMessage(1);
					SearchTask asyncTask = new SearchTask();
					asyncTask.execute(1000);
					// the task sets misLoadOver back when it has finished
					return;
				}
			}
			// Releases the guard when no load was started.
			misLoadOver = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last visible position; it equals the footer's position once the footer is on screen.
		mlastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 查询异步
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private List<ServiceNetModel> serviceNets;
		private String result;

		public SearchTask() {

		}

		@Override
		protected String doInBackground(Integer... params) {
			// The user id is turned into a string; mStringUrl is null on the first request.
			ReceiveServiceNetModel rem = CMainControl.httpUtil
					.getServiceNetByID(
							CMainControl.BussinesUserModel.getId() + "",
							mStringUrl);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if (rem.getData() == null) {
						serviceNets = null;
					} else {
						serviceNets = rem.getData().getData();
						// Written from the background thread and only on an "ok" reply with data,
						// so after an empty or failed reply the old URL stays and the next bottom
						// scroll asks for it again.
						mStringUrl = rem.getData().getNext_page_url();
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			Utils.dissmissProgressDialog();
			switch (values[0]) {
			case 1001:
				Toast.makeText(WorkOrderStationActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				Toast.makeText(WorkOrderStationActivity.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// An "ok" reply without data is shown as no results and leaves the list unchanged.
				if (serviceNets == null) {
					Toast.makeText(WorkOrderStationActivity.this, "没有搜索到相关信息",
							Toast.LENGTH_SHORT).show();
				} else {
					mserviceNets.addAll(serviceNets);
					Log.v("TT", "mserviceNets===========>"
							+ mserviceNets.size());
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

		protected void onPostExecute(String s) {
			// Called after every fetch, including failures, so scrolling can load again.
			misLoadOver = true;
		}
	}

	Handler myhandler = new Handler() {
		// Message 0 hides the footer when there is no next page, and 1 shows it while a page
		// loads.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 不需要刷新
				moreView.setVisibility(View.INVISIBLE);
			} else if (msg.what == 1) {// 需要刷新
				moreView.setVisibility(View.VISIBLE);
			}
		}
	};
}
