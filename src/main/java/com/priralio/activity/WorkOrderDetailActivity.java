/*
 * Shows one work order passed in the launching intent. Depending on the viewer's role and the
 * order's status, it lets the assigned maintainer go on to a completion screen, or lets a business
 * user either assign a station or refuse the order. InitView reads the order and a type int from
 * the extras, fills the text views, and keeps ids as strings for the click handlers that open
 * detail screens. For a maintainer, SearchTask fetches the station's coordinates into longti/lati
 * in the background, and the submit button forwards them. For a business user, a station returned
 * through onActivityResult or a typed reason enables the submit button, and SubmitTask then sends
 * a station choice or a refusal depending on mispassed.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.MyWorkOrderModel;
import com.priralio.model.ReceiveServiceNetDeatailModel;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.model.ServiceNetModel;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

public class WorkOrderDetailActivity extends Activity{
	/**
	 * Filled from the order in InitView; tv14 instead shows the name of the station returned by
	 * WorkOrderStationActivity.
	 */
	private TextView tv0,tv1,tv2,tv3,tv4,tv5,tv6,tv9,tv10,tv11,tv12,tv13,tv14;
	private ImageView tv6Btn,mpassImage,munpassImage;
	private ImageView tv9Btn;
	private ImageView tv10Btn;
	private ImageView workorderstationchoose;
	
	private ImageView backBtn;
	private EditText ed15;
	private LinearLayout relevancestationlayout;
	private LinearLayout mpassLayout,munpassLayout;
	private Button sumbitBtn,sumbitchoosestationBtn;
	private int mtype;
	private MyWorkOrderModel data;
	/**
	 * Ids are kept as strings so they can go straight into bundles; mstation_id stays null until a
	 * station result arrives.
	 */
	private String apply_user_id,fix_user_id,service_id,apply_user_type,mstation_id;
	/**
	 * Reset to null in InitView and set only when SearchTask's lookup succeeds, so the submit
	 * screen gets nulls if it is opened before that.
	 */
	private String longti,lati;
	/**
	 * Request codes that tell the two child screens apart in onActivityResult.
	 */
	private final static int FINISH_SUBMIT=0;
	private final static int WORKORDER_FINISH_SUBMIT=1;
	/**
	 * mispassed picks which request SubmitTask sends; it starts false, so a refusal is sent unless
	 * the pass checkbox was tapped.
	 */
	private boolean mispassed,munpasseflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_workorderdetail);
		super.onCreate(savedInstanceState);
		InitView();
	}
	
	private void InitView(){
		longti=null;
		lati=null;
		// The launching intent must carry the serialized order under "data" and the viewer type
		// under "type".
		data=(MyWorkOrderModel) getIntent().getExtras().get("data");
		mtype=getIntent().getExtras().getInt("type");
		sumbitBtn=(Button) findViewById(R.id.submitdiagdata);
		sumbitchoosestationBtn=(Button) findViewById(R.id.submitchoosestation);
		tv6Btn=(ImageView) findViewById(R.id.tv6deatil);
		tv9Btn=(ImageView) findViewById(R.id.tv9deatil);
		tv10Btn=(ImageView) findViewById(R.id.tv10deatil);
		workorderstationchoose=(ImageView) findViewById(R.id.workorderstationchoose);
		relevancestationlayout=(LinearLayout) findViewById(R.id.relevancestation);
		tv0=(TextView) findViewById(R.id.textcontext0);
		tv1=(TextView) findViewById(R.id.textcontext1);
		tv2=(TextView) findViewById(R.id.textcontext2);
		tv3=(TextView) findViewById(R.id.textcontext3);
		tv4=(TextView) findViewById(R.id.textcontext4);
		tv5=(TextView) findViewById(R.id.textcontext5);
		tv6=(TextView) findViewById(R.id.textcontext6);
		tv9=(TextView) findViewById(R.id.textcontext9);
		tv10=(TextView) findViewById(R.id.textcontext10);
		tv11=(TextView) findViewById(R.id.textcontext11);
		tv12=(TextView) findViewById(R.id.textcontext12);
		tv13=(TextView) findViewById(R.id.textcontext13);
		tv14=(TextView) findViewById(R.id.textcontext14);
		mpassLayout=(LinearLayout) findViewById(R.id.passlayout);
		munpassLayout=(LinearLayout) findViewById(R.id.unpasslayout);
		mpassImage=(ImageView) findViewById(R.id.passorder);
		munpassImage=(ImageView) findViewById(R.id.unpassorder);
		tv0.setText(data.getService_sheet_code());
		tv1.setText(data.getCustomer_name());
		tv2.setText(data.getCustomer_phone());
		tv3.setText(data.getCustomer_address());
		tv4.setText(data.getTrouble_info());
		tv5.setText(data.getApply_date());
		// Concatenating with an empty string turns numeric ids into text, so the text overload of
		// setText is used.
		tv6.setText(""+data.getApply_user_id());
		tv9.setText(""+data.getStation_id());
		tv10.setText(""+data.getMaintainer_id());
		tv11.setText(getStatus(data.getStatus()));
		tv12.setText(data.getComment());
		tv13.setText(data.getBuy_time());
		ed15=(EditText) findViewById(R.id.textcontext15);
		apply_user_id=""+data.getApply_user_id();
		apply_user_type=""+data.getApply_user_type();
		fix_user_id=""+data.getMaintainer_id();
		service_id=data.getStation_id()+"";
		tv6Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				Intent intent=new Intent(WorkOrderDetailActivity.this,UserDetailInfoActivity.class);
				bundle.putString("user_id", apply_user_id);
				bundle.putString("user_type", apply_user_type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tv9Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				Intent intent=new Intent(WorkOrderDetailActivity.this,ServiceNetDetailActivity.class);
				bundle.putString("service_id", service_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tv10Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				Intent intent=new Intent(WorkOrderDetailActivity.this,UserDetailInfoActivity.class);
				bundle.putString("user_id", fix_user_id);
				// The maintainer is always opened with user type "1", while the applicant uses the
				// type stored on the order.
				bundle.putString("user_type","1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Only a fixer who is the order's maintainer, with status 3, gets the finish button; the
		// lookup starts now so coordinates are ready by the time it is tapped. The argument 100 is
		// not read by the task.
		if(mtype==CMainControl.TYPE_FIXER&&data.getMaintainer_id()==CMainControl.AfterServiceUserLoginModel.getId()&&3==data.getStatus()){
			sumbitBtn.setVisibility(View.VISIBLE);
			SearchTask asyncTask=new SearchTask(service_id);
			asyncTask.execute(100);
		}
		// Business users get station assignment only at status 1; submit starts disabled until a
		// station or a reason is given.
		if(mtype==CMainControl.TYPE_BUSSINES&&1==data.getStatus()){
			workorderstationchoose.setVisibility(View.VISIBLE);
			relevancestationlayout.setVisibility(View.VISIBLE);
			sumbitchoosestationBtn.setVisibility(View.VISIBLE);
			sumbitchoosestationBtn.setEnabled(false);
		}
		workorderstationchoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WorkOrderDetailActivity.this,WorkOrderStationActivity.class);
				WorkOrderDetailActivity.this.startActivityForResult(intent, WORKORDER_FINISH_SUBMIT);
			}
		});
		sumbitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("data", data);
				bundle.putString("longti", longti);
				bundle.putString("lati", lati);
				Intent intent=new Intent(WorkOrderDetailActivity.this,FixerMyWorkOrderActivity.class);
				intent.putExtras(bundle);
				// A RESULT_OK from the finish screen also closes this activity; see
				// onActivityResult.
				startActivityForResult(intent, FINISH_SUBMIT);
			}
		});
		sumbitchoosestationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SubmitTask asyncTask=new SubmitTask(mstation_id);
				asyncTask.execute(100);
			}
		});
		backBtn=(ImageView) findViewById(R.id.workorderdetailback);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mpassImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing pass greys out submit again; it comes back on a station result or on
				// non-blank text in the reason field.
				sumbitchoosestationBtn.setEnabled(false);
				sumbitchoosestationBtn.setBackgroundResource(R.drawable.roundbuttongay);
				mispassed=true;
				mpassImage.setImageResource(R.drawable.checkbox_check);
				munpassImage.setImageResource(R.drawable.checkbox_uncheck);
				mpassLayout.setVisibility(View.VISIBLE);
				munpassLayout.setVisibility(View.GONE);
			}
		});
		munpassImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Choosing refuse greys out submit until a reason is typed.
				sumbitchoosestationBtn.setBackgroundResource(R.drawable.roundbuttongay);
				sumbitchoosestationBtn.setEnabled(false);
				mispassed=false;
				munpassImage.setImageResource(R.drawable.checkbox_check);
				mpassImage.setImageResource(R.drawable.checkbox_uncheck);
				mpassLayout.setVisibility(View.GONE);
				munpassLayout.setVisibility(View.VISIBLE);
			}
		});
		ed15.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only non-blank text enables submit; clearing the field later does not disable it
				// again.
				if (ed15.getText().toString().trim().length()!=0) {
					sumbitchoosestationBtn.setBackgroundResource(R.drawable.roundbutton);
					sumbitchoosestationBtn.setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Maps status codes 0 to 5 to display labels; any other value falls through to the final
	 * fallback label.
	 */
	private String getStatus(int status){
		return status==0?"待关联业务员":1==status?"待调度 ":2==status?"待承接":3==status?"维修中":
		4==status?"已完成（正常结束的派工单）":5==status?"关闭状态（异常结束的派工单）":"未知状态";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case FINISH_SUBMIT:
			if (resultCode==RESULT_OK) {
				finish();
			}
			break;
		case WORKORDER_FINISH_SUBMIT:
			if(resultCode==RESULT_OK){
				// The station chooser must return a ServiceNetModel under "data"; its id becomes
				// the station that SubmitTask sends.
				Bundle bundle=data.getExtras();
				ServiceNetModel serviceNet=(ServiceNetModel) bundle.getSerializable("data");
				mstation_id=""+serviceNet.getId();
				tv14.setText(serviceNet.getName());
				sumbitchoosestationBtn.setBackgroundResource(R.drawable.roundbutton);
				sumbitchoosestationBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Looks up the station by id off the main thread and reports through publishProgress codes:
	 * 1001 for no response, 100 for a status other than "ok" (shown as a toast), and 0 for
	 * success.
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String>{

		private ServiceNetModel servicenetModel;
		private ReceiveServiceNetDeatailModel rem;
		private String result;
		public SearchTask(String service_id) {
			this.service_id=service_id;
		}
		private String service_id;
		@Override
		protected String doInBackground(Integer... params) {
			rem=CMainControl.httpUtil.getServiceNetDetail(service_id);
			if(rem==null){
				publishProgress(1001);
			}else{
				result=rem.getStatus();
				if(result.equals("ok")){
					if(rem.getData()==null){
						servicenetModel=null;
					}else{
						// Only the first element of the returned list is used.
						servicenetModel=rem.getData().get(0);
					}
					publishProgress(0);
				}else{
					publishProgress(100);
				}
			}
			return null;
		}
		
		/**
		 * Runs on the UI thread, so it can show toasts and write the activity's longti/lati
		 * fields.
		 */
		protected void onProgressUpdate(Integer... values) {
			if (values[0]==1001) {
				Toast.makeText(WorkOrderDetailActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			} else if(values[0]==100){
				Toast.makeText(WorkOrderDetailActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				if (servicenetModel==null) {
					Toast.makeText(WorkOrderDetailActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				}else{
					longti=servicenetModel.getLongitude();
					lati=servicenetModel.getLatitude();
				}

			}	
		};
	}
	
	/**
	 * Sends either the station assignment or the refusal for this order, then reports with the
	 * same progress codes as SearchTask.
	 */
	private class SubmitTask extends AsyncTask<Integer, Integer, String>{

		private ReceiveSubmitModel rem;
		private String result;
		public SubmitTask(String station_id) {
			this.station_id=station_id;
		}
		private String station_id;
		@Override
		protected String doInBackground(Integer... params) {
			// A pass sends the business user id, the chosen station and the order id; a refusal
			// sends the order id, the fixed value "0" and the trimmed reason.
			if(mispassed){
				rem=CMainControl.httpUtil.ChooseStationSubmit(""+CMainControl.BussinesUserModel.getId(), station_id, ""+data.getId());
			}else{
				rem=CMainControl.httpUtil.refusedispatch(""+CMainControl.BussinesUserModel.getId(), ""+data.getId(), "0", ed15.getText().toString().trim());
			}
			if(rem==null){
				publishProgress(1001);
			}else{
				result=rem.getStatus();
				if(result.equals("ok")){
					publishProgress(0);
				}else{
					publishProgress(100);
				}
			}
			return null;
		}
		
		protected void onProgressUpdate(Integer... values) {
			// Dismisses the shared progress dialog before reporting the outcome.
			Utils.dissmissProgressDialog();
			if (values[0]==1001) {
				Toast.makeText(WorkOrderDetailActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			} else if(values[0]==100){
				Toast.makeText(WorkOrderDetailActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(WorkOrderDetailActivity.this, "提交完成", Toast.LENGTH_SHORT).show();
				// On success the detail screen closes, since the order has been handled.
				finish();
			}	
		};
	}
}
