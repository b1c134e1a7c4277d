/*
 * Shows the extended data records for one fault code, held in the static relatedDtc. loadData
 * reads the records from EcuComManagement on a worker thread and stores them in listdata. It then
 * posts message 1 to the main-thread handler, and InitList toggles between the list and a no-data
 * hint and rebinds a fresh adapter. The first load shows a progress dialog, which the handler
 * dismisses; later loads come from pull-to-refresh and run without it.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.com.eureka.view_holder.BaseHolder;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.ECU_DTC;
import com.priralio.diagstrategy.config.EcuShowInfoFrzFrame;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView.LoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DiagReadDtcExtendDataActivity extends Activity {
	/**扩展帧列表**/
	private List<EcuShowInfoFrzFrame> listdata = new ArrayList<EcuShowInfoFrzFrame>();
	
	private ViewAdapter madapter = null;
	private XRecyclerView outRecylcerView = null;
	private ImageView backView = null;
	private ProgressDialog progressDialog=null;
	/**
	 * The worker thread reads this static field, so the opening screen must set it before starting
	 * this one; DiagReadDtcFrzFrameActivity checks that it is non-null before launching.
	 */
	public static ECU_DTC relatedDtc=null;
	/**
	 * Stays false until the first result arrives, so only the first load creates the progress
	 * dialog and only that load dismisses it.
	 */
	private boolean m_isInit = false;// 是否初始化完成
	private Context context=null;
	private TextView adviceNoDataView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_read_dtc_extend_data);

		context=this;
		InitView();
		loadData();
	}
	/**
	 * 初始化界面
	 * */
	private void InitView() {
		outRecylcerView = (XRecyclerView) findViewById(R.id.diag_read_dtc_extend_data_list);
		outRecylcerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		// Starts out bound to the empty initial list; InitList replaces this adapter once data
		// arrives.
		madapter = new ViewAdapter(listdata);
		outRecylcerView.setAdapter(madapter);
		outRecylcerView.setItemAnimator(new DefaultItemAnimator());
		outRecylcerView.setLoadingMoreEnabled(false);
		TextView emptyFootView = new TextView(this);
		emptyFootView.setHeight(0);
		outRecylcerView.addFootView(emptyFootView);
		// Pulling down reads from the ECU again; load-more is disabled, but its callback still
		// clears the loading state straight away.
		outRecylcerView.setLoadingListener(new LoadingListener() {

			public void onRefresh() {
				loadData();
			}
			
			public void onLoadMore() {
				outRecylcerView.loadMoreComplete();
			}
		});
		
		backView=(ImageView)findViewById(R.id.diag_read_dtc_extend_data_back);
		backView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) {
				finish();
			}
		});
		adviceNoDataView = (TextView)findViewById(R.id.text_read_extend_data);
	}
	
	
	  /**
	   * Being created as a field on the main thread, this handler runs its messages there, where
	   * it may touch views; what 1 means the worker has stored a new listdata.
	   */
	  public Handler handler = new Handler()
	  {
		        public void handleMessage(Message msg)
		        {
		           if(!m_isInit)
		           {
		        	   progressDialog.dismiss();
		        	   m_isInit = true;
		           }
		            
		            switch (msg.what)
		            {
		                case 1: 
		                {
		                	InitList();
		                	break;
		                }
		                default:
		                    break;
		            }
		        }
		    };
	/**
	 * 列表显示
	 * */
	private void InitList(){
      // Visibility is decided first: a list with no entries hides the list view and shows the hint
      // text instead.
      checkShowAdviceView();
      if(listdata==null){
    	  Toast.makeText(this, "\u6ca1\u6709\u5173\u8054\u7684\u6269\u5c55\u6570\u636e", Toast.LENGTH_LONG).show();
      }else{
  	    // getData replaces the listdata reference, so the old adapter still points at the previous
  	    // list; a new adapter is therefore built on the new one.
  	    madapter = new ViewAdapter(listdata);
  	    outRecylcerView.setAdapter(madapter);
  	    madapter.notifyDataSetChanged();
  	    // Stops the pull-to-refresh indicator when the load was started by a pull.
  	    outRecylcerView.refreshComplete();
  	    System.out.println(listdata.toString());
      }
	}
	 
	/**
	 * 检测是否显示无扩展数据提示
	 * */
	private void checkShowAdviceView()
	{
		if(listdata==null){
		   outRecylcerView.setVisibility(View.GONE);
		   adviceNoDataView.setVisibility(View.VISIBLE);
		}
		else { 
			// For example, 3 records show the list and hide the hint, while 0 records hide the
			// list and show the hint.
			if(listdata.size()>0)
			{
				outRecylcerView.setVisibility(View.VISIBLE);
				adviceNoDataView.setVisibility(View.GONE);
			}
			else
			{
				outRecylcerView.setVisibility(View.GONE);
			    adviceNoDataView.setVisibility(View.VISIBLE);
			}
		} 	
	}		
	private void loadData() {
		if(!m_isInit){
	    	 // Indeterminate and not cancelable, this dialog is created only on the first load and
	    	 // stays until the handler receives the result.
	    	 progressDialog = ProgressDialog.show(this, "\u6570\u636e\u52a0\u8f7d\u4e2d...", "\u8bf7\u7b49\u5f85...", true,false);
	    }
	    Thread _thread = new Thread() { public void run()
	    {
            // The worker gets its own Looper before getData runs; it quits that looper before
            // calling loop(), so loop() returns at once and the thread ends.
            Looper.prepare();
        	getData();
            // The message is sent only after getData has assigned listdata, so the handler reads
            // the list from this load.
            Message _msg = new Message();
            _msg.what = 1;            
            handler.sendMessage(_msg);           
            Looper.myLooper().quit();
            Looper.loop();
        }

       private  void getData()
        {
        	// The read from the ECU runs here on the worker thread; the main thread keeps handling
        	// events while it is in progress.
        	ArrayList<EcuShowInfoFrzFrame> tmpData=EcuComManagement.instance().readExtData(relatedDtc);
        	if(tmpData!=null)
        	{
        		listdata=tmpData;
        	}
        	else
        	{
        		// On a null result the list is replaced by an empty one, so no stale rows remain
        		// and the hint is shown.
        		listdata = new ArrayList<EcuShowInfoFrzFrame>();
        	}
        }   	
      };
	  _thread.start();
	}	
	
	/**
	 * 扩展帧列表定义
	 * */
	private class ViewAdapter extends RecyclerView.Adapter<BaseHolder> {

		private List<EcuShowInfoFrzFrame> rootList = null;
		/**
		 * This is the single view type returned by getItemViewType, so onCreateViewHolder always
		 * takes this case.
		 */
		private final int HORIZONTAL_VIEW = 1000;

		public ViewAdapter(List<EcuShowInfoFrzFrame> rootList) {
			this.rootList = rootList;
		}

		@Override
		public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			BaseHolder holder = null;
			switch (viewType) {
			case HORIZONTAL_VIEW:
				holder = new ExtendDataViewHolder(R.layout.item_view_read_mnt_data, parent, viewType);
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(BaseHolder holder, int position) {
			if (holder instanceof ExtendDataViewHolder) {
				ExtendDataViewHolder mHorizontalViewHolder = (ExtendDataViewHolder) holder;
				mHorizontalViewHolder.refreshData(rootList, position);
			}
		}

		@Override
		public int getItemCount() {
			return rootList.size();
		}

		@Override
		public int getItemViewType(int position) {
			return HORIZONTAL_VIEW;
		}
	}

	/**
	 * 扩展帧数据列表定义
	 * */
	private class ExtendDataViewHolder extends BaseHolder<List<EcuShowInfoFrzFrame>> {

		public TextView title = null;
		public TextView content=null;

		public ExtendDataViewHolder(int viewId, ViewGroup parent,int viewType) {
			super(viewId, parent, viewType);
			title = (TextView) itemView.findViewById(R.id.read_mnt_data_title);
			content = (TextView) itemView.findViewById(R.id.read_mnt_data_content);
		}

		public void refreshData(List<EcuShowInfoFrzFrame> data, int position) {
			// Each row shows the name from the record's dtcExtDataPointer as its title and the
			// record's sData as its value.
			title.setText(data.get(position).dtcExtDataPointer.getCnName());
			content.setText(data.get(position).sData);
		}
	}
}
