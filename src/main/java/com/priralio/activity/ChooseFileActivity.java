/*
 * Lets the user pick a record document. The titles come from CMainControl.fileutils: only one work
 * order's records when extras are present, otherwise all records. Tapping an entry stores its name
 * in the shared application object and returns RESULT_OK. A long press opens RecordDetailActivity,
 * and the add button starts WorkOrderNumberInputActivity for a new record. Since the list and
 * listeners are built in onStart, the list is reloaded each time the screen becomes visible again,
 * such as after returning from the add screen.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.priralio.adapter.RecordManageAdapter;
import com.priralio.tools.CMainControl;
import com.priralio.tools.FixerMyWorkOrderActivityData;
import com.priralio.tools.SwipeListView;

import java.util.List;

/*
 * 选择文档界面
 */
public class ChooseFileActivity extends Activity
{
	/**
	 * Request code passed to startActivityForResult when opening the new-record screen.
	 */
	final static private int ADD_NEWRECORD = 1;// 新建文档
	private SwipeListView m_list;// 文档列表
	private ImageView backBtn;// 返回按钮
	private ImageView addBtn;// 添加按钮
	private String mstrfile; // 保存的工单号
	private RecordManageAdapter m_adpater;// 文档管理适配器
	/**
	 * The chosen file name is handed back through this application object, not through the result
	 * intent.
	 */
	private FixerMyWorkOrderActivityData appData; // app对象
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 除去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choosefile);
		appData = (FixerMyWorkOrderActivityData) getApplication();
		super.onCreate(savedInstanceState);
		initView();
	}

	/*
	 * 
	 * 初始化列表显示
	 */
	private void initView()
	{
		m_list = (SwipeListView) findViewById(R.id.choosefilelist);
	}

	/*
	 * 动态添加列表内容
	 * 
	 * @see android.app.Activity#onStart()
	 */

	@Override
	protected void onStart()
	{
		List<String> TitleList;
		// 判断是否有工单传来
		if (this.getIntent().getExtras() != null)
		{
			mstrfile = this.getIntent().getExtras().getString("orderNumber");
			TitleList = CMainControl.fileutils.ReadRecordFiles(mstrfile);
		} else
		{
			TitleList = CMainControl.fileutils.ReadAllRecordFile();
		}
		m_adpater = new RecordManageAdapter(TitleList, this,
				m_list.getRightViewWidth());
		m_list.setAdapter(m_adpater);
		
		// 返回按钮
		backBtn = (ImageView) findViewById(R.id.choosefileback);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ChooseFileActivity.this.finish();
			}

		});
		// 添加新的文档
		addBtn = (ImageView) findViewById(R.id.recordmanageadd);
		addBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				Bundle extras = ChooseFileActivity.this.getIntent().getExtras();
				// Extras are checked for null so the add screen still opens when no work order was
				// given, with orderNumber put as null.
				String str = extras != null ? extras.getString("orderNumber") : null;
				bundle.putString("orderNumber", str);
				intent.putExtras(bundle);
				intent.setClass(ChooseFileActivity.this,
						WorkOrderNumberInputActivity.class);
				startActivityForResult(intent, ADD_NEWRECORD);
			}
		});
		// 点击列表中的某个文档
		final List<String> list = TitleList;
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3)
			{
				Intent resultIntent = new Intent();
				// The result intent carries no data; the caller reads the chosen name from
				// appData.
				appData.SetFileName(list.get(position));
				ChooseFileActivity.this.setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		// 长按列表项显示该文档内容
		m_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long id)
			{
				Intent intent = new Intent(ChooseFileActivity.this,
						RecordDetailActivity.class);
				Bundle bundle = new Bundle();
				// The title string is passed as a Serializable under "data".
				bundle.putSerializable("data", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				return true;
			}
		});
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		default:
			break;
		}
	}
}
