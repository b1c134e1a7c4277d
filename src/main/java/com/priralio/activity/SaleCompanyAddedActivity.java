/*
 * Adds a sales company record, or edits one when the launching intent carries extras. onStart sees
 * those extras and sets the update flag. It then runs PreSearchTask, which fetches the record by
 * the "id" extra and fills the nine input fields. The submit button runs checkEdit and a network
 * check, then starts SearchTask. SearchTask calls the modify or the add service depending on the
 * shared misUpdate flag, and on success returns to SalesManageActivity. Both tasks report through
 * publishProgress codes: 1001 means no response, 100 means a non-"ok" status and 0 means success.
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
import android.widget.Toast;

import com.priralio.model.ReceiveSaleCompanyModel;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.model.SaleCompanyModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaleCompanyAddedActivity extends Activity
{
	private Button mSubmitBtn;
	/**
	 * Field order, as the preload fills them: name, address, phone, product type, product brand,
	 * contact person, email, comment and mobile phone.
	 */
	private EditText ed1,ed2,ed3,ed4,ed5,ed6,ed7,ed8,ed9;
	/**
	 * Holds the record id read from the "id" extra; SearchTask sends it to the modify service.
	 */
	private int muserid;
	/**
	 * Becomes true once onStart begins loading an existing record. It keeps later onStart calls
	 * from reloading, and it switches SearchTask from the add call to the modify call.
	 */
	private boolean misUpdate;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //不带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_salecompanyadded);
        super.onCreate(savedInstanceState);
    	
        initView();    
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
			
		
		// onStart runs every time the activity returns to the foreground. The misUpdate guard
		// makes the record load only the first time.
		if(this.getIntent().getExtras() != null && !misUpdate)
    	{
    		Utils.showProgressDialog(this, "数据载入中..");
    		this.muserid = this.getIntent().getExtras().getInt("id");
    		misUpdate = true;
    		// The id is turned into a string because the detail service takes it as text.
    		PreSearchTask asyncTask = new PreSearchTask(""+muserid);
    		asyncTask.execute(1000);
    	}
	}
	
	private void initView()
    {
		ed1= (EditText)findViewById(R.id.textcontext1);
		ed2= (EditText)findViewById(R.id.textcontext2);
		ed3= (EditText)findViewById(R.id.textcontext3);
		ed4= (EditText)findViewById(R.id.textcontext4);
		ed5= (EditText)findViewById(R.id.textcontext5);
		ed6= (EditText)findViewById(R.id.textcontext6);
		ed7= (EditText)findViewById(R.id.textcontext7);
		ed8= (EditText)findViewById(R.id.textcontext8);
		ed9= (EditText)findViewById(R.id.textcontext9);
		
        mSubmitBtn = (Button) findViewById(R.id.salecmpanyaddocompletebtn);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
			public void onClick(View v) 
        	{
        		// Validation runs first, then the connectivity check. The task starts only if
        		// Utils.isFastClick reports no rapid repeat, so a double tap does not submit
        		// twice.
        		if(checkEdit())
        		{
	        		if(!HttpUtil.checkNetWorkStatus(v.getContext()))
	        		{
	        			Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
	        		}
	        		else if(!Utils.isFastClick())
	        		{
		        		Utils.showProgressDialog(SaleCompanyAddedActivity.this, "正在提交..");
		    			//开启线程并使用异步通信
		        		SearchTask asyncTask = new SearchTask(ed1.getText().toString(),
		        												ed2.getText().toString(),
		        												ed3.getText().toString(),
		        												ed4.getText().toString(),
		        												ed5.getText().toString(),
		        												ed6.getText().toString(),
		        												ed7.getText().toString(),
		        												ed8.getText().toString(),
		        												ed9.getText().toString());
		        		asyncTask.execute(1000);  	
	        		}
        		}        		
			}
		});
    }
	
	 //检查输入是否完整有效
    private  Boolean checkEdit()
    {
    	// Fields ed1 to ed8 must be non-empty. ed9, the mobile number, is checked only by its
    	// length below.
    	if(ed1.getText().toString().length()!=0 &&
    		ed2.getText().toString().length()!=0 &&
    		ed3.getText().toString().length()!=0 &&
    		ed4.getText().toString().length()!=0 &&
    		ed5.getText().toString().length()!=0 &&
    		ed6.getText().toString().length()!=0 &&
    		ed7.getText().toString().length()!=0 &&
    		ed8.getText().toString().length()!=0)
    	{
    		// The email check comes before the mobile check, and the first failure returns false
    		// with its own toast.
    		if(!isEmail(ed7.getText().toString()))
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
    			ed7.setFocusable(true);
    			return false;
    		}
    		else if(ed9.getText().toString().length()!=11)//判断是否为十一位
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
    			ed9.setFocusable(true);
    			return false;
    		}
    		else
    		{
    			return true;
    		}
    	}
    	else
    	{
    		Toast.makeText(SaleCompanyAddedActivity.this, "请完善提交信息", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    }
    /*用我们自己的正则表达式判断是否是有效邮箱*/
	 private boolean isEmail(String email) 
	 {
			String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(email);
			return m.matches();
	 } 

    /**
     * Loads the existing record on a worker thread. Results are reported through publishProgress
     * so that onProgressUpdate can touch the views on the UI thread.
     */
    private class PreSearchTask extends AsyncTask <Integer, Integer, String>
    {
    	private String result;
    	private SaleCompanyModel saleCompanyModel;
    	private String user_id;
    	public PreSearchTask(String user_id)
    	{
    		this.user_id = user_id;
    	}
		@Override
   		protected String doInBackground(Integer... params) 
		{
			ReceiveSaleCompanyModel rem = CMainControl.httpUtil.getSaleCompanyDetail(user_id);
        	if(rem == null)
        	{
        		// Code 1001 means the service returned nothing. Code 100 means a status other than
        		// "ok", and that status text is shown. Code 0 means success.
        		publishProgress(1001);
        	}
        	else
        	{
        		result = rem.getStatus();
        		if(result.equals("ok"))
        		{
        			if(rem.getData() == null)
        				saleCompanyModel = null;
        			else
        				saleCompanyModel = rem.getData().get(0);
        			publishProgress(0);
        		}
        		else
        		{
        			publishProgress(100);
        		}
        	}
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			// The dialog opened in onStart is dismissed before any branch, so it closes on failure
			// as well as on success.
			Utils.dissmissProgressDialog();
		
			if(values[0] == 1001)
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
    		}
    		else if(values[0] == 100)
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, result, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				if(saleCompanyModel == null)
	    			Toast.makeText(SaleCompanyAddedActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				else
				{
					// Each getter goes to the same field that SearchTask later reads back, so an
					// unchanged form resubmits the same values.
					ed1.setText(saleCompanyModel.getName());
					ed2.setText(saleCompanyModel.getAddress());
					ed3.setText(saleCompanyModel.getPhone());
					ed4.setText(saleCompanyModel.getSale_product_type());
					ed5.setText(saleCompanyModel.getSale_product_brand());
					ed6.setText(saleCompanyModel.getContact_person());
					ed7.setText(saleCompanyModel.getEmail());
					ed8.setText(saleCompanyModel.getComment());
					ed9.setText(saleCompanyModel.getMobile_phone());
				}
	    	}	     	
		}
    }
	
	//异步通信模块
	private class SearchTask extends AsyncTask <Integer, Integer, String>
    {
    	/**
    	 * Stores the service status so that onProgressUpdate can show it for code 100.
    	 */
    	private String result;
    	private String name,address,phone,sale_product_type,sale_product_brand,contact_person,email,comment,mobile_phone;
       	public SearchTask(String _name,
       					  String _address,
       					  String _phone,
       					  String _sale_product_type,
       					  String _sale_product_brand,
       					  String _contact_person,
       					  String _email,
       					  String _comment,
       					  String _mobile_phone)
       	{
       		name = _name;
       		address = _address;
       		phone = _phone;
       		sale_product_type = _sale_product_type;
       		sale_product_brand = _sale_product_brand;
       		contact_person = _contact_person;
       		email = _email;
       		comment = _comment;
       		mobile_phone = _mobile_phone;
       	}
		@Override
   		protected String doInBackground(Integer... params) 
		{
			ReceiveSubmitModel rem;
			// The modify call also sends muserid so the service knows which record to change. The
			// add call has no id.
			if(misUpdate)
			{
				rem = CMainControl.httpUtil.ModifySaleCompany(name, address, phone, email, comment, sale_product_type, sale_product_brand, contact_person, mobile_phone, ""+muserid);
			}
			else
			{
				rem = CMainControl.httpUtil.AddSaleCompany(name, address, phone, email, comment, sale_product_type, sale_product_brand, contact_person, mobile_phone);
			}
        	if(rem == null)
        	{
        		publishProgress(1001);
        	}
        	else
        	{
        		result = rem.getStatus();
        		// The same code scheme as PreSearchTask: 1001 for no response, 100 for a non-"ok"
        		// status, 0 for success.
        		if(rem.getStatus().equals("ok"))
        		{
        			publishProgress(0);
        		}
        		else
        		{
        			publishProgress(100);
        		}
        	}
			return null;
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			Utils.dissmissProgressDialog();
		
			if(values[0] == 1001)
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
    		}
    		else if(values[0] == 100)
    		{
    			Toast.makeText(SaleCompanyAddedActivity.this, result, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				Toast.makeText(SaleCompanyAddedActivity.this, "提交完成", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(SaleCompanyAddedActivity.this,SalesManageActivity.class);
				// CLEAR_TOP removes the activities above an existing SalesManageActivity, this
				// form included, so Back does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SaleCompanyAddedActivity.this.startActivity(intent);
	    	}	     	
		}
    }
}
