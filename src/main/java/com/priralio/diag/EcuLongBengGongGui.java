/*
 * Implements Ecu without any ECU traffic: every read, clear and service method returns null or
 * false, and only Exit does anything.
 */
package com.priralio.diag;

import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;

import java.util.List;
import java.util.Map;

public class EcuLongBengGongGui  implements Ecu{

	VciDiagProtocolService diagService=null;
	@Override
	public boolean InitService() {
		return false;
		
	}

	@Override
	public boolean ExitService() {
		return false;
	}

	@Override
	public synchronized List<Map<String, Object>> ReadEcuId() {
		return null;
	}

	@Override
	public synchronized List<String> ReadData() {
		return null;
	}

	@Override
	public synchronized boolean ClearDtc() {
		return false;
	}

	@Override
	public synchronized List<CDtc> ReadDtc() {
		return null;
	}

	@Override
	public List<String> ReadDataTitle() {
		return null;
	}

	/**
	 * diagService starts null and nothing in this class assigns it, so the shared
	 * VciComServiceObj.gVciComSer device is disconnected only once something else in the package
	 * has set the field.
	 */
	@Override
	public void Exit() {
		if(diagService!=null)
		{
			VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		}
		
	}

	@Override
	public String ReadEcuCode() {
		return null;
	}

	@Override
	public String ReadEcuRunningTime() {
		return null;
	}

}
