/*
 * Reads the "service_id" extra, fetches that station's detail off the UI thread through
 * CMainControl.httpUtil, and fills six text views with its fields. InitView binds every view
 * before starting the task, because onProgressUpdate writes to them on the UI thread. The task
 * keeps the status text and the model in its own fields, sets them in doInBackground and reads
 * them in onProgressUpdate. Any failure or empty result is reported by a toast, and the back
 * button just finishes the activity.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.ReceiveServiceNetDeatailModel;
import com.priralio.model.ServiceNetModel;
import com.priralio.tools.CMainControl;

/**
 * Shows one service station's fields, looked up by the "service_id" extra.
 */
public class ServiceNetDetailActivity extends Activity {
    /**
     * tv0 to tv5 receive, in order, the name, station code, address, longitude, latitude and
     * phone, as set in onProgressUpdate.
     */
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private ImageView backBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_servicenetdetail);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        tv0=findViewById(R.id.servicenetdetailcontext0);
        tv1=findViewById(R.id.servicenetdetailcontext1);
        tv2=findViewById(R.id.servicenetdetailcontext2);
        tv3=findViewById(R.id.servicenetdetailcontext3);
        tv4=findViewById(R.id.servicenetdetailcontext4);
        tv5=findViewById(R.id.servicenetdetailcontext5);

        // The launching intent must carry extras; getExtras() returning null would throw here.
        String service_id =getIntent().getExtras().getString("service_id");
        // doInBackground never reads the argument 1000; the station id reaches the task through
        // its constructor instead.
        SearchTask asyncTask=new SearchTask(service_id);
        asyncTask.execute(1000);

        backBtn=findViewById(R.id.servicenetdetailback);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceNetDetailActivity.this.finish();
            }
        });

    }


    private class SearchTask extends AsyncTask<Integer,Integer,String>
    {
        /**
         * Holds the server's status text; on any status other than "ok" this text itself becomes
         * the toast message.
         */
        private String result;
        private  String service_id;
        /**
         * Written on the background thread before publishProgress(0) and read afterwards on the UI
         * thread, so it is set by the time the code 0 arrives.
         */
        private ServiceNetModel servicenetModel;
        public SearchTask(String service_id) {
            this.service_id = service_id;
        }

        @Override
        protected String doInBackground(Integer... params) {

            // Codes published below: 1001 means no response object, 100 means a status other than
            // "ok", and 0 means success. Only 0 fills the fields.
            ReceiveServiceNetDeatailModel rem= CMainControl.httpUtil.getServiceNetDetail(service_id);
            if(rem==null)
            {
                publishProgress(1001);
            }
            else
            {
                result=rem.getStatus();
                if(result.equals("ok"))
                {
                    if(rem.getData()==null)
                    {
                        // An "ok" status with no data block is treated as nothing found rather
                        // than as an error.
                        servicenetModel=null;
                    }
                    else
                    {
                        // Only the first entry is shown, so a non-null data list must hold at
                        // least one element.
                        servicenetModel=rem.getData().get(0);
                    }

                    publishProgress(0);
                }
                else
                {
                    publishProgress(100);
                }
            }
            // The String result is always null and onPostExecute is not overridden; all reporting
            // happens through the progress code.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each run publishes exactly one code, so values[0] is the only element checked.
            if(values[0]==1001)
            {
                Toast.makeText(ServiceNetDetailActivity.this,"未知错误！",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(values[0]==100)
                {
                    Toast.makeText(ServiceNetDetailActivity.this,result,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Reached only for code 0; a null model here means the data block was missing.
                    if(servicenetModel==null)
                    {
                        Toast.makeText(ServiceNetDetailActivity.this,"没有搜索到相关信息",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        tv0.setText(servicenetModel.getName());
                        tv1.setText(servicenetModel.getStation_code());
                        tv2.setText(servicenetModel.getAddress());
                        // Longitude and latitude are shown as the text the model returns, with no
                        // formatting.
                        tv3.setText(servicenetModel.getLongitude());
                        tv4.setText(servicenetModel.getLatitude());
                        tv5.setText(servicenetModel.getPhone());
                    }
                }
            }
        }
    }
}
