/*
 * Shows a single news article in a WebView. The article id comes from the "id" extra that
 * QCNewsListActivity puts in the launching intent. The page is loaded from HttpUtil.IP with that
 * id as a query parameter.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.priralio.net.HttpUtil;

public class QCNewsActivity extends Activity {

	private ImageView mbackBtn;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qcnew);
		super.onCreate(savedInstanceState);
		
		InitView();
	}

	private void InitView()
	{
		// getExtras() must be non-null here; the activity expects to be started with a bundle
		// holding "id".
		String id = this.getIntent().getExtras().getString("id");
		mbackBtn = (ImageView)this.findViewById(R.id.qcnewsback);
		
		webView=(WebView)findViewById(R.id.webView);
		webView.loadUrl(HttpUtil.IP + "/qcms-android/news?id=" + id);
		
		 WebSettings webSettings = webView.getSettings();  
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  
         webSettings.setUseWideViewPort(true);
         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         // Zoom is enabled further down, but the on-screen zoom buttons are hidden, leaving pinch
         // zoom.
         webSettings.setDisplayZoomControls(false);
        
         webSettings.setJavaScriptEnabled(true);  
         webSettings.setAllowFileAccess(false);  
         webSettings.setBuiltInZoomControls(true);  
         webSettings.setSupportZoom(true);
         
		mbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}});
	}
}
