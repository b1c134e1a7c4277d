/*
 * Shows one sale record passed in the intent as the serializable extra "data" by the search list
 * screen, filling seven text fields, and the back button closes the screen.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.model.ProductSaleSeniorModel;

public class SalesInfoSeniorFound2Activity extends Activity {
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private ImageView backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉界面标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesinfoseniorfound2);
		InitView();
	}
	
	private void InitView(){
		// The record comes straight from the clicked list row, so no network request is made here.
		ProductSaleSeniorModel data = (ProductSaleSeniorModel)this.getIntent().getExtras().getSerializable("data");
		tv1 = (TextView)findViewById(R.id.textcontext1);
		tv2 = (TextView)findViewById(R.id.textcontext2);
		tv3 = (TextView)findViewById(R.id.textcontext3);
		tv4 = (TextView)findViewById(R.id.textcontext4);
		tv5 = (TextView)findViewById(R.id.textcontext5);
		tv6 = (TextView)findViewById(R.id.textcontext6);
		tv7 = (TextView)findViewById(R.id.textcontext7);
		tv1.setText(data.getBrand());
		tv2.setText(data.getSupply_number());
		tv3.setText(data.getMachine_id());
		tv4.setText(data.getCustomer_name());
		tv5.setText(data.getCustomer_phone());
		tv6.setText(data.getCustomer_address());
		tv7.setText(data.getSale_date());
		backBtn = (ImageView)findViewById(R.id.salesinfoseniorfound2back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SalesInfoSeniorFound2Activity.this.finish();
				
			}
		});
	}

	

}
