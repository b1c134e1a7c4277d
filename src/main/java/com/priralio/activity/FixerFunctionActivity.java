/*
 * Serves as the repairer's menu, where each of four table rows opens another screen when tapped.
 * The two order rows pass CMainControl.TYPE_FIXER under the key type. The record row opens its
 * screen with no extras. The ECU-flash row first checks that Bluetooth is on.
 */
package com.priralio.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TableRow;

import com.priralio.tools.CMainControl;

/*************************************************************
 * 
 *        维修工模块－维修－菜单基本界面
 *        
 * 
 **************************************************************
 */
public class FixerFunctionActivity extends Activity{
	private TableRow 		fixerOrderApplybtn;			//下载工单
	private TableRow 		fixerMyOrderBtn;			//查询我的工单
	private TableRow        fixerRecordManagerbtn;		//记录管理
	private TableRow        fixerRecordFlashEcubtn;		//刷写ECU	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fixerfunction);
		initView();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Looks up each row by id and attaches its click handler. It runs from onCreate after
	 * setContentView, since findViewById finds these rows only once the layout is set.
	 */
	private void initView(){
		fixerOrderApplybtn = (TableRow)findViewById(R.id.fixerorderapplybtn);
		fixerOrderApplybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();			
				Intent it=new Intent(FixerFunctionActivity.this,WorkOrderApplyActivity.class);
				// WorkOrderApplyActivity and MyWorkOrderFoundActivity receive the same type extra,
				// so these two handlers differ only in the target class.
				bundle.putInt("type", CMainControl.TYPE_FIXER);
				it.putExtras(bundle);
				startActivity(it);				
			}
		});	
		fixerMyOrderBtn = (TableRow)findViewById(R.id.fixermyorderbtn);
		fixerMyOrderBtn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();			
				Intent it=new Intent(FixerFunctionActivity.this,MyWorkOrderFoundActivity.class);
				bundle.putInt("type",CMainControl.TYPE_FIXER);
				it.putExtras(bundle);
				startActivity(it);				
			}
		});
		fixerRecordManagerbtn=(TableRow)findViewById(R.id.fixerrecordmanage);
		fixerRecordManagerbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(FixerFunctionActivity.this,RecordManageActivity.class);
				startActivity(intent2);				
			}
		});
		fixerRecordFlashEcubtn=(TableRow)findViewById(R.id.fixerflashecu);
		fixerRecordFlashEcubtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With Bluetooth off, the tap only asks the system to turn it on, using request
				// code 2, whose result this class does not handle. DiagVciListActivity therefore
				// opens only on a tap made while Bluetooth is already enabled.
				BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!m_BluetoothAdapter.isEnabled()) {
		            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            FixerFunctionActivity.this.startActivityForResult(enableBtIntent, 2);
		        } else {
		            Intent it=new Intent(FixerFunctionActivity.this,DiagVciListActivity.class);
		            Bundle b=new Bundle();
		            // DiagVciListActivity gets flashEcu set to 3 as its only extra.
		            b.putInt("flashEcu", 3);
		            it.putExtras(b);
		            startActivity(it);
		        }
				
			}
		});

	}
	
}
