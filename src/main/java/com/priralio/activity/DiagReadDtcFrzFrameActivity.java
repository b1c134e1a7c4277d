/*
 * Shows the freeze frame records for the fault code in the static relatedDtc, with a button that
 * opens the extended-data screen. loadData calls EcuComManagement.readFreezeFrame on a worker
 * thread, stores the result in listdata and posts message 1 to the handler. On the main thread the
 * handler dismisses the first-load progress dialog, then InitList toggles between the list and a
 * no-data hint and binds a new adapter. Pull-to-refresh repeats the load without a dialog, because
 * m_isInit is by then true.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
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

public class DiagReadDtcFrzFrameActivity extends Activity {
	/**冻结帧列表**/
	private List<EcuShowInfoFrzFrame> listdata = new ArrayList<EcuShowInfoFrzFrame>();
	
	private ViewAdapter madapter = null;
	private XRecyclerView outRecylcerView = null;
	private ImageView backView = null;
	private Button btnReadExtendData=null;
	private ProgressDialog progressDialog=null;
	/**
	 * Read by the worker thread in getData, so it must be set before this screen starts.
	 */
	public static ECU_DTC relatedDtc=null;
	/**
	 * Flips to true on the first result, so later refresh loads neither create nor dismiss the
	 * dialog.
	 */
	private boolean m_isInit = false;// 是否初始化完成
	private TextView adviceNoDataView;
	private Context context=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_read_dtc_frz_frame);

		context=this;
		InitView();
		loadData();
	}
	/**
	 * 初始化界面
	 * */
	private void InitView() {
		outRecylcerView = (XRecyclerView) findViewById(R.id.diag_read_dtc_frz_frame_list);
		outRecylcerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		// Starts bound to the empty initial list; InitList swaps in a new adapter once freeze
		// frame data arrives.
		madapter = new ViewAdapter(listdata);
		outRecylcerView.setAdapter(madapter);
		outRecylcerView.setItemAnimator(new DefaultItemAnimator());
		outRecylcerView.setLoadingMoreEnabled(false);
		TextView emptyFootView = new TextView(this);
		emptyFootView.setHeight(0);
		outRecylcerView.addFootView(emptyFootView);
		
		// A pull re-reads freeze frames from the ECU; load-more is disabled, and its callback just
		// ends the loading state.
		outRecylcerView.setLoadingListener(new LoadingListener() {

			public void onRefresh() {
				loadData();
			}
			
			public void onLoadMore() {
				outRecylcerView.loadMoreComplete();
			}
		});
		
		backView=(ImageView)findViewById(R.id.diag_read_dtc_frz_frame_back);
		backView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btnReadExtendData=(Button)findViewById(R.id.diag_read_dtc_frz_frame_next);
		btnReadExtendData.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Checks the extended-data screen's own static relatedDtc rather than this
				// screen's, so that field must have been set by the caller; when it is null a
				// toast is shown and nothing opens.
				if(DiagReadDtcExtendDataActivity.relatedDtc!=null)
				{
					Intent intent = new Intent(context, DiagReadDtcExtendDataActivity.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(DiagReadDtcFrzFrameActivity.this, "\u672a\u77e5\u6545\u969c\u4e0d\u652f\u6301\u51bb\u7ed3\u5e27", Toast.LENGTH_SHORT).show();
				}

			}
		});
		adviceNoDataView = (TextView)findViewById(R.id.text_read_frz_frame_data);

	}
	
	  /**
	   * Built on the main thread, so handleMessage runs there and may update views; what 1 signals
	   * that the worker has stored a new listdata.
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
	 * 检测显示"没有相关冻结帧数据"
	 * */
	private void checkShowAdviceView()
	{
		if(listdata==null){
		   outRecylcerView.setVisibility(View.GONE);
		   adviceNoDataView.setVisibility(View.VISIBLE);
		}
		else {
			// For example, 4 records show the list and hide the hint, while 0 records hide the
			// list and show the hint text.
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

	
	/**
	 * 重新从ECU后台中提取冻结帧数据
	 * */
	private void loadData() {
		if(!m_isInit){
	    	 // Indeterminate and not cancelable, the dialog appears only for the first load, while
	    	 // m_isInit is still false.
	    	 progressDialog = ProgressDialog.show(this, "\u6570\u636e\u52a0\u8f7d\u4e2d...", "\u8bf7\u7b49\u5f85...", true,false);
	    }
	    Thread _thread = new Thread(){ public void run()
	    {
            // The worker prepares a Looper before getData and quits it before loop(), so loop()
            // returns immediately and the thread finishes.
            Looper.prepare();
        	getData();
            // Sending happens after listdata has been reassigned, so the handler sees this load's
            // records.
            Message _msg = new Message();
            _msg.what = 1;            
            handler.sendMessage(_msg);           
            Looper.myLooper().quit();
            Looper.loop();
        }

       private  void getData()
        {
    	   // Reads the freeze frames from the ECU for relatedDtc; it runs here, off the main
    	   // thread.
    	   List<EcuShowInfoFrzFrame> tmpData=EcuComManagement.instance().readFreezeFrame(relatedDtc);
    	   if(tmpData!=null)
    	   {
    		   listdata=tmpData;
    	   }
    	   else
    	   {
    		   // On a null result the list is replaced by an empty one, so old rows disappear and
    		   // the hint appears.
    		   listdata = new ArrayList<EcuShowInfoFrzFrame>();
    	   }
        }   	
      };
	  _thread.start();
	}	
	
	/**
	 * 列表显示
	 * */
	private void InitList(){
      // Visibility is decided before the list is rebound, so an empty result shows the hint text
      // instead of rows.
      checkShowAdviceView();
      if(listdata==null){
    	  Toast.makeText(this, "\u6ca1\u6709\u5173\u8054\u7684\u51bb\u7ed3\u5e27\u6570\u636e", Toast.LENGTH_LONG).show();
      }else{
  	    // listdata now refers to a different list than the one the old adapter holds, so a new
  	    // adapter is created on it.
  	    madapter = new ViewAdapter(listdata);
  	    outRecylcerView.setAdapter(madapter);
  	    madapter.notifyDataSetChanged();
  	    // Ends the pull-to-refresh indicator when a pull started this load.
  	    outRecylcerView.refreshComplete();
  	    System.out.println(listdata.toString());
      }
	}
	/**
	 * 冻结帧列表定义
	 * */
	private class ViewAdapter extends RecyclerView.Adapter<BaseHolder> {

		private List<EcuShowInfoFrzFrame> rootList = null;
		/**
		 * The only view type: getItemViewType always returns it, so onCreateViewHolder always
		 * builds a FrzFrameViewHolder.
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
				holder = new FrzFrameViewHolder(R.layout.item_view_read_mnt_data, parent, viewType);
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(BaseHolder holder, int position) {
			if (holder instanceof FrzFrameViewHolder) {
				FrzFrameViewHolder mHorizontalViewHolder = (FrzFrameViewHolder) holder;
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
	 * 冻结帧详细数据定义
	 * */
	private class FrzFrameViewHolder extends BaseHolder<List<EcuShowInfoFrzFrame>> {

		public TextView title = null;
		public TextView content=null;

		public FrzFrameViewHolder(int viewId, ViewGroup parent,int viewType) {
			super(viewId, parent, viewType);
			title = (TextView) itemView.findViewById(R.id.read_mnt_data_title);
			content = (TextView) itemView.findViewById(R.id.read_mnt_data_content);
		}

		public void refreshData(List<EcuShowInfoFrzFrame> data, int position) {
			// The title comes from the record's frzFramePointer name and the value from sData; the
			// row layout is the same one the extended-data screen uses.
			title.setText(data.get(position).frzFramePointer.getCnName());
			content.setText(data.get(position).sData);
		}
	}
}
