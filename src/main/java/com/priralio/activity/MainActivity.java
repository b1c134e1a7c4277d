/*
 * Runs the app's home screen: a paged banner that a timer moves every ten seconds, a set of
 * buttons that open feature screens, and a popup that shows a push notification's title and alert
 * when the activity is launched with them. On first run, or after the version code changes, it
 * copies and unzips bundled project data on a worker thread behind a progress dialog. Both the
 * timer thread and the worker thread post to taskHandler, so view changes happen on the UI thread.
 * onDestroy cancels the timer and unregisters the push receiver that onCreate registered.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.push.MyReceiver;
import com.priralio.tools.CMainControl;
import com.priralio.tools.MyScrollLayout;
import com.priralio.tools.OnViewChangeListener;
import com.priralio.tools.UnzipFromAssets;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener, OnViewChangeListener {
	private Handler mHandler = new Handler();
	
	/**
	 * Message codes for taskHandler: the timer's banner tick and the worker thread's extraction
	 * result.
	 */
	private static final int MSG_UPDATE_SCRO_IMG = 0xb1;
	private static final int MSG_EXRACT_ZIP_FILE_FINISHED = 0xb2;
	public static String TAG = "sssss";
	private MyScrollLayout mScrollLayout;
	private LinearLayout pointLLayout;

	private ImageView[] imgs;
	private int count;
	private int currentItem;
	
	public static final String PHONENUMBER = "05550000000";

	public static final String KEY_TITLE = "dtc_status";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String SHARE_APP_SETTING = "DFDiagService_Setting";



	public static boolean isForeground = false;
	/**
	 * Static, so it is shared by every instance of this activity and survives recreation, which is
	 * why onCreate resets it; the handler keeps it in the range 0 to 2.
	 */
	private static int mnowimage = 0;

	
	private TextView tvppptitle;
	private TextView tvpppcontext;
	private PopupWindow window;
	private View popupView;
	private ProgressDialog progressDialog;
	ProjectCfgFiles cfgFiles = null;
	
    /**
     * A daemon timer, so its thread doesn't keep the process alive; onDestroy cancels it.
     */
    private Timer timer = new Timer(true);
	private TimerTask task = new TimerTask()
	{
		@Override
		public void run() {
			Message message = new Message();
			message.what = MSG_UPDATE_SCRO_IMG;
			taskHandler.sendMessage(message);
		}
	};
	
	
	/**
	 * Created while the activity is built on the main thread, so it handles messages there and may
	 * touch views even when the timer or worker thread posted them.
	 */
	private Handler taskHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what == MSG_UPDATE_SCRO_IMG)
			{
				// Cycles 0, 1, 2, 0: from 2 the increment gives 3 and the modulo wraps it back to
				// 0.
				mnowimage++;
				mnowimage = mnowimage % 3;
				setcurrentPoint(mnowimage);
			}
			else if(msg.what == MSG_EXRACT_ZIP_FILE_FINISHED)
			{
				// progressDialog is already set here: checkFirstRun assigns it on the UI thread in
				// the same call that starts the worker, and this message can only be handled after
				// that call returns.
				progressDialog.dismiss();
				// arg1 is 1 only when the unzip step returned true.
				Toast.makeText(MainActivity.this, msg.arg1 == 1 ? "应用数据准备完毕" : "应用数据准备失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features that are
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		
		mnowimage = 0;

		initView();
        //注意此处scheduleAtFixedRate而不是schedule方法，主要为了防止机器的时钟发生改变
        //使用schedule时，机器时间改变后，再切换时，会出现画面不变的情况
       	this.timer.scheduleAtFixedRate(this.task, 5000L, 10000L);

		registerMessageReceiver();
		
		// Delayed so the popup in mRunnable is shown after the activity window is attached, which
		// showAtLocation depends on.
		mHandler.postDelayed(mRunnable, 500);
		JPushInterface.init(getApplicationContext());
		// May start extraction; until the worker finishes, cfgFiles stays null.
		checkFirstRun();

	}

	private Runnable extractTask = new Runnable() {
		public void run() {
			boolean rs;
			try {
				
				// Runs on a worker thread so the copy and unzip stay off the UI thread. An
				// IOException from either step clears FIRST_RUN, so the next start extracts again;
				// the config instance and finish message still follow, so the progress dialog is
				// dismissed either way and the toast tells whether the data is ready.
				String outDir = Global.RES_HOME_DIR;
				
				rs = UnzipFromAssets.copyBigDataToSD(MainActivity.this,
						"Projects.zip", outDir);
				Log.i(TAG, "copyBigDataToSD " + rs);
				// The copy result is only logged; rs ends up as the unzip result, which decides
				// the toast.
				rs =  UnzipFromAssets.unZip(outDir+File.separator+"Projects.zip", outDir);
				Log.i(TAG, "unzip " + rs);
			} catch (IOException e) {
				Log.i(TAG, e.toString());
				e.printStackTrace();
				rs = false;
				getSharedPreferences(SHARE_APP_SETTING, Activity.MODE_PRIVATE).edit().putBoolean("FIRST_RUN", true).commit();
			}
			// Assigned from the worker thread, and only after both steps have been tried.
			cfgFiles = ProjectCfgFiles.instance();
			Message message = new Message();
			message.what = MSG_EXRACT_ZIP_FILE_FINISHED;
			message.arg1 = rs ? 1 : 0;
			taskHandler.sendMessage(message);
				}
	};

	/**
	 * 获取程序当前版本号，判断是不是第一次运行
	 */
	private void checkFirstRun() {
		try {
			int currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
			SharedPreferences setting = getSharedPreferences(SHARE_APP_SETTING,
					Activity.MODE_PRIVATE);
			// On a fresh install there is no stored version, so this gives 0, and FIRST_RUN
			// defaults to true, so extraction runs.
			int lastVersion = setting.getInt("VERSION_KEY", 0);
			Boolean user_first = setting
					.getBoolean("FIRST_RUN", true);
			// Extraction is skipped only when the stored version is at least the current one and
			// FIRST_RUN is false. Example: stored 3, current 4 leads to extraction; stored 4,
			// current 4 with FIRST_RUN false only loads the config.
			if (  (currentVersion <= lastVersion) && (!user_first)) {

				cfgFiles = ProjectCfgFiles.instance();
			} else {
				// Both keys are stored before extraction starts, so a later start skips extraction
				// unless the worker has reset FIRST_RUN.
				setting.edit().putInt("VERSION_KEY", currentVersion)
						.commit();
				setting.edit().putBoolean("FIRST_RUN", false).commit();
				new Thread(extractTask).start();
				
				progressDialog = ProgressDialog.show(this, "请等待...", "正在为初次运行准备数据...", true,
						false);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnLayoutBaseDiag:
			
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        // With Bluetooth off, it asks the user to turn it on under request code 2 and returns
	        // before the toast; onActivityResult opens the VCI list once the user agrees.
	        if (!mBluetoothAdapter.isEnabled()) {
	            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(enableIntent, 2);
	            return;
	        }else{
	        	intent = new Intent(v.getContext(),
						DiagVciListActivity.class);
	        }
			break;
		case R.id.btnLogin0:
		case R.id.btnLogin1:
		case R.id.btnLogin2:
			intent = new Intent(this, LoginActivity.class);
			// Maps btnLogin0, btnLogin1 and btnLogin2 to the three login types that LoginActivity
			// receives under "type".
			intent.putExtra("type", v.getId() == R.id.btnLogin0 ? CMainControl.TYPE_BUSSINES
					: v.getId() == R.id.btnLogin1 ? CMainControl.TYPE_FIXER : CMainControl.TYPE_SALES);
			break;
		case R.id.btnPersonalSet:
			intent = new Intent(this, PersonalSetActivity.class);
			break;
		case R.id.btnQCNews:
			intent = new Intent(this, QCNewsListActivity.class);
			break;
		case R.id.btnOilEngine:
			intent = new Intent(this, OilEngineMaintainedActivity.class);
			break;
		case R.id.btnPartsSearch:
			intent = new Intent(this, PartsFoundActivity.class);
			break;
		case R.id.btnServiceNet:
			intent = new Intent(this, ServiceNetFoundActivity.class);
			break;
		case R.id.btnSaleSearch:
			intent = new Intent(this, SalesInfoSeniorFound1Activity.class);
			break;

		default:
			break;
		}
		// Any id without a screen leaves intent null, which shows a "feature under development"
		// toast.
		if (intent == null)
			Toast.makeText(this, "功能开发中...", Toast.LENGTH_SHORT).show();

		else
			startActivity(intent);

	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		// There is one indicator dot per banner screen: the dot at index i in pointLLayout matches
		// screen i, and each dot's tag holds its index.
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		for (int i = 0; i < count; i++) {
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}
		currentItem = 0;
		// A disabled dot marks the screen that is showing; OnViewChange moves this mark.
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	@Override
	public void onResume() {
		// Static flag that is true only between onResume and onPause.
		isForeground = true;
		super.onResume();
	}

	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		// Stops the banner ticks before the activity goes away, then unregisters the receiver
		// added by registerMessageReceiver.
		timer.cancel();
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public void OnViewChange(int position) {

		// Ignores positions outside 0..count-1 and repeats of the current position. Example: with
		// currentItem 0, position 2 re-enables dot 0 and disables dot 2.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	private void setcurrentPoint(int position) {
		// Only the scroll layout is moved here; the dots change in OnViewChange, the listener set
		// in initView.
		mScrollLayout.snapToScreen(position);
	}
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MyReceiver mMessageReceiver;
	private void registerMessageReceiver() {
		mMessageReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 lets this receiver get ordered broadcasts of MESSAGE_RECEIVED_ACTION ahead
		// of receivers with lower priority.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = getIntent();
			if (null != intent) {
				// Reads the extras of the launching intent; the title and alert come from the
				// JPush notification keys.
				Bundle bundle = getIntent().getExtras();
				
				if (bundle != null) {
					String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
					String content = bundle.getString(JPushInterface.EXTRA_ALERT);
					
					// The popup view is inflated once and reused for later notifications; its
					// button only dismisses it.
					if(window == null){
						LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
						 popupView = inflater.inflate(R.layout.pppwindows, null);//引入window布局  
			 	         Button cusPopupBtn1 = (Button) popupView.findViewById(R.id.pppbtn);  
			 	         tvppptitle = (TextView) popupView.findViewById(R.id.ppptitletext);  
			 	         tvpppcontext = (TextView) popupView.findViewById(R.id.pppcontexttext);  
			 	         
			 	         window = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);  
			 	         cusPopupBtn1.setOnClickListener(new Button.OnClickListener() {  
			 	            public void onClick(View v) {  
			 	               window.dismiss(); 
			 	            }
			 	         });

					}
					tvppptitle.setText(title);
					tvpppcontext.setText(content);

					//设置焦点  
					window.setFocusable(true);  
					  //设置背景
					window.setBackgroundDrawable(new BitmapDrawable());  
					  //刷新状态  
					window.update();  
					//在哪显示...
					window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
				}
				
			}
		}
		
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    // Request code 2 is the Bluetooth enable request from onClick; only RESULT_OK goes on to
	    // the VCI list.
	    case 2:
	        switch (resultCode) {
	        case Activity.RESULT_OK:
	            Intent intent = new Intent(this, DiagVciListActivity.class);
	            startActivity(intent);
	            return;

	        default:
	            return;
	        }
	    }
	}
	

	private void testDynamicLoadJar()
	{
		try {
			File dexOutputDir = this.getApplicationContext().getDir("dexAisq", Activity.MODE_PRIVATE); 
			Log.i(TAG, dexOutputDir.getAbsolutePath());
			// Loads a jar from external storage, puts its optimized dex in the private "dexAisq"
			// directory, and uses this app's class loader as parent.
			String dexPath = Environment.getExternalStorageDirectory().toString()+ File.separator + "aisq/DiagRes"
					+ File.separator+"testHello.jar";
	        DexClassLoader cl = new DexClassLoader(dexPath,  
	        		dexOutputDir.getAbsolutePath(), 
	                null,  
	                getClassLoader());  
	        Class libProviderClazz = null;  
	        // Looks up a static method and invokes it with a null receiver; any failure along the
	        // way is only logged.
	        libProviderClazz = cl.loadClass("com.test.aisq.Hello");  
	            // 2. 得到类中的方法Method
	            Method method = libProviderClazz.getDeclaredMethod("sayHello");  
	            // 3. 反射执行静态方法  
	            method.invoke(null);
			
		} catch (Exception exception) {
            // Handle exception gracefully here.  
			Log.i(TAG, exception.toString());
			exception.printStackTrace();
        } 
		
		
		
	}
}
