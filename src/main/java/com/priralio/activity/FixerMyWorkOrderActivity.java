/*
 * Lets a repairer finish one work order passed in through the intent and submit a diagnostic
 * record for it. The order model fills the fixed fields, and the engine serial is typed in or
 * scanned as a barcode. Choosing a file loads the encrypted record named after the order code,
 * which fills the position fields, the photos and several hidden values. The record's position and
 * the device position from the extras drive an asynchronous driving-route search, whose callback
 * draws the route and stores the distance. Submitting checks the serial and the record, then a
 * background task sends everything and closes the screen with RESULT_OK when the server answers
 * ok.
 */
package com.priralio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.priralio.model.MyWorkOrderModel;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.tools.CMainControl;
import com.priralio.tools.FixerMyWorkOrderActivityData;
import com.priralio.tools.Utils;

import java.io.File;

/**
 * Implements the route-search listener so results of distance() come back to onDriveRouteSearched
 * on this activity; the bus and walk callbacks are left empty.
 */
public class FixerMyWorkOrderActivity extends Activity implements RouteSearch.OnRouteSearchListener{
	private FixerMyWorkOrderActivityData				appData;						//全局变量
	private ImageView									backBtn;						//退出
	private Button									 	submitBtn;			    		//提交
	private ImageView									imageScan;						//扫描图标
	private ImageView									chooseFile;						//档案管理选择档案
	private ImageView									im10;							//图片
	private ImageView									im11;							//图片

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a scan
	 * result from a chosen file.
	 */
	private static final int 							SCANNIN_GREQUEST_CODE = 1;		//扫码标识
	private static final int 							CHOOSE_FILE_CODE = 2;			//选择文件标识
	
	private MapView 									mapView;
	private AMap 										aMap;
	private RouteSearch 								routeSearch;
	/**
	 * Holds the latest route result that had at least one path, and only onDriveRouteSearched
	 * writes it.
	 */
	private DriveRouteResult 							driveRouteResult;
	
	private TextView									tv1;							//维修站代码
	private TextView									tv2;							//维修工代码
	private EditText									ed3;							//发动机序列号
	private TextView									tv4;							//本地档案名称
	private TextView									tv5;							//经度
	private TextView									tv6;							//纬度
	private TextView									tv7;
	private TextView									tv8;							//工单号码
	private TextView									tv9;							//距离

	private MyWorkOrderModel							mdata;
	private String										imagefilename;
	private String										imagefilename2;
	private String 										mservice_id;	
	/**
	 * Distance in km as text, set by onDriveRouteSearched to the route length over 1000, or to
	 * "-1" when no path came back. It stays null until such a callback arrives and is submitted as
	 * it is.
	 */
	private String 										mdistance;
	/**
	 * Device position as strings from the intent extras. A null lati means no position is known,
	 * and distance() parses both values with Double.valueOf.
	 */
	private String 										lati;
	private String 										longti;
	/**
	 * This field and the next five are copied from record fields 7 to 12 when a file is chosen.
	 * SearchTask reads them from the activity when it runs rather than through its constructor.
	 */
	private String 										maintainer_time;	
	private String 										mstrErrorCode;
	private String 										mmaitain_county;
	private String 										mmaitain_province;
	private String 										mECU_code;
	private String 										mECU_RunningTime;	
	/**
	 * Full path of the chosen record under the external storage folder QCFile/Data, which is sent
	 * as the diagnostic data file name.
	 */
	private String 										upfilename;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fixmyworkorder);	
		super.onCreate(savedInstanceState);

		// The application object is cast to FixerMyWorkOrderActivityData, and onActivityResult
		// reads the scanned barcode from it.
		appData = (FixerMyWorkOrderActivityData)getApplication();
		InitView();
		// InitMap must run before mapView.onCreate below, because InitMap is what assigns mapView.
		InitMap();
		// The map's own view is only made by MapView.onCreate; without it nothing is drawn.
		mapView.onCreate(savedInstanceState);
	}	
	
	/**
	 * This override and the next three forward the lifecycle to the MapView. The map is paused and
	 * destroyed before super, and resumed and saved after it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
	
	private void InitMap(){
		mapView = (MapView) findViewById(R.id.map);
		// aMap is fetched only while it is null, so later calls keep the same map object.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// Registers this activity as the listener, so every calculateDriveRouteAsyn result arrives
		// in onDriveRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}
	
	/**
	 * Reads the order model and the device position from the extras, fills the fixed fields and
	 * wires every button. Fields that a chosen file fills start as "--", and checkStatus uses
	 * tv4's "--" to tell that no file has been chosen yet.
	 */
	private void InitView(){
		// Clears the shared first-photo bitmap; it is set again only when a chosen record points
		// to a first photo that exists.
		CMainControl.mbitmap = null;
		mdata = (MyWorkOrderModel)this.getIntent().getExtras().get("data");
		longti = (String)this.getIntent().getExtras().get("longti");
		lati = (String)this.getIntent().getExtras().get("lati");
		
		tv1 = (TextView)findViewById(R.id.fixmyworkordertcontext1);	
		tv2 = (TextView)findViewById(R.id.fixmyworkordertcontext2);		
		ed3 = (EditText)findViewById(R.id.fixmyworkordertcontext3); 
		tv4 = (TextView)findViewById(R.id.fixmyworkordertcontext4); 
		tv5 = (TextView)findViewById(R.id.fixmyworkordertcontext5); 
		tv6 = (TextView)findViewById(R.id.fixmyworkordertcontext6); 
		tv7 = (TextView)findViewById(R.id.fixmyworkordertcontext7); 
		tv8 = (TextView)findViewById(R.id.fixmyworkordertcontext8); 
		tv9 = (TextView)findViewById(R.id.fixmyworkordertcontext9); 
		im10 = (ImageView)findViewById(R.id.fixmyworkordertcontext10); 
		im11 = (ImageView)findViewById(R.id.fixmyworkordertcontext11); 
		
		imageScan = (ImageView)findViewById(R.id.scan);
		backBtn = (ImageView)findViewById(R.id.fixmyworkorderback);
		submitBtn = (Button)findViewById(R.id.fixmyworkordersubmit);
		chooseFile = (ImageView)findViewById(R.id.fixworkorderchoosefile);
		
		tv1.setText(""+mdata.getStation_id());
		tv2.setText(""+mdata.getMaintainer_id());
		tv4.setText("--");
		tv5.setText("--");
		tv6.setText("--");
		tv7.setText("--");
		tv8.setText(mdata.getService_sheet_code());
		tv9.setText("--");
		// The order's numeric id as text, which SearchTask sends as sheet_code.
		mservice_id = ""+mdata.getId();
				
		backBtn.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				FixerMyWorkOrderActivity.this.finish();
			}
		});
		imageScan.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FixerMyWorkOrderActivity.this, MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner instance
				// in the task instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});
		chooseFile.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent it=new Intent(FixerMyWorkOrderActivity.this,ChooseFileActivity.class);
				Bundle b=new Bundle();
				// The chooser gets the order code, but the result handler ignores the returned
				// intent and builds the file name from tv8 itself.
				b.putString("orderNumber", mdata.getService_sheet_code());
				it.putExtras(b);
				FixerMyWorkOrderActivity.this.startActivityForResult(it, CHOOSE_FILE_CODE);
			}
		});
		im10.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent it=new Intent(FixerMyWorkOrderActivity.this,ImageViewActivity.class);
				Bundle b =new Bundle();
				// Both thumbnails open the same viewer and differ only in the flag extra: 1 here
				// and 2 for im11.
				b.putInt("flag", 1);
				it.putExtras(b);
				startActivity(it);
			}
		});
		im11.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent it=new Intent(FixerMyWorkOrderActivity.this,ImageViewActivity.class);
				Bundle b =new Bundle();
				b.putInt("flag", 2);
				it.putExtras(b);
				startActivity(it);
			}
		});
		
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeds only when checkStatus passes and Utils.isFastClick returns false. The
				// progress dialog shown here is dismissed by the task's onProgressUpdate.
				if(checkStatus()){ 
					if(!Utils.isFastClick()){ 
						Utils.showProgressDialog(FixerMyWorkOrderActivity.this, "正在提交。。。");
						// The arguments are positional: tv7 (record field 3) goes in as vci_id,
						// tv5 and tv6 as longitude and latitude, and mservice_id as sheet_code.
						// mdistance is still null here if no route came back.
						SearchTask task2=new SearchTask(tv1.getText().toString(), tv2.getText().toString(), 
								ed3.getText().toString(),upfilename , tv5.getText().toString(),
								tv6.getText().toString(),tv7.getText().toString(),mservice_id, mdistance, 
								imagefilename,maintainer_time,imagefilename2);
						task2.execute(1000);
						}
				      }
			}
		});
	}
	
	/**
	 * Sends the record off the main thread and reports the outcome through one publishProgress
	 * code. The code is 1001 for no response, 0 when the status is ok, and 100 for any other
	 * status, whose text is then shown.
	 */
	private class SearchTask extends AsyncTask<Integer,Integer,String>{
		private String after_service_station_id;
		private String maintainer_id;
		private String machine_id;
		private String diag_datafilename;
		private String longitude;
		private String latitude;
		private String vci_id;
		private String sheet_code;
		private String distance;
		private String maintainer_time;
		private String img_picfilename;
		private String img_picfilename2;
		private String result;
		public SearchTask(String after_service_station_id, String maintainer_id,
				String machine_id, String diag_datafilename, String longitude,
				String latitude, String vci_id,String sheet_code,
				String distance,String img_picfilename, String maintainer_time,
				String img_picfilename2){
			this.after_service_station_id=after_service_station_id;
			this.maintainer_id=maintainer_id;
			this.machine_id=machine_id;
			this.diag_datafilename=diag_datafilename;
			this.longitude=longitude;
			this.latitude=latitude;
			this.sheet_code=sheet_code;
			this.vci_id=vci_id;
			this.img_picfilename=img_picfilename;
			this.distance=distance;
			this.maintainer_time=maintainer_time;
			this.img_picfilename2=img_picfilename2;
		}
		@Override
		protected String doInBackground(Integer... params) {
			// Besides the constructor values, this call reads the six record fields straight from
			// the activity at the time it runs.
			ReceiveSubmitModel rem = CMainControl.httpUtil.DiagRecordSubmit(
					after_service_station_id,
					maintainer_id, machine_id, diag_datafilename,
					longitude, latitude, vci_id,sheet_code,
					distance,img_picfilename,maintainer_time,
					mstrErrorCode,mmaitain_county,mmaitain_province,mECU_code,
					mECU_RunningTime,img_picfilename2);
			if(rem==null){
				publishProgress(1001);
			}else{
				result=rem.getStatus();
				if(result.equals("ok")){
					publishProgress(0);
				}else{
					publishProgress(100);
				}

			}
			// The outcome is reported only through onProgressUpdate, so nothing is returned.
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, so it can dismiss the dialog, show the toast and finish the
			// activity.
			Utils.dissmissProgressDialog();
			if(values[0]==1001){
				Toast.makeText(FixerMyWorkOrderActivity.this, "未知错误！",Toast.LENGTH_SHORT).show();
			}else if(values[0]==100){
				Toast.makeText(FixerMyWorkOrderActivity.this, result,Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FixerMyWorkOrderActivity.this, "提交完成",Toast.LENGTH_SHORT).show();
				Intent resultintent=new Intent();
				// RESULT_OK with an empty intent is what the calling screen receives after a
				// successful submission.
				FixerMyWorkOrderActivity.this.setResult(RESULT_OK, resultintent);
				FixerMyWorkOrderActivity.this.finish();				
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// 处理扫描结果（在界面上显示）
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches act only on RESULT_OK, so a cancelled scan or a cancelled choice leaves
		// the fields as they were.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:			
			if(resultCode == RESULT_OK){
				ed3.setText(appData.GetBarCode());
			}
			break;
		case CHOOSE_FILE_CODE:
			if(resultCode == RESULT_OK){
			    // The record name is the order code plus .erk, so order code A123 gives A123.erk.
			    // The file is read through fileutils and then passed to Utils.AES_Decrypt.
			    String strfilename = tv8.getText() + ".erk";
				tv4.setText(strfilename);
				File file = Environment.getExternalStorageDirectory();
				upfilename=file+"/QCFile/Data/"+strfilename;
				Bitmap bitmap;
				String strRecordData = CMainControl.fileutils.ReadRecordFile(strfilename);
				String strClearData = Utils.AES_Decrypt(strRecordData);
						
				// A null or empty decrypted text stops here and leaves the earlier field values in
				// place.
				if(strClearData==null||strClearData.length()==0){
					   Toast.makeText(FixerMyWorkOrderActivity.this, "无效的文件", Toast.LENGTH_SHORT).show();
				       break;
				}
				String[] substr=strClearData.split("<next>");
				if(substr==null){
					Toast.makeText(FixerMyWorkOrderActivity.this,"无效的文件" ,Toast.LENGTH_SHORT).show();
					break;
				}
				// A usable record has exactly 14 fields split on <next>. Fields 3, 4 and 5 go to
				// tv7, tv5 and tv6, fields 7 to 12 go to the hidden values, and fields 2 and 13
				// are the two photo paths.
				if(substr.length!=14){
					Toast.makeText(FixerMyWorkOrderActivity.this,"无效的文件" ,Toast.LENGTH_LONG).show();
					break;
				}
				tv7.setText(substr[3].replace("\n", ""));
				tv5.setText(substr[4].replace("\n", ""));
				tv6.setText(substr[5].replace("\n", ""));
				maintainer_time		= substr[7].replace("\n", "");
				mstrErrorCode 		= substr[8].replace("\n", "");
				mmaitain_county 	= substr[9].replace("\n", "");
				mmaitain_province 	= substr[10].replace("\n", "");
				mECU_code			= substr[11].replace("\n", "");
				mECU_RunningTime 	= substr[12].replace("\n", "");
				try {
					// Each photo path is checked on its own, so a missing first photo still lets
					// the second load. An exception while handling the first photo skips the
					// second.
					File f1=new File(substr[2].trim());
					if(f1.exists()){
						imagefilename = substr[2].trim();
						bitmap = BitmapFactory.decodeFile(f1.getAbsolutePath());
						im10.setImageBitmap(bitmap);
						// The decoded bitmaps are also stored in CMainControl.mbitmap and
						// mbitmap2.
						CMainControl.mbitmap = bitmap;
					}else{
						Toast.makeText(FixerMyWorkOrderActivity.this, "没有找到照片", Toast.LENGTH_SHORT).show();
					}
					f1=new File(substr[13].trim());
					if(f1.exists()){		    		
			    		imagefilename2 = substr[13].trim();
						bitmap = BitmapFactory.decodeFile(f1.getAbsolutePath());
						im11.setImageBitmap(bitmap);
						CMainControl.mbitmap2 = bitmap;
			    	}else{
						Toast.makeText(FixerMyWorkOrderActivity.this, "没有找到照片", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(FixerMyWorkOrderActivity.this, "照片转码错误", Toast.LENGTH_SHORT).show();
				}
				// Without a device position no route is requested, and tv9 shows the cannot-locate
				// text.
				if(lati == null){
					tv9.setText("无法定位");
				}else{
					// Record field 4 is the longitude and field 5 the latitude, in the order
					// distance(longi, lati) expects. A record without a position is shown like an
					// unknown device position.
					try {
						// A NumberFormatException from the record values, or from the device
						// position inside distance(), lands in the catch below.
						distance(Double.valueOf(substr[4].replace("\n", "")),Double.valueOf(substr[5].replace("\n", "")));
					} catch (NumberFormatException e) {
						tv9.setText("无法定位");
					}
				}
				
			}
			break;
		}
		
	}
	
	/**
	 * Starts an asynchronous driving-route query from the device position to the record position.
	 * LatLonPoint takes latitude first, so the arguments are passed in the opposite order from
	 * this method's parameters. The dialog shown here is dismissed in onDriveRouteSearched.
	 */
	private void distance(double longi, double lati){
		Utils.showProgressDialog(this, "正在计算距离...");
		LatLonPoint endPoint = new LatLonPoint(lati, longi);
		LatLonPoint startPoint = new LatLonPoint(Double.valueOf(FixerMyWorkOrderActivity.this.lati), Double.valueOf(FixerMyWorkOrderActivity.this.longti));
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				2, null,
				null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult dre, int rCode) {
		Utils.dissmissProgressDialog();
		// rCode 0 is success. Codes 27 and 32 get their own messages and any other code is shown
		// with its number, none of them changing tv9 or mdistance.
		if (rCode == 0) {
			if (dre != null && dre.getPaths() != null) {
				if (dre.getPaths().size() > 0) {
					driveRouteResult = dre;
					final DrivePath drivePath = driveRouteResult.getPaths()
							.get(0);
					DrivePath priceDrivePath = driveRouteResult.getPaths()
							.get(0);
					float distance = priceDrivePath.getDistance();
					// Clears the old overlays before the first path is drawn and the camera is
					// zoomed to fit it.
					aMap.clear();// 清理地图上的所有覆盖物
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							this, aMap, drivePath,
							dre.getStartPos(),
							dre.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					// getDistance is divided by 1000, so 12500 becomes "12.5" and tv9 shows "12.5
					// km".
					mdistance = String.valueOf(distance/1000);
					tv9.setText(mdistance+" km");
				} else if (dre != null) {
					tv9.setText("距离无法计算");
					// An empty path list stores "-1" as the distance that a later submit will
					// send.
					mdistance = "-1";
					Toast.makeText(this, "距离无法计算", Toast.LENGTH_SHORT).show();
				} 
			} else {
				tv9.setText("距离无法计算");
				mdistance = "-1";
				Toast.makeText(this, "距离无法计算", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "距离计算错误：网络故障", Toast.LENGTH_SHORT)
					.show();
		} else if (rCode == 32) {
			Toast.makeText(this, "距离计算错误：错误的key", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, "距离计算错误：错误代码=" + rCode, Toast.LENGTH_SHORT)
					.show();
		}
	}
	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}
	
	/**
	 * Checks the serial first and then whether a file was chosen (tv4 still "--"). It shows one
	 * message for the first check that fails and returns false.
	 */
	private Boolean checkStatus(){
		Boolean b = true;		
		if(ed3.getText().toString().trim().length() == 0){
			Toast.makeText(this, "请扫描或者输入机体号码", Toast.LENGTH_SHORT).show();
			b = false;
		}else if(tv4.getText().toString().trim().equals("--")){
			Toast.makeText(this, "请点击右上角选择一个诊断文件", Toast.LENGTH_SHORT).show();
			b = false;
		}
		return b;
	}
}
