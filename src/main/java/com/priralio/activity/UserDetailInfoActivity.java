/*
 * Shows one user's details: it reads user_id and user_type from the starting intent's extras,
 * fetches that user's information on a background task, and fills five text views from the first
 * record returned.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.model.ReceiveUserModel;
import com.priralio.model.UserModel;
import com.priralio.tools.CMainControl;

public class UserDetailInfoActivity extends Activity {
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_userdeailinfo);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
         tv0=findViewById(R.id.userdetailcontext0);
         tv1=findViewById(R.id.userdetailcontext1);
         tv2=findViewById(R.id.userdetailcontext2);
         tv3=findViewById(R.id.userdetailcontext3);
         tv4=findViewById(R.id.userdetailcontext4);

         // The starting intent must carry extras, because getExtras() returns null otherwise and
         // the call chain fails.
         String user_id=getIntent().getExtras().getString("user_id");
         String user_type=getIntent().getExtras().getString("user_type");

        SearchTask asyncTask=new SearchTask(user_id,user_type);
        asyncTask.execute(1000);

    }
    private class SearchTask extends AsyncTask<Integer,Integer,String>
    {
        private String result;
        private UserModel userModel;
        private String user_id;
        private String user_type;

        /**
         * The ids are passed in when the task is built, so the worker thread never touches the
         * intent.
         */
        public SearchTask(String user_id, String user_type) {
            this.user_type = user_type;
            this.user_id = user_id;
        }

        @Override
        protected String doInBackground(Integer... params) {
            ReceiveUserModel rem=CMainControl.httpUtil.getUserinfo(user_id,user_type);

            if(rem==null)
            {
                // Codes: 1001 means no response object, 100 a status other than "ok", and 0
                // success, with or without a record.
                publishProgress(1001);
            }
            else
            {
                result=rem.getStatus();
                if(result.equals("ok"))
                {
                    if(rem.getData()==null)
                    {
                        userModel=null;
                    }
                    else
                    {
                        // Only the first record of the returned list is used.
                        userModel=rem.getData().get(0);
                    }

                    publishProgress(0);
                }
                else
                {
                    publishProgress(100);
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            if(values[0]==1001)
            {
                Toast.makeText(UserDetailInfoActivity.this,"未知错误！",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(values[0]==100)
                {
                    Toast.makeText(UserDetailInfoActivity.this,result,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // A null data block leads here and shows "nothing found" instead of filling
                    // the fields.
                    if(userModel==null)
                    {
                        Toast.makeText(UserDetailInfoActivity.this,"没有搜索到相关信息",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The five views are filled in this order: full name, phone number, email,
                        // comment and creation time.
                        tv0.setText(userModel.getFull_name());
                        tv1.setText(userModel.getPhone_number());
                        tv2.setText(userModel.getEmail());
                        tv3.setText(userModel.getComment());
                        tv4.setText(userModel.getCreated_at());
                    }
                }
            }
        }
    }

}
