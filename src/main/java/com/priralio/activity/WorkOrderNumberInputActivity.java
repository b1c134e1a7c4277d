/*
 * Collects a work order number and a choice made in the list adapter, opens the matching next
 * screen, and routes its result. The adapter's public flag holds the choice: 0 prompts the user to
 * choose, 2 opens DiagVciListActivity, and 1 opens AddNewRecordActivity, each with the flag and
 * number in its extras. misHaveNet is set when the activity is started with extras; in that case
 * the number is prefilled and locked, and the network request codes are used. On RESULT_OK, the
 * no-network codes lead to RecordManageActivity and the network codes lead to ChooseFileActivity,
 * and in both cases this activity finishes.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.WorkOrderNumberInputAdapter;

public class WorkOrderNumberInputActivity extends Activity{
	/**
	 * Request codes pair a network mode with a branch; flag 2 uses the ECU codes and flag 1 the
	 * no-ECU codes.
	 */
	private static final int NONETECU=1;
	private static final int NONETNOECU=2;
	private static final int NETECU=3;
	private static final int NETNOECU=4;
	private Button nextbtn;
	private ListView mlistView;
	private ImageView backview;
	private EditText edit;
	private boolean misHaveNet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // Pans the window rather than resizing it when the keyboard opens.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams  
                   .SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workorderinput);
		initView();
	}
	
	private void initView(){
		misHaveNet=false;
		mlistView=(ListView) findViewById(R.id.worknumberlist);
		final WorkOrderNumberInputAdapter adapter=new WorkOrderNumberInputAdapter(this);
		mlistView.setAdapter(adapter);
		backview=(ImageView) findViewById(R.id.workorderapplyback);
		backview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextbtn=(Button) findViewById(R.id.workordernumberinputbtn);
		nextbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// edit is assigned further down in initView, which finishes before any click can
				// reach this handler.
				String orderNumber=edit.getText().toString().trim();
				if(orderNumber.length()==0){
					Toast.makeText(v.getContext(), "请输入派工单号码",Toast.LENGTH_SHORT).show();
				}else{
					int flag=adapter.flag;
					if(flag==0){
						Toast.makeText(v.getContext(), "请选择是否有ECU",Toast.LENGTH_SHORT).show();
					}else{
						if(2==flag){
							Intent intent=new Intent(v.getContext(),DiagVciListActivity.class);
							Bundle bundle=new Bundle();
							bundle.putInt("flag", flag);
							bundle.putString("orderNumber", orderNumber);
							intent.putExtras(bundle);
							if(misHaveNet){
								startActivityForResult(intent, NETECU);
							}else{
								startActivityForResult(intent, NONETECU);
							}
						}else if(1==flag){
							Intent intent=new Intent(v.getContext(),AddNewRecordActivity.class);
							Bundle bundle=new Bundle();
							bundle.putInt("flag", flag);
							bundle.putString("orderNumber", orderNumber);
							intent.putExtras(bundle);
							if(misHaveNet){
								startActivityForResult(intent, NETNOECU);
							}else{
								startActivityForResult(intent,NONETNOECU);
							}
						}
					}
				}
			}
		});
		edit=(EditText) findViewById(R.id.workordernumber);
		// Any extras, even without "orderNumber", lock the field and switch to the network request
		// codes.
		if (getIntent().getExtras()!=null) {
			String orderNumber=getIntent().getExtras().getString("orderNumber");
			edit.setText(orderNumber);
			edit.setEnabled(false);
			misHaveNet=true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case NONETECU:
			if(resultCode==RESULT_OK){
				Intent intent=new Intent(WorkOrderNumberInputActivity.this,RecordManageActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case NONETNOECU:
			if(resultCode==RESULT_OK){
				Intent intent=new Intent(WorkOrderNumberInputActivity.this,RecordManageActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		// Both network codes lead to the same screen.
		case NETNOECU:
		case NETECU:
			if(resultCode==RESULT_OK){
				Intent intent=new Intent(WorkOrderNumberInputActivity.this,ChooseFileActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
