/*
 * Shows a two-entry menu where one table row opens GoodsSaleInfoLogInActivity and the other opens
 * MySalesFoundActivity, each started without extras.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;

public class SalesFunctionActivity extends Activity {
	private TableRow mysalesfun1;
	private TableRow mysalesfun2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesfunction);
		InitView();
	}
	private void InitView(){
		mysalesfun1 = (TableRow)findViewById(R.id.salesinfoinput);
		mysalesfun1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view's context serves as the intent's context; no data is passed, so
				// the target screen starts from its own defaults.
				Intent intent = new Intent(v.getContext(), GoodsSaleInfoLogInActivity.class);
				startActivity(intent);
				
			}
		});
		mysalesfun2 = (TableRow)findViewById(R.id.mysalesinfolist);
		mysalesfun2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), MySalesFoundActivity.class);
				startActivity(intent);
				
			}
		});
	}
	

}
