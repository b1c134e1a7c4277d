/*
 * Lists paired Bluetooth VCI devices, connects to the tapped one, then opens the next screen
 * according to why it was started. mflag is set from the launch extras. A tap disconnects, waits,
 * starts a connection and schedules runnable, which polls the connection state once a second and
 * posts success or timeout to handler. handler dismisses the progress dialog, opens the ECU list
 * or the flash preparation screen, and stops the polling. The VCI is disconnected when the
 * activity is destroyed.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.VCIListAdapter;
import com.priralio.bluetooth.BluetoothService;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;

public class DiagVciListActivity extends Activity
{
	/**
	 * mflag holds one of these three modes, which selects the screen opened once the VCI connects.
	 */
	public static final int FLAG_VCI_WORK_MODE_BASE_DIAG = 0;//基于车辆诊断的连接设备
	public static final int FLAG_VCI_WORK_MODE_NEW_DIAG_RECORD = 1;//新建诊断记录，此时模式为识别车机
	public static final int FLAG_VCI_WORK_MODE_BASE_FLASH_ECU = 2;//基于车辆刷写的连接设备
	public static final int VCI_CONNECT_SUCCESS = 1;
	public static final int VCI_CONNECT_TIMEOUT = 2;
	/**
	 * Number of one-second polls before a timeout is reported, about ten seconds after the
	 * connection starts.
	 */
	public static final int MAXTRY = 10;
	private static final int ADD_NEW_RECORD = 1;

	private ProgressDialog progressDialog;// 加载时等待状态对话框
	private ImageView backView;//返回按钮
	private ImageView addView;//添加按钮
	private ArrayList<String> mstrList;
	private ListView mList;
	private int mflag;
	/**
	 * Poll counter, reset on each tap and raised by runnable.
	 */
	private int mtryCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diag_vci_list);
		InitView();
		
		//以车辆诊断的身份使用设备
		mflag = FLAG_VCI_WORK_MODE_BASE_DIAG;
		
		// Without extras the mode stays base diagnosis. An orderNumber string takes precedence
		// over flashEcu; flashEcu counts only when non-zero, and Bundle.getInt gives 0 when it is
		// absent.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null)
		{
			mflag = FLAG_VCI_WORK_MODE_BASE_DIAG;
		} 
		else 
		{
			if (bundle.getString("orderNumber") != null)
			{
				mflag = FLAG_VCI_WORK_MODE_NEW_DIAG_RECORD;
			}
			else if(bundle.getInt("flashEcu") != 0)
			{
				mflag = FLAG_VCI_WORK_MODE_BASE_FLASH_ECU;
			}
		}

		super.onCreate(savedInstanceState);
	}

	/*
	 * 超时
	 */
	private void ErrorInit() 
	{
		Toast toast = Toast.makeText(this, "连接蓝牙设备超时", Toast.LENGTH_LONG);
		toast.show();
	}

	/*
	 * 初始化控件
	 */
	private void InitView() 
	{
		//列表显示
		mList = (ListView) findViewById(R.id.diag1list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) 
			{
				if (!Utils.isFastClick()) 
				{
					progressDialog = ProgressDialog.show(DiagVciListActivity.this,
							"连接蓝牙设备中...", "请等待...", true, false);
					mtryCount = 0;
					String title;
					title = mstrList.get(position);
					CMainControl.vciTitle=title;
					// Any existing link is dropped and the UI thread waits one second before
					// connecting to the chosen device name; the first poll follows one second
					// later.
					VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
					SystemClock.sleep(1000);
					VciComServiceObj.gVciComSer.connectToVciBlueDevice(title);
					// 开始定时器
					handler.postDelayed(runnable, 1000);
				}
			}
		});
		
		// 增加蓝牙设备
		addView = (ImageView)findViewById(R.id.diag1add);
		addView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(intent);
			}
		});
		
		backView = (ImageView) findViewById(R.id.diag1back);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/*
	 * 刷新列表数据
	 */
	@Override
	protected void onStart() 
	{
		VCIListAdapter adapter;
		// Paired devices are re-read on every onStart, so devices paired in Bluetooth settings
		// through addView appear on return.
		adapter = new VCIListAdapter(this, getData());
		mList.setAdapter(adapter);
		
		super.onStart();
	}

	@Override
	protected void onDestroy() 
	{
		VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		SystemClock.sleep(1000);
		super.onDestroy();
	}

	private ArrayList<String> getData()
	{
		mstrList=VciComServiceObj.gVciComSer.getPairedBlueDeviceList();
		return mstrList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode)
		{
		// Request code used when the new-record ECU list is opened; an OK result from it is passed
		// up and this screen closes too.
		case ADD_NEW_RECORD:
			if(resultCode == RESULT_OK ){
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 定时器
	 */
	private Runnable runnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Example: the first poll runs with mtryCount 1; if the link never comes up, the tenth
			// poll reaches 10 and sends the timeout.
			mtryCount++;
			int status = VciComServiceObj.gVciComSer.getState();
			// 3: 已连接
			if (BluetoothService.STATE_CONNECTED == status)
			{
				// A success message is sent on each poll that finds the link up; handler then
				// cancels the pending repost, so normally only one arrives.
				Message message = new Message();
				message.what = VCI_CONNECT_SUCCESS;
				handler.sendMessage(message);
			}
			
			if (MAXTRY == mtryCount) 
			{
				Message message = new Message();
				message.what = VCI_CONNECT_TIMEOUT;
				handler.sendMessage(message);
			}
			// The runnable always reschedules itself, and only handler's removeCallbacks ends the
			// polling; the message sent above is handled before this delayed repost runs, so
			// removeCallbacks finds and cancels it.
			handler.postDelayed(this, 1000);
		}
	};
	
	/*
	 * 状态改变
	 * 超时
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Success and timeout both dismiss the dialog shown on the tap and cancel the pending
			// poll.
			if (msg.what == VCI_CONNECT_SUCCESS)
			{
				progressDialog.dismiss();

				if (mflag == FLAG_VCI_WORK_MODE_BASE_DIAG)
				{
					//车辆诊断
					Intent intent = new Intent(DiagVciListActivity.this, DiagEcuListActivity.class);
					startActivity(intent);
				}
				else if (FLAG_VCI_WORK_MODE_NEW_DIAG_RECORD == mflag)
				{
					//新建诊断记录
					Intent intent = new Intent(DiagVciListActivity.this, DiagEcuListActivity.class);
					Bundle bundle = new Bundle();
					// The order number is read again from this activity's launch extras and passed
					// on with flag 1; the result returns to onActivityResult under ADD_NEW_RECORD.
					String orderid = DiagVciListActivity.this.getIntent().getExtras().getString("orderNumber");
					bundle.putString("orderNumber", orderid);
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, ADD_NEW_RECORD);
				}
				else if(FLAG_VCI_WORK_MODE_BASE_FLASH_ECU == mflag)
				{
					//车辆刷写
					Intent intent = new Intent(DiagVciListActivity.this, FlashECUPrepareActivity.class);
					startActivity(intent);
				}
				handler.removeCallbacks(runnable);
			}
			else if (msg.what == VCI_CONNECT_TIMEOUT)
			{
				progressDialog.dismiss();
				ErrorInit();
				handler.removeCallbacks(runnable);
			}
			super.handleMessage(msg);
		}
	};

}
