/*
 * Searches service network entries by a keyword and pages through the results in a list with a
 * "load more" footer. The search button clears the list, resets the next-page URL and starts a
 * task for the first page. Scrolling until the footer is the last visible row, then stopping,
 * starts a task for the stored next-page URL. misLoadOver lets only one scroll-triggered load run
 * at a time, and mSearchTask marks the latest task so that results from older tasks are dropped. A
 * null next-page URL means there are no further pages.
 */
package com.priralio.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.priralio.adapter.ServiceNetListAdapter;
import com.priralio.model.ReceiveServiceNetModel;
import com.priralio.model.ServiceNetModel;
import com.priralio.net.HttpUtil;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServiceNetFoundActivity extends Activity implements AbsListView.OnScrollListener{

    private EditText searchEdit;
    private ListView mList;
    private ImageView backBtn;
    private ImageView searchBtn;
    private ServiceNetListAdapter mAdapter;
    private List<ServiceNetModel> mserviceNets;

    /**
     * Position of the last visible row. Because the footer sits after the data, it equals
     * mAdapter.getCount() exactly when the footer is the last visible row.
     */
    private int mlastItem;
    /**
     * True when no scroll-triggered load is running; it is cleared while a task runs and set again
     * in onPostExecute.
     */
    private boolean misLoadOver;
    private String mStringUrl;//next_page_url
    private String mStringparm;//搜索条件
    private View moreView;//底部加载更多
    // the task whose results the list shows; an earlier search's task is ignored
    private SearchTask mSearchTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_servicenetfound);
        super.onCreate(savedInstanceState);
        InitView();
    }

    private void InitView() {
        moreView= LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.view_footer_more,null);
        moreView.setVisibility(View.INVISIBLE);
        searchEdit=findViewById(R.id.servicenetfoundEdittext);
        mList=findViewById(R.id.servicenetfoundlist);
        backBtn=findViewById(R.id.servicenetfoundback);
        searchBtn=findViewById(R.id.servicenetfoundsearchbtn);
        mserviceNets=new ArrayList<>();
        mAdapter=new ServiceNetListAdapter(this,mserviceNets);
        // The footer is added before setAdapter, which older Android versions require.
        mList.addFooterView(moreView);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(this);
        misLoadOver=true;
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!HttpUtil.checkNetWorkStatus(view.getContext()))
                {
                    Toast.makeText(view.getContext(), "请打开网络连接",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(!Utils.isFastClick())
                {
                    moreView.setVisibility(View.INVISIBLE);
                    // With the URL null, the new task fetches the first page for the new keyword;
                    // the task copies this value into its nextUrl when it is built.
                    mStringUrl=null;
                    mserviceNets.clear();
                    mAdapter.notifyDataSetChanged();
                    Utils.showProgressDialog(ServiceNetFoundActivity.this, "正在搜索..");
                    mStringparm=searchEdit.getText().toString();
                    SearchTask asyncTask=new SearchTask();
                    // Recording the task before execute makes any older task still running ignore
                    // its own results in onProgressUpdate.
                    mSearchTask=asyncTask;
                    asyncTask.execute(1000);
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceNetFoundActivity.this.finish();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(misLoadOver)
        {
            // The flag is cleared first, so further idle events during a load do nothing.
            misLoadOver=false;
            // Example: with 20 items the footer is at position 20; first visible 12 plus 9 visible
            // minus 1 gives 20, so a stop here triggers a load.
            if(mlastItem==mAdapter.getCount()&& scrollState ==SCROLL_STATE_IDLE)
            {
                if(mStringUrl==null)
                {
                   // No next page: the footer stays hidden and no task is started.
                   myhandler.sendEmptyMessage(0);
                }
                else
                {

                    myhandler.sendEmptyMessage(1);
                    SearchTask asyncTask=new SearchTask();
                    mSearchTask=asyncTask;
                    asyncTask.execute(1000);
                    // the task sets misLoadOver back when it has finished
                    return;
                }
            }
            // Reached only when no load was started, so further scroll checks are allowed again.
            misLoadOver=true;

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mlastItem =firstVisibleItem+visibleItemCount-1;
    }

    /**
     * Message 0 hides the footer and 1 shows it; the handler is created on the UI thread as a
     * field initializer.
     */
    Handler myhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                moreView.setVisibility(View.INVISIBLE);
            }
            else if(msg.what ==1)
            {
                moreView.setVisibility(View.VISIBLE);
            }
        }
    };

    private class SearchTask extends AsyncTask<Integer,Integer,String>
    {
        private String result;
        private List<ServiceNetModel> serviceNets;
        /**
         * Starts as the URL in effect when the task was built, so a response without data writes
         * the same URL back in onProgressUpdate.
         */
        private String nextUrl=mStringUrl;

        public SearchTask() {
            super();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // A null URL asks for the first page of results for the current keyword.
            ReceiveServiceNetModel rem=CMainControl.httpUtil.getServiceNet(mStringparm,mStringUrl);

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
                        serviceNets=null;
                    }
                    else
                    {
                        serviceNets=rem.getData().getData();
                        // The next-page URL changes only when data is present; a null data block
                        // keeps the old value. It is taken over on the UI thread.
                        nextUrl=rem.getData().getNext_page_url();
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
            // Results of a task replaced by a newer search or page load are dropped here, before
            // any shared state is touched.
            if(this!=mSearchTask)
            {
                return;
            }
            // A null next-page URL from the server ends paging, because onScrollStateChanged then
            // only hides the footer.
            mStringUrl=nextUrl;
            Utils.dissmissProgressDialog();
            if(values[0]==1001)
            {
                Toast.makeText(ServiceNetFoundActivity.this,"未知错误！",Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(values[0]==100)
                {
                    Toast.makeText(ServiceNetFoundActivity.this,result,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if(serviceNets==null)
                    {
                        Toast.makeText(ServiceNetFoundActivity.this,"没有搜索到相关信息",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Pages are appended, so results build up until the search button clears
                        // the list.
                        mserviceNets.addAll(serviceNets);
                        Log.v("TT","mserviceNets===========>"+mserviceNets.size());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs for every task, including dropped ones, and lets the next scroll-triggered
            // load start.
            misLoadOver=true;
        }
    }
}
