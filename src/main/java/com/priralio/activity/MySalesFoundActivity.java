/*
 * Lets a sales user pick a start date and an end date with wheel pickers, then fetches that user's
 * sales over HTTP in a SearchTask and appends each page to a list. The query button clears the
 * list and the next-page URL, and copies the seller id, user id and dates into fields that the
 * task reads on its worker thread. Scrolling to the footer starts another task with the saved
 * next-page URL, and misLoadOver keeps a second footer load from starting until the running task
 * ends. A task's results apply only while that task is still mSearchTask.
 */
package com.priralio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.adapter.MySalesFoundAdapter;
import com.priralio.model.MySalesModel;
import com.priralio.model.ReceiveMySaleModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.NumericWheelAdapter;
import com.priralio.tools.OnWheelScrollListener;
import com.priralio.tools.Utils;
import com.priralio.tools.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySalesFoundActivity extends Activity implements AbsListView.OnScrollListener{
	private TextView starDate;// 查询时间
	private TextView endDate;// 查询时间
	private ImageView celendar1;// 日期
	private ImageView celendar2;// 日期
	
	private ImageView backBtn;// 后退
	
	private LayoutInflater inflater = null;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private Button mbtn;
	PopupWindow menuWindow;
	private ListView mlist;
    private String mStringUrl;
	private List<MySalesModel> mlistdata;
	private MySalesFoundAdapter mAdapter;
	private int mlastItem;
	private View moreView;
	/**
	 * True when no footer load is running; onScrollStateChanged clears it, and
	 * SearchTask.onPostExecute sets it again.
	 */
	private boolean misLoadOver;
	private String msellerid;
	private String muserid;
	private String mstartdate;
	private String menddate;
	// the task whose results the list shows; an earlier query's task is ignored
	private SearchTask mSearchTask;
	
	/**
	 * Runs on the UI thread: what 0 hides the loading footer and 1 shows it.
	 */
	Handler myhandler = new Handler() { 
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				moreView.setVisibility(View.INVISIBLE);
			}
			else if (msg.what == 1){
				moreView.setVisibility(View.VISIBLE);
			}
        } 
   };  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.acitvity_mysalesfound);
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		InitView();		
	}

	@SuppressLint("InflateParams")
	private void InitView() {
		celendar1 = (ImageView)findViewById(R.id.celendar1);
	    celendar2 = (ImageView)findViewById(R.id.celendar2);
	    
		starDate = (TextView)findViewById(R.id.start_date);
		endDate = (TextView)findViewById(R.id.end_date);
		//获取当前的年月日并默认显示
		Calendar c = Calendar.getInstance();
		// The default range runs from "2016-1-1" to today; Calendar counts months from 0, so the
		// +1 turns January's 0 into 1.
		starDate.setText("2016-1-1");
		endDate.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH));
		//点击日期选择按钮
        celendar1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopwindow(getDataPick(1));
			}
	        });
        celendar2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopwindow(getDataPick(2));
			}
	        });
       
        mbtn = (Button)findViewById(R.id.mysalesfoundquery);
        mbtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Without a network there is only a toast and no query.
				if (!HttpUtil.checkNetWorkStatus(v.getContext())) {
					Toast.makeText(v.getContext(), "请打开网络连接",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Utils.isFastClick()) {
					// A null URL makes the task fetch the first page, and clearing the list keeps
					// earlier results from mixing in.
					mStringUrl = null;
					mlistdata.clear();
					mAdapter.notifyDataSetChanged();
					Utils.showProgressDialog(MySalesFoundActivity.this,
							"正在查询..");
					// The inputs are copied into fields here because the task reads them on its
					// worker thread, so date edits made later don't change a running query.
					msellerid = String.format("%d", CMainControl.ProductSaleModel.getProduct_sale_company_id() );
					muserid = String.format("%d", CMainControl.ProductSaleModel.getId() );
					mstartdate = starDate.getText().toString();
					menddate = endDate.getText().toString();
					SearchTask asyncTask = new SearchTask();
					mSearchTask = asyncTask;
					asyncTask.execute(1000);
				}
		
			}
		});
//自定义listview 
        
        LayoutInflater inflater = LayoutInflater.from(this);  
        View headView = inflater.inflate(R.layout.listviewtilte_mysalesfound, null);  
        mlist = (ListView)findViewById(R.id.mysalesfoundlist);
        mAdapter = new MySalesFoundAdapter(this, mlistdata);
        // The header is added as not selectable and takes position 0, which shifts the data rows
        // by one; the footer check in onScrollStateChanged accounts for this.
        mlist.addHeaderView(headView,null,false); 
        
        backBtn = (ImageView) findViewById(R.id.mysalesfoundback);
		backBtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    //以下底部加载更多
		
		moreView = inflater.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		misLoadOver = true;
		mlistdata = new ArrayList<MySalesModel>();
		mAdapter = new MySalesFoundAdapter(this, mlistdata);
		moreView = inflater.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		mlist.setOnScrollListener(this);
		mlist.addFooterView(moreView);
		mlist.setAdapter(mAdapter);
		
	}
	
	
	//  弹出窗体
		private void showPopwindow(View view) {
		
		// Each call builds a new popup, and onDismiss clears menuWindow so that the picker buttons
		// always dismiss the popup that is currently open.
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});
	}	
		
		
				    
		//获取日期数据
		@SuppressLint("InflateParams")
		private View getDataPick(int selected) {
			Calendar c = Calendar.getInstance();
			int curYear = c.get(Calendar.YEAR);
			int curMonth = c.get(Calendar.MONTH) + 1;
			int curDate = c.get(Calendar.DAY_OF_MONTH);

			View view = inflater.inflate(R.layout.datapick, null);
			
			year = (WheelView) view.findViewById(R.id.year);
			// Years run from 1950 to the current year, and the wheel index is year - 1950; for
			// example, 2016 sits at index 66.
			year.setAdapter(new NumericWheelAdapter(1950, curYear));
			year.setLabel("年");
			year.setCyclic(true);
			year.addScrollingListener(scrollListener);

			month = (WheelView) view.findViewById(R.id.month);
			month.setAdapter(new NumericWheelAdapter(1, 12));
			month.setLabel("月");
			month.setCyclic(true);
			month.addScrollingListener(scrollListener);

			day = (WheelView) view.findViewById(R.id.day);
			// The days for the current month are set before the index, so today's date exists on
			// the wheel.
			initDay(curYear, curMonth);
			day.setLabel("日");
			day.setCyclic(true);
			//设置控件的当前项
			year.setCurrentItem(curYear - 1950);
			month.setCurrentItem(curMonth - 1);
			day.setCurrentItem(curDate - 1);

			
			Button bt = (Button) view.findViewById(R.id.set);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built from the wheel indexes, where index 0 of month and day means 1, so the
					// text has the same unpadded y-m-d form as the defaults.
					String str = (year.getCurrentItem() + 1950) + "-"
							+ (month.getCurrentItem() + 1) + "-"
							+ (day.getCurrentItem() + 1);
					// selected 1 writes the start date and 2 writes the end date.
					if (1 == selected) {
						starDate.setText(str);
					} else if (2 == selected) {
						endDate.setText(str);
					}

					menuWindow.dismiss();
				}
			});
			
			Button cancel = (Button) view.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
				}
			});
			
			return view;
		
		}
		// 年或月滚动结束后重新计算当月天数
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the year and month wheels have this listener; rebuilding the day adapter
				// keeps its range matched to the month, so moving to February 2023 gives 28 days.
				int n_year = year.getCurrentItem() + 1950;// 年
				int n_month = month.getCurrentItem() + 1;// 月
				initDay(n_year,n_month);
			}
		};
		
        private void initDay(int year, int month) {
			day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
		}
		
		private int getDay(int year, int month) {
			int day = 30;
			boolean flag = false;
			// Every year divisible by 4 counts as a leap year here: 2024 gives February 29 days
			// and 2023 gives 28.
			switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
			}
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			default:
				day = 30;
				break;
			}
			return day;
		}
		//列表view类...
	    @Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(misLoadOver ){
				misLoadOver = false;
				 // With N data rows, the header is at position 0 and the footer at N+1. Example:
				 // with 10 rows the footer is at 11; if onScroll reported 3 as the first row with
				 // 9 visible, then 3+9-1 = 11, so a load starts once scrolling stops.
				 if(mlastItem == mAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE  ){
					//底部
					 if (mStringUrl == null) {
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
					 // Reached whenever no task was started, so the next scroll can check again.
					 misLoadOver = true;
				 }
				
			}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position of the last visible row, with the header and footer counted.
			mlastItem = firstVisibleItem + visibleItemCount -1;
		}
		//查询类...
		private class SearchTask  extends AsyncTask<Integer, Integer, String> {
			
			private List<MySalesModel> FoundData;
			private String result;
			/**
			 * Starts as the URL the task was created with, so a page without data keeps the same
			 * next URL.
			 */
			private String nextUrl = mStringUrl;
			public SearchTask() {
			}

			@Override
			protected String doInBackground(Integer... params) {
				// A null mStringUrl asks for the first page; the ids and dates are the fields set
				// by the query button.
				ReceiveMySaleModel  rem =CMainControl.httpUtil.getMySaleList(msellerid, muserid, mstartdate, menddate, mStringUrl);
				if(rem == null){
					// Codes for onProgressUpdate: 1001 means no response, 100 means the status was
					// not "ok" (the status text is then shown), and 0 means success.
					publishProgress(1001);
				}else{
					result = rem.getStatus();
                    if(result.equals("ok")){
				    	if(rem.getData() == null ){
				    		FoundData = null;
				    	}else
                        {
                        	FoundData =rem.getData().getData();
                            // Saved for the next load triggered by reaching the footer; it stays
                            // unchanged when data is null. It is taken over on the UI thread.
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
				
				if (this != mSearchTask) {
					return;
				}
				// Older tasks return above, so they neither replace the URL nor dismiss the
				// dialog.
				mStringUrl = nextUrl;
				Utils.dissmissProgressDialog();
				if (values[0]== 1001){
					Toast.makeText(MySalesFoundActivity.this, "未知错误！", Toast.LENGTH_SHORT)
							.show();
				}else if (values[0]== 100){
					Toast.makeText(MySalesFoundActivity.this, result, Toast.LENGTH_SHORT)
					.show();
				}
				else{					
					if (FoundData == null) {
						Toast.makeText(MySalesFoundActivity.this, "没有搜索到相关信息",
								Toast.LENGTH_SHORT).show();
					} else {
						// Appends, so each footer load adds a page below the earlier ones.
						mlistdata.addAll(FoundData);
						Log.v("TT", "FoundData===========>" + FoundData.size());
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			protected void onPostExecute(String s) {
				// Runs for every task, including ones that a newer query replaced, and allows
				// footer loads again.
				misLoadOver = true;
			}
		}		
		
}
