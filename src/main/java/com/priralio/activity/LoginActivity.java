/*
 * Login screen for three account kinds chosen by the integer "type" extra: business, sales and
 * fixer. InitView reads that type, sets the username hint and, for fixers only, shows the
 * work-order button and image. Pressing login encrypts the password with Utils.encrypt and runs
 * SearchTask. SearchTask calls the login endpoint for the type, calls resetlogin, and stores the
 * first returned user model in the matching static field of CMainControl. onProgressUpdate then
 * opens the function screen for that type, saves the credentials when remembering is on, and
 * finishes.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priralio.model.AfterServiceUserLoginModel;
import com.priralio.model.BussinesUserModel;
import com.priralio.model.ProductSaleUserModel;
import com.priralio.model.ReceiveAfterServiceUserLoginModel;
import com.priralio.model.ReceiveBussinesUserLoginModel;
import com.priralio.model.ReceiveProductSaleUseLoginModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.List;

/**
 * 登录界面
 *
 */
public class LoginActivity extends Activity {

	private EditText edusername;
	private EditText edpassword;
	private Button loginBtn;
	private Button addRecordBtn;
	private ImageView morpic;
	
	/**
	 * Account kind from the launching intent, compared with CMainControl.TYPE_BUSSINES, TYPE_SALES
	 * and TYPE_FIXER; it picks the hint, the login endpoint, the stored model and the next screen.
	 */
	private int mtype;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_login);
		
		InitView();
		// rememberuser must run after InitView because it writes into the edit fields that
		// InitView looks up.
		AutoLogin();
		rememberuser();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Pre-fills both fields from stored values only when the "rememberpassword" flag is 1; with
	 * the default of 0, nothing is filled.
	 */
	private void rememberuser() {
		
		if (Utils.getValue(this, "rememberpassword", 0) == 1) {
			String username = Utils.getValue(this, "username", "");
			String password = Utils.getValue(this, "password", "");
			edusername.setText(username);
			edpassword.setText(password);
		}
	}

	private void AutoLogin() {

	}

	private void InitView() {
		
		Intent myintent = this.getIntent();
		Bundle mybundle = myintent.getExtras();
		mtype = mybundle.getInt("type");
		
		edusername = (EditText) findViewById(R.id.login_edit_username);
		edpassword = (EditText) findViewById(R.id.login_edit_password);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		addRecordBtn = (Button) findViewById(R.id.login_btn_record);
		morpic = (ImageView) findViewById(R.id.orpic);
		
		if(mtype == CMainControl.TYPE_BUSSINES) {
			
			edusername.setHint("业务员帐号");
		}else if(mtype == CMainControl.TYPE_SALES) {
			
			edusername.setHint("销售商帐号");
			
		}else if(mtype == CMainControl.TYPE_FIXER) {
			
			edusername.setHint("维修人员帐号");
			// Only the fixer type makes the work-order button and image visible; the other types
			// keep the visibility set in the layout.
			addRecordBtn.setVisibility(View.VISIBLE);
			morpic.setVisibility(View.VISIBLE);
		}

		addRecordBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(v.getContext(), WorkOrderNumberInputActivity.class);
				startActivity(intent);
			}
		});
		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!HttpUtil.checkNetWorkStatus(v.getContext())) {
					Toast.makeText(v.getContext(), "请打开网络连接",Toast.LENGTH_SHORT).show();
					return;
				}
				if (Utils.isFastClick()) {
					return;
				}
				Utils.showProgressDialog(LoginActivity.this,"正在登录..");
				
				String password = "";
				try {
					
					// The typed password is sent encrypted; if encrypt throws, the stack trace is
					// printed and the empty string is sent instead.
					password = Utils.encrypt(edpassword.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SearchTask asyncTask = new SearchTask(
						edusername.getText().toString(), password);
				asyncTask.execute(1000);
			}
		});
		
	}
	
	/**
	 * Stores the field text as typed, not the encrypted form, under the same keys that
	 * rememberuser reads. It writes only when the flag is already 1, so this method never turns
	 * remembering on.
	 */
	private void RememberUsernamePassword() {

		if (Utils.getValue(this, "rememberpassword", 0) == 1) {
			Utils.putValue(this, "username", edusername.getText().toString());
			Utils.putValue(this, "password", edpassword.getText()
					.toString());
		}

	}
	
	/**
	 * The password given to this task has already been encrypted by the click handler.
	 */
	private class SearchTask extends AsyncTask<Integer, Integer, String> {
		private String name;
		private String password;

		public SearchTask(String name, String password) {
			this.name = name;
			this.password = password;
		}

		private String result;

		@Override
		protected String doInBackground(Integer... params) {

			// Every branch follows one pattern. A null response publishes 1001. Status "ok" calls
			// resetlogin, stores element 0 of getData as the current user and publishes 0. Any
			// other status publishes 100, with result holding the status text to show.
			if(mtype == CMainControl.TYPE_BUSSINES) {
				
				ReceiveBussinesUserLoginModel rem = CMainControl.httpUtil.BussinesUserlogin(CMainControl.TYPE_BUSSINES+"",name, password);
				if (rem == null) {
					publishProgress(1001);
				} else {
					
					result = rem.getStatus();

					if (result.equals("ok")) {
						
						// resetlogin runs before the new model is assigned, so whatever it clears
						// cannot remove the user just stored.
						CMainControl.resetlogin();
						List<BussinesUserModel> loginmodel = rem.getData();
						CMainControl.BussinesUserModel = loginmodel.get(0);
						
						publishProgress(0);
					} else {
						publishProgress(100);
					}
				}
			}else if(mtype == CMainControl.TYPE_SALES) {
				
				ReceiveProductSaleUseLoginModel rem = CMainControl.httpUtil.ProductSaleUserlogin(CMainControl.TYPE_SALES+"",name, password);
				if (rem == null) {
					publishProgress(1001);
				} else {
					
					result = rem.getStatus();

					if (result.equals("ok")) {
						CMainControl.resetlogin();
						List<ProductSaleUserModel> loginmodel = rem.getData();
						CMainControl.ProductSaleModel = loginmodel.get(0);
						
						publishProgress(0);
					} else {
						publishProgress(100);
					}
				}
			}else if(mtype == CMainControl.TYPE_FIXER) {
				
				ReceiveAfterServiceUserLoginModel rem = CMainControl.httpUtil.AfterServiceUserlogin(CMainControl.TYPE_FIXER+"",name, password);
				if (rem == null) {
					publishProgress(1001);
				} else {
					result = rem.getStatus();
					if (result.equals("ok")) {
						
						CMainControl.resetlogin();
						
						List<AfterServiceUserLoginModel> loginmodel = rem.getData();
						CMainControl.AfterServiceUserLoginModel = loginmodel.get(0);
						
						publishProgress(0);
					} else {
						publishProgress(100);
					}
				}
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The dialog is dismissed for every code; on 100 the toast shows the server's own
			// status text instead of a fixed message.
			Utils.dissmissProgressDialog();
			if (values[0] == 1001)
				Toast.makeText(LoginActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			else if (values[0] == 100) {
				Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
			} else {
				
				if(mtype == CMainControl.TYPE_BUSSINES) {
					
					Intent intent = new Intent(LoginActivity.this, BusinessFunctionActivity.class);
					LoginActivity.this.startActivity(intent);
				}else if(mtype == CMainControl.TYPE_SALES) {
					
					Intent intent = new Intent(LoginActivity.this, SalesFunctionActivity.class);
					LoginActivity.this.startActivity(intent);
				}else if(mtype == CMainControl.TYPE_FIXER) {
					
					Intent intent = new Intent(LoginActivity.this, FixerFunctionActivity.class);
					LoginActivity.this.startActivity(intent);
				}
				
				// Credentials are saved before finish, while the edit fields still hold the values
				// that were submitted.
				RememberUsernamePassword();
				LoginActivity.this.finish();
			}
		}
	}
}
