/*
 * Defines the contract a plugin activity implements so that a host proxy activity can initialise
 * it with its APK path, class loader and package info, give it a diagnostic service object, and
 * forward each lifecycle step to it.
 */
package com.priralio.pluginlib;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.priralio.diagcom.management.DiagServiceComProtocol;

/*
 * 插件应用所要继承的接口
 * 调用接口中的方法：可以用来管理应用的Activity
 */
public interface IPluginActivity {
	// 作为被外部调用的接口使用
	// 所有调用者，必须自己Cast为规定接口，否则找不到任何接口
	public void IInit(String apkPath, Activity proxyActivity,
			ClassLoader dexclassloader, PackageInfo packageinfo);

	public void IOnCreate(Bundle savedInstanceState);

	public int SetTestServiceComObj(DiagServiceComProtocol diagserviceprotocol);

	public void IOnStart();

	public void IOnRestart();

	public void IOnResume();

	public void IOnPause();

	public void IOnStop();

	public void IOnDestroy();
}
