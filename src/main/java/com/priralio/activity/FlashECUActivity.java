/*
 * Collects four IQA fragments and a machine id from text fields, runs the ECU flash on a worker
 * thread through CMainControl.FlashEcu, and shows its progress. The flash button starts the worker
 * and posts a first progress tick to mHandler, which polls CMainControl.getFlashEcuProgress every
 * 500 ms and animates a status text until the worker posts a what=0 result message that sets
 * misfinish. A zero result code starts SearchTask to upload a flash record using the same machine
 * id and joined IQA string; any other code is shown as text through getErrorCode. A full wake lock
 * is held between onResume and onPause so the screen stays on during a flash.
 */
package com.priralio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.R;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.HorizontalProgressBarWithNumber;
import com.priralio.tools.Utils;

/**
 * 
 * @ClassName: FlashECUActivity
 * @Description: 刷写ECU主界面
 *               展示ECU的4个IQA，机器号和刷写按钮。通过刷写按钮触发刷写动作，并展示刷写进度
 */
public class FlashECUActivity extends Activity
{
    /**
     * ed1 to ed4 hold the four IQA fragments, joined in that order into minjector_code; ed5 holds
     * the machine id.
     */
    private EditText    ed1,ed2,ed3,ed4,ed5;
    private TextView    errorText;
    private Button      mflashBtn;

    private ImageView   ivFlashEcuIQA,ivunFlashEcuIQA;
    /**
     * misfinish is set false when a flash starts and true when the result message arrives, and the
     * polling loop stops on it; misflashIQA records the checkbox choice passed to FlashEcu.
     */
    private boolean     misfinish,misflashIQA;
    /**
     * Written by the worker thread just before flashing and read again by SearchTask, so the
     * uploaded record matches what was flashed.
     */
    private String      minjector_code;
    private String      mmachine_id;


    
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private HorizontalProgressBarWithNumber mProgressBar;

    private static final int MSG_PROGRESS_UPDATE = 0x1;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and may touch views posted from the worker.
     */
    private Handler mHandler = new Handler()
    {
        // Dot counter for the status animation; it lives in the handler, so it carries over
        // between flashes instead of restarting at zero.
        int pos=0;
        
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg)
        {

            // what=0 comes only from the worker thread; arg1 carries the return code of FlashEcu,
            // where 0 means success.
            if (msg.what==0)
            {
                misfinish=true;
                mflashBtn.setEnabled(true);
                if (msg.arg1==0)
                {
                    // The dialog shown here is dismissed in SearchTask.onProgressUpdate once the
                    // upload answers.
                    Utils.showProgressDialog(FlashECUActivity.this, "正在上传数据..");
                    SearchTask asyncTask = new SearchTask();
                    asyncTask.execute(1000);
                    errorText.setText("刷写完成！");
                }
                else//刷写错误
                {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("刷写错误。错误代码："+getErrorCode(msg.arg1));
                }
            }
            else if (msg.what==MSG_PROGRESS_UPDATE)//刷写进度(开始刷写后每500毫秒调用一次查询刷写进度)
            {
                // Progress is read on every tick, including the one after misfinish became true,
                // so the bar shows the final value before polling stops.
                int progress=CMainControl.getFlashEcuProgress();
                mProgressBar.setProgress(progress);
                if (misfinish)
                {
                    // This branch does not reschedule, and removeMessages drops any tick still
                    // queued, which ends the polling loop.
                    mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                }
                else //刷写还未完成，显示进度为文字
                {
                    //调用再次
                    mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
                    // Example: pos 5 becomes 6, and 6 % 6 = 0 shows the text with no dots;
                    // starting from 0 the first tick shows one dot, cycling through six texts
                    // every three seconds.
                    pos++;
                    pos=pos%6;
                    switch (pos)
                    {
                        case 0:
                            errorText.setText("正在刷写");
                            break;
                        case 1:
                            errorText.setText("正在刷写.");
                            break;
                        case 2:
                            errorText.setText("正在刷写..");
                            break;
                        case 3:
                            errorText.setText("正在刷写...");
                            break;
                        case 4:
                            errorText.setText("正在刷写....");
                            break;
                        case 5:
                            errorText.setText("正在刷写.....");
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    };//handler

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flashecu);
        misflashIQA=false;
        initView();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here; acquire and release are paired in onResume and onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        super.onCreate(savedInstanceState);
    }

    private void initView() 
    {
        ed1 = (EditText) findViewById(R.id.flashecuedit1);
        ed2 = (EditText) findViewById(R.id.flashecuedit2);
        ed3 = (EditText) findViewById(R.id.flashecuedit3);
        ed4 = (EditText) findViewById(R.id.flashecuedit4);
        ed5 = (EditText) findViewById(R.id.flashecuedit5);
        ivFlashEcuIQA = (ImageView) findViewById(R.id.flashecu);
        ivunFlashEcuIQA = (ImageView) findViewById(R.id.unflashecu);
        
        // Initial values of the fields; the user may edit them before pressing the button, and
        // only the text at flash time is used.
        ed1.setText(".88865S3_");
        ed2.setText(".BBAIBWA_");
        ed3.setText(".A1A5G5B_");
        ed4.setText(".B2ILG5B_");
        ed5.setText("Q150478580D");

        errorText = (TextView) findViewById(R.id.errortextview);
        mProgressBar=(HorizontalProgressBarWithNumber) findViewById(R.id.id_progressbar01);
        
        // The two image views act as a radio pair: either click sets misflashIQA and swaps the
        // checked and unchecked images.
        ivFlashEcuIQA.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                misflashIQA=true;
                ivFlashEcuIQA.setImageResource(R.drawable.checkbox_check);
                ivunFlashEcuIQA.setImageResource(R.drawable.checkbox_uncheck);
            }
        });

        ivunFlashEcuIQA.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                misflashIQA=false;
                ivunFlashEcuIQA.setImageResource(R.drawable.checkbox_check);
                ivFlashEcuIQA.setImageResource(R.drawable.checkbox_uncheck);
            }
        });

        mflashBtn = (Button) findViewById(R.id.flashEcubtn);
        mflashBtn.setOnClickListener(new OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Network is checked first because a successful flash is followed by an upload;
                // Utils.isFastClick then filters repeated taps.
                if (!HttpUtil.checkNetWorkStatus(v.getContext()))
                {
                    Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
                } 
                else if(!Utils.isFastClick())
                {
                    // Reset before the first tick is posted; otherwise the tick would still see
                    // true from the previous flash and stop polling at once.
                    misfinish=false;
                    Thread thread = new Thread(new Runnable() 
                    {
                        @Override
                        public void run() 
                        {
                            // The field texts are read on the worker thread right before the
                            // blocking flash call.
                            mmachine_id = ed5.getText().toString();
                            minjector_code=ed1.getText().toString()+ed2.getText().toString()+ed3.getText().toString()+ed4.getText().toString();
                            // Blocks this worker thread until the flash ends; the code is handed
                            // to the UI thread through the message below.
                            int errcode = CMainControl.FlashEcu(minjector_code, misflashIQA, mmachine_id);
                            Message msg = Message.obtain();
                            msg.what = 0;        // 0代表刷写操作
                            msg.arg1 = errcode;  // 返回错误代码
                            mHandler.sendMessage(msg);
                            
                        }
                    });
                    thread.start();
                    //显示进度
                    errorText.setVisibility(View.VISIBLE);
                    // The first tick is sent at once; the handler reschedules each following one
                    // 500 ms later.
                    mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    // Disabled until the result message re-enables it, so a second flash cannot
                    // start while one runs.
                    mflashBtn.setEnabled(false);

                }
            }
        });
    }

    /**
     * 
     * @Title: getErrorCode
     * @Description: 返回错误代码对应的描述
     * @param errcode
     * @return String
     */
    private String getErrorCode(int errcode)
    {
        // Maps codes 0x80 to 0x8F to messages; 0x82 and 0x8b give the same text, and any other
        // value, including 0, falls to the unknown fault text.
        String retstr="";
        switch (errcode)
        {
            case 0x80:
                retstr="初始化错误";
                break;
                
            case 0x81:
                retstr="诊断在线错误，通信连接异常或ECU没有上电";
                break;
                
            case 0x82:
                retstr="安全访问错误，请将ECU重新上电测试";
                break;
                
            case 0x83:
                retstr="数据异常，请确认HEX文件正常";
                break;
                
            case 0x84:
                retstr="请求擦除错误，请将ECU重新上电测试";
                break;
                
            case 0x85:
                retstr="擦除结果错误，请将ECU重新上电测试";
                break;
                
            case 0x86:
                retstr="传输数据错误，请将ECU重新上电测试";
                break;
                
            case 0x87:
                retstr="请求校验错误，请将ECU重新上电测试";
                break;
                
            case 0x88:
                retstr="校验结果错误，请将ECU重新上电测试";
                break;
                
            case 0x89:
                retstr="复位错误，请将ECU重新上电测试";
                break;
                
            case 0x8a:
                retstr="写入数据错误，请确认IQA正确";
                break;
                
            case 0x8b:
                retstr="安全访问错误，请将ECU重新上电测试";
                break;
                
            case 0x8c:
                retstr="IQA转为数值错误，请确认IQA正确";
                break;
                
            case 0x8d:
                retstr="停止模式错误，请将ECU重新上电测试";
                break;
                
            case 0x8E:
                retstr="IQA长度错误，请确认IQA正确";
                break;
                
            case 0x8F:
                retstr="载入数据文件失败，请确认数据文件是否正确";
                break;
                
            default:
                
                retstr="未知故障";
        }
        return retstr;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // Acquired each time the screen is shown and released in onPause, keeping acquire and
        // release calls balanced.
        wakeLock.acquire();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        wakeLock.release();
    }

    //刷写成功后上传数据给服务器
    private class SearchTask extends AsyncTask<Integer, Integer, String>
    {
        /**
         * Status string from the server, shown as the toast when it is not "ok".
         */
        private String  result;
        public SearchTask()
        {
            super();
        }
        @Override
        protected String doInBackground(Integer... params) 
        {
            // Combines static values held in CMainControl with mmachine_id and minjector_code left
            // by the worker thread and the logged-in user's name.
            ReceiveSubmitModel rem = CMainControl.httpUtil.ecuFlashRecordAdd(CMainControl.supply_number, CMainControl.ecu_type, mmachine_id, minjector_code,CMainControl.flashfile_name,CMainControl.AfterServiceUserLoginModel.getName());
            if(null ==rem )
            {
                // Progress values act as result codes for onProgressUpdate: 1001 for no response,
                // 100 for a status other than "ok", 0 for success.
                this.publishProgress(1001);
            }
            else 
            {
                result=rem.getStatus();
                if(result.equals("ok"))
                {
                    if(rem.getData()!=null)
                    {

                    }
                    this.publishProgress(0);

                }
                else
                {
                    this.publishProgress(100);
                }

            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) 
        { 
            // Views and dialogs are touched here rather than in doInBackground because this
            // callback runs on the UI thread; the dialog is dismissed whatever the code.
            Utils.dissmissProgressDialog();
            if(values[0]==1001)
            {
                Toast.makeText(FlashECUActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
            }
            else if(values[0]==100)
            {
                Toast.makeText(FlashECUActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            else 
            {
                Toast.makeText(FlashECUActivity.this, "刷写成功！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
