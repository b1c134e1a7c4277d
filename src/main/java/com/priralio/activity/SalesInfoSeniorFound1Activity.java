/*
 * Runs a paged keyword search of sale records and shows them in a list with a header row and a
 * load-more footer. The search button resets paging and starts a SearchTask for the first page;
 * scrolling to the footer while idle starts another task for the page stored in mStringUrl. Each
 * task fetches in the background, and only the task held in mSearchTask may update mStringUrl and
 * append to mlistdata, which the adapter shares. misLoadOver stays false while a load-more task
 * runs and returns to true in onPostExecute, and a null mStringUrl means there is no further page.
 */
package com.priralio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.SalesInfoSeniorFoundListAdapter;
import com.priralio.model.ProductSaleSeniorModel;
import com.priralio.model.ReceiveProductSaleSeniorModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class SalesInfoSeniorFound1Activity extends Activity implements AbsListView.OnScrollListener{
	private EditText medit;
	private ImageView backBtn;
	private ImageView mbtn;
	/**
	 * The adapter holds this same list instance, which is cleared and appended but never replaced,
	 * so notifyDataSetChanged is enough to refresh the view.
	 */
	private List<ProductSaleSeniorModel> mlistdata;
	private ListView mlist;
	private View moreView;
	
	private SalesInfoSeniorFoundListAdapter mAdapter;
	/**
	 * Captured when the search button is pressed; later page loads reuse it even if the text field
	 * has changed since.
	 */
	private String mStringparm;
	/**
	 * URL of the next page, null before the first page is fetched and after the last one.
	 */
	private String mStringUrl;
	// guards against re-entering the load-more check
	private boolean misLoadOver = true;
	/**
	 * Index of the last visible list row, counting the header and footer as rows.
	 */
	private int mlastItem;
	// the task whose results the list shows; an earlier search's task is ignored
	private SearchTask mSearchTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesinfoseniorfound1);
		InitView();
	}

	@SuppressLint("InflateParams")
	private void InitView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(
				R.layout.listviewtitle_salesinfoseniorfound, null);
		mbtn = (ImageView) findViewById(R.id.saleinfofoundbtn);
		backBtn = (ImageView) findViewById(R.id.salesinfoseniorfound1back);
		medit = (EditText) findViewById(R.id.saleinfoEdittext);
		mlist = (ListView) findViewById(R.id.salesinfoseniorlist);
		// The header and footer are added before setAdapter, which older platform versions
		// require.
		mlist.addHeaderView(headView);
		mlistdata = new ArrayList<ProductSaleSeniorModel>();
		mAdapter = new SalesInfoSeniorFoundListAdapter(
				SalesInfoSeniorFound1Activity.this, mlistdata);
		moreView = inflater.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		mlist.setOnScrollListener(this);
		mlist.addFooterView(moreView);
		mlist.setAdapter(mAdapter);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SalesInfoSeniorFound1Activity.this.finish();
				
			}
		});
		
		mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Utils.isFastClick debounces repeated taps so one press starts only one search.
				if (!Utils.isFastClick()){
					if(!HttpUtil.checkNetWorkStatus(v.getContext())){
						Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
					}else{
						// Clearing the URL makes the new task fetch the first page, and clearing
						// the list drops the previous search's rows before any new ones arrive.
						mStringUrl = null;
						mlistdata.clear();
						mAdapter.notifyDataSetChanged();
						Utils.showProgressDialog(SalesInfoSeniorFound1Activity.this, "正在查询..");
						mStringparm = medit.getText().toString();
						SearchTask asyncTask = new SearchTask();
						mSearchTask = asyncTask;
						asyncTask.execute(1000);
					}
				}
				
			}
		});
		
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header; positions past the data are the footer
				if(position != 0 && position <= mlistdata.size()){
					Intent intent = new Intent(
							SalesInfoSeniorFound1Activity.this,
							SalesInfoSeniorFound2Activity.class);
					Bundle bundle = new Bundle();
					// The header occupies position 0, so list position n maps to data index n - 1.
					bundle.putSerializable("data", mlistdata.get(position - 1));
					intent.putExtras(bundle);
					SalesInfoSeniorFound1Activity.this.startActivity(intent);
				}
			}
		});

	}
	@SuppressLint("HandlerLeak")
	Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				moreView.setVisibility(View.INVISIBLE);

			}else if(msg.what==1){
				moreView.setVisibility(View.VISIBLE);

			}
		}
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(misLoadOver){
			misLoadOver = false;
			// Rows are the header, the data rows, then the footer, so the footer's index is count
			// + 1; with 20 data rows the footer is at 21, which matches only when the list is
			// scrolled to the very end.
			if(mlastItem == mAdapter.getCount()+1 && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				if(mStringUrl==null){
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible index of 15 with 7 visible rows gives a last visible index
		// of 21.
		mlastItem = firstVisibleItem + visibleItemCount - 1;  
	}
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private String result;
		private List<ProductSaleSeniorModel> listdata;
		/**
		 * Starts as the URL current at creation, so an error or an empty ok response leaves the
		 * paging position unchanged when it is written back.
		 */
		private String nextUrl = mStringUrl;

		public SearchTask() {
			
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Reads mStringparm and mStringUrl on the background thread at run time; a null URL
			// requests the first page.
			ReceiveProductSaleSeniorModel rem = CMainControl.httpUtil.getProductSaleSenior(mStringparm,mStringUrl);
			if(rem==null){
				publishProgress(1001);
			}else{
				result = rem.getStatus();
				if(result.equals("ok")){
					if(rem.getData()==null){
						listdata = null;
					}else{
						listdata = rem.getData().getData();
						// The response's next-page URL replaces the stored one, and a null value
						// ends paging.
						nextUrl = rem.getData().getNext_page_url();
					}
					publishProgress(0);
				}else{
				publishProgress(100);
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// A task replaced by a newer search or page load neither touches the URL nor the list.
			if(this != mSearchTask){
				return;
			}
			mStringUrl = nextUrl;
			Utils.dissmissProgressDialog();
			if(values[0]==1001){
				Toast.makeText(SalesInfoSeniorFound1Activity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			}else if(values[0]==100){
				Toast.makeText(SalesInfoSeniorFound1Activity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				if(listdata == null){
					Toast.makeText(SalesInfoSeniorFound1Activity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				}else{
					// Rows are appended, so successive pages accumulate under the same search.
					mlistdata.addAll(listdata);
					Log.v("TT", "mlistdata===========>"+mlistdata.size());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		@Override
		protected void onPostExecute(String s) {
			// Runs for every task, including one whose results were ignored, so the load-more
			// check always reopens.
			misLoadOver = true;
		}
	}

}
