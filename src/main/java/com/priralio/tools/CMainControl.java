/*
 * Keeps app-wide static state and static entry points for ECU diagnosis and flashing. InitEcu
 * opens communication for one ECU chosen from the current car configuration. prepareFlashEcu
 * records the flash file, ECU type and supply number and picks a flasher; FlashEcu and
 * getFlashEcuProgress then use that flasher, so prepareFlashEcu must return true first. The read
 * and clear methods delegate to the shared ecu field.
 */
package com.priralio.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diag.CDtc;
import com.priralio.diag.Ecu;
import com.priralio.diag.EcuFlash;
import com.priralio.diag.FlashEDC17C55;
import com.priralio.diag.FlashEDC17C63;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.model.AfterServiceUserLoginModel;
import com.priralio.model.BussinesUserModel;
import com.priralio.model.ProductSaleUserModel;
import com.priralio.net.HttpUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CMainControl {
	public static Bitmap mbitmap = null;
	public static Bitmap mbitmap2 = null;
	public static String flashfile_name = null;
	public static String ecu_type=null;
	public static String supply_number=null;
	public static ProductSaleUserModel ProductSaleModel = null;
	public static BussinesUserModel BussinesUserModel = null;
	public static AfterServiceUserLoginModel AfterServiceUserLoginModel = null;
	public static Ecu ecu = null;
	public static EcuFlash flashEcu = null;
	public static String vciTitle;
	public static int TYPE_BUSSINES = 0;
	public static int TYPE_FIXER = 1;
	public static int TYPE_SALES = 2;
	public static HttpUtil httpUtil=new HttpUtil();
	public static FileUtils fileutils=new FileUtils();
	public static String username=null;
	public static String password=null;
	
	public static final String USERNAME_TAG = "username";
	public static final String PASSWORD_TAG = "password";
	public static final String REMEMBERPASSWORD_TAG = "rememberpassword";
	public static boolean isReadData=false;

	private CMainControl() {
	}

	public static boolean InitEcu(int ecuIndex, Context context,
			ClassLoader dexclassloader) {
		boolean result = false;
		ProjectCfgFiles cfgFiles = ProjectCfgFiles.instance();
		int size = cfgFiles.getCurCarDirInfo().getMaintainSerEcuDirInfoList()
				.size();
		// Rejects indexes outside the list: with three ECU entries only 0, 1 and 2 pass, and any
		// other index returns false without opening communication.
		if ((size > ecuIndex) && (ecuIndex >= 0)) {
			EcuDirInfo ecudirinfo = cfgFiles.getCurCarDirInfo()
					.getMaintainSerEcuDirInfoList().get(ecuIndex);
			EcuComManagement ecuCom = EcuComManagement.instance();
			if (ecuCom.openEcuCom(ecudirinfo, context, dexclassloader)) {
				// Success is reported only after openEcuCom returns true; a failed open leaves the
				// result false.
				ecuCom.testCurDiagService(ecuCom.getDiagService());
				result = true;
			}
		}
		return result;
	}

	public static boolean prepareFlashEcu(String ecu,String file,String SupplyNumber) {
		// These fields are stored before the type check, so they change even when the method
		// returns false.
		flashfile_name = file;
		ecu_type=ecu;
		supply_number=SupplyNumber;
		// Matching ignores case: "C63" lowercases to "c63" and selects FlashEDC17C63, while any
		// other type, such as "C46", leaves flashEcu unchanged and returns false. A null ecu
		// throws NullPointerException.
		if (ecu.toLowerCase().equals("c55"))
			flashEcu = new FlashEDC17C55();
		else if (ecu.toLowerCase().equals("c63")) {
			flashEcu = new FlashEDC17C63();
			Log.v("TT", "C63flash");
		}
		else {
			Log.v("TT", "ecuType========>" + ecu);
			return false;
		}

		return true;
	}

	public static int FlashEcu(String strIQA, Boolean bisFlashEcu, String strEIN) {
		File sdpath = Environment.getExternalStorageDirectory();

		// Builds the path by string concatenation: a storage root of /sdcard and file a.hex give
		// /sdcard/QCFile/Flash/a.hex, and an unset file name becomes the text "null".
		String strFilePath = sdpath + "/QCFile/Flash/" + flashfile_name;

		return flashEcu.FlashEcu(strFilePath, bisFlashEcu, strIQA, bisFlashEcu,
				strEIN);

	}

	public static int getFlashEcuProgress() {
		// Requires prepareFlashEcu to have set flashEcu; otherwise this throws
		// NullPointerException.
		return flashEcu.FlashRatio();
	}

	public static void ExitService() {
		if (ecu != null) {
			ecu.ExitService();
		}
	}

	public static void ExitVci() {
		// Both objects are null-checked, so this can be called before any ECU or flasher exists.
		if (ecu != null) {
			ecu.Exit();
		}
		if (flashEcu != null) {
			flashEcu.ExitVci();
		}
	}

	public static List<Map<String, Object>> ReadId() {
		// This method and the read and clear methods below all need ecu to be non-null.
		return ecu.ReadEcuId();
	}

	public static List<CDtc> ReadDtc() {
		return ecu.ReadDtc();
	}

	public static List<String> ReadData() {
		return ecu.ReadData();
	}
	public static List<String> ReadDataTitle() {
		return ecu.ReadDataTitle();
	}

	public static boolean ClearDtc() {
		return ecu.ClearDtc();
	}

	public static String ReadEcuCode() {
		return ecu.ReadEcuCode();
	}

	public static String ReadEcuRunningTime() {
		return ecu.ReadEcuRunningTime();
	}

	public static float Distance(double latitudea, double longitudea,
			double latitudeb, double longitudeb) {
		LatLng a = new LatLng(latitudea, longitudea);
		LatLng b = new LatLng(latitudeb, longitudeb);
		float result = AMapUtils.calculateLineDistance(a, b);

		return result;
	}
	public static void resetlogin(){
		// Clears only the three login models; username, password and the ECU objects are kept.
		ProductSaleModel = null;
		BussinesUserModel = null;
		AfterServiceUserLoginModel = null;
	}
}
