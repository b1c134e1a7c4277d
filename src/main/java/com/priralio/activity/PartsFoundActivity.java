/*
 * Searches parts by the typed text and shows the results page by page. The search button clears
 * the list and the next-page URL, copies the text and runs SearchTask for the first page. When
 * scrolling stops with the footer as the last visible row, another SearchTask fetches the page at
 * the stored next-page URL and appends it. mSearchTask marks the task whose results are accepted,
 * and misLoadOver stops a new scroll-started load until the running one finishes.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.PartsListAdapter;
import com.priralio.model.PartsModel;
import com.priralio.model.ReceivePartsModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件查询
 */
public class PartsFoundActivity extends Activity implements OnScrollListener{
	private EditText mPartsSearch;
	private ImageView mserachBtn ,backBtn;
	private ListView mList;
	private String mStringparm;
	/**
	 * Next-page URL from the last accepted response; null on a new search asks for the first page,
	 * and null when scrolling means there are no more pages.
	 */
	private String mStringUrl;
	private PartsListAdapter mAdapter;
	private List<PartsModel> parts;
	private View moreView;
	/**
	 * Position of the last visible row, set by onScroll.
	 */
	private int mlastItem;
	private boolean misLoadOver;
	// the task whose results the list shows; an earlier search's task is ignored
	private SearchTask mSearchTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // The window feature must be requested before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partsfound);
		InitView();
	}
	private void InitView(){
		mPartsSearch = (EditText) findViewById(R.id.partsfoundSearchEdittext);
		mserachBtn = (ImageView)findViewById(R.id.partsfoundsearchbtn);
		backBtn = (ImageView)findViewById(R.id.partsfoundback);
		mserachBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HttpUtil.checkNetWorkStatus(v.getContext())){
					Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
					}else{
				if (!Utils.isFastClick()){
					// Resets for a new search: hidden footer, first-page request and an empty
					// list.
					moreView.setVisibility(View.INVISIBLE);
					mStringUrl = null;
					parts.clear();
					mAdapter.notifyDataSetChanged();
					Utils.showProgressDialog(PartsFoundActivity.this, "正在搜索");
					// Copied once, so later edits to the box do not affect further pages of this
					// search.
					mStringparm = mPartsSearch.getText().toString();
					SearchTask asyncTask = new SearchTask();
					// Recorded before execute so only this task's results are shown.
					mSearchTask = asyncTask;
				    asyncTask.execute(1000);
				}
			}}
		});
		moreView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		mList = (ListView)findViewById(R.id.partsfoundlist);
		parts = new ArrayList<PartsModel>();
		mAdapter = new PartsListAdapter(PartsFoundActivity.this, parts);
		// The footer is added before setAdapter, which older Android versions require.
		mList.addFooterView(moreView);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(this);
		// Starts true so the first idle scroll is examined.
		misLoadOver = true;
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(misLoadOver){
			misLoadOver = false;
			// There is no header, so the footer sits at getCount(); for example, 20 parts put it
			// at 20.
			if(mlastItem == mAdapter.getCount()&& scrollState == SCROLL_STATE_IDLE ){
				if(mStringUrl == null){
					myhandler.sendEmptyMessage(0);			
				}else{ 
					myhandler.sendEmptyMessage(1);
					 SearchTask asyncTask = new SearchTask();
					 mSearchTask = asyncTask;
				     asyncTask.execute(1000);
				     // the task sets misLoadOver back when it has finished
				     return;
				}
			}
			misLoadOver = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		mlastItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * 开启新线程的方法发送搜索请求
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {

		private String result;
		private List<PartsModel> FoundParts;
		/**
		 * Starts as this request's URL, so a failed or empty response keeps it unchanged.
		 */
		private String nextUrl = mStringUrl;
		public SearchTask() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Reads the text and URL set on the UI thread before execute; a null URL asks for the
			// first page.
			ReceivePartsModel rem = CMainControl.httpUtil.getParts(mStringparm,mStringUrl);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if(rem.getData() == null){
						FoundParts = null;
					}else{ 
						FoundParts = rem.getData().getData();
						// The next-page URL is kept only when data is present; it is taken over on
						// the UI thread.
						nextUrl = rem.getData().getNext_page_url();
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
			// Drops results of a task replaced by a newer search or page load.
			if (this != mSearchTask) {
				return;
			}
			mStringUrl = nextUrl;
			Utils.dissmissProgressDialog();
				if(values[0] == 1001){
					Toast.makeText(PartsFoundActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
				}else if (values[0] == 100) {
					Toast.makeText(PartsFoundActivity.this, result, Toast.LENGTH_SHORT).show();
				}else if(FoundParts == null){
					Toast.makeText(PartsFoundActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				}else{ parts.addAll(FoundParts);
				mAdapter.notifyDataSetChanged();}
		}

		@Override
		protected void onPostExecute(String s) {
			// Re-enables scroll-started loads after any outcome.
			misLoadOver = true;
		}
	}
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// INVISIBLE hides the footer but keeps its space in the list.
				moreView.setVisibility(View.INVISIBLE);
			} else if (msg.what == 1) {
				moreView.setVisibility(View.VISIBLE);
			}
		}
	};
}
