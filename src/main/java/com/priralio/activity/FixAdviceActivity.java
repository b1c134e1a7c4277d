package com.priralio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class FixAdviceActivity extends Activity
{
	private ImageView fixadviceback;
	private TextView mainText;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fixadvice);

		// 返回按钮
		fixadviceback = (ImageView) findViewById(R.id.fixadviceback);
		fixadviceback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Bundle bundle = this.getIntent().getExtras();
		String show = (String) bundle.get("advice");
		mainText = (TextView) findViewById(R.id.fixtext);
		mainText.setText(show);
		webView = (WebView) findViewById(R.id.webView_dtc_advice);
		// The prefix is added only after the text was set, so the label shows the bare value.
		show = "file:///"+show;
		WebSettings webSettings = webView.getSettings();

		// 设置WebView属性
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Starts at 120 percent; pinch zoom works while the on-screen zoom buttons stay hidden.
		webView.setInitialScale(120);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webView.loadUrl(show);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops any page still loading once the activity is destroyed.
		webView.stopLoading();
	}
}
