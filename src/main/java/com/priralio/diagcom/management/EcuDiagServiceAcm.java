/*
 * Runs diagnostic requests to one ECU over CAN, using request bytes 0x22, 0x19, 0x14 and 0x3E and
 * expecting that byte plus 0x40 back. initService must succeed before any request: it stops any
 * running KWP service, sets working mode 2, starts a service on channel 0, keeps the returned
 * index and opens the bus. Each request method fills the shared ucTxData and calls sendRequest,
 * which sends, receives into the shared ucRxData, checks the first response byte, and retries once
 * on a pending reply. Successful calls then copy the payload after a fixed header into the
 * caller's buffer. All requests share both buffers, so calls must not overlap.
 */
package com.priralio.diagcom.management;

import android.util.Log;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.VciInterger;

public class EcuDiagServiceAcm implements DiagService {

	private static final String TAG = "DiagService_ACM";

	/**
	 * Null until initService gets a non-null protocol; exitService uses it without a check, so it
	 * must follow such an initService.
	 */
	private DiagServiceComProtocol diagService = null;
	/**
	 * Checked by sendRequest, so every request fails without touching the bus until initService
	 * fully succeeds.
	 */
	private boolean m_bInitSuccess = false;
	private byte[] ucTxData = new byte[1024];
	/**
	 * Its 1024-byte size bounds every payload copy through isValidRxLength.
	 */
	private byte[] ucRxData = new byte[1024];

	private final byte CAN_CHANNAL = 0; // CAN通道号
	/**
	 * Holds the service index returned by StartKwpService, passed on every send and receive.
	 */
	private byte kwpServiceIndex = 0;

	@Override
	public int loadParameter(String paramFilePathName) {
		return 0;
	}

	@Override
	public int initService(DiagServiceComProtocol comProtocol) {
		// Returns 0 on success and 1 on any failure: null protocol, mode, service start or bus
		// open.
		int rsCode = 0;

		if (null == comProtocol) {
			rsCode = 1;
		} else {
			// ====================CAN通讯
			diagService = comProtocol;
			// Cleared before re-initialising, so a failed attempt leaves requests blocked instead
			// of using a half-open link.
			m_bInitSuccess = false;
			// 如果有link层，停止link层传输，开始CAN传输
			if (diagService.StopKwpService() == 0)
				Log.i(TAG, "StopKwpService Success.");
			else {
				// A failed stop is only logged, and initialisation goes on.
				Log.e(TAG, "StopKwpService Error.");
			}

			// 选择工作模式
			if (diagService.SetWorkingMode((byte) 2) == 0) // 设置工作模式
			{ // 如果设置成功，则打开通道
				Log.i(TAG, "SetWorkingMode Success.");
				VciInterger index = new VciInterger();
				rsCode = diagService.StartKwpService(CAN_CHANNAL, 0x58DAF13D,
						0x58DA3DF1, index, (byte) 20, (byte) 0);
				if (rsCode == 0) {
					Log.i(TAG, "StartKwpService Success.");
					// Narrowed to a byte, so only the low 8 bits of the index are kept.
					kwpServiceIndex = (byte) index.getData();

					CanLineConfig canCfg = new CanLineConfig();
					canCfg.baud_0 = (short) 0x80FA;
					canCfg.bt_0 = 0;
					rsCode = diagService.OpenCANBus(canCfg);
					if (rsCode == 0) {
						Log.i(TAG, "OpenCANBus Success.");
						m_bInitSuccess = true;
					} else {
						Log.e(TAG, "OpenCANBus Error.");
						rsCode = 1;
					}
				} else {
					Log.e(TAG, "StartKwpService Error");
					rsCode = 1;
				}
			} else { // 如果设置失败
				Log.e(TAG, "SetWorkingMode Error.");
				rsCode = 1;
			}
		}
		return rsCode;
	}

	@Override
	public int exitService() {
		// Cleared first, so requests made during or after shutdown fail at once; the method
		// returns 0 whatever the close and stop calls report.
		m_bInitSuccess = false;
		if(diagService.CloseCANBus() == 0)
			Log.i(TAG, "CloseCANBus 成功");
		else
			Log.e(TAG, "CloseCANBus 错误");

		if(diagService.StopKwpService() == 0)
			Log.i(TAG, "StopKwpService 成功");
		else
			Log.e(TAG, "StopKwpService 错误");

		return 0;
	}

	@Override
	public int readID(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara) {
		int nRTN = 3;
		ucTxData[0] = 0x22;
		// Sends the identifier big-endian, e.g. 0x1234 gives 0x22 0x12 0x34.
		ucTxData[1] = (byte) ((inLid & 0xFF00) >> 8);
		ucTxData[2] = (byte) (inLid & 0xFF);

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x62, 0)) {
			// The reply starts with 0x62 and the two identifier bytes, so data begins at index 3;
			// rxLen 10 copies 7 bytes.
			int _nEffLen = rxLen.data - 3;
			if (!isValidRxLength(_nEffLen, 3, inOutPara.inOutBuf.length))
				return nRTN;

			inOutPara.inOutBufLength = _nEffLen;
			System.arraycopy(ucRxData, 3, inOutPara.inOutBuf, 0, _nEffLen);
			return 0; // 成功
		}
		return nRTN;
	}

	@Override
	public int readDTC(DiagServiceMacro.ParameterReadDtc para) {
		// The two caller parameters are sent unchanged as the second and third request bytes.
		ucTxData[0] = 0x19;
		ucTxData[1] = (byte) para.readParam0;
		ucTxData[2] = (byte) para.readParam1;
		int i = 0;

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x59, 0)) {
			int _nEffLen = rxLen.data - 3;
			// Integer.MAX_VALUE makes the check only guard against a negative length or
			// overrunning ucRxData.
			if (!isValidRxLength(_nEffLen, 3, Integer.MAX_VALUE))
				return 4;
			// After the 3-byte header, each record is 4 bytes: three code bytes and one status
			// byte. Bytes left over after the last whole record are ignored, e.g. effLen 10 gives
			// 2 records.
			int _dtcNum = _nEffLen / 4;
			// Clamped so neither output array is written past its end.
			_dtcNum = Math.min(_dtcNum, Math.min(para.outDtcRsBuf.length,
					para.outDtcStatusBuf.length));

			para.outNumberOfDtc = _dtcNum;

			for (i = 0; i < _dtcNum; i++) {
				int _n1 = 0;
				int _n2 = 0;
				int _n3 = 0;
				_n1 = ucRxData[i * 4 + 3];
				_n2 = ucRxData[i * 4 + 4];
				_n3 = ucRxData[i * 4 + 5];
				// Masking undoes sign extension; without it a byte such as 0x9A would set every
				// high bit of the combined code.
				_n1 = _n1 & 0xFF;
				_n2 = _n2 & 0xFF;
				_n3 = _n3 & 0xFF;
				// Bytes 0x12, 0x34, 0x56 give 0x123456.
				para.outDtcRsBuf[i] = (_n1 << 16) | (_n2 << 8) | _n3;
				para.outDtcStatusBuf[i] = ucRxData[i * 4 + 6];
			}

			return 0;
		}

		return 4;
	}

	@Override
	public int readFrzFrame(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
		int nRTN = 6;
		ucTxData[0] = 0x19;
		ucTxData[1] = 0x04;
		// Only the low 24 bits of the code are sent; higher bits are dropped.
		ucTxData[2] = (byte) ((inDtc & 0xFF0000) >> 16);
		ucTxData[3] = (byte) ((inDtc & 0xFF00) >> 8);
		ucTxData[4] = (byte) (inDtc & 0xFF);
		ucTxData[5] = (byte) 0xFF; // 全选

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 6, ucRxData, rxLen, (byte) 0x59, 0)) {
			// The first 6 reply bytes are a header and are not copied.
			int _nEffLen = rxLen.data - 6;
			if (!isValidRxLength(_nEffLen, 6, inOutPara.inOutBuf.length))
				return nRTN;

			inOutPara.inOutBufLength = _nEffLen;
			System.arraycopy(ucRxData, 6, inOutPara.inOutBuf, 0, _nEffLen);
			return 0; // 成功返回
		}
		return nRTN;
	}

	@Override
	public int readExtData(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
		// Uses the same layout as readFrzFrame but with sub-function 0x06 and error code 11.
		int nRTN = 11;
		ucTxData[0] = 0x19;
		ucTxData[1] = 0x06;
		ucTxData[2] = (byte) ((inDtc & 0xFF0000) >> 16);
		ucTxData[3] = (byte) ((inDtc & 0xFF00) >> 8);
		ucTxData[4] = (byte) (inDtc & 0xFF);
		ucTxData[5] = (byte) 0xFF; // 全选

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 6, ucRxData, rxLen, (byte) 0x59, 0)) {
			int _nEffLen = rxLen.data - 6;
			if (!isValidRxLength(_nEffLen, 6, inOutPara.inOutBuf.length))
				return nRTN;

			inOutPara.inOutBufLength = _nEffLen;
			System.arraycopy(ucRxData, 6, inOutPara.inOutBuf, 0, _nEffLen); // EXT_DATA
																			// 信息从第6字节开始
			return 0;
		}

		return nRTN;
	}

	@Override
	public int clearDTC(int clearParam) {
		int nRTN = 5;
		ucTxData[0] = 0x14;
		// Sends the low 24 bits of clearParam; success needs only a first reply byte of 0x54.
		ucTxData[1] = (byte) ((clearParam & 0xFF0000) >> 16);
		ucTxData[2] = (byte) ((clearParam & 0xFF00) >> 8);
		ucTxData[3] = (byte) (clearParam & 0xFF);

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 4, ucRxData, rxLen, (byte) 0x54, 0)) {
			return 0;
		}

		return nRTN;
	}

	@Override
	public int readDataByLocalId(int inLid,	DiagServiceMacro.ParaInOutBuf inOutPara) {
		// Sends the same request as readID and differs only in returning 7 on failure.
		int nRTN = 7;
		ucTxData[0] = 0x22;
		ucTxData[1] = (byte) ((inLid & 0xFF00) >> 8);
		ucTxData[2] = (byte) (inLid & 0xFF);

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x62, 0)) {
			int _nEffLen = rxLen.data - 3;
			if (!isValidRxLength(_nEffLen, 3, inOutPara.inOutBuf.length))
				return nRTN;

			inOutPara.inOutBufLength = _nEffLen;
			System.arraycopy(ucRxData, 3, inOutPara.inOutBuf, 0, _nEffLen);
			return 0; // 成功返回
		}

		return nRTN;
	}

	@Override
	public int readDataByAddress(int inAddress,
			DiagServiceMacro.ParaInOutBuf inOutPara) {
		return 0;
	}

	@Override
	public int testerPresent() {
		int nRTN = 9;
		ucTxData[0] = 0x3E;
		ucTxData[1] = 0x00;

		VciInterger rxLen = new VciInterger();
		if (sendRequest(ucTxData, 2, ucRxData, rxLen, (byte) 0x7E, 0)) {
			return 0; // 成功返回
		}

		return nRTN;
	}

	// 判断响应有效长度是否在接收buffer和输出buffer范围内
	private boolean isValidRxLength(int effLen, int offset, int outCapacity) {
		// A reply shorter than its header gives a negative length, e.g. rxLen 2 in readID gives
		// -1, which is rejected.
		return effLen >= 0 && effLen <= ucRxData.length - offset
				&& effLen <= outCapacity;
	}

	// 发送报文到ECU后，接受响应，并根据请求和响应判断服务是否执行成功
	// 输入：ucTxBuf发送buffer； txLen发送buffer有效长度；posRsp为正响应码；rspCodeIndex为响应码在接收buffer中的位置
	// 输出：ucRxBuf接受buffer； rxLen接受buffer有效长度
	private final boolean sendRequest(byte[] ucTxBuf, int txLen, byte[] ucRxBuf,
			VciInterger rxLen, byte posRsp, int rspCodeIndex) {
		// rspCodeIndex is 0 at every call here, so the reply code is the first received byte.
		boolean rsStatus = false;
		try {
			if (!m_bInitSuccess)
				return false;

			// 发送报文
			if (diagService.SendCanDiagData(CAN_CHANNAL, kwpServiceIndex,
					ucTxBuf, txLen) != 0)
				return false;

			// 接受报文
			if (diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucRxBuf,
					rxLen, DiagServiceMacro.TIME_OUT) != 0)
				return false;

			// 判断正响应
			if (posRsp == ucRxBuf[rspCodeIndex])
				rsStatus = true;
			else if (0x7F == ucRxBuf[rspCodeIndex]) {
				// 响应挂起（0x78），等待后重新接收
				if (0x78 == ucRxBuf[rspCodeIndex + 2]) {
					// After a pending reply it waits 200 ms and receives only once more; a second
					// pending or negative reply returns false. An interrupt during the wait also
					// yields false.
					Thread.sleep(200);
					if (diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex,
							ucRxBuf, rxLen, DiagServiceMacro.TIME_OUT) != 0)
						return false;
					if (posRsp == ucRxBuf[rspCodeIndex])
						rsStatus = true;
				} else
					rsStatus = false;

			} else
				rsStatus = false;

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return rsStatus;
	}

}
