/*
 * Business sub-menu screen: five table rows each open another screen when tapped. The three
 * work-order rows start their screens with an int extra "type" set to CMainControl.TYPE_BUSSINES.
 * The notice row and the sales row start their screens with no extras.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.priralio.tools.CMainControl;

/*
 * 商务子菜单页面
 */
public class BusinessFunctionActivity extends Activity
{
	private TableRow ta1;
	private TableRow ta2;
	private TableRow ta3;
	private TableRow ta4;
	private TableRow ta5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before InitView because findViewById only finds the rows once the
		// content view exists; reversing the order would leave the rows null and the
		// setOnClickListener calls would throw.
		setContentView(R.layout.activity_businessfunction); // 设置内容视图
		InitView();
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * 初始化界面
	 */
	private void InitView()
	{
		// 商务通知页面
		ta1 = (TableRow) findViewById(R.id.private_functiontr1);
		ta1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BusinessFunctionActivity.this,
						BusinessNotifyActivity.class);
				BusinessFunctionActivity.this.startActivity(intent);
			}
		});
		
		// 创建工单页面
		ta2 = (TableRow) findViewById(R.id.private_functiontr2);
		ta2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each tap builds a new Bundle; the three work-order rows use the same key and
				// value and differ only in the target class.
				Bundle bundle = new Bundle();
				Intent it = new Intent(BusinessFunctionActivity.this,
						WorkOrderApplyActivity.class);
				bundle.putInt("type", CMainControl.TYPE_BUSSINES);
				it.putExtras(bundle);
				BusinessFunctionActivity.this.startActivity(it);
			}
		});
		
		// 我的工单查询页面
		ta3 = (TableRow) findViewById(R.id.private_functiontr3);
		ta3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				Intent it = new Intent(BusinessFunctionActivity.this,
						MyWorkOrderFoundActivity.class);
				bundle.putInt("type", CMainControl.TYPE_BUSSINES);
				it.putExtras(bundle);
				BusinessFunctionActivity.this.startActivity(it);
			}
		});
		
		// 工单高级查询页面
		ta4 = (TableRow) findViewById(R.id.private_functiontr4);
		ta4.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				Intent it = new Intent(BusinessFunctionActivity.this,
						WorkOrderSeniorFindActivity.class);
				bundle.putInt("type", CMainControl.TYPE_BUSSINES);
				it.putExtras(bundle);
				BusinessFunctionActivity.this.startActivity(it);
			}
		});
		
		// 销量统计
		ta5 = (TableRow) findViewById(R.id.private_functiontr5);
		ta5.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Sales statistics opens without the "type" extra, unlike the work-order screens.
				Intent intent = new Intent(BusinessFunctionActivity.this,
						SalesManageActivity.class);
				BusinessFunctionActivity.this.startActivity(intent);
			}
		});
		
	}
}
