/*
 * Shows the details of one sales user whose id arrives in the intent. initView looks up seven text
 * fields and starts SearchTask, which fetches the record in the background and keeps only the
 * first element of the returned data. The result reaches the UI thread through publishProgress,
 * where onProgressUpdate either shows a toast or fills the fields. The progress codes follow the
 * same pattern as the list screen: 1001 for no response, 100 for a non-ok status, 0 for success.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.ProductSaleUserModel;
import com.priralio.model.ReceiveSaleUserDetailModel;
import com.priralio.tools.CMainControl;

public class SaleUserManageDetailActivity extends Activity {
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saleusermanagedetail);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tv1 = (TextView) findViewById(R.id.saleusermanagedetailcontext1);
		tv2 = (TextView) findViewById(R.id.saleusermanagedetailcontext2);
		tv3 = (TextView) findViewById(R.id.saleusermanagedetailcontext3);
		tv4 = (TextView) findViewById(R.id.saleusermanagedetailcontext4);
		tv5 = (TextView) findViewById(R.id.saleusermanagedetailcontext5);
		tv6 = (TextView) findViewById(R.id.saleusermanagedetailcontext6);
		tv7 = (TextView) findViewById(R.id.saleusermanagedetailcontext7);
		// This is the row id chosen on the list screen, sent as a string to the detail request.
		int userid = getIntent().getExtras().getInt("id");
		SearchTask asyncTask = new SearchTask(userid + "");
		asyncTask.execute(1000);
	}

	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private String user_id;
		private String result;
		/**
		 * Filled on the background thread and read in onProgressUpdate; stays null when the ok
		 * response carried no data.
		 */
		private ProductSaleUserModel saleUserModel;

		public SearchTask(String user_id) {
			this.user_id = user_id;
		}

		@Override
		protected String doInBackground(Integer... params) {
			ReceiveSaleUserDetailModel rem = CMainControl.httpUtil
					.getSaleUserDetail(user_id);
			if (rem == null) {
				publishProgress(1001);
			} else {
				result = rem.getStatus();
				if (result.equals("ok")) {
					if (rem.getData() == null) {
						saleUserModel = null;
					} else {
						// Only the first record of the returned list is displayed.
						saleUserModel = rem.getData().get(0);
					}
					publishProgress(0);
				} else {
					publishProgress(100);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// A 1001 code shows a fixed message, a 100 code shows the server's status text, and
			// anything else is treated as success.
			if (values[0] == 1001) {
				Toast.makeText(SaleUserManageDetailActivity.this, "未知错误！",
						Toast.LENGTH_SHORT).show();
			} else if (values[0] == 100) {
				Toast.makeText(SaleUserManageDetailActivity.this, result,
						Toast.LENGTH_SHORT).show();
			} else {
				if (saleUserModel == null) {
					Toast.makeText(SaleUserManageDetailActivity.this,
							"没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				} else {
					tv1.setText(saleUserModel.getFull_name());
					tv2.setText(saleUserModel.getName());
					tv3.setText(saleUserModel.getPassword());
					tv4.setText(saleUserModel.getPhone_number());
					tv5.setText(saleUserModel.getEmail());
					tv6.setText(saleUserModel.getComment());
					// The numeric user type is shown as a label through getType.
					tv7.setText(getType(saleUserModel.getUser_type()));
				}
			}
		}

		/**
		 * Maps the values 0 to 3 to four fixed labels; any other value, e.g. 7, falls to default
		 * and returns an empty string, leaving the field blank.
		 */
		private String getType(int user_type) {
			String str = "";
			switch (user_type) {
			case 0:
				str = "管理员";
				break;
			case 1:
				str = "销售员";
				break;
			case 2:
				str = "产品经理";
				break;
			case 3:
				str = "服务经理";
				break;
			default:
				break;
			}
			return str;
		}

	}

}
