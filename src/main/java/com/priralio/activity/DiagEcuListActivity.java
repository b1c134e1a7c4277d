/*
 * Lists ECUs through ECUListAdapter and, on a tap, initialises the chosen ECU by its list position
 * with CMainControl.InitEcu. Without extras the user goes on to the diagnostic function list. With
 * extras this screen is a step in creating a record: it opens AddNewRecordActivity with flag 1 and
 * the passed order number, and passes RESULT_OK back up when that screen succeeds. Destroying this
 * screen calls CMainControl.ExitVci.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.ECUListAdapter;
import com.priralio.tools.CMainControl;

public class DiagEcuListActivity extends Activity
{
	private static final int ADD_NEW_RECORD = 1;
	private ListView listview; // 界面上显视列表
	private ImageView backview; // 返回按钮控件

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_diag_ecu_list);
		this.InitView();
	}

	/*
	 * 初始化界面
	 */
	private void InitView()
	{
		// 返回按钮
		backview = (ImageView) findViewById(R.id.diag2back);
		backview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DiagEcuListActivity.this.finish();
			}
		});

		// 设置listview
		listview = (ListView) findViewById(R.id.diag2list);
		// 设置适配器
		BaseAdapter adapter = new ECUListAdapter(DiagEcuListActivity.this);
		listview.setAdapter(adapter);

		// listview点击
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The list position serves as the ECU index; a false result shows a toast and
				// nothing is opened.
				boolean result = CMainControl.InitEcu(position,
						DiagEcuListActivity.this.getApplicationContext(),
						DiagEcuListActivity.this.getClassLoader());
				if (result)
				{

					if (DiagEcuListActivity.this.getIntent().getExtras() == null) // 没有附加数据时进入诊断功能列表
					{

						Intent intent = new Intent(DiagEcuListActivity.this,
								DiagFunctionListActivity.class);
						DiagEcuListActivity.this.startActivity(intent);
					} else
					{
						Intent intent = new Intent(DiagEcuListActivity.this,
								AddNewRecordActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("flag", 1);

						// getExtras() is non-null here because of the branch test, but orderNumber
						// is still null if the key is absent.
						String str = DiagEcuListActivity.this.getIntent()
								.getExtras().getString("orderNumber");
						bundle.putString("orderNumber", str);
						intent.putExtras(bundle);
						startActivityForResult(intent, ADD_NEW_RECORD);
					}
				} else
				{
					Toast.makeText(DiagEcuListActivity.this, "初始化ECU失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Runs on every destroy, including when the system recreates the activity, not only when
		// the user leaves.
		CMainControl.ExitVci();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case ADD_NEW_RECORD: // 新建记录成功后将结果传回上一级
			// On success this screen also closes with RESULT_OK so the result reaches the screen
			// that opened it; any other result code leaves the user here.
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
		default:
			break;
		}

	}
}
