/*
 * Talks to one engine ECU over a K-line link through VciDiagProtocolService, building
 * KWP2000-style frames by hand in the shared ucTxData buffer and reading replies into ucRxData.
 * InitService must run first: it builds the signal and fault tables with InitSetDiagData, opens
 * the K-line, starts a diagnostic session and sets m_bInitSuccess, which ReadEcuId, ReadData,
 * ReadDtc and ClearDtc check before sending anything. Each request frame is three header bytes,
 * then the service bytes, then a one-byte checksum. Each reply is judged by its fourth byte: the
 * request service plus 0x40 on success, 0x7F on refusal. ReadEcuId, ReadData and ReadDtc are
 * synchronized on this object, so their send-and-receive pairs on the shared buffers do not
 * interleave with each other.
 */
package com.priralio.diag;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciInterger;
import com.priralio.tools.CMainControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcuLongVe implements Ecu {
	/**
	 * InitSetDiagData fills exactly 9 monitoring signals and 5 ECU id entries by index, so these
	 * sizes must stay in step with it.
	 */
	public static final int nMntSigListSize = 9;
	public static final int nEcuIdListSize = 5;
	public static final int nDtcListSize = 100;
	public static final String TAG = "DiagService";
	public static final int TEST_PRESENT_DRAGON_EV = 0x01;
	/**
	 * Set only at the end of a fully successful InitService and cleared by ExitService; the read
	 * and clear methods return early while it is false.
	 */
	private boolean m_bInitSuccess = false;
	/**
	 * Shared transmit and receive buffers reused by every request; each method overwrites only the
	 * leading bytes it needs, so bytes past a frame's length may hold data from an earlier frame.
	 */
	public byte ucTxData[] = new byte[1024];
	public byte ucRxData[] = new byte[1024];
	/**
	 * Entries 0 to 3 are read with service 0x1A by a one-byte identifier, entry 4 with service
	 * 0x22 by a two-byte identifier; ReadEcuId relies on this split.
	 */
	public CDiagEcuIdSignal m_RxEcuIdList[] = new CDiagEcuIdSignal[nEcuIdListSize];
	public CDiagMntSignal m_RxMntSigList[] = new CDiagMntSignal[nMntSigListSize];
	public int nRxDtcCnt = 0;
	/**
	 * Lookup table of known fault codes with their texts; unused slots keep code 0, which never
	 * matches because ReadDtc discards zero codes.
	 */
	private CDtc m_TotalDtcList[] = new CDtc[nDtcListSize];
	/**
	 * Filled by ReadDtc with the decoded faults of the last read; only the first nRxDtcCnt entries
	 * are valid.
	 */
	public CDtc m_RxDtcList[] = new CDtc[nDtcListSize];

	/**
	 * Created by InitService over the global VciComServiceObj.gVciComSer; every method that sends
	 * uses it, so InitService must have run before any of them.
	 */
	VciDiagProtocolService diagService = null;

	@Override
	public boolean InitService() {
		KLineConfig config;
		VciInterger dwReadBytes = null;
		diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
		boolean bSuccess = true;

		// Rebuilds all table objects, so values left by earlier reads are discarded on each init.
		InitSetDiagData();

		// Stops any K-line session still running; a failure here is only logged and does not stop
		// the init.
		if (0 == diagService.StopKLineDiagnose()) {
			Log.i(TAG, "StopKLineDiagnose 成功");
		} else {
			Log.e(TAG, "StopKLineDiagnose 错误");
		}

		// A failure from here on aborts the remaining steps, since each later block tests
		// bSuccess.
		if (0 == diagService.SetWorkingMode((byte) 2)) {
			Log.i(TAG, "KLine SetWorkingMode 成功");
		} else {
			Log.e(TAG, "KLine SetWorkingMode 错误");
			bSuccess = false;
		}

		if (bSuccess) {
			config = new KLineConfig();
			config.initMode = 0x1F;
			config.workingMode = 0;
			config.baudRate = 10400;
			config.Tester_InterByteTime_ms = 0;
			config.ECU_MaxInterByteTime_ms = 20;
			config.ECU_MaxResponseTime_ms = 1000;
			config.Tester_MaxNewRequestTime_ms = 5000;
			// Header byte 0x81 announces one service byte, 0x11 and 0xF1 are the target and tester
			// addresses used in every frame here, then comes service 0x81, whose positive reply
			// 0xC1 is checked below.
			config.init_frame[0] = (byte) 0x81;
			config.init_frame[1] = (byte) 0x11;
			config.init_frame[2] = (byte) 0xF1;
			config.init_frame[3] = (byte) 0x81;
			config.init_frame[4] = 0;
			// checksum over the first four bytes
			for (int i = 0; i < 4; i++) {
				// The compound byte addition wraps modulo 256: 0x81+0x11+0xF1+0x81 = 0x204, so
				// init_frame[4] becomes 0x04.
				config.init_frame[4] += config.init_frame[i];
			}
			if (0 == diagService.StartKLineDiagnose(config)) {
				Log.i(TAG, "StartKLineDiagnose 成功");
			} else {
				Log.e(TAG, "StartKLineDiagnose 失败");
				bSuccess = false;
			}
		}

		if (bSuccess) {
			dwReadBytes = new VciInterger();

			if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
				Log.i(TAG, "get StartKLineDiagnose 成功");
			} else {
				Log.e(TAG, "get StartKLineDiagnose 失败");
				bSuccess = false;
			}
			if (bSuccess) {
				// Byte 3 is the service byte after the three header bytes; 0xC1 is 0x81 + 0x40.
				// Comparing with (byte) 0xC1 keeps the signed byte comparison correct.
				if (ucRxData[3] == (byte) 0xC1) {
					Log.i(TAG, "get StartKLineDiagnose 成功 111");
				} else {
					Log.i(TAG, "get StartKLineDiagnose 失败111");
					bSuccess = false;
				}
			}
		}

		if (bSuccess) {
			// StartDiagnosticSession request
			ucTxData[0] = (byte) 0x82;
			ucTxData[1] = (byte) 0x11;
			ucTxData[2] = (byte) 0xF1;
			ucTxData[3] = (byte) 0x10;
			ucTxData[4] = (byte) 0x81;
			// The int sum is cast to byte, keeping the low 8 bits: 0x82+0x11+0xF1+0x10+0x81 =
			// 0x215, so the checksum is 0x15.
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);

			if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
				Log.i(TAG, "开始KLine诊断请求成功");
			} else {
				Log.i(TAG, "开始KLine诊断请求失败");
				bSuccess = false;
			}
		}

		if (bSuccess) {
			// dwReadBytes is non-null here: bSuccess can only still be true if the block above
			// created it.
			if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
				Log.i(TAG, "RX 开始诊断应答成功");
			} else {
				Log.e(TAG, "RX 开始诊断应答失败");
				bSuccess = false;
			}
		}

		if (bSuccess) {
			// Masking with 0xFF turns the signed byte into 0 to 255 before comparing with 0x50,
			// the positive reply to service 0x10.
			if ((0xFF & ucRxData[3]) == 0x50) {
				Log.i(TAG, "get 开始诊断  成功 111");
			} else {
				Log.e(TAG, "get 开始诊断  失败111");
				bSuccess = false;
			}
		}

		if (bSuccess) {
			m_bInitSuccess = true;
		}

		return bSuccess;
	}

	@Override
	public boolean ExitService() {
		// Cleared first so the read methods stop sending even if the close calls below fail; both
		// results are only logged.
		m_bInitSuccess = false;
		if (0 == diagService.CloseCANBus()) {
			Log.i(TAG, "CloseCANBus 成功");
		} else {
			Log.e(TAG, "CloseCANBus 错误");
		}

		if (0 == diagService.StopKwpService()) {
			Log.i(TAG, "StopKwpService 成功");
		} else {
			Log.e(TAG, "StopKwpService 错误");
		}
		return false;
	}

	@Override
	public synchronized List<Map<String, Object>> ReadEcuId() {
		List<Map<String, Object>> mapEcuList = new ArrayList<Map<String, Object>>();
		// Before a successful init an empty list is returned, not null.
		if(!m_bInitSuccess){
			return mapEcuList;
		}
		Map<String, Object> mapEcu;
		String sRxInfo;
		VciInterger dwReadBytes;
		int nLID;

		int i;
		/******************* ECU型号 / 版本号 / 零件号 / 发动机型号 ****************************/
		for (i = 0; i < 4; i++) {
			mapEcu = new HashMap<String, Object>();
			// Service 0x1A frame: header 0x82 for two service bytes, then 1A and the low byte of
			// the identifier, e.g. 0x91 gives 82 11 F1 1A 91 plus checksum.
			nLID = m_RxEcuIdList[i].nLID;
			ucTxData[0] = (byte) 0x82;
			ucTxData[1] = 0x11;
			ucTxData[2] = (byte) 0xF1;
			ucTxData[3] = 0x1A;
			ucTxData[4] = (byte) (nLID & 0xFF);
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
					+ ucTxData[3] + ucTxData[4]);

			// Send and receive results are only logged; the entry's value is decided by
			// ucRxData[3] alone.
			if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
				Log.i(TAG, "Tx ReadEcuId成功");
			} else {
				Log.i(TAG, "Tx ReadEcuId失败");
			}

			dwReadBytes = new VciInterger();

			if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
				Log.i(TAG, "RX ReadEcuId成功");
			} else {
				Log.i(TAG, "RX ReadEcuId失败");
			}
			sRxInfo = "ECU ID RX -> ";
			for (int j = 0; j < dwReadBytes.data; j++) {
				sRxInfo += String.format("%02X ", ucRxData[j]);
			}
			Log.e(TAG, m_RxEcuIdList[i].sName + sRxInfo);

			if (0x5A == ucRxData[3]) {
				// A positive reply is header (3 bytes), service, identifier, data and checksum, so
				// data starts at index 5 and is 6 bytes shorter than the reply; a 10-byte reply
				// carries 4 data bytes.
				int nDataByteLen = dwReadBytes.data - 6;
				m_RxEcuIdList[i].sContent = "";
				if (CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType) { // char型
					for (int j = 0; j < nDataByteLen; j++) {
						m_RxEcuIdList[i].sContent += (char) (ucRxData[j + 5]);
					}
				} else {
					// Non-ASCII entries print each byte as an unsigned two-digit decimal, so bytes
					// 01 23 become "0135".
					for (int j = 0; j < nDataByteLen; j++) {
						m_RxEcuIdList[i].sContent += String.format("%02d",
								ucRxData[j + 5] & 0xFF);
					}
				}
			} else if (0x7F == ucRxData[3]) {
				m_RxEcuIdList[i].sContent = "--";
			} else {
				m_RxEcuIdList[i].sContent = "--";
			}

			// Each map pairs the entry name under dtc_status with its value plus unit under
			// context, in table order.
			mapEcu.put("dtc_status", m_RxEcuIdList[i].sName);
			mapEcu.put("context", m_RxEcuIdList[i].sContent
					+ m_RxEcuIdList[i].sUnit);
			mapEcuList.add(mapEcu);
		}

		/******************* 整车流水序列号 (VIN) ****************************/
		nLID = m_RxEcuIdList[i].nLID;
		ucTxData[0] = (byte) 0x83;
		ucTxData[1] = 0x11;
		ucTxData[2] = (byte) 0xF1;
		ucTxData[3] = 0x22;
		ucTxData[4] = (byte) ((nLID & 0xFF00) >> 8);
		ucTxData[5] = (byte) (nLID & 0xFF);
		ucTxData[6] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
				+ ucTxData[3] + ucTxData[4] + ucTxData[5]);
		mapEcu = new HashMap<String, Object>();
		if (0 == diagService.SendKLineDiagData(ucTxData, 7)) {
			Log.i(TAG, "Tx ReadEcuId成功");
		} else {
			Log.i(TAG, "Tx ReadEcuId失败");
		}

		dwReadBytes = new VciInterger();

		if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
			Log.i(TAG, "RX ReadEcuId成功");
		} else {
			Log.i(TAG, "RX ReadEcuId失败");
		}
		sRxInfo = "ECU ID RX -> ";
		for (int j = 0; j < dwReadBytes.data; j++) {
			sRxInfo += String.format("%02X ", ucRxData[j]);
		}
		Log.e(TAG, m_RxEcuIdList[i].sName + sRxInfo);

		if (0x62 == ucRxData[3]) {
			// The two identifier bytes push the data to index 6 and make the overhead 7 bytes.
			int nDataByteLen = dwReadBytes.data - 7;
			m_RxEcuIdList[i].sContent = "";
			if (CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType) { // char型
				for (int j = 0; j < nDataByteLen; j++) {
					m_RxEcuIdList[i].sContent += (char) (ucRxData[j + 6]);
				}
			} else {
				for (int j = 0; j < nDataByteLen; j++) {
					m_RxEcuIdList[i].sContent += String.format("%02d",
							ucRxData[j + 6]);
				}
			}
		} else if (0x7F == ucRxData[3]) {
			m_RxEcuIdList[i].sContent = "--";
		} else {
			m_RxEcuIdList[i].sContent = "--";
		}

		mapEcu.put("dtc_status", m_RxEcuIdList[i].sName);
		mapEcu.put("context", m_RxEcuIdList[i].sContent
				+ m_RxEcuIdList[i].sUnit);
		mapEcuList.add(mapEcu);
		return mapEcuList;
	}

	@Override
	public synchronized List<String> ReadData() {
		List<String> data = new ArrayList<String>();
		// Returns an empty list before init, but null once CMainControl.isReadData turns false
		// mid-loop, so callers must handle both.
		if(!m_bInitSuccess){
			return data;
		}
		String sRxInfo;
		for (int i = 0; i < nMntSigListSize; i++) {
			if(!CMainControl.isReadData){
				return null;
			}
			int nLid = m_RxMntSigList[i].nLid;
			Log.e(TAG, m_RxMntSigList[i].SubSigList[0].sName);

			// Only identifiers 1, 2 and 4 to 9 are requested; identifier 3 at index 2 gets "--"
			// without any traffic, keeping the list aligned with ReadDataTitle.
			if (1 != nLid && 2 != nLid && 6 != nLid && 7 != nLid && 8 != nLid
					&& 9 != nLid && 5 != nLid && 4 != nLid) {
				m_RxMntSigList[i].SubSigList[0].sContent = "--";
				data.add("--");
				continue;
			}
			// Service 0x21 by one-byte identifier; on a send or receive failure "--" is added and
			// the loop moves on, so each signal reached adds exactly one item.
			ucTxData[0] = (byte) 0x82;
			ucTxData[1] = 0x11;
			ucTxData[2] = (byte) 0xF1;
			ucTxData[3] = 0x21;
			ucTxData[4] = (byte) (nLid & 0xFF);
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
					+ ucTxData[3] + ucTxData[4]);

			if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
				Log.i(TAG, "TX ReadData 成功");
			} else {
				Log.i(TAG, "TX ReadData 失败");
				data.add("--");
				continue;
			}
			sRxInfo = "ECU DATA TX -> ";
			for (int j = 0; j < 6; j++) {
				sRxInfo += String.format("%02X ", ucTxData[j]);
			}
			Log.e(TAG, m_RxMntSigList[i].SubSigList[0].sName + sRxInfo);

			VciInterger dwReadBytes = new VciInterger();

			if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
				Log.i(TAG, "RX ReadData  成功");
			} else {
				Log.i(TAG, "RX ReadData 失败");
				data.add("--");
				continue;
			}
			sRxInfo = "ECU DATA RX -> ";
			for (int j = 0; j < dwReadBytes.data; j++) {
				sRxInfo += String.format("%02X ", ucRxData[j]);
			}
			Log.e(TAG, m_RxMntSigList[i].SubSigList[0].sName + sRxInfo);

			if (0x61 == ucRxData[3]) {
				// The value is a big-endian 16-bit number at indexes 5 and 6, after the service
				// byte at 3 and the byte at 4.
				byte byHighByte = ucRxData[5];
				byte byLowByte = ucRxData[6];
				double dbValue = 0;
				if (CDiagMntSubSignal.SINT == m_RxMntSigList[i].SubSigList[0].nDataType) { // 有符号型
					dbValue = (byHighByte & 0xFF) * 256 + (byLowByte & 0xFF);
					// Signed signals fold the upper range into negatives: bytes FF F6 give 65526,
					// minus 65536 is -10.
					if (dbValue > 32768) {
						dbValue -= 65536;
					}
				} else {
					dbValue = (byHighByte & 0xFF) * 256 + (byLowByte & 0xFF);
				}
				// Scaled linearly, then printed with two decimals: battery voltage uses factor
				// 0.1, so raw 0x007B = 123 shows as 12.30.
				dbValue = m_RxMntSigList[i].SubSigList[0].dbLinearFactor
						* dbValue
						+ m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
				m_RxMntSigList[i].SubSigList[0].sContent = String.format(
						"%.2f", dbValue);

				Log.e(TAG, m_RxMntSigList[i].SubSigList[0].sName
						+ m_RxMntSigList[i].SubSigList[0].sContent);
			} else if (0x7F == ucRxData[3]) {
				m_RxMntSigList[i].SubSigList[0].sContent = "--";
			} else {
				m_RxMntSigList[i].SubSigList[0].sContent = "--";
			}
			data.add(m_RxMntSigList[i].SubSigList[0].sContent + "  "
					+ m_RxMntSigList[i].SubSigList[0].sUnit);
		}

		return data;
	}

	@Override
	public synchronized List<CDtc> ReadDtc() {
		// Errors come back as a single CDtc in the list rather than an empty list or null, here
		// and on every send or receive failure below.
		if(!m_bInitSuccess){
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "ECU未初始化";
			List<CDtc> listDtc = new ArrayList<CDtc>();
			listDtc.add(dtc);
			return listDtc;
		}
		List<CDtc> listDtc = new ArrayList<CDtc>();
		// Collects distinct nonzero codes from both requests, at most nDtcListSize; i is its fill
		// count and carries over into the second request.
		int nDtcBuf[] = new int[nDtcListSize];
		String sRxInfo;
		int i = 0;
		int j = 0;
		int k = 0;
		int nDtc = 0;

		// Service 0x18 with status byte 0x01 and group FF FF; the second request below repeats it
		// with 0x03 and both results are merged.
		ucTxData[0] = (byte) 0x84;
		ucTxData[1] = (byte) 0x11;
		ucTxData[2] = (byte) 0xF1;
		ucTxData[3] = 0x18;
		ucTxData[4] = 0x01;
		ucTxData[5] = (byte) 0xFF;
		ucTxData[6] = (byte) 0xFF;
		ucTxData[7] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
				+ ucTxData[3] + ucTxData[4] + ucTxData[5] + ucTxData[6]);

		if (0 == diagService.SendKLineDiagData(ucTxData, 8)) {
			Log.i(TAG, "读取DTC 成功");
		} else {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		VciInterger dwReadBytes = new VciInterger();

		if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
			Log.i(TAG, "RX 读取DTC 成功");
		} else {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		sRxInfo = "ECU DTC RX -> ";
		for (j = 0; j < dwReadBytes.data; j++) {
			sRxInfo += String.format("%02X ", ucRxData[j]);
		}
		Log.e(TAG, sRxInfo);

		// A reply other than 0x58 or 0x7F adds no codes but does not stop the second request.
		if (0x58 == ucRxData[3]) {
			// Byte 4 is the entry count; each entry is three bytes from index 5, a two-byte code
			// and a byte that is not read. With count 2, codes come from bytes 5-6 and 8-9, e.g.
			// 01 15 gives 0x0115.
			int nDtcCnt = ucRxData[4];
			// The loop also stops once the buffer holds nDtcListSize codes or the next entry would
			// pass the end of ucRxData.
			for (k = 0; k < nDtcCnt && i < nDtcListSize
					&& 6 + 3 * k < ucRxData.length; k++) {
				nDtc = (ucRxData[5 + 3 * k] & 0xFF) * 256
						+ (ucRxData[6 + 3 * k] & 0xFF);

				// Zero codes are skipped, which keeps them from matching the unused zero slots of
				// m_TotalDtcList.
				if (0 == nDtc) {
					continue;
				}

				boolean bFind = false;
				// Linear duplicate check, so a code reported by both requests appears once.
				for (j = 0; j < i; j++) {
					if (nDtc == nDtcBuf[j]) {
						bFind = true;
						break;
					}
				}

				if (bFind) {
					continue;
				}

				nDtcBuf[i] = nDtc;
				i++;
			}
		} else if (0x7F == ucRxData[3]) {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		ucTxData[0] = (byte) 0x84;
		ucTxData[1] = (byte) 0x11;
		ucTxData[2] = (byte) 0xF1;
		ucTxData[3] = 0x18;
		ucTxData[4] = 0x03;
		ucTxData[5] = (byte) 0xFF;
		ucTxData[6] = (byte) 0xFF;
		ucTxData[7] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
				+ ucTxData[3] + ucTxData[4] + ucTxData[5] + ucTxData[6]);

		if (0 == diagService.SendKLineDiagData(ucTxData, 8)) {
			Log.i(TAG, "读取DTC 成功");
		} else {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		// dwReadBytes from the first receive is reused for this one.
		if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
			Log.i(TAG, "RX 读取DTC 成功");
		} else {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		if (0x58 == ucRxData[3]) {
			int nDtcCnt = ucRxData[4];
			for (k = 0; k < nDtcCnt && i < nDtcListSize
					&& 6 + 3 * k < ucRxData.length; k++) {
				nDtc = (ucRxData[5 + 3 * k] & 0xFF) * 256
						+ (ucRxData[6 + 3 * k] & 0xFF);

				if (0 == nDtc) {
					continue;
				}

				boolean bFind = false;
				for (j = 0; j < i; j++) {
					if (nDtc == nDtcBuf[j]) {
						bFind = true;
						break;
					}
				}

				if (bFind) {
					continue;
				}

				nDtcBuf[i] = nDtc;
				i++;
			}
		} else if (0x7F == ucRxData[3]) {
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "读取DTC 失败";
			listDtc.add(dtc);
			return listDtc;
		}

		// i now becomes the output index; it advances with k, so m_RxDtcList[i] and m_RxDtcList[k]
		// name the same slot.
		nRxDtcCnt = i;
		i = 0;
		for (k = 0; k < nRxDtcCnt; k++) {
			CDtc dtc = new CDtc();
			nDtc = nDtcBuf[k];
			boolean bFind = false;
			// Looks the code up in the table; an unknown code keeps its number but gets
			// placeholder texts.
			for (j = 0; j < nDtcListSize; j++) {
				if (nDtc != m_TotalDtcList[j].nDtc) {
					continue;
				}

				m_RxDtcList[i].nDtc = m_TotalDtcList[j].nDtc;
				m_RxDtcList[i].sDtcName = m_TotalDtcList[j].sDtcName;
				m_RxDtcList[i].sDtcDes = m_TotalDtcList[j].sDtcDes;
				m_RxDtcList[i].sAdviceDes = m_TotalDtcList[j].sAdviceDes;

				bFind = true;
				break;
			}
			if (!bFind) {
				m_RxDtcList[i].nDtc = nDtc;
				m_RxDtcList[i].sDtcName = "未知故障";
				m_RxDtcList[i].sDtcDes = "--";
				m_RxDtcList[i].sAdviceDes = "--";
			}

			// Every decoded code is marked as a current fault.
			m_RxDtcList[i].sDtcStatus = "当前故障";

			// The description field of the returned CDtc holds the code text, e.g. 0x115 becomes
			// "P0115", while the table description stays only in m_RxDtcList.
			sRxInfo = String.format("P%04X", m_RxDtcList[k].nDtc);
			dtc.sDtcName = m_RxDtcList[i].sDtcName;
			dtc.sDtcDes = sRxInfo;
			dtc.sAdviceDes = m_RxDtcList[i].sAdviceDes;
			listDtc.add(dtc);
			i++;
		}

		return listDtc;
	}

	@Override
	public boolean ClearDtc() {
		if(!m_bInitSuccess){
			return false;
		}
		boolean bSuccess = false;

		// Service 0x14 with group FF FF. The checksum is fixed: 0x83+0x11+0xF1+0x14+0xFF+0xFF =
		// 0x397, whose low byte is 0x97, so changing any byte above means changing it too.
		ucTxData[0] = (byte) 0x83;
		ucTxData[1] = 0x11;
		ucTxData[2] = (byte) 0xF1;
		ucTxData[3] = 0x14;
		ucTxData[4] = (byte) 0xFF;
		ucTxData[5] = (byte) 0xFF;
		ucTxData[6] = (byte) 0x97;

		if (0 == diagService.SendKLineDiagData(ucTxData, 7)) {
			Log.i(TAG, "Tx ClearDtc成功");
		} else {
			Log.i(TAG, "Tx ClearDtc失败");
		}

		VciInterger dwReadBytes = new VciInterger();

		// Waits with 5000 instead of TIME_OUT. Any reply except 0x7F counts as success, including
		// ones other than 0x54; a send failure is only logged and the outcome rests on the
		// receive.
		if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, 5000)) {
			Log.i(TAG, "RX ClearDtc 成功");
			if (0x54 == ucRxData[3]) {
				bSuccess = true;
			} else if (0x7F == ucRxData[3]) {

			} else {
				bSuccess = true;
			}
		} else {
			Log.i(TAG, "RX ClearDtc失败");
		}

		return bSuccess;
	}

	@Override
	public List<String> ReadDataTitle() {
		// Names come in the same order as the values from ReadData; this needs InitService to have
		// filled m_RxMntSigList.
		List<String> title = new ArrayList<String>();
		for (int i = 0; i < nMntSigListSize; i++) {
			title.add(m_RxMntSigList[i].SubSigList[0].sName);
		}

		return title;
	}

	/**
	 * Builds the fixed tables by index: five ECU id entries, nine monitoring signals each with one
	 * sub-signal, and nine known fault codes.
	 */
	private void InitSetDiagData() {
		int i = 0;

		// Every slot gets a fresh object, so later code can index any slot without null checks.
		for (i = 0; i < nEcuIdListSize; i++) {
			m_RxEcuIdList[i] = new CDiagEcuIdSignal();
		}

		for (i = 0; i < nMntSigListSize; i++) {
			m_RxMntSigList[i] = new CDiagMntSignal();
		}
		for (i = 0; i < nDtcListSize; i++) {
			m_TotalDtcList[i] = new CDtc();
			m_RxDtcList[i] = new CDtc();
		}

		m_RxEcuIdList[0].sName = "ECU型号";
		m_RxEcuIdList[0].nLID = 0x91;
		m_RxEcuIdList[0].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[0].sUnit = "";
		m_RxEcuIdList[0].nBitOffset = 0;
		m_RxEcuIdList[0].nBitLen = 32;
		m_RxEcuIdList[0].sContent = "--";

		m_RxEcuIdList[1].sName = "ECU版本号";
		m_RxEcuIdList[1].nLID = 0x92;
		m_RxEcuIdList[1].nDataType = CDiagEcuIdSignal.DT_NUM;
		m_RxEcuIdList[1].sUnit = "";
		m_RxEcuIdList[1].nBitOffset = 0;
		m_RxEcuIdList[1].nBitLen = 16;
		m_RxEcuIdList[1].sContent = "--";

		m_RxEcuIdList[2].sName = "ECU零件号";
		m_RxEcuIdList[2].nLID = 0x93;
		m_RxEcuIdList[2].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[2].sUnit = "";
		m_RxEcuIdList[2].nBitOffset = 0;
		m_RxEcuIdList[2].nBitLen = 0;
		m_RxEcuIdList[2].sContent = "--";

		m_RxEcuIdList[3].sName = "发动机型号";
		m_RxEcuIdList[3].nLID = 0x94;
		m_RxEcuIdList[3].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[3].sUnit = "";
		m_RxEcuIdList[3].nBitOffset = 0;
		m_RxEcuIdList[3].nBitLen = 0;
		m_RxEcuIdList[3].sContent = "--";

		// Entry 4 must stay last: ReadEcuId reads it after its four-entry loop, with a two-byte
		// identifier.
		m_RxEcuIdList[4].sName = "整车流水序列号EIN（VIN）";
		m_RxEcuIdList[4].nLID = 0xF305;
		m_RxEcuIdList[4].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[4].sUnit = "";
		m_RxEcuIdList[4].nBitOffset = 0;
		m_RxEcuIdList[4].nBitLen = 0;
		m_RxEcuIdList[4].sContent = "--";

		// Each signal's nLid is the identifier sent with service 0x21; ReadData decides which
		// signals to request from nLid, not from the index.
		m_RxMntSigList[0].nLid = 1;
		m_RxMntSigList[0].nSubSigCnt = 1;
		m_RxMntSigList[0].SubSigList[0].sName = "发动机转速";
		m_RxMntSigList[0].SubSigList[0].sUnit = "rpm";
		m_RxMntSigList[0].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[0].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[0].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[0].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[0].nDataType = 0;

		m_RxMntSigList[1].nLid = 2;
		m_RxMntSigList[1].nSubSigCnt = 1;
		m_RxMntSigList[1].SubSigList[0].sName = "油门踏板";
		m_RxMntSigList[1].SubSigList[0].sUnit = "%";
		m_RxMntSigList[1].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[1].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[1].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[1].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[1].SubSigList[0].nDataType = 0;

		m_RxMntSigList[2].nLid = 3;
		m_RxMntSigList[2].nSubSigCnt = 1;
		m_RxMntSigList[2].SubSigList[0].sName = "TCV宽度";
		m_RxMntSigList[2].SubSigList[0].sUnit = " ";
		m_RxMntSigList[2].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[2].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[2].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[2].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[2].SubSigList[0].nDataType = 0;

		m_RxMntSigList[3].nLid = 4;
		m_RxMntSigList[3].nSubSigCnt = 1;
		m_RxMntSigList[3].SubSigList[0].sName = "EGR位置";
		m_RxMntSigList[3].SubSigList[0].sUnit = " ";
		m_RxMntSigList[3].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[3].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[3].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[3].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[3].SubSigList[0].nDataType = 0;

		m_RxMntSigList[4].nLid = 5;
		m_RxMntSigList[4].nSubSigCnt = 1;
		m_RxMntSigList[4].SubSigList[0].sName = "TCV基准";
		m_RxMntSigList[4].SubSigList[0].sUnit = " ";
		m_RxMntSigList[4].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[4].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[4].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[4].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[4].SubSigList[0].nDataType = 0;

		m_RxMntSigList[5].nLid = 6;
		m_RxMntSigList[5].nSubSigCnt = 1;
		m_RxMntSigList[5].SubSigList[0].sName = "泵转转速";
		m_RxMntSigList[5].SubSigList[0].sUnit = "rpm";
		m_RxMntSigList[5].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[5].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[5].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[5].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[5].SubSigList[0].nDataType = 0;

		m_RxMntSigList[6].nLid = 7;
		m_RxMntSigList[6].nSubSigCnt = 1;
		m_RxMntSigList[6].SubSigList[0].sName = "水温";
		m_RxMntSigList[6].SubSigList[0].sUnit = "℃";
		m_RxMntSigList[6].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[6].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[6].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[6].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[6].SubSigList[0].nDataType = 1;

		m_RxMntSigList[7].nLid = 8;
		m_RxMntSigList[7].nSubSigCnt = 1;
		m_RxMntSigList[7].SubSigList[0].sName = "空气温度";
		m_RxMntSigList[7].SubSigList[0].sUnit = "℃";
		m_RxMntSigList[7].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[7].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[7].SubSigList[0].dbLinearFactor = 1;
		m_RxMntSigList[7].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[7].SubSigList[0].nDataType = 1;

		m_RxMntSigList[8].nLid = 9;
		m_RxMntSigList[8].nSubSigCnt = 1;
		m_RxMntSigList[8].SubSigList[0].sName = "电池电压";
		m_RxMntSigList[8].SubSigList[0].sUnit = "V";
		m_RxMntSigList[8].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[8].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[8].SubSigList[0].dbLinearFactor = 0.1;
		m_RxMntSigList[8].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[8].SubSigList[0].nDataType = 0;

		// All codes start at 0 so unfilled table slots never match a real code.
		for (i = 0; i < nDtcListSize; i++) {
			m_TotalDtcList[i].nDtc = 0;
			m_RxDtcList[i].nDtc = 0;
		}

		m_TotalDtcList[0].nDtc = 0x115;
		m_TotalDtcList[0].sDtcName = "冷却液温度传感器故障";
		m_TotalDtcList[0].sDtcDes = "冷却液温度传感器故障";
		m_TotalDtcList[0].sAdviceDes = "冷却液温度传感器故障";

		m_TotalDtcList[1].nDtc = 0x120;
		m_TotalDtcList[1].sDtcName = "油门位置传感器故障";
		m_TotalDtcList[1].sDtcDes = "油门位置传感器故障";
		m_TotalDtcList[1].sAdviceDes = "油门位置传感器故障";

		m_TotalDtcList[2].nDtc = 0x180;
		m_TotalDtcList[2].sDtcName = "燃油温度传感器故障";
		m_TotalDtcList[2].sDtcDes = "燃油温度传感器故障";
		m_TotalDtcList[2].sAdviceDes = "燃油温度传感器故障";

		m_TotalDtcList[3].nDtc = 0x320;
		m_TotalDtcList[3].sDtcName = "转速传感器故障";
		m_TotalDtcList[3].sDtcDes = "转速传感器故障";
		m_TotalDtcList[3].sAdviceDes = "转速传感器故障";

		m_TotalDtcList[4].nDtc = 0x409;
		m_TotalDtcList[4].sDtcName = "EGR 故障";
		m_TotalDtcList[4].sDtcDes = "EGR 故障";
		m_TotalDtcList[4].sAdviceDes = "EGR 故障";

		m_TotalDtcList[5].nDtc = 0x1010;
		m_TotalDtcList[5].sDtcName = "电池电压下溢";
		m_TotalDtcList[5].sDtcDes = "电池电压下溢";
		m_TotalDtcList[5].sAdviceDes = "电池电压下溢";

		m_TotalDtcList[6].nDtc = 0x1020;
		m_TotalDtcList[6].sDtcName = "TCV 故障";
		m_TotalDtcList[6].sDtcDes = "TCV 故障";
		m_TotalDtcList[6].sAdviceDes = "TCV 故障";

		m_TotalDtcList[7].nDtc = 0x1030;
		m_TotalDtcList[7].sDtcName = "KSB 连接器故障";
		m_TotalDtcList[7].sDtcDes = "KSB 连接器故障";
		m_TotalDtcList[7].sAdviceDes = "KSB 连接器故障";

		m_TotalDtcList[8].nDtc = 0x1040;
		m_TotalDtcList[8].sDtcName = "预热继电器故障";
		m_TotalDtcList[8].sDtcDes = "预热继电器故障";
		m_TotalDtcList[8].sAdviceDes = "预热继电器故障";

	}

	@Override
	public void Exit() {
		// Disconnects the shared Bluetooth link only if InitService created diagService; session
		// teardown is left to ExitService.
		if (diagService != null) {
			VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		}
	}

	@Override
	public String ReadEcuCode() {
		// Resets entry 4 as InitSetDiagData does; this needs InitService to have run once, since
		// diagService and the table objects are created there. m_bInitSuccess is not checked.
		m_RxEcuIdList[4].sName = "整车流水序列号EIN（VIN）";
		m_RxEcuIdList[4].nLID = 0xF305;
		m_RxEcuIdList[4].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[4].sUnit = "";
		m_RxEcuIdList[4].nBitOffset = 0;
		m_RxEcuIdList[4].nBitLen = 0;
		m_RxEcuIdList[4].sContent = "--";
		int nLID;
		String EcuCode = "";
		nLID = 0xF300;

		ucTxData[0] = (byte) 0x83;

		ucTxData[1] = (byte) 0x11;

		ucTxData[2] = (byte) 0xF1;

		ucTxData[3] = 0x22;

		// 0xF300 supplies only the high byte F3; the low byte 05 is set directly, giving the same
		// F3 05 identifier ReadEcuId uses.
		ucTxData[4] = (byte) ((nLID & 0xFF00) >> 8);

		ucTxData[5] = 0x05;

		ucTxData[6] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2]
				+ ucTxData[3] + ucTxData[4] + ucTxData[5]);
		int nRet = diagService.SendKLineDiagData(ucTxData, 7);

		if (0 == nRet) {
			Log.i(TAG, "Tx ReadEcuId成功");
		} else {
			Log.i(TAG, "Tx ReadEcuId失败");
		}

		VciInterger dwReadBytes = new VciInterger();

		if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
			Log.i(TAG, "RX ReadEcuId成功");
		} else {
			Log.i(TAG, "RX ReadEcuId失败");
		}

		// Data starts at index 6 after header, service and two identifier bytes; any reply other
		// than 0x62 yields the failure text.
		if (0x62 == ucRxData[3]) {
			int nDataByteLen = dwReadBytes.data - 7;

			for (int j = 0; j < nDataByteLen; j++) {
				EcuCode += (char) (ucRxData[j + 6]);
			}
		} else {
			EcuCode = "读取ECU编码失败";
		}
		return EcuCode;
	}

	@Override
	public String ReadEcuRunningTime() {
		// Fixed not-supported text; nothing is sent.
		return "此ECU不支持";
	}

}
