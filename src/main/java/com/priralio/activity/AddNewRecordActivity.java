/*
 * Gathers the record's inputs, which arrive at different times: camera results come through
 * onActivityResult, position fixes through the location listener, addresses from a background
 * Geocoder thread, and ECU data from a background readEcu thread that posts back to the UI thread.
 * saveRecord refuses to write until both photos and a position are in, and also the ECU read when
 * an ECU service is open. It then joins the fields in their fixed order. onDestroy stops location
 * updates and ends the ECU service that onCreate found open.
 */
package com.priralio.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.EcuShowInfoDtc;
import com.priralio.tools.CMainControl;
import com.priralio.tools.FileUtils;
import com.priralio.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * New diagnosis record of a work order (extras "flag", "orderNumber"): a description, two photos
 * from the camera, the position from the location service and, when DiagEcuListActivity opened an
 * ECU on the way here, its DTCs, ECU code and running time. Saved as the 14-field "<next>" record,
 * encrypted, in QCFile/Data/<order>.erk, which RecordDetailActivity and FixerMyWorkOrderActivity
 * read: [0] order number, [1] description, [2] photo 1, [3] VCI, [4] longitude, [5] latitude,
 * [6] address, [7] time, [8] DTC info, [9] county, [10] province, [11] ECU code,
 * [12] engine running time, [13] photo 2. Both callers send flag 1, so the ECU is told by the
 * service EcuComManagement holds open.
 */
public class AddNewRecordActivity extends Activity {
	/**
	 * Camera request codes. onActivityResult also puts them into the photo file name, so photo 1
	 * and photo 2 get different names even within the same millisecond.
	 */
	private static final int TAKE_PHOTO1 = 1;
	private static final int TAKE_PHOTO2 = 2;
	private String morderNumber;
	/**
	 * Absolute paths of the saved photos. They stay empty until the camera returns, and saveRecord
	 * checks for that.
	 */
	private String mpic1 = "", mpic2 = "";
	/**
	 * Latest fix, set by a last-known location or any later update; while it is null, saving is
	 * blocked.
	 */
	private Location mlocation;
	/**
	 * Filled by the Geocoder thread. If no address is found they stay empty and are saved as empty
	 * fields.
	 */
	private String maddress = "", mcounty = "", mprovince = "";
	/**
	 * Fixed in onCreate from whether EcuComManagement's service is open.
	 */
	private boolean misHaveEcu;
	/**
	 * Turns true only once readEcu has posted its results to the UI thread, so saveRecord waits
	 * for it.
	 */
	private boolean misEcuRead;
	/**
	 * Empty defaults, so a record without an ECU still has all 14 fields.
	 */
	private String mvciId = "", mdtcInfo = "", mecuCode = "", mecuRunningTime = "";
	private LocationManager mlocationManager;
	private TextView mlocationText, mecuText;
	private EditText mdescEdit;
	private ImageView mpicView1, mpicView2;

	/**
	 * Every fix replaces the stored one and starts a new address lookup.
	 */
	private final LocationListener mlocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			setLocation(location);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnewrecord);
		// The caller must pass extras holding orderNumber. The value is field 0 of the record and
		// the name of the .erk file.
		morderNumber = getIntent().getExtras().getString("orderNumber");
		((TextView) findViewById(R.id.addnewrecordorder)).setText(morderNumber);
		mdescEdit = (EditText) findViewById(R.id.addnewrecorddesc);
		mlocationText = (TextView) findViewById(R.id.addnewrecordlocation);
		mecuText = (TextView) findViewById(R.id.addnewrecordecu);
		mpicView1 = (ImageView) findViewById(R.id.addnewrecordpic1);
		mpicView2 = (ImageView) findViewById(R.id.addnewrecordpic2);
		findViewById(R.id.addnewrecordback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mpicView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No output URI is passed, so the camera app returns only a small bitmap in the
				// result's "data" extra.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO1);
			}
		});
		mpicView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO2);
			}
		});
		findViewById(R.id.addnewrecordsave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveRecord();
			}
		});

		// Location starts here only when both permissions are already held; otherwise
		// onRequestPermissionsResult starts it after the dialog.
		if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		} else {
			requestPermissions(new String[] { permission.ACCESS_FINE_LOCATION, permission.CAMERA }, 0);
		}

		// 经过ECU列表进入时ECU已连接，读取故障码、ECU编码和运行时间
		misHaveEcu = EcuComManagement.instance().isInitServiceOk();
		if (misHaveEcu) {
			mecuText.setText("正在读取ECU信息...");
			mvciId = CMainControl.vciTitle == null ? "" : CMainControl.vciTitle;
			new Thread(new Runnable() {
				public void run() {
					readEcu();
				}
			}).start();
		} else {
			mecuText.setText("无ECU");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs whatever the user answered; startLocation catches the SecurityException if location
		// was refused.
		startLocation();
	}

	private void startLocation() {
		mlocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers, and each one gets updates with no
			// minimum time or distance.
			for (String provider : mlocationManager.getProviders(true)) {
				Location last = mlocationManager.getLastKnownLocation(provider);
				// A last-known position seeds mlocation only if none is set yet, so the first
				// enabled provider that has one wins.
				if (last != null && mlocation == null) {
					setLocation(last);
				}
				mlocationManager.requestLocationUpdates(provider, 0, 0, mlocationListener);
			}
		} catch (SecurityException e) {
			mlocationText.setText("没有定位权限");
		}
	}

	/**
	 * County and province come from the Geocoder, off the main thread since it may ask a server.
	 */
	private void setLocation(final Location location) {
		// Runs on the UI thread from the listener or startLocation, so these field and text
		// updates need no posting.
		mlocation = location;
		mlocationText.setText(location.getLongitude() + ", " + location.getLatitude());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Locale.CHINA asks for address names in Chinese, and only the single best
					// match is requested.
					List<Address> list = new Geocoder(AddNewRecordActivity.this, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						final Address a = list.get(0);
						// The results are written back on the UI thread, where saveRecord reads
						// them.
						runOnUiThread(new Runnable() {
							public void run() {
								// Null parts become empty strings, so the joined record never
								// holds the text "null".
								maddress = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
								mcounty = a.getSubAdminArea() == null ? "" : a.getSubAdminArea();
								mprovince = a.getAdminArea() == null ? "" : a.getAdminArea();
								mlocationText.setText(maddress);
							}
						});
					}
				} catch (Exception e) {
					// 没有地址，只保存经纬度
				}
			}
		}).start();
	}

	/**
	 * Runs on the thread started in onCreate. Every field write is posted to the UI thread, so
	 * saveRecord never sees a half-read state.
	 */
	private void readEcu() {
		StringBuilder dtc = new StringBuilder();
		List<EcuShowInfoDtc> dtcs = EcuComManagement.instance().readDtc();
		if (dtcs != null) {
			for (EcuShowInfoDtc d : dtcs) {
				// Each DTC's text is followed by ";". With no DTCs the string stays empty, and the
				// screen then shows the no-DTC text.
				dtc.append(d.toString()).append(";");
			}
		}
		// ECU编码和运行时间由CMainControl的读取函数给出
		final String code = CMainControl.ecu == null ? null : CMainControl.ReadEcuCode();
		final String time = CMainControl.ecu == null ? null : CMainControl.ReadEcuRunningTime();
		final String dtcInfo = dtc.toString();
		runOnUiThread(new Runnable() {
			public void run() {
				mdtcInfo = dtcInfo;
				mecuCode = code == null ? "" : code;
				mecuRunningTime = time == null ? "" : time;
				misEcuRead = true;
				mecuText.setText(dtcInfo.length() == 0 ? "无故障码" : dtcInfo);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot, or a result without extras, leaves any earlier photo in place.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// 相机返回的照片保存到QCFile/Image
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		File dir = new File(Environment.getExternalStorageDirectory() + FileUtils.picPath);
		dir.mkdirs();
		// The name is <order>_<millis>_<requestCode>.jpg; for example, order W1 gives
		// W1_<millis>_2.jpg for photo 2.
		File file = new File(dir, morderNumber + "_" + System.currentTimeMillis() + "_" + requestCode + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The path and preview change only after the file is written, so a failed write keeps the
		// earlier photo.
		if (requestCode == TAKE_PHOTO1) {
			mpic1 = file.getAbsolutePath();
			mpicView1.setImageBitmap(bitmap);
		} else if (requestCode == TAKE_PHOTO2) {
			mpic2 = file.getAbsolutePath();
			mpicView2.setImageBitmap(bitmap);
		}
	}

	private void saveRecord() {
		// Checks run in order (photos, then position, then ECU), and the first one missing is the
		// one reported.
		if (mpic1.length() == 0 || mpic2.length() == 0) {
			Toast.makeText(this, "请拍摄两张照片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mlocation == null) {
			Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		if (misHaveEcu && !misEcuRead) {
			Toast.makeText(this, "正在读取ECU信息，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		// The field order must match the indexes the readers use; for example, longitude is index
		// 4 ahead of latitude at 5, and photo 2 comes last at index 13.
		String[] fields = { morderNumber, mdescEdit.getText().toString().trim(), mpic1, mvciId,
				"" + mlocation.getLongitude(), "" + mlocation.getLatitude(), maddress,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
				mdtcInfo, mcounty, mprovince, mecuCode, mecuRunningTime, mpic2 };
		try {
			// The whole record is joined with "<next>" and encrypted as one string. The file is
			// named after the order number.
			CMainControl.fileutils.writeTxtToFile(Utils.encrypt(TextUtils.join("<next>", fields)),
					morderNumber + ".erk");
		} catch (Exception e) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
		// RESULT_OK tells the caller that a record was saved.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mlocationManager != null) {
			mlocationManager.removeUpdates(mlocationListener);
		}
		// Closes the ECU service only when onCreate found it open.
		if (misHaveEcu) {
			EcuComManagement.instance().exitService();
		}
		super.onDestroy();
	}
}
