/*
 * Adds a sales user, or edits one, under an owner id taken from the "id" extra. A non-zero
 * "userid" extra switches on edit mode. PreSearchTask then loads that user into six fields and the
 * user-type spinner. Submit validates the form, checks the network and runs SearchTask. SearchTask
 * calls modify with the user id when editing, or add with the owner id otherwise. On success it
 * reopens SaleUserManageActivity with the owner id. Both tasks report through publishProgress
 * codes: 1001 means no response, 100 means a non-"ok" status and 0 means success.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.priralio.model.ProductSaleUserModel;
import com.priralio.model.ReceiveSaleUserDetailModel;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaleUserAddActivity extends Activity
{
	/**
	 * Field order, as the preload fills them: full name, login name, password, phone number, email
	 * and comment.
	 */
	private EditText ed1,ed2,ed3,ed4,ed5,ed6;
	private Spinner mspinner;
	private Button submitBtn;
	/**
	 * Spinner position of the chosen user type; it stays 0, the first entry, until a selection
	 * event changes it.
	 */
	private int mType;
	private boolean misUpdate;
	/**
	 * msaleid is the user being edited, from the "userid" extra. muserid is the owner id, from the
	 * "id" extra, and it is passed back to the manage screen.
	 */
	private int msaleid,muserid;
	//用户类型列表
	String[ ] mItems = new String[]{
			"管理员",
			"销售员",
			"产品经理",
			"服务经理"
	};
 	
	 @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
	    //不带标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // The no-title feature is requested before setContentView, as Android requires.
	    setContentView(R.layout.activity_saleuseradded);
	    super.onCreate(savedInstanceState);
	    
	    initView();
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
				
		if(this.getIntent().getExtras() != null)
    	{	
			// The owner id is refreshed on every onStart, even when the edit load is skipped.
			muserid = this.getIntent().getExtras().getInt("id");
			//判断原来是否存在数据
    		if(this.getIntent().getExtras().getInt("userid") != 0 && !misUpdate)
    		{
    			misUpdate = true;
    			msaleid = this.getIntent().getExtras().getInt("userid");
    			Utils.showProgressDialog(this, "正在查询..");
	    		PreSearchTask asyncTask = new PreSearchTask(""+msaleid);
	    		asyncTask.execute(1000);   	
    		}
    	}		
	}
	
	private void initView()
	{
		misUpdate = false;
		
		ed1= (EditText)findViewById(R.id.textcontext1);
		ed2= (EditText)findViewById(R.id.textcontext2);
		ed3= (EditText)findViewById(R.id.textcontext3);
		ed4= (EditText)findViewById(R.id.textcontext4);
		ed5= (EditText)findViewById(R.id.textcontext5);
		ed6= (EditText)findViewById(R.id.textcontext6);
		
		mspinner = (Spinner)findViewById(R.id.saleuserspinner);
		submitBtn = (Button) findViewById(R.id.saleuseraddedcompletebtn);
		
		ArrayAdapter<String> adapter = new 
				ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,mItems);
		// 适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		// The adapter positions follow mItems, so a position indexes straight into that array.
		mspinner.setAdapter(adapter);
		mspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
			{
				// Only the position is kept. The label is looked up from mItems at submit time.
				mType = pos;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		}); 
		
		submitBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Order of checks: fields, then network, then the rapid-click guard. The task
				// starts only when all three pass.
				if(checkEdit())
				{
					if(!HttpUtil.checkNetWorkStatus(v.getContext()))
					{
						Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
					}
					else if(!Utils.isFastClick())
					{
						Utils.showProgressDialog(SaleUserAddActivity.this, "正在提交..");
						//开启线程并使用异步通信
						SearchTask asyncTask = new SearchTask(ed1.getText().toString(),
																ed2.getText().toString(),
																ed3.getText().toString(),
																ed4.getText().toString(),
																ed5.getText().toString(),
																ed6.getText().toString(),
																mItems[mType]);
						asyncTask.execute(1000);  
					}
				}
			}
		});
	}
	
	//检查输入是否完整有效
    private  Boolean checkEdit()
    {
    	// All six fields must be non-empty before the email and phone checks run.
    	if(ed1.getText().toString().length()!=0 &&
    		ed2.getText().toString().length()!=0 &&
    		ed3.getText().toString().length()!=0 &&
    		ed4.getText().toString().length()!=0 &&
    		ed5.getText().toString().length()!=0 &&
    		ed6.getText().toString().length()!=0)
    	{
    		// ed5 holds the email, and ed4, the phone, is checked by length only, so any 11
    		// characters pass.
    		if(!isEmail(ed5.getText().toString()))
    		{
    			Toast.makeText(SaleUserAddActivity.this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
    			ed5.setFocusable(true);
    			return false;
    		}
    		else if(ed4.getText().toString().length()!=11)//判断是否为十一位
    		{
    			Toast.makeText(SaleUserAddActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
    			ed4.setFocusable(true);
    			return false;
    		}
    		else
    		{
    			return true;
    		}
    	}
    	else
    	{
    		Toast.makeText(SaleUserAddActivity.this, "请完善提交信息", Toast.LENGTH_SHORT).show();
    		return false;
    	}
    }
    /*用我们自己的正则表达式判断是否是有效邮箱*/
	private boolean isEmail(String email) 
	{
		String check = "^(?!.*[-|_|\\.]{2})[a-z0-9A-Z][-|_|\\.a-z0-9A-Z]*[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; 
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		boolean flag = matcher.matches();	
		return flag;
	}
	
	private class PreSearchTask extends AsyncTask <Integer, Integer, String>
    {
    	private String result;
    	private String user_id;
    	private ProductSaleUserModel saleUserModel;
    	public PreSearchTask(String user_id)
    	{
    		this.user_id = user_id;
    	}
		@Override
   		protected String doInBackground(Integer... params) 
		{
			// The user is fetched by msaleid, the "userid" extra, not by the owner id.
			ReceiveSaleUserDetailModel rem = CMainControl.httpUtil.getSaleUserDetail(user_id);
        	if(rem == null)
        	{
        		publishProgress(1001);
        	}
        	else
        	{
        		result = rem.getStatus();
        		if(result.equals("ok"))
        		{
        			if(rem.getData() == null)
        				saleUserModel = null;
        			else
        				saleUserModel = rem.getData().get(0);
        			
        			// Code 0 is sent even when the list is null; onProgressUpdate then shows the
        			// "nothing found" toast.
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
    			Toast.makeText(SaleUserAddActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
    		}
    		else if(values[0] == 100)
    		{
    			Toast.makeText(SaleUserAddActivity.this, result, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				if(saleUserModel == null)
	    			Toast.makeText(SaleUserAddActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				else
				{
					ed1.setText(saleUserModel.getFull_name());
					ed2.setText(saleUserModel.getName());
					ed3.setText(saleUserModel.getPassword());
					ed4.setText(saleUserModel.getPhone_number());
					ed5.setText(saleUserModel.getEmail());
					ed6.setText(saleUserModel.getComment());		
					// setSelection takes a position, so the stored user type is used as an index
					// into mItems. Passing false turns off the selection animation.
					mspinner.setSelection(saleUserModel.getUser_type(), false);
				}
	    	}	     	
		}
    }
	
	/**
	 * Submits the form on a worker thread. onProgressUpdate reads the shared result field to show
	 * the server status.
	 */
	private class SearchTask extends AsyncTask <Integer, Integer, String>
    {
    	private String result;
    	private String full_name,name,password,phone_number,email,comment,user_type;
       	public SearchTask(String _full_name,String _name,String _password,String _phone_number,String _email,String _comment,String _user_type)
       	{
       		full_name=_full_name;
       		name=_name;
       		password=_password;
       		phone_number=_phone_number;
       		email=_email;
       		comment=_comment;
       		user_type=_user_type;
       	}
		@Override
   		protected String doInBackground(Integer... params) 
		{
			ReceiveSubmitModel rem;
			// misUpdate was set only when a non-zero "userid" came in, so editing sends msaleid
			// and adding sends the owner id muserid.
			if(misUpdate)
			{
				rem = CMainControl.httpUtil.ModifySaleUser(full_name, name, password, phone_number, email, comment, user_type,""+msaleid);
			}
			else
			{
				rem = CMainControl.httpUtil.AddSaleUser(full_name, name, password, phone_number, email, comment, user_type,""+muserid);
			}
        	if(rem == null)
        	{
        		publishProgress(1001);
        	}
        	else
        	{
        		result = rem.getStatus();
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
    			Toast.makeText(SaleUserAddActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
    		}
    		else if(values[0] == 100)
    		{
    			Toast.makeText(SaleUserAddActivity.this, result, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				Toast.makeText(SaleUserAddActivity.this, "提交完成", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(SaleUserAddActivity.this,SaleUserManageActivity.class);		   
				Bundle bundle = new Bundle(); 
				// The owner id goes back in the bundle because the manage screen is started with a
				// new intent, not resumed with its old extras.
				bundle.putInt("id", muserid); 
				intent.putExtras(bundle);
		        // CLEAR_TOP drops this form if the manage screen is already lower in the back
		        // stack.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        SaleUserAddActivity.this.startActivity(intent);
	    	}	     	
		}
    }
}
