/*
 * Lets the user change their password. The submit handler checks the network, ignores rapid repeat
 * taps, validates the three fields, shows a progress dialog and starts SearchTask. SearchTask
 * encrypts both passwords in its constructor and sends them through CMainControl.httpUtil on a
 * background thread. It reports the outcome with publishProgress, so dismissing the dialog and
 * showing toasts happen on the UI thread. A successful change closes the activity.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priralio.model.ReceiveSubmitModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

public class PasswordModifyActivity extends Activity {

	private EditText moldpasswded,mnewpasswded,mconfirmnewpasswded;
	private ImageView mbackBtn;
	private Button msubmitBtn;
	
	/**
	 * The window feature is requested before setContentView, which Android requires for
	 * requestWindowFeature.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_passwordmodify);
		super.onCreate(savedInstanceState);
		
		InitView();
	}
	
	private void InitView()
	{
		moldpasswded = (EditText)findViewById(R.id.passwordmodify1);
		mnewpasswded = (EditText)findViewById(R.id.passwordmodify2);
		mconfirmnewpasswded = (EditText)findViewById(R.id.passwordmodify3);
		
		mbackBtn = (ImageView)findViewById(R.id.passwdmodifyback);
		msubmitBtn = (Button)findViewById(R.id.passwdsubmitbtn);
		
		mbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
		
		msubmitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!HttpUtil.checkNetWorkStatus(v.getContext()))
				{
					Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
					return ;
				}
				if (Utils.isFastClick()) 
				{
					return;
				}
				
				String newpasswd = mnewpasswded.getText().toString();
				String oldpasswd = moldpasswded.getText().toString();
				String confirmnewpasswd = mconfirmnewpasswded.getText().toString();
				
				// Only the trimmed length is checked, so " 12345 " (five real characters) is
				// rejected, but the untrimmed text is what gets compared and sent. The
				// confirmation field has no length check of its own; the equality test below
				// covers it.
				if(newpasswd.trim().length() < 6 || oldpasswd.trim().length() < 6)
				{
					Toast.makeText(v.getContext(), "密码长度不能少于6位", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!newpasswd.equals(confirmnewpasswd))
				{
					Toast.makeText(v.getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog is dismissed only in onProgressUpdate, so every path through
				// doInBackground must publish a code.
				Utils.showProgressDialog(PasswordModifyActivity.this, "正在提交..");
		        
		        try {
		        	SearchTask asyncTask = new SearchTask(oldpasswd,newpasswd);
		        	asyncTask.execute(1000);
		        	 
		        } catch (Exception e) {
		        	Toast.makeText(v.getContext(), "加密错误", Toast.LENGTH_SHORT).show();
				}
			}});
	}

	private class SearchTask extends AsyncTask<Integer, Integer, String> {

		private String old_password;
		private String new_password;
		private String result;
		
		/**
		 * Encryption runs here on the UI thread. An exception propagates to the click handler,
		 * which shows the encryption toast and never executes the task.
		 */
		public SearchTask(String old_pass,String new_pass) throws Exception
		{
			old_password = Utils.encrypt(old_pass);
			new_password = Utils.encrypt(new_pass);
		}
		
		/**
		 * Codes passed to publishProgress are 1001 when the request returned nothing, 100 when the
		 * status is anything but "ok" (the status text itself is then shown), and 0 on success.
		 * The return value is not used.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			
			ReceiveSubmitModel rem = CMainControl.httpUtil.passwdmodify(old_password,new_password);
			
			if(rem == null)
			{
				publishProgress(1001);
			}else if(!rem.getStatus().equals("ok"))
			{
				result = rem.getStatus();
				publishProgress(100);
			}else
			{
				result = rem.getStatus();
				publishProgress(0);
			}
			
			return null;
		}
		
		/**
		 * Any code other than 1001 or 100 is treated as success.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			Utils.dissmissProgressDialog();
			if(values[0] == 1001)
				Toast.makeText(PasswordModifyActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			else if(values[0] == 100)
				Toast.makeText(PasswordModifyActivity.this, result, Toast.LENGTH_SHORT).show();
			else
			{
				Toast.makeText(PasswordModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
