/*
 * A selection screen where the user ticks which signals to include. It is backed by the list
 * returned from ReadMntDataCfg.instance().getSelectedSignals(). Each checkbox click writes its new
 * state straight into that list's entry. The select-all, none and inverse buttons instead ask the
 * config to change the flags and then rebind every row. Back and done both finish the screen, and
 * the caller learns which one was pressed from the boolean "isOk" extra.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.com.eureka.view_holder.BaseHolder;
import com.priralio.diagstrategy.config.READ_MNT_SELECTED_SIGNAL;
import com.priralio.diagstrategy.config.ReadMntDataCfg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class DiagReadDataSelectSignalActivity extends Activity {

	private XRecyclerView outRecylcerView = null;
	private ImageView backView=null;
	private ImageView doneView=null;
	private Button btnSelectAll=null;
	private Button btnUnSelectAll=null;
	private Button btnSelectInverse=null;
	private ViewAdapter madapter = null;
    /**
     * The adapter and every checkbox listener share this same reference, so a tick is stored in
     * the very entry the adapter binds from.
     */
    private List<READ_MNT_SELECTED_SIGNAL> mlist=null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去处标题  
		setContentView(R.layout.activity_diag_read_data_select_signal);
		
	   // Must be fetched before InitView, because the adapter is built from mlist there and
	   // getItemCount calls size() on it.
	   mlist=ReadMntDataCfg.instance().getSelectedSignals();
       InitView();
	}
	/**
	 * 初始化界面
	 * */
	private void InitView() {
	   outRecylcerView = (XRecyclerView) findViewById(R.id.diag_read_data_select_signal_list);
       outRecylcerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
       madapter = new ViewAdapter(mlist);
       outRecylcerView.setAdapter(madapter);
       outRecylcerView.setItemAnimator(new DefaultItemAnimator());
       // Load-more and pull-to-refresh are both turned off, because this list is edited in place
       // and never reloaded.
       outRecylcerView.setLoadingMoreEnabled(false);
       outRecylcerView.setPullRefreshEnabled(false);
       // A footer of zero height is added, so it takes no visible space below the last row.
       TextView emptyFootView = new TextView(this);
       emptyFootView.setHeight(0);
       outRecylcerView.addFootView(emptyFootView);
       
       backView=(ImageView)findViewById(R.id.diag_read_data_select_signal_back);
       // Back reports isOk as false and done reports it as true, and both then close the screen.
       backView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				backDone(false);
				finish();
			}
       });
       
       doneView=(ImageView)findViewById(R.id.diag_read_data_select_signal_done);
       doneView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				backDone(true);
				finish();
			}
       });
      
       btnSelectAll=(Button)findViewById(R.id.diag_read_data_select_signal_select_all);
       btnSelectAll.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Each bulk button passes a mode to the config (1 here, 0 for un-select all, 2 for
				// inverse) and then rebinds all rows so the checkboxes show the updated flags.
				ReadMntDataCfg.instance().changeSelectedSignalByMode(1);
				madapter.notifyDataSetChanged();
			}
       });
       
       btnUnSelectAll=(Button)findViewById(R.id.diag_read_data_select_signal_un_select_all);
       btnUnSelectAll.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ReadMntDataCfg.instance().changeSelectedSignalByMode(0);
				madapter.notifyDataSetChanged();
			}
       });
      
       btnSelectInverse=(Button)findViewById(R.id.diag_read_data_select_signal_select_inverse);
       btnSelectInverse.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ReadMntDataCfg.instance().changeSelectedSignalByMode(2);
				madapter.notifyDataSetChanged();
			}
       });

	}
	
	/**
	 * 返回选簇结果
	 */
	public void backDone(boolean isOk){
		// The result code is 0 on both paths, which equals Activity.RESULT_CANCELED, so the caller
		// must read the isOk extra to tell done from back.
		Intent mIntent = new Intent();
		mIntent.putExtra("isOk", isOk);
		setResult(0, mIntent);	
	}

	/**
	 * 信号选择列表适配器
	 * */
    private class ViewAdapter extends RecyclerView.Adapter<BaseHolder> {

	    private List<READ_MNT_SELECTED_SIGNAL> rootList = null;
	    /**
	     * This is the only view type, because getItemViewType always returns it; as a result the
	     * switch in onCreateViewHolder always builds a SelectSignalViewHolder.
	     */
	    private final int HORIZONTAL_VIEW = 1000;
	
	    public ViewAdapter(List<READ_MNT_SELECTED_SIGNAL> rootList) {
	        this.rootList = rootList;
	    }
	
	    @Override
	    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        BaseHolder holder = null;
			switch (viewType) {
				case HORIZONTAL_VIEW:
					holder = new SelectSignalViewHolder(R.layout.item_view_select_signal, parent,viewType);
					break;
			}
			return holder;
		}
	
	    @Override
	    public void onBindViewHolder(BaseHolder holder, int position) {
	        if (holder instanceof SelectSignalViewHolder) {
	        	SelectSignalViewHolder mHorizontalViewHolder = (SelectSignalViewHolder) holder;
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
	 * 信号选择项定义
	 * */
    private class SelectSignalViewHolder extends BaseHolder<List<READ_MNT_SELECTED_SIGNAL>> {

	    public TextView name=null;
	    public CheckBox checkBox=null;
	
	    public SelectSignalViewHolder(int viewId, ViewGroup parent, int viewType) {
	        super(viewId, parent ,viewType);
	        name = (TextView) itemView.findViewById(R.id.read_data_select_signal_title);
	        checkBox = (CheckBox) itemView.findViewById(R.id.read_data_select_signal_check);
	        
	    }
	
	    public void refreshData(List<READ_MNT_SELECTED_SIGNAL> data, int position) {
	        // A recycled holder may have shown a different row before, so the checked state, the
	        // text and the click listener are all set again on every bind.
	        checkBox.setChecked(data.get(position).isSelected); 
	        name.setText(data.get(position).signalName);
	        // The index is copied to a final local so the anonymous listener keeps the row it was
	        // bound for.
	        final int tmpPosition=position;
	        checkBox.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// By the time onClick runs the box has already toggled, so isChecked() gives
					// the new state, which is copied into the entry of mlist.
					if(((CheckBox)v).isChecked())
					{
						mlist.get(tmpPosition).isSelected=true;
					}
					else
					{
						mlist.get(tmpPosition).isSelected=false;
					}
				}
			});
	        
	        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

				}
			});


	    }
    }
}
