/*
 * Holds the current work order's bar code and file name as process-wide state on the Application
 * object, so screens can set and read them. Both are reset to empty strings on each process start,
 * and startup also initialises MyCrashHandler with the application context.
 */
package com.priralio.tools;

import android.app.Application;

public class FixerMyWorkOrderActivityData extends Application {
	private String strBarCode;
	private String strFileName;
	
	/**********************************************************************************
	*Function：SetBarCode
	*Description：set BarCode
	*Input：strValue: BarCode
	**********************************************************************************/
	public void SetBarCode(String strValue){
		this.strBarCode = strValue;
	}
	
	/**********************************************************************************
	*Function：GetBarCode
	*Description：get BarCode
	*Return：BarCode
	**********************************************************************************/
	public String GetBarCode(){
		return   strBarCode;
	}
	/**********************************************************************************
	*Function：SetFileName
	*Description：set FileName
	*Input：strValue: FileName
	**********************************************************************************/
	public void SetFileName(String strValue){
		 strFileName = strValue;
	}
	/**********************************************************************************
	*Function：GetFileName
	*Description：get FileName
	*Return：FileName
	**********************************************************************************/
	public String GetFileName(){
		return   strFileName;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set here so the getters return "" rather than null before any setter is called.
		strBarCode = "";
		strFileName = "";
		
		// Done here because Application.onCreate runs before any activity, service or receiver of
		// the process is created.
		MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();  
        myCrashHandler.init(getApplicationContext()); 
	
	}
}
