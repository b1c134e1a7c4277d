/*
 * Fetches the sale companies of the current business user on a background task and shows them in a
 * list. A long press on a row remembers its position and opens one shared dialog whose three
 * actions each pass that row's id to another screen. The add button opens the company add screen.
 * The list data is written by the background task and later read by the dialog handlers, so the
 * dialog actions depend on the load having finished.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.adapter.SaleCompanyListAdapater;
import com.priralio.model.ReceiveSaleCompanyList;
import com.priralio.model.SaleCompanyModel;
import com.priralio.tools.CMainControl;

import java.util.List;

public class SalesManageActivity extends Activity {
    private ListView mlist;
    private ImageView maddBtn;
    private ImageView mbackBtn;

    /**
     * Assigned in doInBackground on the worker thread and read on the UI thread by the dialog
     * handlers; it stays null until a successful load, and also after a response with no data
     * block.
     */
    private List<SaleCompanyModel> listDatas;

    private final int UPDATE_UI=1;
    /**
     * Row index of the last long-pressed item; the dialog handlers index listDatas with it when
     * they are clicked, not when they are built.
     */
    private int mpos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_salesmanage);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()
    {
        mlist=findViewById(R.id.salesmanagelist);

        maddBtn=findViewById(R.id.salesmanageadd);
        maddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SalesManageActivity.this,SaleCompanyAddedActivity.class);
                // Request code 1; onActivityResult only calls super, so coming back from the add
                // screen does not reload the list.
                startActivityForResult(intent,1);
            }
        });
        mbackBtn=findViewById(R.id.qcnewslistback);
        mbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SalesManageActivity.this.finish();
            }
        });

      // One dialog is built once and reused for every long press, so each handler reads mpos at
      // click time to find its row.
      final  View dialogView = LayoutInflater.from(SalesManageActivity.this).inflate(R.layout.alterdialog_salescompanymanage, null);
        final Dialog alertDialog=  new AlertDialog.Builder(SalesManageActivity.this).setView(dialogView).create();
        alertDialog.setCanceledOnTouchOutside(true);


        TextView tv1=dialogView.findViewById(R.id.salesfunctiondetail);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The id sent is the id of the row chosen by the most recent long press.
                bundle.putInt("id", listDatas.get(mpos).getId());
                Intent intent = new Intent(SalesManageActivity.this, SaleManageDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });



        TextView tv2=dialogView.findViewById(R.id.salesfunctionmodify);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Opens the same screen as the add button, but with an "id" extra and without
                // asking for a result.
                bundle.putInt("id",listDatas.get(mpos).getId());
                Intent intent=new Intent(SalesManageActivity.this,SaleCompanyAddedActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });


        TextView tv4=dialogView.findViewById(R.id.salesfunctionsubfunction);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("id",listDatas.get(mpos).getId());
                Intent intent=new Intent(SalesManageActivity.this,SaleUserManageActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });





        mlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // mpos has to be stored before show() so the dialog's actions refer to this row;
                // returning false leaves the long press unconsumed.
                mpos=position;
                alertDialog.show();
                return false;
            }
        });
        SearchTask asyncTask= new SearchTask();
        // The 1000 argument is never read by doInBackground.
        asyncTask.execute(1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs the company query off the UI thread and reports an outcome code through
     * publishProgress, which onProgressUpdate handles on the UI thread.
     */
    private class SearchTask extends AsyncTask<Integer,Integer,String> {

        public SearchTask() {
            super();
        }

        private String result;

        @Override
        protected String doInBackground(Integer... params) {
            // The user id is turned into a string by concatenation; the second argument is empty
            // and the third null.
            ReceiveSaleCompanyList rem= CMainControl.httpUtil.getSaleCompanyList(""+ CMainControl.BussinesUserModel.getId(),"",null);
              if(rem==null)
              {
                  // Codes: 1001 means no response object, 100 a status other than "ok", and 0
                  // success, with or without data.
                  publishProgress(1001);
              }
              else
              {
                  result=rem.getStatus();
                  if(result.equals("ok"))
                  {
                      if(rem.getData()==null)
                      {

                          // A missing data block counts as an empty result, shown as "nothing
                          // found" rather than as an error.
                          listDatas=null;
                      }
                      else
                      {
                          listDatas=rem.getData().getData();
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
                Toast.makeText(SalesManageActivity.this,"未知错误！",Toast.LENGTH_SHORT).show();
            }
            else
            {
               if(values[0]==100)
               {
                   // Shows the server's raw status string as the message.
                   Toast.makeText(SalesManageActivity.this,result,Toast.LENGTH_SHORT).show();
               }
               else
               {
                   //数据放入适配器
                   if(listDatas==null)
                   {
                       Toast.makeText(SalesManageActivity.this,"没有搜索到相关信息",Toast.LENGTH_SHORT).show();
                   }
                   else
                   {


                       // A new adapter is made over the loaded list on every successful load.
                       SaleCompanyListAdapater adapater=new SaleCompanyListAdapater(SalesManageActivity.this,listDatas);
                       mlist.setAdapter(adapater);




                   }
               }
            }
        }
    }
}
