/*
 * Shows a text view at once, then runs the blocking VCI exchange on a new thread and posts the
 * result back to the main thread. request opens the channel, sends the read, turns the reply into
 * text and then closes the CAN bus and the service, whether or not a reply came. If opening fails,
 * it stops the service and returns early without closing the bus.
 */
package com.priralio.diagcom.management.testservice;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.VciInterger;
import com.priralio.diagcom.management.DiagServiceComProtocol;
import com.priralio.diagcom.management.DiagServiceMacro;
import com.priralio.diagcom.management.EcuComManagement;

/**
 * 测试服务：读取VIN。DiagTestServiceContainer 按 .pro 的 DstDllTestSerItem 加载本类。
 * The DiagService is stopped before the test-service list opens, so this opens its own UDS channel
 * on CAN (250k, the ACM's 29-bit ids) over the current VCI protocol object, sends 22 F1 90 once,
 * shows the reply and closes the channel again.
 */
public class ReadVinTestService extends Fragment
{
	private TextView resultView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		resultView = new TextView(getActivity());
		resultView.setPadding(24, 24, 24, 24);
		resultView.setText("读取VIN (22 F1 90) ...");
		// Bound to the main looper, so setText runs on the UI thread even though the text is
		// produced on the worker thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				// The VCI calls block until a reply or a timeout, so they run off the UI thread.
				final String text = request(EcuComManagement.instance().getCurComDevice());
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						resultView.setText(text);
					}
				});
			}
		}.start();
		return resultView;
	}

	private String request(DiagServiceComProtocol com)
	{
		// StartKwpService fills index, and the send and receive calls use it to pick the channel.
		VciInterger index = new VciInterger();
		CanLineConfig canCfg = new CanLineConfig();
		canCfg.baud_0 = (short) 0x80FA;
		// The || chain stops at the first failing step, and StopKwpService is then called
		// whichever step failed.
		if (com.SetWorkingMode((byte) 2) != 0
				|| com.StartKwpService((byte) 0, 0x58DAF13D, 0x58DA3DF1, index, (byte) 20, (byte) 0) != 0
				|| com.OpenCANBus(canCfg) != 0)
		{
			com.StopKwpService();
			return "VCI通道打开失败";
		}
		byte[] rx = new byte[1024];
		VciInterger rxLen = new VciInterger();
		String text;
		// A failed send skips the receive, and both failures show the same no-reply text.
		if (com.SendCanDiagData((byte) 0, (byte) index.getData(), new byte[] { 0x22, (byte) 0xF1, (byte) 0x90 }, 3) != 0
				|| com.GetCanDiagData((byte) 0, (byte) index.getData(), rx, rxLen, DiagServiceMacro.TIME_OUT) != 0)
		{
			text = "ECU无应答";
		}
		else
		{
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < rxLen.getData(); i++)
			{
				hex.append(String.format("%02X ", rx[i]));
			}
			// A positive reply is 62 F1 90 followed by the VIN, so the text starts at index 3; a
			// 20-byte reply gives 17 characters. Any other first byte, such as 7F, is shown as a
			// negative reply with its hex dump.
			if (rx[0] == 0x62 && rxLen.getData() > 3)
			{
				text = "VIN: " + new String(rx, 3, rxLen.getData() - 3).trim() + "\n应答: " + hex.toString().trim();
			}
			else
			{
				text = "否定应答: " + hex.toString().trim();
			}
		}
		com.CloseCANBus();
		com.StopKwpService();
		return text;
	}
}
