/*
 * Hosts one test-service screen loaded at runtime. The index passed by DiagTestServiceListActivity
 * selects a DstDllInfo from the current strategy's test-service list. Its file is loaded with a
 * DexClassLoader, and its named class is instantiated as a Fragment and placed in the content area
 * under the tag "data". If that tag is already present, as when the activity is recreated and the
 * FragmentManager restores it, nothing is reloaded; isLoadJarOk then decides whether the advice
 * text is shown instead.
 */
package com.priralio.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.DstDllInfo;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;

public class DiagTestServiceContainer extends Activity
{
	public static final String TAG = "MainActivity";
	boolean isLoadJarOk = false;
	private Fragment dataFragment;
	private TextView adviceSelectSignalView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_test_service_container);
		
		adviceSelectSignalView = (TextView) findViewById(R.id.diag_test_service_container_advice);
		
		Log.i(TAG, "111111111111");
		FragmentManager fm = getFragmentManager();
		Log.i(TAG, "222222222222222");
		// A fragment found under "data" was restored by the FragmentManager; reusing it avoids
		// loading the dex file again.
		dataFragment = fm.findFragmentByTag("data");
		Log.i(TAG, "33333333333333333");
		if (dataFragment == null)
		{
			int index = this.getIntent().getExtras().getInt("testServiceIndex");
			
			ProjectCfgFiles cfgFiles = ProjectCfgFiles.instance();
			ArrayList<DstDllInfo> ecuDirInfoArrayList = cfgFiles.getCurDiagStrategyCfg().getTestSerDllList();
			DstDllInfo ecuDirInfo = ecuDirInfoArrayList.get(index);
			String diagDllPath = ecuDirInfo.getDllName();
			// The file is taken from the dll folder under the current ECU path, joined with
			// Global.RES_FILE_SEPARATOR.
			diagDllPath = EcuComManagement.instance().getCurEcuPath() + "dll" + Global.RES_FILE_SEPARATOR + diagDllPath;
			String instanceClassName = ecuDirInfo.getParName();
			Log.e(TAG, "dataFragment == null");
			// On success DynamicLoadTestServiceJar has already assigned dataFragment, which is why
			// it can be used here without a null check.
			if (DynamicLoadTestServiceJar(diagDllPath, instanceClassName))
			{
				dataFragment.setRetainInstance(false);
				Log.i(TAG, "444444444444");
				fm.beginTransaction().replace(R.id.diag_test_service_container_content, dataFragment, "data").commit();
				Log.i(TAG, "55555555555555");
				isLoadJarOk = true;
			}
			else
			{
				isLoadJarOk = false;
			}
		}
		else
		{
			isLoadJarOk = true;
			Log.e(TAG, "dataFragment != null");
		}

		checkShowAdviceView();
	}

	/**
	 * The advice view is visible only when no fragment was loaded or restored.
	 */
	private void checkShowAdviceView()
	{
		if (isLoadJarOk)
		{
			adviceSelectSignalView.setVisibility(View.GONE);
		}
		else
		{
			adviceSelectSignalView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		super.onRestoreInstanceState(state);
		Log.e(TAG, "onRestoreInstanceState");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Log.e(TAG, "onSaveInstanceState");
	}

	@Override
	protected void onDestroy()
	{
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}

	// 从dex文件中加载测试服务的Fragment类并实例化
	private boolean DynamicLoadTestServiceJar(String diagDllPath, String instanceClassName)
	{
		try
		{
			File dexOutputDir = getApplicationContext().getDir("dexAisq", MODE_PRIVATE);
			Log.i(TAG, dexOutputDir.getAbsolutePath());
			// Optimized dex output goes to the app-private directory dexAisq; the app's class
			// loader is the parent, so the loaded class resolves Fragment and the app's own
			// classes through it.
			DexClassLoader cl = new DexClassLoader(diagDllPath, dexOutputDir.getAbsolutePath(), null, getClassLoader());
			Class tmp = cl.loadClass(instanceClassName);
			// Needs a public no-argument constructor; a class that is missing, cannot be
			// instantiated or is not a Fragment ends in the catch and a false result.
			dataFragment = (Fragment) tmp.newInstance();
			return true;

		} catch (Exception exception)
		{
			Log.i(TAG, exception.toString());
			exception.printStackTrace();
		}
		return false;
	}

}
