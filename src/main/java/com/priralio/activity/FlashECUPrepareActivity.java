/*
 * Asks for a supply number, fetches the HEX file properties from the server and makes sure a local
 * copy with a matching MD5 exists before calling CMainControl.prepareFlashEcu; only after that
 * does the button open FlashECUActivity. FilePropertyTask checks the local file and, when it is
 * missing or its hash differs, starts SearchTask, which downloads, stores and re-hashes the file.
 * Both tasks report through publishProgress codes decoded in onProgressUpdate, where success shows
 * the ECU type and sets mbflag. Destroying the screen exits the VCI and disconnects the Bluetooth
 * device.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.R;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.model.ReceiveHexFileModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.io.IOException;

/**
 * 
 * @ClassName: FlashECUPrepareActivity
 * @Description: 准备刷写ECU的界面
 */
public class FlashECUPrepareActivity extends Activity
{
	private TextView    	mecutype;
	private EditText    	msupplyNumber;
	private Button      	mnext;
	/**
	 * True only after a successful prepareFlashEcu; onResume clears it, so coming back from the
	 * flash screen needs a new preparation.
	 */
	private Boolean			mbflag;
	/**
	 * Supply number the last preparation used; the button compares the field against it so an
	 * edited number forces a new preparation.
	 */
	private String          mstrsupplyNumber;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flashecuprepare);
        mbflag=false;
		initView();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() 
	{
		mbflag=false;
		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		// The VCI is exited before the Bluetooth link it uses is dropped.
		CMainControl.ExitVci();
		VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		super.onDestroy();
	}

	private void initView() 
	{
		mecutype = (TextView) findViewById(R.id.flashecupreparetext2);
		msupplyNumber = (EditText) findViewById(R.id.flashecuprepareedit1);

		mnext = (Button) findViewById(R.id.flashEcupreparebtn);
		mnext.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Example: prepared for "A" and the field now reads "B", so the match fails and
				// the click runs a new FilePropertyTask for "B" instead of opening the flash
				// screen.
				if(mbflag&&msupplyNumber.getText().toString().equals(mstrsupplyNumber))               //ECU已准备好
				{
	                Intent intent = new Intent(FlashECUPrepareActivity.this, FlashECUActivity.class);
	                startActivity(intent);
				}
				else if (!HttpUtil.checkNetWorkStatus(v.getContext()))
				{
					Toast.makeText(v.getContext(), "请打开网络连接", Toast.LENGTH_SHORT).show();
				} 
				else if(!Utils.isFastClick())
				{
				    Utils.showProgressDialog(FlashECUPrepareActivity.this, "正在准备数据..");
				    // Captured on the UI thread before the task starts; both background tasks read
				    // this copy, not the EditText.
				    mstrsupplyNumber = msupplyNumber.getText().toString();
				    FilePropertyTask asyncTask = new FilePropertyTask();
				    asyncTask.execute(1000);
				}
			}
		});
	}
	
	//请求HEX文件属性，本地已有相同文件时直接准备刷写，否则重新下载
	private class FilePropertyTask extends AsyncTask<Integer, Integer, String>
	{
	    private String result;
        /**
         * Set in the background and shown in onProgressUpdate when code 0 arrives.
         */
        private String strecutype="";
		public FilePropertyTask()
		{
			super();
		}
		@Override
		protected String doInBackground(Integer... params) 
		{
			boolean isfoundfile=false;
			ReceiveHexFileModel rem = CMainControl.httpUtil.GetECUHexFileProperty(mstrsupplyNumber);
			if(null ==rem )
			{
				this.publishProgress(1001);
			}
			else 
			{
				result=rem.getStatus();
				if(result.equals("ok"))
				{
					if(rem.getData()!=null)
					{
					    String md5="";
						String filename = rem.getData().getHex_file_name();
						strecutype = rem.getData().getEcu_type();
						// Looks up the file by the name the server reported, so a local copy is
						// reused only when the names agree.
						isfoundfile=CMainControl.fileutils.FindHexFile(filename);
						Log.v("TT", "isfoundfile=========>"+isfoundfile);
						if(isfoundfile)
						{
	                        try
	                        {
	                            // On IOException the stack trace is printed and the comparison
	                            // below uses md5's initial value.
	                            md5 = CMainControl.fileutils.fileMD5(filename);
	                        } catch (IOException e)
	                        {
	                            e.printStackTrace();
	                        }
	                        if(md5.equals(rem.getData().getMd5()))
	                        {
	                            // prepareFlashEcu returning false is reported as code 2, shown as
	                            // unknown ECU type.
	                            boolean result = CMainControl.prepareFlashEcu(strecutype, filename,mstrsupplyNumber);
	                            if(result)
	                            {
	                                this.publishProgress(0);
	                            }
	                            else 
	                            {
	                                this.publishProgress(2);
	                            }
	                        }
	                        else 
	                        {
	                            // The file is downloaded again by SearchTask; this path publishes
	                            // nothing, so the progress dialog stays until SearchTask reports.
	                            SearchTask asyncTask = new SearchTask();
	                            asyncTask.execute(1000);
	                        }
						}
						else 
						{
	                        SearchTask asyncTask = new SearchTask();
	                        asyncTask.execute(1000);
						}
					}
					else
					{
						// A status of "ok" without data is treated like no response.
						this.publishProgress(1001);
					}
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
			Utils.dissmissProgressDialog();
			if(values[0]==1001)
			{
				Toast.makeText(FlashECUPrepareActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			}
            else if(values[0]==100)
            {
                Toast.makeText(FlashECUPrepareActivity.this, result, Toast.LENGTH_SHORT).show();
            }
            else if(values[0]==101)
            {
                Toast.makeText(FlashECUPrepareActivity.this, "MD5码校验错误！", Toast.LENGTH_SHORT).show();
            }
            else if(values[0]==2)
            {
                Toast.makeText(FlashECUPrepareActivity.this, "未知ECU类型", Toast.LENGTH_SHORT).show();
            }
			else 
			{
				// Reached for code 0; the else also catches any code not matched above.
				mecutype.setText(strecutype);
				mbflag=true;
			}

		}
	}

	//下载并写入HEX文件，校验MD5后准备刷写ECU
	private class SearchTask extends AsyncTask<Integer, Integer, String>
	{
		private String result;
        private String strecutype="";
		public SearchTask()
		{
			super();
		}
		@Override
		protected String doInBackground(Integer... params) 
		{
			// Unlike the property call, this response carries the HEX file contents as a string
			// along with name, MD5 and ECU type.
			ReceiveHexFileModel rem = CMainControl.httpUtil.GetECUHexFile(mstrsupplyNumber);
			if(null ==rem )
			{
				this.publishProgress(1001);
			}
			else 
			{
				result=rem.getStatus();
				if(result.equals("ok"))
				{
					if(rem.getData()!=null)
					{
						String filename = rem.getData().getHex_file_name();
						String FileContext = rem.getData().getHex_file_data();
						String recevicemd5=rem.getData().getMd5();
						strecutype = rem.getData().getEcu_type();
                        try
                        {
                            // A failed store reports 1001 and returns, so no hash is taken of a
                            // file that may not exist.
                            CMainControl.fileutils.StoreHexFile(filename, FileContext);
                        } catch (Exception e1)
                        {
                            this.publishProgress(1001);
                            e1.printStackTrace();
                            return null;
                        }
                        String md5;
                        try
                        {
                            md5 = CMainControl.fileutils.fileMD5(filename);
                        } catch (IOException e)
                        {
                            this.publishProgress(1001);
                            e.printStackTrace();
                            return null;
                        }
                        // Compares the server's MD5 with the hash of the file just written, so a
                        // bad write or transfer ends with code 101 instead of preparing.
                        if(recevicemd5.equals(md5))
                        {
                            boolean result = CMainControl.prepareFlashEcu(strecutype, filename,mstrsupplyNumber);
                            if(result)
                            {
                                this.publishProgress(0);
                            }
                            else 
                            {
                                this.publishProgress(2);
                            }
                        }
                        else 
                        {
                            this.publishProgress(101);
                        }
					}
					else
					{
						this.publishProgress(1001);
					}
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
			Utils.dissmissProgressDialog();
			if(values[0]==1001)
			{
				Toast.makeText(FlashECUPrepareActivity.this, "未知错误！", Toast.LENGTH_SHORT).show();
			}
			else if(values[0]==100)
			{
				Toast.makeText(FlashECUPrepareActivity.this, result, Toast.LENGTH_SHORT).show();
			}
			else if(values[0]==101)
            {
                Toast.makeText(FlashECUPrepareActivity.this, "MD5码校验错误！", Toast.LENGTH_SHORT).show();
            }
			else if(values[0]==2)
			{
			    Toast.makeText(FlashECUPrepareActivity.this, "未知ECU类型", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				mecutype.setText(strecutype);
				// With mbflag set and the field unchanged, the next click goes straight to
				// FlashECUActivity.
				mbflag=true;
			}

		}
	}
}
