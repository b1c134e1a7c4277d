/*
 * Lists the diagnostic trouble codes read through EcuComManagement and lets the user clear them or
 * open details for one code. onCreate builds the views and calls loadData. loadData starts a
 * ReadDtcTask, whose background step stores the codes in mlist; its onPostExecute then wraps mlist
 * in a fresh ViewAdapter, toggles the no-data advice text and ends the pull-to-refresh state.
 * Pulling down the list repeats this path. Each row is bound by ReadDtcViewHolder. Its advice icon
 * opens FixAdviceActivity with a file path in the extras. Its freeze-frame icon passes the code
 * through static fields of two other activities.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.com.eureka.view_holder.BaseHolder;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.ECU_DTC;
import com.priralio.diagstrategy.config.EcuShowInfoDtc;
import com.priralio.diagstrategy.config.Global;
import com.priralio.tools.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiagReadDTCActivity extends Activity {

    /**
     * Replaced as a whole by ReadDtcTask.doInBackground on each load, and read by onPostExecute. A
     * null result from readDtc becomes an empty list, so after a load this field is never null.
     */
    private List<EcuShowInfoDtc> mlist = new ArrayList<>();
    private XRecyclerView outRecylcerView;
    private ViewAdapter madapter;
    private ImageView backView,cleanDtcBtn;
    private TextView adviceNoDataView ;
    /**
     * Only the first loadData call, from onCreate, shows the progress dialog. Later calls from
     * pull-to-refresh show none.
     */
    private boolean m_isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagreaddtc);
        InitView();
        loadData();
    }

    private void InitView()
    {
        outRecylcerView = (XRecyclerView)findViewById(R.id.diagreaddtclist);
        outRecylcerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        outRecylcerView.setItemAnimator(new DefaultItemAnimator());

        //仅支持下拉刷新
        outRecylcerView.setLoadingMoreEnabled(false);
        TextView emptyFootView = new TextView(this);
        emptyFootView.setHeight(0);
        outRecylcerView.addFootView(emptyFootView);
        // A pull-down reruns the whole read. onPostExecute calls refreshComplete to end the
        // refresh state.
        outRecylcerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                loadData();
            }
            @Override
            public void onLoadMore()
            {
                //不需要上拉加载更多
                outRecylcerView.loadMoreComplete();
            }
        });

        backView = (ImageView)findViewById(R.id.diagreaddtcback);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiagReadDTCActivity.this.finish();
            }
        });

        cleanDtcBtn = (ImageView)findViewById(R.id.diagcleardtc);
        cleanDtcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog calls clearDtc on the UI thread only when the positive
                // button is pressed. The list is not reloaded here, so the codes already shown
                // stay until the next refresh.
                AlertDialog.Builder builder= new AlertDialog.Builder(DiagReadDTCActivity.this);
                builder.setTitle("清除DTC");
                builder.setMessage("确定要清除故障码?");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean result = EcuComManagement.instance().clearDtc();
                        if(result){
                            Toast.makeText(DiagReadDTCActivity.this,"清除DTC成功",Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DiagReadDTCActivity.this,"清除DTC失败",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // A null listener means the negative button only dismisses the dialog.
                builder.setNegativeButton("否", null);

                builder.show();
            }
        });

        adviceNoDataView = (TextView)findViewById(R.id.text_read_dtc_advice);
    }

    /**
     * The list view is made visible in every case. The advice text is hidden only when mlist holds
     * at least one entry, and shown when mlist is null or empty.
     */
    private void checkShowAdviceView(){
        outRecylcerView.setVisibility(View.VISIBLE);
        if(mlist==null) {
            adviceNoDataView.setVisibility(View.VISIBLE);
        }else {
            if (mlist.size() > 0) {
                outRecylcerView.setVisibility(View.VISIBLE);
                adviceNoDataView.setVisibility(View.GONE);
            } else {
                adviceNoDataView.setVisibility(View.VISIBLE);

            }
        }
    }

    private void hideAdviceView(){
        adviceNoDataView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the advice text first so a stale message is not shown while reading. A new task is
     * created on each call because an AsyncTask instance can be executed only once. The argument
     * 1000 is not read by doInBackground.
     */
    private void loadData()
    {
        hideAdviceView();
        if(m_isFirstLoad){
            Utils.showProgressDialog(this, "请稍后..");
            m_isFirstLoad = false;
        }
        ReadDtcTask asyncTask =new ReadDtcTask();
        asyncTask.execute(1000);
    }

    private class ReadDtcTask extends AsyncTask<Integer, Integer, String> {

        public ReadDtcTask() {

        }

        /**
         * 这里的Integer参数对应AsyncTask中的第一个参数
         * 这里的String返回值对应AsyncTask的第三个参数
         * 该方法并不运行在UI线程当中，主要用于异步操作，所有在该方法中不能对UI当进行操作
         * 当执行 asyncTask.execute(...)方法时，就会执行这个方法
         */
        @Override
        protected String doInBackground(Integer... params) {
            // readDtc runs off the UI thread. Replacing null with an empty list keeps getItemCount
            // from dereferencing null.
            List<EcuShowInfoDtc>  tmpList = EcuComManagement.instance().readDtc();
            if(tmpList!=null){
                mlist = tmpList;
            } else {
                mlist = new ArrayList<>();
            }
            Log.v("TT", "2222222222222222");
            publishProgress(0);

            // The result is not used: onPostExecute reads mlist directly.
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.i("TT", "onPreExecute() called");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
        }

        /***
         * 使用在doInBackground 得到的结果处理操作UI。 此方法在主线程执行，任务执行的结果作为此方法的参数返回
         */
        @Override
        protected void onPostExecute(String result) {
            Utils.dissmissProgressDialog();
            checkShowAdviceView();
            // A new adapter is built around the current mlist on every load instead of updating
            // the old one, because mlist itself was replaced.
            madapter = new ViewAdapter(mlist);
            outRecylcerView.setAdapter(madapter);
            madapter.notifyDataSetChanged();
            // Also called after the first load from onCreate, not only after a pull-down.
            outRecylcerView.refreshComplete();
        }
    }

    /**
     * 所有的Adapter都要继承RecyclerView.Adapter<ViewHolder>，泛型中是实现的ViewHolder
     */
    private class ViewAdapter extends RecyclerView.Adapter<BaseHolder> {
        private List<EcuShowInfoDtc> rootList = null;
        /**
         * getItemViewType always returns this value, so onCreateViewHolder always takes the
         * HORIZONTAL_VIEW branch and never returns its null default.
         */
        private  final int HORIZONTAL_VIEW = 1000;

        public ViewAdapter(List<EcuShowInfoDtc> rootList){
            this.rootList = rootList;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            ReadDtcViewHolder holder = null;
            switch (viewType) {
                case HORIZONTAL_VIEW:
                    holder = new ReadDtcViewHolder(R.layout.listview_readdtc, parent, viewType);
                    break;
                default:
                    break;
            }

            return holder;
        }

        /**
         * onCreateViewHolder方法中我们返回了ReadDtcViewHolder
         *那么在onBindViewHolder方法中我们要做相应的数据绑定
         *另外，这里的holder就是我们上面onCreateViewHolder方法中返回的对象
         *@param holder
         *@param position
         */
        @Override
        public void onBindViewHolder(BaseHolder holder, int position)
        {
            if(holder instanceof ReadDtcViewHolder) {
                holder.refreshData(rootList, position);
            }
        }

        @Override
        public int getItemCount()
        {
            // Relies on rootList being non-null, which ReadDtcTask guarantees by substituting an
            // empty list.
            return rootList.size();
        }

        /**
         *根据positon返回viewType的值
         *在onCreateViewHolder方法中，根据viewType的不同来生成不同的ViewHolder
         *@param position
         *@return
         */
        @Override
        public int getItemViewType(int position)
        {
           return HORIZONTAL_VIEW;
        }
    }

    /**
     * 故障码列表项
     * */
    private class ReadDtcViewHolder extends BaseHolder<List<EcuShowInfoDtc>>
    {
        public TextView dtc_code;
        public TextView dtc_status;
        public TextView dtc_des;
        public ImageView img;
        public ImageView frzFrameImg;

        public ReadDtcViewHolder(int viewId, ViewGroup parent, int viewType)
        {
            super(viewId, parent, viewType);
            dtc_code = (TextView)itemView.findViewById(R.id.read_dtc_code);
            dtc_status = (TextView)itemView.findViewById(R.id.read_dtc_status);
            dtc_des = (TextView)itemView.findViewById(R.id.read_dtc_des);
            img = (ImageView)itemView.findViewById(R.id.dtcimg);
            frzFrameImg = (ImageView)itemView.findViewById(R.id.frz_frame_img);
        }

        @Override
        public void refreshData(List<EcuShowInfoDtc> datas, int position)
        {
            // When isConfigInEdfFile is false, dtcPointer is never read for this row. The
            // description falls back to the unknown-fault text, and both icons show toasts instead
            // of opening screens.
            boolean isCfg = datas.get(position).isConfigInEdfFile;
            String tmpStr = "";
            boolean isFileExist = true;
            if(isCfg) {
                tmpStr = datas.get(position).dtcPointer.getAdviceFileName();
                // A name of "--", or one shorter than five characters, counts as having no advice
                // file. For example, a name of length 4 sets isFileExist false. The path is still
                // built, but a click only shows a toast.
                if(tmpStr.equals("--") || tmpStr.length()<5){
                    isFileExist = false;
                }
                // The full path is the current ECU path, then "advice", then
                // Global.RES_FILE_SEPARATOR, then the file name.
                tmpStr = EcuComManagement.instance().getCurEcuPath()
                        +"advice"
                        + Global.RES_FILE_SEPARATOR+tmpStr;
                dtc_des.setText(datas.get(position).dtcPointer.getCnDescription());

            } else {
                dtc_des.setText("未知故障");
            }

            dtc_code.setText(datas.get(position).readedDtcStr);
            dtc_status.setText(datas.get(position).dtcStatus);
            // These are copied into final locals so the click listener, which may run long after
            // binding, captures this row's values.
            final String adviceFilePaht = tmpStr;
            final boolean isAdviceFileExist = isFileExist;
            // The click chooses one of three outcomes. A configured code with an advice file opens
            // FixAdviceActivity, passing the path under the key "advice". A configured code
            // without one shows a no-advice toast. An unconfigured code shows the unknown-fault
            // toast.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCfg) {
                        if(isAdviceFileExist) {
                            Bundle bundle = new Bundle();
                            bundle.putString("advice", adviceFilePaht);
                            Intent intent = new Intent(v.getContext(), FixAdviceActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            Toast.makeText(DiagReadDTCActivity.this, "没有和该DTC相关的维修建议", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(DiagReadDTCActivity.this, "未知故障没有维修建议", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            final ECU_DTC tmpDtc = datas.get(position).dtcPointer;
            frzFrameImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCfg) {
                        // The code is handed over through static fields rather than intent extras,
                        // and both DiagReadDtcFrzFrameActivity and DiagReadDtcExtendDataActivity
                        // receive it before the freeze-frame screen starts.
                        DiagReadDtcFrzFrameActivity.relatedDtc = tmpDtc;
                        DiagReadDtcExtendDataActivity.relatedDtc = tmpDtc;
                        Intent intent = new Intent(v.getContext(), DiagReadDtcFrzFrameActivity.class);
                        startActivity(intent);
                    }else{
                        // Clearing both static fields keeps a code from an earlier row from
                        // lingering for an unknown fault.
                        DiagReadDtcFrzFrameActivity.relatedDtc = null;
                        DiagReadDtcExtendDataActivity.relatedDtc = null;
                        Toast.makeText(DiagReadDTCActivity.this, "未知故障不支持冻结帧", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            }

    }


}
