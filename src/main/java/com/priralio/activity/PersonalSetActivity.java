/*
 * Builds the personal settings screen from two list adapters and registers a push alias for the
 * logged-in user with JPush. The alias comes from whichever login model in CMainControl is
 * non-null and is handed to mHandler, which calls JPushInterface.setAlias. mAliasCallback stores a
 * flag on success. On code 6002 (logged as a timeout) it re-queues the same message after a
 * minute, so retries continue through the handler until some other result arrives.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.priralio.adapter.PersonalSetAdapter1;
import com.priralio.adapter.PersonalSetAdapter2;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.Set;

public class PersonalSetActivity extends Activity {

	private final static int MSG_SET_ALIAS = 1001;
	private String mloginname;
	private ListView mlistView1,mlistView2;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personalset);

		// setAlias runs first so that mloginname is filled before both adapters receive it.
		setAlias();
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView()
	{
		mlistView1 = (ListView)findViewById(R.id.personalsetlist1);
		PersonalSetAdapter1 adapter1 = new PersonalSetAdapter1(mloginname,this);
		mlistView1.setAdapter(adapter1);
		
		mlistView2 = (ListView)findViewById(R.id.personalsetlist2);
		PersonalSetAdapter2 adapter2 = new PersonalSetAdapter2(mloginname,this);
		mlistView2.setAdapter(adapter2);
	}
	
    // 设置别名
    private void setAlias() {
    	// Precedence is AfterServiceUserLoginModel, then BussinesUserModel, then ProductSaleModel.
    	// For example, a BussinesUserModel with id 42 gives "ywy42".
    	if(CMainControl.AfterServiceUserLoginModel != null)
    		mloginname = "wxry" + CMainControl.AfterServiceUserLoginModel.getId();
    	else if(CMainControl.BussinesUserModel != null)
    		mloginname = "ywy" + CMainControl.BussinesUserModel.getId();
    	else
    	{
    		// This branch only fills mloginname for the adapters and returns before any alias
    		// message is sent. So no alias is registered for "xsry" names, or when no model is set
    		// and the name is empty.
    		if(CMainControl.ProductSaleModel != null)
    			mloginname = "xsry" + CMainControl.ProductSaleModel.getId();
    		else
    			mloginname = "";
    		return ;
    	}
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
                mloginname));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.v("TT",logs);
                // Stores the value 1 through Utils.putValue, keyed by the login name.
                Utils.putValue(PersonalSetActivity.this, mloginname, 1);
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.v("TT",logs);
                // Retries after 60 000 ms, using the alias reported back by the callback.
                mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                        1000 * 60);
                break;
            default:
                logs = "Failed with errorCode = " + code;
                Log.v("TT",logs);
            }
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. JPushInterface.setAlias, including every retry, is called on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SET_ALIAS:
                JPushInterface.setAlias(getApplicationContext(),
                        (String) msg.obj, mAliasCallback);
                break;
            default:
                Log.i("TT", "Unhandled msg - " + msg.what);
            }
        }
    };
}
