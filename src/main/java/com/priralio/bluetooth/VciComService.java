/*
 * Acts as a front end over the default Android BluetoothAdapter and a BluetoothService. It finds a
 * bonded device by name, connects to it, and forwards writes, state queries and frames. Reads poll
 * the service's response flag every 10 ms until it is set or the timeout runs out.
 */
package com.priralio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Set;





public class VciComService
{

	private BluetoothAdapter m_BtAdapter = null;
	private BluetoothService m_bluetoothService = null;
	private static final String TAG = "VciService";
	/**
	 * The name searched for among bonded devices; connectToVciBlueDevice replaces it, even when
	 * the search then fails.
	 */
	private String m_vciBlueDeviceName="eureka";
	private String m_vciBlueDeviceAddress="";
	private ArrayList<String> m_pairedBluArrayList=new ArrayList<String>();

	public VciComService(Handler pHandler)
	{
		m_BtAdapter = BluetoothAdapter.getDefaultAdapter();
		m_bluetoothService =new BluetoothService(pHandler);
	}

	/**
	 * Returns the same list object on every call, cleared and refilled, so an earlier result
	 * changes under whoever holds it.
	 */
	public ArrayList<String> getPairedBlueDeviceList()
	{
		m_pairedBluArrayList.clear();
		Set<BluetoothDevice> pairedDevices = m_BtAdapter.getBondedDevices();
		if(pairedDevices.size()>0)
		{
			for(BluetoothDevice device : pairedDevices)
			{
				m_pairedBluArrayList.add(device.getName());
			}
		}
		return m_pairedBluArrayList;
	}

	/**
	 * Scans every bonded device; if several share the name, the address of the last one iterated
	 * is kept.
	 */
	public boolean checkVciBlueDevice()
	{
		boolean isFindVciBlueDevice=false;
		Set<BluetoothDevice> pairedDevices = m_BtAdapter.getBondedDevices();
		if(pairedDevices.size()>0)
		{
			for(BluetoothDevice device : pairedDevices)
			{
				if(m_vciBlueDeviceName.equals(device.getName()))
				{
					m_vciBlueDeviceName=device.getName();
					m_vciBlueDeviceAddress=device.getAddress();
					isFindVciBlueDevice=true;
				}
			}
		}
		return isFindVciBlueDevice;
	}

	public boolean connectToVciBlueDevice(String DevName)
	{
			Log.d(TAG, "setupConnect()");

		m_vciBlueDeviceName=DevName;
		if (!checkVciBlueDevice())
		{
			return false;
		}
		else
		{
			BluetoothDevice device = m_BtAdapter.getRemoteDevice(m_vciBlueDeviceAddress);
			m_bluetoothService.connect(device);
			return true;
		}
	}

	public boolean disConnectToVciBlueDevice()
	{
		m_bluetoothService.stop();
		return true;
	}

	public void write(byte []in, int len)
	{
		m_bluetoothService.write(in,len);
	}

	public synchronized int getState()
	{
		return m_bluetoothService.getState();
	}

	public void sendVciFrameData(VciNetFrame txFrame)
	{
		m_bluetoothService.sendVciFrameData(txFrame);
	}
	/**
	 * Polls at 0, 10, 20 ms and so on while tm < timOut, so timOut 25 gives three checks. On
	 * timeout, or with a timOut of 0 or less, it returns 0 without reading.
	 */
	public int read(byte[]out,int timOut)
	{
		int tm=0;
		int rsLen=0;
		for(tm=0;tm<timOut;tm+=10)
		{
			if(m_bluetoothService.getIsReqResponed())
			{
				rsLen=m_bluetoothService.read(out);
				break;
			}
			else
			{
				SystemClock.sleep(10);
			}
		}		
		return rsLen;
	}

	public boolean getRspVciFrameData(VciNetFrame rspFrame,int timOut)
	{
		int tm=0;
		boolean rs=false;
		for(tm=0;tm<timOut;tm+=10)
		{
			if(m_bluetoothService.getIsReqResponed())
			{
				rs=m_bluetoothService.getRspVciFrameData(rspFrame);
				break;
			}
			else
			{
				SystemClock.sleep(10);
			}
		}
		return rs;
	}

}
