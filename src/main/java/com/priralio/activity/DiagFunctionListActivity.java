/*
 * Hub for diagnostic functions: four panels open screens to read IDs, read fault codes, read data
 * streams and run action tests. The EcuComManagement singleton's service is initialised in onStart
 * and exited in onDestroy. The action-test panel also exits it before opening its screen. Because
 * onStart runs whenever this screen comes back to the front, the service is started again after
 * the action-test screen closes.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priralio.diagcom.management.EcuComManagement;

public class DiagFunctionListActivity extends Activity
{
	private ImageView backView; // 返回按钮
	private LinearLayout layoutReadId; // 读ID信息布局
	private LinearLayout layoutReadDtc; // 读故障码布局
	private LinearLayout layoutReadData; // 读数据流布局
	private LinearLayout layoutTestService; // 测试动作布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// setContentView must come before initView because the panels are looked up with
		// findViewById; super.onCreate runs only after both.
		setContentView(R.layout.activity_diag_function_list);
		initView();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EcuComManagement.instance().initService(); //初始化服务
	}
	
	@Override
	protected void onDestroy()
	{
		// Exits the service on destroy even when the action-test panel already exited it.
		EcuComManagement.instance().exitService();
		super.onDestroy();
	}
	
	/*
	 * 初始化界面
	 */
	private void initView()
	{
		// 读ID布局
		layoutReadId = (LinearLayout) findViewById(R.id.readid);
		layoutReadId.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DiagFunctionListActivity.this,
						DiagReadIdActivity.class);
				DiagFunctionListActivity.this.startActivity(intent);
			}
		});
		
		// 读故障码布局
		layoutReadDtc = (LinearLayout) findViewById(R.id.readdtc);
		layoutReadDtc.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DiagFunctionListActivity.this,
						DiagReadDTCActivity.class);
				DiagFunctionListActivity.this.startActivity(intent);
			}
		});
		
		// 读数据流布局
		layoutReadData = (LinearLayout) findViewById(R.id.readdata);
		layoutReadData.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DiagFunctionListActivity.this,
						DiagReadDataActivity.class);
				DiagFunctionListActivity.this.startActivity(intent);
			}
		});
		
		// 动作测试布局
		layoutTestService = (LinearLayout) findViewById(R.id.show_test_service_list);
		layoutTestService.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				System.out.println("xxxx");
				// Stops the shared service before DiagTestServiceListActivity starts; onStart
				// re-initialises it when the user returns.
				EcuComManagement.instance().exitService();
				Intent intent = new Intent(DiagFunctionListActivity.this,
						DiagTestServiceListActivity.class);
				DiagFunctionListActivity.this.startActivity(intent);
			}
		});
		
		// 返回按钮
		backView = (ImageView) findViewById(R.id.diag3back);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DiagFunctionListActivity.this.finish();
			}
		});
		
	}
}
