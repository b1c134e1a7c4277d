/*
 * Collects a goods-sale record from seven text fields and a vehicle-type spinner, checks it, and
 * submits it to the server on a background task. The complete button runs checkEdit, then the
 * network check and the fast-click guard. It then shows a progress dialog and starts SearchTask
 * with the field texts and the spinner position as a string. SearchTask calls
 * ProuductSaleInfoSubmit off the UI thread and reports the outcome as a progress code.
 * onProgressUpdate turns that code into a toast and closes the screen only on success.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.priralio.model.ReceiveSubmitModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

public class GoodsSaleInfoLogInActivity extends Activity {
	
	private Spinner mspinner;
	/**
	 * Position of the selected spinner item, sent as the car type; the position in mItems is sent,
	 * not its text, so reordering the array changes what the server receives for the same choice.
	 */
	private int mcarType;
	private EditText ed2,ed3,ed4,ed5,ed6,ed7,ed8;
	private Button mbtn;
	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_goodsaleinfologin);
		InitView();
	}

	private void InitView() {
		ed2 = (EditText) findViewById(R.id.goodssaleinfoedit2);
		ed3 = (EditText) findViewById(R.id.goodssaleinfoedit3);
		ed4 = (EditText) findViewById(R.id.goodssaleinfoedit4);
		ed5 = (EditText) findViewById(R.id.goodssaleinfoedit5);
		ed6 = (EditText) findViewById(R.id.goodssaleinfoedit6);
		ed7 = (EditText) findViewById(R.id.goodssaleinfoedit7);
		ed8 = (EditText) findViewById(R.id.goodssaleinfoedit8);
		
		mbtn = (Button) findViewById(R.id.goodssaleinfocompletebtn);
		mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each guard returns before the progress dialog is shown, so a failed check never
				// leaves a dialog open.
				if(!checkEdit()) {
					return;
				}
				if (!HttpUtil.checkNetWorkStatus(v.getContext())) {
					Toast.makeText(v.getContext(), "请打开网络连接",Toast.LENGTH_SHORT).show();
					return;
				}
				if (Utils.isFastClick()) {
					return;
				}
				Utils.showProgressDialog(GoodsSaleInfoLogInActivity.this,"正在提交..");
				SearchTask asyncTask = new SearchTask(ed2.getText().toString(),
										ed3.getText().toString(),
										ed4.getText().toString(),
										ed5.getText().toString(),
										ed6.getText().toString(),
										ed7.getText().toString(),
										ed8.getText().toString(),
										String.valueOf(mcarType));
				// The dialog opened above is dismissed by the task's onProgressUpdate, which every
				// run reaches exactly once.
				asyncTask.execute(1000);
			}
		});
		
		backBtn = (ImageView) findViewById(R.id.goodsaleinfologinback);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();            
			}
		});
		
		mspinner = (Spinner) findViewById(R.id.spinner);// 下拉框控件
		final String[] mItems = { 
				"载货汽车/轻卡",
				"载货汽车/微卡",
				"载货汽车/低速载货汽车",
				"载货汽车/三轮汽车",
				"工程车",
				"皮卡", 
				"载客汽车", 
				"城市公交车", 
				"收割机",
				"拖拉机",
				"农用水泵",
				"农用架构机械",
				"装载机",
				"挖掘机",
				"压路机",
				"推土机",
				"破碎机",
				"发电机组",
				"空压机",
				"叉车",
				"起重机",
				"船用柴油机",
				"配套其他设备/备注说明",
				};
		// 初始化一个适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		mspinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		mspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						
						mcarType = pos;
					}

					public void onNothingSelected(AdapterView<?> parent) {		
					}
				});		
	}

	/**
	 * Returns false with a toast when any of ed2..ed8 is empty, or when ed6 (sent as
	 * customerPhone) is not exactly 11 characters; only the length is compared, so any 11
	 * characters pass.
	 */
	private Boolean checkEdit() {
		
		if(ed2.getText().toString().length() == 0 ||
				ed3.getText().toString().length() == 0||
		ed4.getText().toString().length() == 0||
		ed5.getText().toString().length() == 0||
		ed6.getText().toString().length() == 0||
		ed7.getText().toString().length() == 0||
		ed8.getText().toString().length() == 0) {
			
			Toast.makeText(this, "请完善提交信息", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(ed6.getText().toString().length() != 11) {
			
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			ed6.setFocusable(true);
			return false;
		}
		return true;
	}
	
	/**
	 * Runs the submission on a worker thread; the form values are passed in as strings, so
	 * doInBackground never reads the views.
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private String machineId,brand,supplyNumber,customerName,customerPhone,customerAddress,salePrice,carType;

		/**
		 * Arguments arrive in ed2..ed8 order, so ed2 becomes machineId, ed6 customerPhone and ed8
		 * salePrice, while type is the spinner index.
		 */
		public SearchTask(String machineId,String brand,String supplyNumber,String customerName,String customerPhone,String customerAddress,String salePrice,String type) {
			this.machineId = machineId;
			this.brand = brand;
			this.supplyNumber = supplyNumber;
			this.customerName = customerName;
			this.customerPhone = customerPhone;
			this.customerAddress = customerAddress;
			this.salePrice = salePrice;
			carType = type;
		}

		/**
		 * Server status text, set in doInBackground and shown by onProgressUpdate when the status
		 * is not "ok".
		 */
		private String result;

		@Override
		protected String doInBackground(Integer... params) {
			
			// Publishes 1001 when the call yields null, 0 when the status equals "ok", and 100 for
			// any other status; the method always returns null, so the outcome is handled in
			// onProgressUpdate rather than onPostExecute.
			ReceiveSubmitModel rem = CMainControl.httpUtil.ProuductSaleInfoSubmit(machineId,brand,supplyNumber,customerName,customerPhone,customerAddress,salePrice,carType);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();

				if (rem.getStatus().equals("ok")) {
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Every code first closes the dialog; only code 0 finishes the activity, so after an
			// error the form stays filled for another try.
			Utils.dissmissProgressDialog();
			if (values[0] == 1001)
				Toast.makeText(GoodsSaleInfoLogInActivity.this, "未知错误",Toast.LENGTH_SHORT).show();
			else if (values[0] == 100) {
				Toast.makeText(GoodsSaleInfoLogInActivity.this, result,Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GoodsSaleInfoLogInActivity.this, "提交完成",Toast.LENGTH_SHORT).show();
				GoodsSaleInfoLogInActivity.this.finish();
			}
		}
	}
}
