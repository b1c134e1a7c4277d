/*
 * Lists saved record files in a swipeable list. Tapping a row opens RecordDetailActivity with the
 * file name, and the right-hand swipe action deletes the file. The list of names is read again and
 * the adapter rebuilt in every onResume, so records changed elsewhere appear when the user returns
 * to this screen.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.priralio.adapter.RecordManageAdapter;
import com.priralio.tools.CMainControl;
import com.priralio.tools.SwipeListView;

import java.util.List;

public class RecordManageActivity extends Activity {

	private ImageView backBtn,addBtn;
	private SwipeListView m_list;
    private RecordManageAdapter m_adpater;
    private List<String> mtitleList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recordmanage);
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView()
	{
		m_list = (SwipeListView)findViewById(R.id.recordmanagelist);
		backBtn = (ImageView)findViewById(R.id.recordmanageback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
		addBtn = (ImageView)findViewById(R.id.recordmanageadd);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}});
		
		// This read is replaced by the one in onResume, which always runs after onCreate.
		mtitleList = CMainControl.fileutils.ReadAllRecordFile();
        
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RecordManageActivity.this, RecordDetailActivity.class);
				Bundle mbundle = new Bundle();
				// The file name is stored as a Serializable under "data"; RecordDetailActivity
				// reads it back as a String.
				mbundle.putSerializable("data", mtitleList.get(position));
				intent.putExtras(mbundle);
				RecordManageActivity.this.startActivity(intent);
			}});
        
	}
	
	@Override
    protected void onResume() {
		
		// 读取记录文件列表
		mtitleList = CMainControl.fileutils.ReadAllRecordFile();
		
    	// The adapter is given the list's right view width so it can lay out the hidden swipe
    	// action.
    	m_adpater = new RecordManageAdapter(mtitleList, this, m_list.getRightViewWidth());
        m_adpater.setOnRightItemClickListener(new RecordManageAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				
				// Deletion happens in this order: the file is removed, then its name is dropped
				// from mtitleList by position, then the adapter is told to redraw. The toast reads
				// the name before it is removed.
				CMainControl.fileutils.delFile(mtitleList.get(position));
				
				Toast.makeText(v.getContext(), "del:::" + mtitleList.get(position), Toast.LENGTH_SHORT).show();	
				mtitleList.remove(position);
				m_adpater.notifyDataSetChanged();
				
			}
		});
        m_list.setAdapter(m_adpater);
    	super.onResume();
    }
	
}
