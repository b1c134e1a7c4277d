/*
 * Shows the work orders found between a start date and an end date, fetched page by page. Each
 * date is picked on year, month and day wheels in a popup and written back to its text view as
 * year-month-day. The query button clears the list and the next-page URL, then runs a SearchTask
 * for the first page. When scrolling stops with the footer as the last visible row, another
 * SearchTask fetches the stored next-page URL. mSearchTask marks the task whose results are
 * accepted, and misLoadOver keeps page loads from overlapping until the running task finishes.
 */
package com.priralio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.adapter.MyWorkOrderFoundAdapter;
import com.priralio.model.MyWorkOrderModel;
import com.priralio.model.ReceiveMyWorkOrderModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.NumericWheelAdapter;
import com.priralio.tools.OnWheelScrollListener;
import com.priralio.tools.Utils;
import com.priralio.tools.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *  查询结果列表界面
 */
public class MyWorkOrderFoundActivity extends Activity implements OnScrollListener{

	private ImageView celendar1,celendar2,backBtn;
	private Button mbtn;
	private TextView starDate,endDate;
	private ListView mlist;
	/**
	 * Rows shown by the adapter; each page is appended to it, and a new query clears it.
	 */
	private List<MyWorkOrderModel> mlistdata;
	private MyWorkOrderFoundAdapter mAdapter;
	private LayoutInflater inflater = null;
	/**
	 * Open date-picker popup; set to null when it is dismissed.
	 */
	private PopupWindow menuWindow;  
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Footer row shown while a next page is loading.
	 */
	private View moreView;
	/**
	 * Next-page URL from the last accepted response; null on a new query asks for the first page,
	 * and null when scrolling means there are no more pages.
	 */
	private String mStringUrl;
	/**
	 * Position of the last visible row, updated by onScroll and compared with the footer's
	 * position.
	 */
	private int mlastItem ;
	/**
	 * Cleared while a scroll event is handled or a scroll-started load runs; set back after the
	 * event or when that task finishes.
	 */
	private boolean misLoadOver ;
	/**
	 * True from a new query until its rows arrive; item clicks are ignored meanwhile.
	 */
	private Boolean misSerch = false;
	/**
	 * Kind of work order from the starting intent; it picks the list request SearchTask makes and
	 * is passed on to the detail screen.
	 */
	private int mtype;
	/**
	 * Dates copied at query time, so changing the pickers later does not alter further pages of
	 * the same query.
	 */
	private String mstratDate;
	private String mendDate;
	// the task whose results the list shows; an earlier query's task is ignored
	private SearchTask mSearchTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before setContentView adds content, otherwise Android
		 // throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myworkorderfound);
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InitView();
	}
	@SuppressLint("InflateParams") private void InitView(){
		Calendar c = Calendar.getInstance();
		Bundle extra = this.getIntent().getExtras();
		// The starting intent must carry extras, since getExtras would otherwise give null; a
		// missing "type" key reads as 0.
		mtype = extra.getInt("type");
		celendar1 = (ImageView) findViewById(R.id.celendar1);
		celendar2 = (ImageView) findViewById(R.id.celendar2);
		starDate = (TextView) findViewById(R.id.start_date);
		endDate = (TextView) findViewById(R.id.end_date);
		starDate.setText("2016-1-1");
		// Today's date from Calendar, whose MONTH is zero-based, hence the +1; the parts are not
		// zero-padded, matching the picker's output.
		endDate.setText(c.get(Calendar.YEAR) + "-"+ (c.get(Calendar.MONTH) + 1) + "-"+ c.get(Calendar.DAY_OF_MONTH));
		celendar1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selector 1 makes the picker's set button write into the start date.
				showPopwindow(getDataPick(1));
			}
		});
		
		celendar2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow(getDataPick(2));
				
			}
		});
		mbtn = (Button) findViewById(R.id.myworkorderfoundquery);
		mbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Utils.isFastClick()) {
					if(!HttpUtil.checkNetWorkStatus(v.getContext())){
						Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
						}else{
					// A null URL makes SearchTask ask for the first page; misSerch blocks item
					// clicks until rows of the new query arrive.
					mStringUrl = null;
					misSerch = true;
					mlistdata.clear();
					mAdapter.notifyDataSetChanged();
					// Dates are copied to fields that doInBackground reads on its worker thread.
					mstratDate = starDate.getText().toString();
					mendDate = endDate.getText().toString();
					Utils.showProgressDialog(MyWorkOrderFoundActivity.this, "正在查询..");
				    SearchTask asyncTask = new SearchTask();
				    // Recorded before execute so onProgressUpdate accepts this task's results and
				    // drops those of any earlier task still running.
				    mSearchTask = asyncTask;
				    asyncTask.execute(1000);}
				}
			}
		});
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.listviewtitle_myworkorder,
				null);
		
		mlist =(ListView)findViewById(R.id.myworkorderfoundlist);
		// The header is not selectable and takes position 0, so data rows sit at positions 1 to
		// size and the footer at size + 1.
		mlist.addHeaderView(headView, null, false);
		
		mlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header; positions past the data are the footer
				if (position != 0 && position <= mlistdata.size() && !misSerch) {
					// position - 1 maps the row back into mlistdata past the header.
					Intent intent = new Intent(MyWorkOrderFoundActivity.this,WorkOrderDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data",
							mlistdata.get(position - 1));
					bundle.putInt("type", mtype);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		backBtn = (ImageView) findViewById(R.id.myworkorderfoundback);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts true so the first idle scroll is examined.
		misLoadOver = true;
		mlistdata = new ArrayList<MyWorkOrderModel>();
		mAdapter = new MyWorkOrderFoundAdapter(MyWorkOrderFoundActivity.this, mlistdata);
		moreView = inflater.inflate(R.layout.view_footer_more, null);
		moreView.setVisibility(View.INVISIBLE);
		mlist.setOnScrollListener(this);
		// Header and footer are added before setAdapter, which older Android versions require.
		mlist.addFooterView(moreView);
		mlist.setAdapter(mAdapter);
	}
	/**
	 * 显示时间选择界面
	 * @param view
	 */
	private void showPopwindow(View view){
		// A new popup is built on each call from the given picker view, full width and as tall as
		// its content.
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		// Focus plus a background drawable lets the popup close on an outside touch or the back
		// key.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				menuWindow = null;
			}
		});	
	}
	/**
	 * 获取时间选择控件实例
	 * 
	 * @param selected 1为开始日期，2为结束日期
	 * @return
	 */
	private View getDataPick(final int selected) {
		Calendar c = Calendar.getInstance();
		final int curYear = c.get(Calendar.YEAR);
		final int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		final int curDate = c.get(Calendar.DATE);
		View view = inflater.inflate(R.layout.datapick, null);

		// The year wheel covers 1950 to the current year, so item index = year - 1950; for
		// example, index 3 is 1953.
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				curYear);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(R.id.month);
		// Month item index = month - 1.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// The day wheel starts with the current month's day count; only year and month carry the
		// scroll listener, since only they change that count.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		// Opens on today's date by converting it to item indexes.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		Button bt = (Button) view.findViewById(R.id.set);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes are turned back into values; for example, items 3, 1 and 0 give
				// 1953-2-1, with no zero padding although the day wheel shows two digits.
				String str = (year.getCurrentItem() + 1950) + "-"+ (month.getCurrentItem() + 1) + "-"+ (day.getCurrentItem() + 1);
				// A selector other than 1 or 2 writes nothing but still closes the popup.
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

	/**
	 * 设置时间选择界面的天数
	 * 
	 * @param year 年
	 * @param month 月
	 */
	private void initDay(int year, int month) {
		// Replaces the day wheel's adapter with 1 up to the month's length, shown as two digits.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}
	
	/**
	 * 获取每月天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// A leap year is taken as any year divisible by 4, which agrees with the Gregorian rule
		// for 1901 to 2099.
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
			// For example, 1952 % 4 == 0 gives 29 and 1953 gives 28; months 4, 6, 9 and 11 fall to
			// the default of 30.
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	/**
	 * 年、月滚动结束后更新天数
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Reads both wheels whichever one stopped, converting indexes back to year and month
			// before rebuilding the day wheel.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// misLoadOver is cleared first, so scroll events during a load do nothing until it is set
		// back.
		if(misLoadOver){
			misLoadOver = false;
			// With the header at 0, the footer's position is getCount() + 1; for example, 10 rows
			// put it at 11, so a load starts only when the footer is the last visible row and
			// scrolling has stopped.
			if(mlastItem == mAdapter.getCount() + 1 && scrollState == SCROLL_STATE_IDLE ){
				if(mStringUrl == null){
					// No next-page URL means no more pages, so the footer is removed.
					myhandler.sendEmptyMessage(0);			
				}else{ 
					// Shows the footer, then starts the next page with the stored URL.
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
		// Index of the last visible row, counting the header and footer.
		mlastItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	/**
	 * handle显示与隐藏“更多”模块
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so these run there
			// after the scroll callback returns; 0 removes the footer from layout with GONE, 1
			// shows it.
			if (msg.what == 0) {
				moreView.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				moreView.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * 构建一个异步查询任务
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Rows of this page, written on the worker thread and read in onProgressUpdate, which
		 * publishProgress runs on the UI thread.
		 */
		private List<MyWorkOrderModel> listdata;
		private String result;
		/**
		 * Starts as the URL used for this request, so a failed or empty response puts the same URL
		 * back in onProgressUpdate.
		 */
		private String nextUrl = mStringUrl;
		public SearchTask() {
		}

		@Override
		protected  String doInBackground(Integer... params) {
			ReceiveMyWorkOrderModel rem;
			// mtype equal to CMainControl.TYPE_BUSSINES requests the business list, and any other
			// value the fix list; both take the copied dates and the page URL, which is null for
			// the first page.
			if(mtype == CMainControl.TYPE_BUSSINES){
			rem = CMainControl.httpUtil.GetMyWorkBussinessOrderList(mstratDate,mendDate,mStringUrl);}
			else{
			rem = CMainControl.httpUtil.GetMyWorkFixOrderList(mstratDate, mendDate,mStringUrl);}
			if (rem == null) {
				// Result codes: 1001 means no response, 100 means a status other than "ok" whose
				// text is shown, and 0 means success.
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if (rem.getData() == null) {
						listdata = null;
					}else{
						listdata = rem.getData().getData();
						// The next-page URL is kept only when data is present, so an empty
						// response leaves the previous URL in place. It is taken over on the UI
						// thread.
						nextUrl = rem.getData().getNext_page_url(); 
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			// The return value is unused; onPostExecute only resets misLoadOver.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Results of a task replaced by a newer query or page load are dropped, leaving the
			// list and URL to the newer one.
			if (this != mSearchTask) {
				return;
			}
			mStringUrl = nextUrl;
			Utils.dissmissProgressDialog();
				if(values[0] == 1001){
					Toast.makeText(MyWorkOrderFoundActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
				}else if (values[0] == 100) {
					Toast.makeText(MyWorkOrderFoundActivity.this, result, Toast.LENGTH_SHORT).show();
				}else if(listdata == null){
					Toast.makeText(MyWorkOrderFoundActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				}else{
					// Appended, so each page follows the earlier ones; misSerch clears only here,
					// so item clicks stay blocked after a failed or empty query.
					mlistdata.addAll(listdata);
					mAdapter.notifyDataSetChanged();
					misSerch = false;
				}
		}

		@Override
		protected void onPostExecute(String s) {
			// Runs after onProgressUpdate and re-enables scroll-started loads whatever the
			// outcome.
			misLoadOver = true;
		}
	}
}
