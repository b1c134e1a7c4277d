/*
 * Runs a work-order search typed into a text box and shows the result pages in a list with a
 * header row and a "more" footer. The search button clears the list and the next-page URL, then
 * starts a SearchTask. Scrolling the footer into view while idle starts another SearchTask for the
 * stored next-page URL. Each task fetches one page in the background; on the UI thread it appends
 * that page and stores the next-page URL, but only while it is still the task held in mSearchTask.
 * misLoadOver, shared by the scroll listener and the task, keeps scrolling from starting a second
 * page load while one is running, and tapping a result opens its detail screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.MyWorkOrderFoundAdapter;
import com.priralio.model.MyWorkOrderModel;
import com.priralio.model.ReceiveMyWorkOrderModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级搜索
 */
public class WorkOrderSeniorFindActivity extends Activity implements
		OnScrollListener {

	private EditText medit;
	private ListView mlist;
	private ImageView mbtn;
	private View moreView;
	private MyWorkOrderFoundAdapter mAdapter;
	/**
	 * Guard for scroll-triggered loading: true when a new page may be requested, false from the
	 * start of such a load until the task's onPostExecute.
	 */
	private boolean misLoadOver;
	/**
	 * Position of the last visible list row, updated by onScroll and compared with the footer's
	 * position to detect the bottom.
	 */
	private int mlastItem;
	/**
	 * Search text read when the button is pressed; every later page request for the same search
	 * reuses it.
	 */
	private String mStringparm;
	/**
	 * URL of the next result page; null asks for the first page, and null at the bottom hides the
	 * footer instead of loading.
	 */
	private String mStringUrl;
	/**
	 * Backing list shared with mAdapter; tasks append to it and the button clears it, each
	 * followed by notifyDataSetChanged.
	 */
	private List<MyWorkOrderModel> mlistdata;
	// the task whose results the list shows; an earlier search's task is ignored
	private SearchTask mSearchTask;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workorderseniorfind);
		InitView();
	}

	private void InitView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.listviewtitle_workorderfound,
				null);
		medit = (EditText) findViewById(R.id.workordersenioredittext);
		mlist = (ListView) findViewById(R.id.workorderfoundlist);
		mlist.addHeaderView(headView);
		mlist.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第0项是表头; positions past the data are the footer
				if (position != 0 && position <= mlistdata.size()) {
					Intent intent = new Intent(WorkOrderSeniorFindActivity.this, WorkOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", mlistdata.get(position - 1));
					bundle.putInt("type", CMainControl.TYPE_BUSSINES);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mbtn = (ImageView) findViewById(R.id.workorderfoundbtn);
		mbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!HttpUtil.checkNetWorkStatus(v.getContext())) {
					Toast.makeText(v.getContext(), "请打开网络连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (Utils.isFastClick()) {
					return;
				}
				// Resetting the URL makes the new task ask for the first page, and clearing the
				// list drops the previous search's rows before new ones arrive.
				mStringUrl = null;
				mlistdata.clear();
				mAdapter.notifyDataSetChanged();
				Utils.showProgressDialog(
						WorkOrderSeniorFindActivity.this, "正在查询..");
				mStringparm = medit.getText().toString();
				SearchTask asyncTask = new SearchTask();
				// Marking this task as current makes any earlier task that is still running drop
				// its results in onProgressUpdate.
				mSearchTask = asyncTask;
				asyncTask.execute(1000);
			}
		});
		mlistdata = new ArrayList<MyWorkOrderModel>();
		mAdapter = new MyWorkOrderFoundAdapter(
				WorkOrderSeniorFindActivity.this, mlistdata);
		moreView = inflater.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		mlist.setOnScrollListener(this);
		mlist.addFooterView(moreView);
		mlist.setAdapter(mAdapter);
		misLoadOver = true;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (misLoadOver) {
			misLoadOver = false;
			// The header takes position 0 and the adapter's rows follow, so the footer sits at
			// mAdapter.getCount() + 1; for example, 10 results put it at 11.
			if (mlastItem == mAdapter.getCount() + 1
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 到底了
				if (mStringUrl == null) {
					// No next page is known, so the footer stays hidden and the guard is released
					// below.
					myhandler.sendEmptyMessage(0);
				} else {
					myhandler.sendEmptyMessage(1);
					SearchTask asyncTask = new SearchTask();
					mSearchTask = asyncTask;
					asyncTask.execute(1000);
					// the task sets misLoadOver back when it has finished
					return;
				}
			}
			// Reached whenever no load was started, so a later scroll can trigger loading again.
			misLoadOver = true;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with rows 4 to 11 visible, firstVisibleItem is 4 and visibleItemCount is 8, so
		// mlastItem is 11.
		mlastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 查询异步
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private List<MyWorkOrderModel> listdata;
		private String result;
		/**
		 * Set on the UI thread when the task is created, so it holds the URL this task requests
		 * unless a reply replaces it.
		 */
		private String nextUrl = mStringUrl;

		public SearchTask() {

		}

		@Override
		protected String doInBackground(Integer... params) {
			// Runs off the UI thread and reads the activity's search text and next-page URL; a
			// null reply is reported as an unknown error.
			ReceiveMyWorkOrderModel rem = CMainControl.httpUtil
					.getWorkOrderSenior(mStringparm, mStringUrl);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if (rem.getData() == null) {
						listdata = null;
					} else {
						listdata = rem.getData().getData();
						// The next-page URL changes only on an "ok" reply that has data. Otherwise
						// the previous value stays. It is taken over on the UI thread.
						nextUrl = rem.getData().getNext_page_url();
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			// Results from a task replaced by a newer search are discarded, so they neither change
			// the URL nor add rows to the cleared list.
			if (this != mSearchTask) {
				return;
			}
			mStringUrl = nextUrl;
			Utils.dissmissProgressDialog();
			switch (values[0]) {
			case 1001:
				Toast.makeText(WorkOrderSeniorFindActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
				break;
			case 100:
				// Any status other than "ok" is shown to the user exactly as the server returned
				// it.
				Toast.makeText(WorkOrderSeniorFindActivity.this, result,
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (listdata == null) {
					Toast.makeText(WorkOrderSeniorFindActivity.this,
							"没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				} else {
					mlistdata.addAll(listdata);
					Log.v("TT", "mlistdata===========>" + mlistdata.size());
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

		protected void onPostExecute(String s) {
			// Runs after every fetch, whatever its outcome, so scrolling can trigger loading
			// again.
			misLoadOver = true;
		}
	}

	/**
	 * 是否需要刷新
	 */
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
