/*
 * Shows bitmaps that must already be stored in CMainControl before this screen starts; nothing is
 * loaded from disk here.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.priralio.tools.CMainControl;

/**
 * Shows a record photo full screen: flag 1 the first (CMainControl.mbitmap), flag 2 the second
 * (CMainControl.mbitmap2). A touch closes it.
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		ImageView image = (ImageView) findViewById(R.id.imageviewfull);
		int flag = getIntent().getExtras().getInt("flag");
		// Any flag other than 1 shows mbitmap2, and a null bitmap leaves the view empty.
		image.setImageBitmap(flag == 1 ? CMainControl.mbitmap : CMainControl.mbitmap2);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
