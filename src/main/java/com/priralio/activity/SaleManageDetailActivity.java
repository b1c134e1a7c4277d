/*
 * Shows one sales company record as read-only text. InitView binds eight TextViews, reads the "id"
 * extra and starts SearchTask. SearchTask fetches the record on a worker thread and reports
 * through publishProgress codes: 1001 means no response, 100 means a non-"ok" status and 0 means
 * success. onProgressUpdate then fills the views on the UI thread.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.ReceiveSaleCompanyModel;
import com.priralio.model.SaleCompanyModel;
import com.priralio.tools.CMainControl;

public class SaleManageDetailActivity extends Activity
{
	private TextView tv0,tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salemanagedetail);
		
		InitView();
	}

	private void InitView() 
	{
		tv0 = (TextView)findViewById(R.id.salemanagecontext0);
		tv1 = (TextView)findViewById(R.id.salemanagecontext1);
		tv2 = (TextView)findViewById(R.id.salemanagecontext2);
		tv3 = (TextView)findViewById(R.id.salemanagecontext3);
		tv4 = (TextView)findViewById(R.id.salemanagecontext4);
		tv5 = (TextView)findViewById(R.id.salemanagecontext5);
		tv6 = (TextView)findViewById(R.id.salemanagecontext6);
		tv7 = (TextView)findViewById(R.id.salemanagecontext7);
		
		int userid;
		// getExtras is read without a null check, so this activity must be started with an extras
		// bundle. A missing "id" key reads as 0.
		userid = this.getIntent().getExtras().getInt("id");
		SearchTask asyncTask = new SearchTask(""+userid);
		asyncTask.execute(1000);
		
	}
	
	/**
	 * Same fetch and code scheme as the loader in the company edit form, but the results go into
	 * TextViews.
	 */
	private class SearchTask extends AsyncTask <Integer, Integer, String>
    {
    	private String result;
    	private String user_id;
    	private SaleCompanyModel saleCompanyModel;
    	public SearchTask(String user_id)
    	{
    		this.user_id = user_id;
    	}
		@Override
   		protected String doInBackground(Integer... params) 
		{
			ReceiveSaleCompanyModel rem = CMainControl.httpUtil.getSaleCompanyDetail(user_id);
        	if(rem == null)
        	{
        		publishProgress(1001);
        	}
        	else
        	{
        		result = rem.getStatus();
        		// With status "ok", the first list element becomes the model. A null list leaves
        		// the model null, and the "nothing found" toast is shown.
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
			// Unlike the edit forms, this branch dismisses no progress dialog, and none is shown
			// here.
			if(values[0] == 1001)
    		{
    			Toast.makeText(SaleManageDetailActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
    		}
    		else if(values[0] == 100)
    		{
    			Toast.makeText(SaleManageDetailActivity.this, result, Toast.LENGTH_SHORT).show();
    		}
			else
			{
				if(saleCompanyModel == null)
	    			Toast.makeText(SaleManageDetailActivity.this, "没有搜索到相关信息", Toast.LENGTH_SHORT).show();
				else
				{
					// Views tv0 to tv7 show name, address, phone, email, comment, the model's
					// getData value, product type and product brand.
					tv0.setText(saleCompanyModel.getName());
					tv1.setText(saleCompanyModel.getAddress());
					tv2.setText(saleCompanyModel.getPhone());
					tv3.setText(saleCompanyModel.getEmail());
					tv4.setText(saleCompanyModel.getComment());
					tv5.setText(saleCompanyModel.getData());
					tv6.setText(saleCompanyModel.getSale_product_type());
					tv7.setText(saleCompanyModel.getSale_product_brand());
				}
	    	}	     	
		}
    }
}
