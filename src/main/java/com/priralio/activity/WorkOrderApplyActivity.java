/*
 * The applicant type read in InitView decides the layout. A business user gets the station picker
 * and the pass-agree checkbox; for a fixer, the station id is filled in at once and both controls
 * are hidden. On submit, checkEdit, the network check and a fast-click guard run in that order.
 * SubmitTask then sends the six text fields, station id, type and pass-agree flag through
 * CMainControl.httpUtil on a background thread. Its onProgressUpdate reports the outcome, and the
 * screen closes only when the status is "ok".
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.ReceiveSubmitModel;
import com.priralio.model.ServiceNetModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

/**
 * 创建工单. The "type" extra is the applicant: 0 a business user, who picks the station in
 * WorkOrderStationActivity and may agree to pass the order at once (pass_agree); 1 a fixer, whose
 * own station takes the order.
 */
public class WorkOrderApplyActivity extends Activity {

	/**
	 * Request code for WorkOrderStationActivity.
	 */
	private static final int CHOOSE_STATION = 1;

	/**
	 * In order: customer name, phone, address, trouble, comment and buy time, matching
	 * SubmitTask's constructor.
	 */
	private EditText ed1,ed2,ed3,ed4,ed5,ed6;
	private TextView stationText;
	private ImageView stationChoose,passAgreeImage,backBtn;
	private Button mbtn;
	private int mtype;
	/**
	 * Null until a station is known, and checkEdit rejects the submit while it is null.
	 */
	private String mstation_id;
	/**
	 * Toggled by the checkbox image; it is sent only for business applicants.
	 */
	private boolean mpassAgree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workorderapply);
		InitView();
	}

	private void InitView() {
		// The extras must carry "type"; any value other than TYPE_BUSSINES takes the fixer path.
		mtype = getIntent().getExtras().getInt("type");
		ed1 = (EditText) findViewById(R.id.ordersapplyedit1);
		ed2 = (EditText) findViewById(R.id.ordersapplyedit2);
		ed3 = (EditText) findViewById(R.id.ordersapplyedit3);
		ed4 = (EditText) findViewById(R.id.ordersapplyedit4);
		ed5 = (EditText) findViewById(R.id.ordersapplyedit5);
		ed6 = (EditText) findViewById(R.id.ordersapplyedit6);
		stationText = (TextView) findViewById(R.id.ordersapplystation);
		stationChoose = (ImageView) findViewById(R.id.ordersapplystationchoose);
		passAgreeImage = (ImageView) findViewById(R.id.ordersapplypassagree);
		if (mtype == CMainControl.TYPE_BUSSINES) {
			stationChoose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(WorkOrderApplyActivity.this, WorkOrderStationActivity.class), CHOOSE_STATION);
				}
			});
			passAgreeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mpassAgree = !mpassAgree;
					// The image is redrawn on every toggle so it always matches mpassAgree.
					passAgreeImage.setImageResource(mpassAgree ? R.drawable.checkbox_check : R.drawable.checkbox_uncheck);
				}
			});
		} else {
			// 维修人员的工单交给自己的服务站
			mstation_id = "" + CMainControl.AfterServiceUserLoginModel.getAfter_service_station_id();
			// Shows the id itself, whereas the business path shows the chosen station's name.
			stationText.setText(mstation_id);
			stationChoose.setVisibility(View.GONE);
			findViewById(R.id.ordersapplypassagreelayout).setVisibility(View.GONE);
		}
		mbtn = (Button) findViewById(R.id.ordersapplysubmit);
		mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkEdit()) {
					return;
				}
				if (!HttpUtil.checkNetWorkStatus(v.getContext())) {
					Toast.makeText(v.getContext(), "请打开网络连接",Toast.LENGTH_SHORT).show();
					return;
				}
				// Fast repeated taps stop here, before a second dialog and task can start.
				if (Utils.isFastClick()) {
					return;
				}
				Utils.showProgressDialog(WorkOrderApplyActivity.this, "正在提交..");
				// a fixer's order carries no pass_agree (flag -1)
				SubmitTask asyncTask = new SubmitTask(ed1.getText().toString().trim(),
						ed2.getText().toString().trim(), ed3.getText().toString().trim(),
						ed4.getText().toString().trim(), ed5.getText().toString().trim(),
						ed6.getText().toString().trim(),
						mtype == CMainControl.TYPE_BUSSINES ? (mpassAgree ? 1 : 0) : -1);
				asyncTask.execute(1000);
			}
		});
		backBtn = (ImageView) findViewById(R.id.ordersapplyback);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only name, phone and trouble (ed1, ed2, ed4) are required; address, comment and buy time may
	 * be empty.
	 */
	private boolean checkEdit() {
		if (ed1.getText().toString().trim().length() == 0 || ed2.getText().toString().trim().length() == 0
				|| ed4.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请填写客户姓名、电话和故障信息", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mstation_id == null) {
			Toast.makeText(this, "请选择服务站", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous station in place.
		if (requestCode == CHOOSE_STATION && resultCode == RESULT_OK) {
			// The picker returns a Serializable ServiceNetModel under "data"; its id is what gets
			// sent, and its name is what gets shown.
			ServiceNetModel serviceNet = (ServiceNetModel) data.getExtras().getSerializable("data");
			mstation_id = "" + serviceNet.getId();
			stationText.setText(serviceNet.getName());
		}
	}

	/**
	 * Results come back through publishProgress rather than onPostExecute: 1001 means no reply,
	 * 100 means a status other than "ok", and 0 means success.
	 */
	private class SubmitTask extends AsyncTask<Integer, Integer, String> {
		private String name,phone,address,trouble,comment,buyTime;
		private int flag;
		private String result;

		public SubmitTask(String name,String phone,String address,String trouble,String comment,String buyTime,int flag) {
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.trouble = trouble;
			this.comment = comment;
			this.buyTime = buyTime;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(Integer... params) {
			ReceiveSubmitModel rem = CMainControl.httpUtil.WorkOrderSubmit(name, phone, address, trouble, comment, buyTime,
					mstation_id, "" + mtype, flag);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				// Any status other than "ok" counts as a refusal, and the status text itself
				// becomes the toast.
				if (result.equals("ok")) {
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The dialog shown at submit is dismissed for every outcome, so after a failure the
			// form stays editable for another try.
			Utils.dissmissProgressDialog();
			if (values[0] == 1001) {
				Toast.makeText(WorkOrderApplyActivity.this, "未知错误！",Toast.LENGTH_SHORT).show();
			} else if (values[0] == 100) {
				Toast.makeText(WorkOrderApplyActivity.this, result,Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(WorkOrderApplyActivity.this, "提交完成",Toast.LENGTH_SHORT).show();
				// Only success closes the screen.
				finish();
			}
		}
	}
}
