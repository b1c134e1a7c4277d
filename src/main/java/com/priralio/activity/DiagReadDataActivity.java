/*
 * Shows live values of the ECU signals chosen for monitoring, refreshed by a background polling
 * thread. The signal list comes from ReadMntDataCfg and is shown through ViewAdapter. onStart
 * calls loadData, which turns on cyclic reading in EcuComManagement and starts a daemon thread.
 * While isUpdate is true and the thread is still mthread, it calls readMntData, posts message 1 to
 * handler, then sleeps updatetime milliseconds. handler runs on the UI thread and calls
 * notifyDataSetChanged, so each row rebinds sigName and disValue. onPause, onStop and both back
 * paths call stopLoadData, and onDestroy interrupts the thread. The settings icon opens
 * DiagReadDataSelectSignalActivity; when it returns isOk, the signal set is rebuilt and a new
 * adapter is installed.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.com.eureka.view_holder.BaseHolder;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.READ_MNT_SUB_SIGNAL;
import com.priralio.diagstrategy.config.ReadMntDataCfg;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiagReadDataActivity extends Activity {


    /**
     * Reassigned from getCurReadSignals in InitView and onActivityResult. The adapter holds the
     * same list reference, so changes made to these signal objects appear on the next notify.
     */
    private  List<READ_MNT_SUB_SIGNAL> listdata=new ArrayList<READ_MNT_SUB_SIGNAL>();;
    private XRecyclerView outRecylcerView;
    private ViewAdapter madapter;
    private ImageView backView,mSetView;
    /**
     * Volatile because it is written on the UI thread and read in the polling thread's loop
     * condition.
     */
    private  volatile boolean isUpdate;
    /**
     * The polling thread loops only while this field still refers to itself. Replacing it in
     * loadData, or nulling it in onDestroy, makes an older thread leave its loop on the next
     * check.
     */
    private Thread mthread;
    private TextView adviceSelectSignalView ;
    private Context context=null;
    /**
     * Static, so the chosen interval carries over to later instances of this activity. It is read
     * fresh before every sleep, so a change takes effect after the current sleep ends.
     */
    private static  int updatetime=1000;
    public static final int REQ_CODE_SELECT_SIGNAL = 0;
    /**
     * When false, the polling loop keeps running but skips reading, posting and sleeping until the
     * flag is set true again.
     */
    boolean updateByTimeFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_diagreaddata);
        context=this;
        updateByTimeFlag=true;
        InitView();
    }

    @Override
    public void onDestroy() {
        // The field is nulled before interrupting so that, once woken, the thread fails its
        // mthread == this check. For example, an interrupt during sleep(1000) is caught, the loop
        // condition is rechecked, and the thread falls out of the loop.
        Thread moribund = mthread;
        mthread = null;
        moribund.interrupt();
        super.onDestroy();
    }
    private void InitView()
    {

        outRecylcerView = (XRecyclerView)findViewById(R.id.diag_read_data_list);
        outRecylcerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listdata = ReadMntDataCfg.instance().getCurReadSignals();
        madapter = new ViewAdapter(listdata);
        outRecylcerView.setAdapter(madapter);
        outRecylcerView.setItemAnimator(new DefaultItemAnimator());
        //不支持下拉刷新
        outRecylcerView.setLoadingMoreEnabled(false);
        outRecylcerView.setPullRefreshEnabled(false);
        TextView emptyFootView = new TextView(this);
        emptyFootView.setHeight(0);
        outRecylcerView.addFootView(emptyFootView);

        backView = (ImageView)findViewById(R.id.diagreaddataback);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops polling, then blocks the UI thread for a second so the polling thread can
                // see the cleared flag before the activity finishes.
                stopLoadData();
                SystemClock.sleep(1000);
                finish();
            }
        });

        adviceSelectSignalView = (TextView)findViewById(R.id.text_read_data_advice);
        mSetView= (ImageView) findViewById(R.id.diagreaddataupdateset);
        // Opens the signal selection screen; its reply is handled in onActivityResult under
        // REQ_CODE_SELECT_SIGNAL.
        mSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DiagReadDataSelectSignalActivity.class);

                startActivityForResult(intent, REQ_CODE_SELECT_SIGNAL);

            }

            public void onClickx(View v) {
                AlertDialog.Builder builder= new AlertDialog.Builder(DiagReadDataActivity.this);
                builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("请选择刷新频率");
			int nowsel=0;
            //sex数组里面是单选框里面的内容
			final String[] sex = { "1s", "2s", "3s"};
			if(updatetime==1000){
				nowsel=0;
			}else if(updatetime==2000){
				nowsel=1;
			}else if(updatetime==3000){
				nowsel=2;
			}

			final int oldupdatetime=updatetime;
			//第一个，显示的内容
			//第二个，默认选中的位置
			//第三个，监听
			builder.setSingleChoiceItems(sex, nowsel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//which 下拉选的id号，从0开始
					if(which==0){
						updatetime=1000;
					}else if(1==which){
						updatetime=2000;
					}else if(2==which){
						updatetime=3000;
					}
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updatetime=oldupdatetime;
				}
			});
			builder.show();
        }
        });
        // With no signals selected, the list is hidden and the advice text asks for a selection.
        checkShowAdviceView();
    }

    private void checkShowAdviceView(){

            if(listdata.size()>0){
                outRecylcerView.setVisibility(View.VISIBLE);
                adviceSelectSignalView.setVisibility(View.GONE);
            } else {
                outRecylcerView.setVisibility(View.GONE);
                adviceSelectSignalView.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void onStart() {

        super.onStart();
        // A new polling thread is started each time the activity becomes visible. Any older one
        // exits because mthread no longer refers to it.
        loadData();
        System.out.println("====== DiagReadDataActivity ---> onStart  =======");
    }
    @Override
    public void onPause() {
        // Both onPause and onStop stop polling. A second call only repeats the same flag writes.
        stopLoadData();
        super.onPause();
        System.out.println("====== DiagReadDataActivity ---> onPause  =======");
    }
    @Override
    public void onStop() {
        stopLoadData();
        super.onStop();
        System.out.println("====== DiagReadDataActivity ---> onStop  =======");
    }

    private void loadData()
    {
        isUpdate = true;
        // Cyclic reading is enabled before the thread starts, and stopLoadData turns it off again.
        EcuComManagement.instance().setIsNeedReadInCycle(true);
        mthread = new Thread(){
            @Override

            public void run() {

                Looper.prepare();

                // Both conditions matter: isUpdate stops polling on pause, and the identity check
                // retires threads that a newer loadData or onDestroy replaced.
                while (isUpdate && mthread == this) {
                    if(updateByTimeFlag){
                            EcuComManagement.instance().readMntData();
                            // what = 1 is the only case handler acts on.
                            Message message = new Message();
                            message.what = 1;
                            ///向主线程发送消息更新界面，然后睡眠
                            handler.sendMessage(message);
                            try {
                                // An interrupt here is only logged. The loop then rechecks its
                                // condition, so an interrupt alone ends the thread only if mthread
                                // was changed or isUpdate was cleared.
                                sleep(updatetime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }


                    }


                }

                Looper.myLooper().quit();
                Looper.loop();
            }
        };
        // As a daemon, the thread does not keep the process alive on its own.
        mthread.setDaemon(true);
        mthread.start();
    }

    private void stopLoadData()
    {
		
		isUpdate = false;
        EcuComManagement.instance().setIsNeedReadInCycle(false);

    }
    /**
     * Created with the no-argument constructor during activity construction on the main thread, so
     * it is bound to the main looper. handleMessage therefore runs where adapter updates are
     * allowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  1:
                    // Rebinds every visible row, so each one rereads its signal's current
                    // disValue.
                    madapter.notifyDataSetChanged();
                    System.out.println(listdata.toString());
                    break;
            }
        }
    };


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case Menu.NONE + 0://延时1s的刷新频率

				updatetime = 1000;
				updateByTimeFlag = true;
				Toast.makeText(this, "刷新频率变为1秒", Toast.LENGTH_SHORT).show();
				break;

			case Menu.NONE+2://延时2s的刷新频率
				updatetime = 2000;
				updateByTimeFlag = true;
				Toast.makeText(this, "刷新频率变为2秒", Toast.LENGTH_SHORT).show();
				break;

			case Menu.NONE + 3://延时5s的刷新频率
				updatetime = 5000;
				updateByTimeFlag = true;
				Toast.makeText(this, "刷新频率变为5秒", Toast.LENGTH_SHORT).show();
				break;

			case Menu.NONE+4://不刷新界面
				updateByTimeFlag = false;//为False时，线程不再读取ECU信息，也不刷新界面
				Toast.makeText(this, "不刷新界面", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回按键
			stopLoadData();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			finish();
		}
		return false;
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SELECT_SIGNAL:
                if(data!=null) {
                    boolean isOk = data.getBooleanExtra("isOk", false);
                    if (isOk) {
                        // The configuration is reinitialised before fetching, so getCurReadSignals
                        // returns the newly chosen signals, which a new adapter then wraps.
                        ReadMntDataCfg.instance().initCurReadMntSignal();
                        listdata = ReadMntDataCfg.instance().getCurReadSignals();
                        madapter = new ViewAdapter(listdata);
                        outRecylcerView.setAdapter(madapter);
                        checkShowAdviceView();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 所有的Adapter都要继承RecyclerView.Adapter<ViewHolder>，泛型中是实现的ViewHolder
     */
    private class ViewAdapter extends RecyclerView.Adapter<BaseHolder> {
        private List<READ_MNT_SUB_SIGNAL> rootList = null;
        /**
         * getItemViewType always returns this value, so onCreateViewHolder always takes the
         * HORIZONTAL_VIEW branch and never returns its null default.
         */
        private  final int HORIZONTAL_VIEW = 1000;

        public ViewAdapter(List<READ_MNT_SUB_SIGNAL> rootList){
            this.rootList = rootList;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            SelectSignalViewHolder holder = null;
            switch (viewType) {
                case HORIZONTAL_VIEW:
                    holder = new SelectSignalViewHolder(R.layout.item_view_read_mnt_data, parent, viewType);
                    break;
                default:
                    break;
            }

            return holder;
        }

        /**
         * onCreateViewHolder方法中我们返回了SelectSignalViewHolder
         *那么在onBindViewHolder方法中我们要做相应的数据绑定
         *另外，这里的holder就是我们上面onCreateViewHolder方法中返回的对象
         *@param holder
         *@param position
         */
        @Override
        public void onBindViewHolder(BaseHolder holder, int position)
        {
            if(holder instanceof SelectSignalViewHolder) {
                holder.refreshData(rootList, position);
            }
        }

        @Override
        public int getItemCount()
        {
            // Relies on getCurReadSignals having returned a non-null list; checkShowAdviceView
            // makes the same assumption.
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
     * 监控信号列表项
     * */
    private class SelectSignalViewHolder extends BaseHolder<List<READ_MNT_SUB_SIGNAL>>
    {
        public TextView title;
        public TextView content;

        public SelectSignalViewHolder(int viewId, ViewGroup parent, int viewType)
        {
            super(viewId, parent, viewType);
            title = (TextView)itemView.findViewById(R.id.read_mnt_data_title);
            content = (TextView)itemView.findViewById(R.id.read_mnt_data_content);
        }

        /**
         * Runs on every notifyDataSetChanged from handler, so the displayed value tracks disValue
         * as it stands at that moment.
         */
        @Override
        public void refreshData(List<READ_MNT_SUB_SIGNAL> datas, int position)
        {
            title.setText(datas.get(position).sigName);
            content.setText(datas.get(position).disValue);
        }
    }


}
