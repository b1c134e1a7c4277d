/*
 * Opens a diagnostic session with one ECU and turns its raw replies into display rows. openEcuCom
 * reads the ECU's .pro strategy file and the .edf diagnostic description it names, loads a
 * DiagService implementation from a dex file, and starts it over the one shared communication
 * device. The read and clear methods then call that service and decode its byte buffers.
 * getSigPhysicalValue and convertRawToPhy pull a bit field out of a buffer and apply the
 * configured computation method. The methods share the current ECU's configuration held here and
 * in ProjectCfgFiles, and every read returns null until initService has succeeded.
 */
package com.priralio.diagcom.management;

import android.content.Context;

import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciDoubleWrap;
import com.priralio.bluetooth.VciInterger;
import com.priralio.bluetooth.VciMacroData;
import com.priralio.bluetooth.VciStringWrap;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.ECU_DTC;
import com.priralio.diagstrategy.config.ECU_DTC_CLEAR_TYPE;
import com.priralio.diagstrategy.config.ECU_DTC_EXTDATA_SUBITEM;
import com.priralio.diagstrategy.config.ECU_DTC_READ_TYPE;
import com.priralio.diagstrategy.config.ECU_DTC_SUB_STATUS;
import com.priralio.diagstrategy.config.ECU_FRZ_FRAME_SUBITEM;
import com.priralio.diagstrategy.config.ECU_ID_SUBITEM;
import com.priralio.diagstrategy.config.ECU_MNT_SIGNAL_SUBITEM;
import com.priralio.diagstrategy.config.EcuCompuMethod;
import com.priralio.diagstrategy.config.EcuDiagInfo;
import com.priralio.diagstrategy.config.EcuDiagStrategyCfg;
import com.priralio.diagstrategy.config.EcuDtcExtdata;
import com.priralio.diagstrategy.config.EcuFrzFrame;
import com.priralio.diagstrategy.config.EcuIdentification;
import com.priralio.diagstrategy.config.EcuMntSignal;
import com.priralio.diagstrategy.config.EcuShowInfoDtc;
import com.priralio.diagstrategy.config.EcuShowInfoFrzFrame;
import com.priralio.diagstrategy.config.EcuShowInfoReadId;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.diagstrategy.config.READ_MNT_SIGNAL;
import com.priralio.diagstrategy.config.READ_MNT_SUB_SIGNAL;
import com.priralio.diagstrategy.config.ReadMntDataCfg;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcuComManagement {

	/**
	 * Lazily created by instance(); the synchronized accessor keeps two threads from creating two
	 * instances.
	 */
	private static EcuComManagement singleInstance = null;

	private EcuComManagement() {
		// The communication device is created once, around the global VciComServiceObj.gVciComSer,
		// and is handed to every DiagService this manager loads.
		m_pComDevice = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
	}

	public static synchronized EcuComManagement instance() {
		if (null == singleInstance) {
			singleInstance = new EcuComManagement();
		}
		return singleInstance;
	}



	private String m_curEcuPath = "";
	private String m_curEcuName = "";
	/**
	 * Prefix such as "[name] " added to log lines so messages from different ECUs can be told
	 * apart.
	 */
	private String m_curHeadStr = "";

	private EcuDirInfo m_pCurEcuInfo = null;

	private DiagServiceComProtocol m_pComDevice = null;

	/**
	 * Set only by getDiagServiceInstance, and replaced each time openEcuCom loads a new ECU.
	 */
	private DiagService m_pDiagService = null;
	private EcuDiagInfo m_pEcuDiagInfo = null;

	/**
	 * Set by initService, cleared by exitService; every read and clear method refuses to run while
	 * it is false.
	 */
	private boolean m_isInitServiceOk = false;

	/**
	 * Cleared from another thread through setIsNeedReadInCycle to stop readEcuId and readMntData
	 * between requests. It starts false, so it must be set true before those reads return any
	 * rows.
	 */
	private volatile boolean m_isNeedRead = false;

	/**
	 * Returns false as soon as any step fails, leaving the service uninitialised. The earlier
	 * fields (path, name, ECU info) may already point to the new ECU.
	 */
	public boolean openEcuCom(EcuDirInfo pEcu, Context pContext,
			ClassLoader realClassLoader) {
		boolean retResult = false;

		// Shuts down the previous ECU's service before m_pDiagService is replaced; without this it
		// would be dropped while still running.
		exitService();

		m_pCurEcuInfo = pEcu;

		m_isInitServiceOk = false;

		ProjectCfgFiles pCfgFile = ProjectCfgFiles.instance();

		m_curEcuPath = pEcu.getEcuPath();
		m_curEcuName = pEcu.getEcuName();
		m_curHeadStr = "[" + m_curEcuName + "] ";

		// The path is joined directly to the name, so getEcuPath must already end with a
		// separator, e.g. "/ecu/A/" + "A" + ".pro".
		String tmpFile = m_curEcuPath + m_curEcuName + ".pro";
		g_outDebug("read .pro before");
		retResult = pCfgFile.readDiagStrategyFile(tmpFile);
		if (!retResult) {
			g_outDebug("read  failed readDiagStrategyFile ----> " + m_curEcuName);
			return retResult;
		}
		g_outDebug("read .pro finish");

		EcuDiagStrategyCfg tmpProCfg = pCfgFile.getCurDiagStrategyCfg();
		String edfFile = tmpProCfg.getEcuDiagInfoName();
		retResult = pCfgFile.readEcuDiagInfoFile(m_curEcuName, m_curEcuPath
				+ edfFile);
		if (!retResult) {
			g_outDebug("read failed readEcuDiagInfoFile ----> " + edfFile);
			return retResult;
		}
		m_pEcuDiagInfo = pCfgFile.getCurEcuDiagInfo();
		g_outDebug("read .edf finish");

		// The protocol class lives under the ECU's "dll" subfolder, and parName is the fully
		// qualified class name to instantiate from it.
		String dllPathName = tmpProCfg.getDstProtocolDll().getDllName();
		dllPathName = m_curEcuPath + "dll" + Global.RES_FILE_SEPARATOR
				+ dllPathName;
		String parName = tmpProCfg.getDstProtocolDll().getParName();
		retResult = getDiagServiceInstance(dllPathName, parName, pContext,
				realClassLoader);
		if (!retResult) {
			g_outDebug("failed getDiagServiceInstance ----> " + parName);
			return retResult;
		}

		g_outDebug("loadDiagDLL finish");
		retResult = initService();

		return retResult;
	}

	public void g_outDebug(String string) {
		System.out.println(string);
	}

	/**
	 * Uses realClassLoader as parent so the DiagService type seen by the loaded class matches the
	 * one used in the cast here; a different parent would make the cast throw. The class needs an
	 * accessible no-argument constructor for newInstance. Any exception yields false and leaves
	 * m_pDiagService unchanged.
	 */
	private boolean getDiagServiceInstance(String liabaryPathName,
			String parName, Context context, ClassLoader realClassLoader) {
		boolean isLoaded = true;
		try {
			File file;
			ClassLoader cl;

			// App-private directory where DexClassLoader writes its optimized dex output.
			file = context.getDir("dexAisq", Context.MODE_PRIVATE);
			g_outDebug(file.getAbsolutePath());

			cl = new DexClassLoader(liabaryPathName, file.getAbsolutePath(),
					null, realClassLoader);
			Class<?> liabaryClass = cl.loadClass(parName);
			m_pDiagService = (DiagService) liabaryClass.newInstance();
			return isLoaded;
		} catch (Exception e) {
			isLoaded = false;
			e.printStackTrace();
			return isLoaded;
		}

	}

	public void testCurDiagService(DiagService tmpDiagService) {

	}

	public DiagService getDiagService() {
		return m_pDiagService;
	}

	public EcuDirInfo getCurEcuInfo() {
		return m_pCurEcuInfo;
	}

	public EcuDiagInfo getEcuDiagInfo() {
		return m_pEcuDiagInfo;
	}

	public boolean isInitServiceOk() {
		return m_isInitServiceOk;
	}

	/**
	 * Idempotent: returns true at once if already started. Fails without calling the service when
	 * no class has been loaded yet. A nonzero result from the service counts as failure.
	 */
	public synchronized boolean initService() {
		boolean ret = false;
		if (m_isInitServiceOk) {
			return m_isInitServiceOk;
		}

		if (m_pDiagService == null || m_pComDevice == null) {
			return ret;
		}


		g_outDebug("InitService before");
		try {
			int nRet = m_pDiagService.initService(m_pComDevice);
			if (0 != nRet) {
				g_outDebug(m_curHeadStr + "initService failed!");
				return ret;
			}
			g_outDebug("InitService finish");
			g_outDebug("openEcuCom finish");

			m_isInitServiceOk = true;
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}

		return ret;

	}

	/**
	 * Returns whether a service was running before the call. The flag is cleared first, so the
	 * manager treats the service as closed even if shutdown reports an error or throws.
	 */
	public synchronized boolean exitService() {

		boolean ret = m_isInitServiceOk;

		m_isInitServiceOk = false;

		if (ret) {
			try {
				int nRet = m_pDiagService.exitService();
				// A nonzero result gets one retry, and the retry's result is not checked.
				if (0 != nRet) {
					m_pDiagService.exitService();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		return ret;

	}

	/**
	 * Produces one row per identification subitem, in .edf order. If the service's read of an
	 * identifier fails, all of that identifier's subitems show "---". When m_isNeedRead is false
	 * before a read, the rows gathered so far are returned.
	 */
	public synchronized List<EcuShowInfoReadId> readEcuId() {
		if (m_pDiagService == null || !m_isInitServiceOk) {
			return null;
		}

		List<EcuShowInfoReadId> pDisIdValue = new ArrayList<EcuShowInfoReadId>();

		// One buffer is reused for every identifier. It is zero-filled and given that identifier's
		// configured length before each read, so bytes left by the previous reply do not leak into
		// the next one.
		DiagServiceMacro.ParaInOutBuf tmpComBuf = new DiagServiceMacro.ParaInOutBuf();


		ArrayList<EcuIdentification> ecuIdInfoList = m_pEcuDiagInfo
				.getEcuIdInfoList();
		int nId = ecuIdInfoList.size();
		boolean isReadOK = true;

		for (int i = 0; i < nId; i++) {
			EcuIdentification tmpId = ecuIdInfoList.get(i);
			int nLen = tmpId.getDataLength();
			Arrays.fill(tmpComBuf.inOutBuf, (byte) 0);
			tmpComBuf.inOutBufLength = nLen;

			if (!m_isNeedRead) {
				return pDisIdValue;
			}

			isReadOK = true;
			int tmpRet = m_pDiagService.readID(tmpId.getLid(), tmpComBuf);
			if (0 != tmpRet) {
				isReadOK = false;
				System.out.println("failed m_pDiagService.readID ");
			}

			List<ECU_ID_SUBITEM> idSubItemList = tmpId.getEcuIdSubitemList();

			for (ECU_ID_SUBITEM subItem : idSubItemList) {

				String showTitle = subItem.getCnName();
				EcuShowInfoReadId tmpShowInfo = new EcuShowInfoReadId();

				String disValue = "---";
				if (isReadOK) {
					if (subItem.getDataType() == Global.ECU_ID_DATATYPE_NUMBER) {
						VciInterger data = new VciInterger();
						boolean isOk = VciMacroData.getDataUnsigned(
								tmpComBuf.inOutBuf, subItem.getBitOffset(),
								subItem.getBitLength(), data, true);
						if (isOk) {
							disValue = Integer.toString(data.getData());
						} else {
							disValue = "---";
						}
					} else if (Global.ECU_ID_DATATYPE_ASCII == subItem.getDataType()) {
						// ASCII fields must be byte aligned; e.g. bitOffset 16 and bitLength 64
						// read 8 bytes starting at byte 2. NUL padding becomes spaces and is then
						// trimmed.
						disValue = new String(tmpComBuf.inOutBuf, subItem
								.getBitOffset() / 8,
								subItem.getBitLength() / 8);
						disValue = disValue.replace('\0', ' ').trim();
					} else if (Global.ECU_ID_DATATYPE_8421BCD == subItem.getDataType()) {
						VciInterger data = new VciInterger();
						boolean isOk = VciMacroData.getData8421BCD(
								tmpComBuf.inOutBuf, subItem.getBitOffset(),
								subItem.getBitLength(), data, true);
						if (isOk) {

							disValue = Integer.toString(data.getData());
						} else {
							disValue = "---";
						}
					}
				} else {
					disValue = "---";
				}

				tmpShowInfo.title = showTitle;
				tmpShowInfo.content = disValue;

				pDisIdValue.add(tmpShowInfo);
			}
		}
		return pDisIdValue;
	}

	/**
	 * Runs every configured read type and collects every DTC returned, with no de-duplication, so
	 * a code reported by two read types appears twice. A failed read type adds nothing, and the
	 * other read types still run.
	 */
	public synchronized List<EcuShowInfoDtc> readDtc() {
		if (m_pDiagService == null || !m_isInitServiceOk) {
			return null;
		}

		List<EcuShowInfoDtc> pDTCInfo = new ArrayList<EcuShowInfoDtc>();

		ArrayList<ECU_DTC_READ_TYPE> ecuDtcReadTypeList = m_pEcuDiagInfo
				.getEcuDtcReadTypeList();
		ArrayList<ECU_DTC> ecuDtcInfoList = m_pEcuDiagInfo.getEcuDtcInfoList();

		int nSize = ecuDtcReadTypeList.size();
		int nSizeDTC = ecuDtcInfoList.size();


		// One-element arrays act as output parameters for decodeDtcStatus.
		String[] sDtcStatusDes = new String[] { "" };
		int[] bVisible = new int[] { 0 };
		ECU_DTC pdtc = null;
		boolean isReadOK = true;

		DiagServiceMacro.ParameterReadDtc dtcPara = new DiagServiceMacro.ParameterReadDtc();
		for (int i = 0; i < nSize; i++) {
			ECU_DTC_READ_TYPE ecuDtcReadType = ecuDtcReadTypeList.get(i);

			dtcPara.readParam0 = ecuDtcReadType.getDtcRdFirstParam();
			dtcPara.readParam1 = ecuDtcReadType.getDtcRdSecondParam();
			Arrays.fill(dtcPara.outDtcRsBuf, 0);
			Arrays.fill(dtcPara.outDtcStatusBuf, 0);
			isReadOK = true;

			int tmpRet = m_pDiagService.readDTC(dtcPara);
			if (0 != tmpRet) {
				isReadOK = false;
				System.out.println("failed m_pDiagService.readDTC ");
			}

			if (isReadOK) {
				for (int nIndex = 0; nIndex < dtcPara.outNumberOfDtc; nIndex++) {
					int dtc = dtcPara.outDtcRsBuf[nIndex];
					int dwDtcStatus = dtcPara.outDtcStatusBuf[nIndex];

					boolean isCfg = false;
					// The scan does not stop at a match, so if the .edf lists a code twice the
					// last entry wins. pdtc is only read when a match was found in this pass.
					for (int j = 0; j < nSizeDTC; j++) {
						ECU_DTC tmpDtc = ecuDtcInfoList.get(j);
						if (tmpDtc.getDtc() == dtc) {
							isCfg = true;
							pdtc = tmpDtc;
						}
					}

					EcuShowInfoDtc tmpInfo = new EcuShowInfoDtc();

					// At least four hex digits, e.g. 0x1A2B → "0x1A2B" and 0x12 → "0x0012"; wider
					// codes print all their digits.
					String tmpDtc = String.format("0x%04X", dtc);
					tmpInfo.readedDtc = dtc;
					tmpInfo.readedDtcStr = tmpDtc;

					decodeDtcStatus(dwDtcStatus, sDtcStatusDes, bVisible);
					tmpInfo.dtcStatus = sDtcStatusDes[0];

					if (isCfg) {
						tmpInfo.isConfigInEdfFile = isCfg;
						tmpInfo.dtcPointer = pdtc;
					} else {
						tmpInfo.isConfigInEdfFile = isCfg;
					}

					pDTCInfo.add(tmpInfo);

				}

			}
		}

		return pDTCInfo;
	}

	public synchronized List<String> readDataTitle() {


		return null;
	}

	/**
	 * The groups and subsignals come from the selection in ReadMntDataCfg. Their indices point
	 * into the .edf signal list, and the selected READ_MNT_SUB_SIGNAL objects are updated in place
	 * and returned. One read is made per group, then each selected subsignal is decoded from that
	 * reply.
	 */
	public synchronized List<READ_MNT_SUB_SIGNAL> readMntData() {
		if (m_pDiagService == null || !m_isInitServiceOk) {
			return null;
		}

		List<READ_MNT_SUB_SIGNAL> pStringReadDatas = new ArrayList<READ_MNT_SUB_SIGNAL>();

		ArrayList<EcuMntSignal> ecuMntSignalList = m_pEcuDiagInfo
				.getEcuMntSignalList();
		ArrayList<READ_MNT_SIGNAL> readedSigList = ReadMntDataCfg.instance()
				.getCurReadSigList();

		DiagServiceMacro.ParaInOutBuf tmpComBuf = new DiagServiceMacro.ParaInOutBuf();

		int nSize = readedSigList.size();

		for (int i = 0; i < nSize; i++) {
			READ_MNT_SIGNAL allSigGroup = readedSigList.get(i);
			EcuMntSignal curMntSignal = null;
			try {
				// An index outside the .edf list ends the whole read, returning the rows already
				// collected.
				curMntSignal = ecuMntSignalList.get(allSigGroup.groupIndex);
			} catch (Exception e) {
				e.printStackTrace();
				return pStringReadDatas;
			}

			if (!m_isNeedRead) {
				return pStringReadDatas;
			}

			boolean isReadOK = true;
			int tmpRet = m_pDiagService.readDataByLocalId(curMntSignal.getLid(),
					tmpComBuf);
			if (0 != tmpRet) {
				isReadOK = false;
				System.out.println("failed m_pDiagService.readDataByLocalId ");
			}

			int nSubSize = allSigGroup.subSigList.size();
			for (int j = 0; j < nSubSize; j++) {
				READ_MNT_SUB_SIGNAL simpleSig = allSigGroup.subSigList.get(j);

				List<ECU_MNT_SIGNAL_SUBITEM> ecuMntSgnSitemList = null;
				ECU_MNT_SIGNAL_SUBITEM curMntSubSig = null;
				try {
					ecuMntSgnSitemList = curMntSignal.getEcuMntSgnSitemList();
					curMntSubSig = ecuMntSgnSitemList
							.get(simpleSig.subSignalIndex);
				} catch (Exception e) {
					e.printStackTrace();
					
					// A bad subsignal index skips the rest of this group only; later groups are
					// still read.
					break;
				}


				VciStringWrap sValue = new VciStringWrap();
				VciDoubleWrap dbValue = new VciDoubleWrap();
				if (isReadOK) {
					// isValid reports whether the computation method converted the value. When it
					// fails, disValue carries "---" plus the unit.
					boolean isOk = getSigPhysicalValue(
							simpleSig.compuMethodIndex, tmpComBuf.inOutBuf,
							dbValue, sValue, curMntSubSig.getBitOffset(),
							curMntSubSig.getBitLength(),
							curMntSubSig.getOrderFmt(),
							curMntSubSig.getDataType());
					if (isOk) {
						simpleSig.isValid = true;
					} else {
						simpleSig.isValid = false;
					}
					simpleSig.value = dbValue.data;
					simpleSig.disValue = sValue.data + " ["
							+ curMntSubSig.getUnit() + "]";
				} else {
					simpleSig.isValid = false;
					simpleSig.disValue = "---";
				}

				pStringReadDatas.add(simpleSig);

			}

		}


		return pStringReadDatas;
	}

	public synchronized String readEcuCode() {

		return null;
	}

	public synchronized String readEcuRunningTime() {
		return null;
	}

	/**
	 * Sends every configured clear parameter, even after a failure. Returns false if any clear
	 * failed, and true when the list is empty.
	 */
	public synchronized boolean clearDtc() {
		if (m_pDiagService == null || !m_isInitServiceOk) {
			return false;
		}

		boolean retResult = true;

		ArrayList<ECU_DTC_CLEAR_TYPE> ecuDtcClearTypeList = m_pEcuDiagInfo
				.getEcuDtcClearTypeList();
		int nSize = ecuDtcClearTypeList.size();

		for (int i = 0; i < nSize; i++) {
			ECU_DTC_CLEAR_TYPE ecuDtcClearType = ecuDtcClearTypeList.get(i);


			int tmpRet = m_pDiagService.clearDTC(ecuDtcClearType.dtcClearParam);
			if (0 != tmpRet) {
				retResult = false;
				System.out.println("failed m_pDiagService.clearDTC ");
			}
		}

		return retResult;
	}


	/**
	 * Returns null when the service is not ready, the DTC is null, no freeze frame matches the
	 * DTC's frame name (the first match wins), or the service read fails. Each subitem is then
	 * decoded from the same reply buffer.
	 */
	public synchronized List<EcuShowInfoFrzFrame> readFreezeFrame(ECU_DTC pDtc) {
		if (m_pDiagService == null || !m_isInitServiceOk) {
			return null;
		}

		if (pDtc == null) {
			return null;
		}

		boolean isFind = false;
		String curFrzFrameName = pDtc.getFrzFrameName();

		EcuFrzFrame pFrzFrame = null;

		ArrayList<EcuFrzFrame> ecuFrzFrameList = m_pEcuDiagInfo
				.getEcuFrzFrameList();

		for (EcuFrzFrame item : ecuFrzFrameList) {
			if (item.getEnName().equals(curFrzFrameName)) {
				pFrzFrame = item;
				isFind = true;
				break;
			}
		}

		if (!isFind) {
			return null;
		}

		DiagServiceMacro.ParaInOutBuf tmpComBuf = new DiagServiceMacro.ParaInOutBuf();
		if (0 != m_pDiagService.readFrzFrame(pDtc.getDtc(), tmpComBuf)) {
			return null;
		}

		ArrayList<ECU_FRZ_FRAME_SUBITEM> ecuFrzFrameSubitemList = pFrzFrame
				.getEcuFrzFrameSubitemList();

		List<EcuShowInfoFrzFrame> disInfoList = new ArrayList<EcuShowInfoFrzFrame>();

		EcuDiagInfo pCurEcuDiagInfo = ProjectCfgFiles.instance()
				.getCurEcuDiagInfo();

		for (ECU_FRZ_FRAME_SUBITEM item : ecuFrzFrameSubitemList) {
			int nCompuMethodIndex = 0;
			boolean bFindCompuMethod = false;

			// Converts the method name to its position in the list that convertRawToPhy indexes.
			// Both use ProjectCfgFiles' current EcuDiagInfo, so the index refers to the same list.
			for (EcuCompuMethod cpMethod : pCurEcuDiagInfo
					.getEcuCompuMethodList()) {
				if (item.getCvtMethod().equals(cpMethod.name)) {
					bFindCompuMethod = true;
					break;
				}
				nCompuMethodIndex++;
			}

			EcuShowInfoFrzFrame tmpShowInfo = new EcuShowInfoFrzFrame();
			tmpShowInfo.frzFramePointer = item;

			if (!bFindCompuMethod) {
				// -1 makes convertRawToPhy return false, so the row shows "--- [unit]" while
				// dbData still holds the raw value.
				nCompuMethodIndex = -1;
			}

			VciStringWrap sValue = new VciStringWrap();
			VciDoubleWrap dbValue = new VciDoubleWrap();
			getSigPhysicalValue(nCompuMethodIndex, tmpComBuf.inOutBuf,
					dbValue, sValue, item.getBitOffset(), item.getBitLength(),
					item.getOrderFmt(), item.getDataType());

			tmpShowInfo.sData = sValue.data + " [" + item.getUnit() + "]";
			tmpShowInfo.dbData = dbValue.data;

			disInfoList.add(tmpShowInfo);
		}

		return disInfoList;
	}

	/**
	 * Mirrors readFreezeFrame, but matches the DTC's extended-data name and fills
	 * dtcExtDataPointer instead of frzFramePointer in the shared row type.
	 */
	public synchronized ArrayList<EcuShowInfoFrzFrame> readExtData(ECU_DTC pDtc) {

		if (m_pDiagService == null || !m_isInitServiceOk) {
			return null;
		}

		if (pDtc == null) {
			return null;
		}

		String curExtDataName = pDtc.getDataEx();
		EcuDtcExtdata pExtData = null;

		boolean isFind = false;
		ArrayList<EcuDtcExtdata> ecuDtcExtdataList = m_pEcuDiagInfo
				.getEcuDtcExtdataList();
		for (EcuDtcExtdata item : ecuDtcExtdataList) {
			if (item.getEnName().equals(curExtDataName)) {
				pExtData = item;
				isFind = true;
				break;
			}
		}

		if (!isFind) {
			return null;
		}

		DiagServiceMacro.ParaInOutBuf tmpComBuf = new DiagServiceMacro.ParaInOutBuf();
		if (0 != m_pDiagService.readExtData(pDtc.getDtc(), tmpComBuf)) {
			return null;
		}

		ArrayList<ECU_DTC_EXTDATA_SUBITEM> ecuExtdataSubitemList = pExtData
				.getEcuExtdataSubitemList();

		ArrayList<EcuShowInfoFrzFrame> disInfoList = new ArrayList<EcuShowInfoFrzFrame>();

		EcuDiagInfo pCurEcuDiagInfo = ProjectCfgFiles.instance()
				.getCurEcuDiagInfo();

		for (ECU_DTC_EXTDATA_SUBITEM item : ecuExtdataSubitemList) {
			int nCompuMethodIndex = 0;
			boolean bFindCompuMethod = false;

			for (EcuCompuMethod cpMethod : pCurEcuDiagInfo
					.getEcuCompuMethodList()) {
				if (item.getCvtMethod().equals(cpMethod.name)) {
					bFindCompuMethod = true;
					break;
				}
				nCompuMethodIndex++;
			}

			EcuShowInfoFrzFrame tmpShowInfo = new EcuShowInfoFrzFrame();
			tmpShowInfo.dtcExtDataPointer = item;

			if (!bFindCompuMethod) {
				nCompuMethodIndex = -1;
			}

			VciStringWrap sValue = new VciStringWrap();
			VciDoubleWrap dbValue = new VciDoubleWrap();
			getSigPhysicalValue(nCompuMethodIndex, tmpComBuf.inOutBuf,
					dbValue, sValue, item.getBitOffset(), item.getBitLength(),
					item.getOrderFmt(), item.getDataType());

			tmpShowInfo.sData = sValue.data + " [" + item.getUnit() + "]";
			tmpShowInfo.dbData = dbValue.data;

			disInfoList.add(tmpShowInfo);
		}

		return disInfoList;
	}

	/**
	 * Writes into sDtcStatusDes[0] text such as "0x02 --- desc1, desc2", and into bVisible[0] the
	 * AND of the visible flags of the matched descriptions (1 if none matched). Example: mask 0x0C
	 * and status 0x0B give 0x08, which shifts down twice to 0x02.
	 */
	private void decodeDtcStatus(int dwDtcStatus, String[] sDtcStatusDes,
			int[] bVisible) {
		int k;
		int msk, i, dwSubStatus;
		boolean bResult = false;

		bVisible[0] = 1;

		StringBuffer tmpDtcStatusDes = new StringBuffer();

		// Mask the status and shift it down to the lowest set bit of the mask
		msk = 0x01;
		int dtcStatusMask = m_pEcuDiagInfo.getEcuDtcStatus().getDtcStatusMask();
		i = dtcStatusMask;
		i &= dwDtcStatus;
		for (k = 0; k < 32; k++) {
			if ((dtcStatusMask & msk) > 0) {
				break;
			}
			i >>= 1;
			msk <<= 1;
		}
		tmpDtcStatusDes.append(String.format("0x%02X --- ", i));

		boolean isFirstStatus = true;
		int nCnt = m_pEcuDiagInfo.getEcuDtcStatus().getEcuDtcSubStatusList()
				.size();
		// Each sub-status is isolated in the same way: AND with its own sub mask, then shift right
		// to the mask's lowest set bit. Only the first description whose value equals the result
		// is used.
		for (int j = 0; j < nCnt; j++) {
			ECU_DTC_SUB_STATUS ecuDtcSubStatus = m_pEcuDiagInfo
					.getEcuDtcStatus().getEcuDtcSubStatusList().get(j);

			dwSubStatus = i & ecuDtcSubStatus.getSubMask();
			msk = 0x01;
			for (k = 0; k < 32; k++) {
				if ((ecuDtcSubStatus.getSubMask() & msk) > 0) {
					break;
				}
				dwSubStatus >>= 1;
				msk <<= 1;
			}


			int jcnt = ecuDtcSubStatus.getEcuDtcSubStatusDesList().size();
			for (int kk = 0; kk < jcnt; kk++) {
				if (dwSubStatus == ecuDtcSubStatus.getEcuDtcSubStatusDesList()
						.get(kk).getSubStatusValue()) {

					if (isFirstStatus) {
						isFirstStatus = false;
						tmpDtcStatusDes.append(ecuDtcSubStatus
								.getEcuDtcSubStatusDesList().get(kk)
								.getCnSubStatusDes());
					} else {
						tmpDtcStatusDes.append(", "
								+ ecuDtcSubStatus.getEcuDtcSubStatusDesList()
										.get(kk).getCnSubStatusDes());
					}


					bVisible[0] &= ecuDtcSubStatus.getEcuDtcSubStatusDesList()
							.get(kk).getVisible();

					bResult = true;
					break;
				}
			}

		}


		// A fixed fallback text is appended only when no sub-status matched at all.
		if (!bResult) {
			tmpDtcStatusDes.append("未知状态");
		}

		sDtcStatusDes[0] = tmpDtcStatusDes.toString();
	}

	/**
	 * Extracts bitLength bits starting at bitOffset, converts them by data type, and passes the
	 * number to convertRawToPhy. doubleWrap keeps the unconverted number if the conversion fails.
	 * Example: offset 12 and length 8 give byte_offset 1, in-byte offset 4 and end 3. Bits 4–7 of
	 * the first copied byte become the low nibble and bits 0–3 of the second byte the high nibble.
	 */
	public static boolean getSigPhysicalValue(int nCompuMethodIndex,
			byte[] data, VciDoubleWrap doubleWrap, VciStringWrap sPhyValue,
			int bitOffset, int bitLength, int orderFmt, int dataType) {

		int byte_offset, byte_offset_end;
		int BitInByteOffset;
		int index;
		int byteMsk = 1;
		long rawValueMsk = 0x01;
		long rawValue = 0x00;
		byte[] buf = new byte[16];

		byte_offset = bitOffset / 8;
		BitInByteOffset = bitOffset % 8;
		byte_offset_end = (bitOffset + bitLength) / 8;
		// Rounds the end up to a whole byte, so a field ending mid-byte still copies that byte.
		if ((bitOffset + bitLength) > (byte_offset_end * 8)) {
			byte_offset_end++;
		}

		// Copy the covered bytes in the signal's byte order
		index = 0;
		byteMsk <<= BitInByteOffset;
		if (Global.ECU_ORDERFMT_INTEL == orderFmt) {
			for (int k = byte_offset; k < byte_offset_end; k++) {
				buf[index++] = data[k];
			}
		} else {
			// In the non-Intel order the bytes are copied highest address first, so the least
			// significant byte lands in buf[0] for the bit loop.
			for (int k = byte_offset_end - 1; k >= byte_offset; k--) {
				buf[index++] = data[k];
			}
		}

		// Collect the signal bits into the raw value
		index = 0;
		for (int len = 0; len < bitLength; len++) {
			if ((buf[index] & byteMsk) > 0) {
				rawValue |= rawValueMsk;
			} else {
				rawValue &= 0xFFFFFFFFFFFFFFFFL ^ rawValueMsk;
			}
			rawValueMsk <<= 1;
			byteMsk <<= 1;
			// After bit 7 the mask becomes 0x100; the loop then moves to the next copied byte and
			// restarts at bit 0.
			if (byteMsk > 0xF0) {
				index++;
				byteMsk = 0x01;
			}
		}

		double rsRawValue = rawValue;
		switch (dataType) {
		case Global.ECU_DATATYPE_USIGNED:
			break;
		case Global.ECU_DATATYPE_SIGNED:
			rawValueMsk = 0x01;
			rawValueMsk <<= (bitLength - 1);
			if ((rawValue & rawValueMsk) > 0) {
				rawValueMsk = 0xFFFFFFFFFFFFFFFFL;
				rawValueMsk >>>= (64 - bitLength);
				// Two's complement magnitude within bitLength bits, e.g. length 8 and raw 0xFE:
				// the mask is 0xFF, ~0xFE+1 masked is 2, and the result is -2.
				rawValue = (~rawValue + 1) & rawValueMsk;
				rsRawValue = -1 * rawValue;
			}
			break;
		case Global.ECU_DATATYPE_FLOAT:
			// Only the low 32 bits are used, read as an IEEE 754 single.
			int fValue = (int) rawValue;
			rsRawValue = Float.intBitsToFloat(fValue);
			break;
		case Global.ECU_DATATYPE_DOUBLE:
			rsRawValue = Double.longBitsToDouble(rawValue);
			break;

		}

		doubleWrap.setData(rsRawValue);
		sPhyValue.data = "---";

		return convertRawToPhy(nCompuMethodIndex, rsRawValue, doubleWrap,
				sPhyValue);
	} 

	/**
	 * Returns false when the index is outside the method list, for the FORM type, and for unknown
	 * types. In those cases both wrappers keep what the caller stored beforehand. Numeric results
	 * are formatted with two decimals.
	 */
	public static boolean convertRawToPhy(int nCompuMethodIndex,
			double dbRawValue, VciDoubleWrap dbPhyValue, VciStringWrap sPhyValue) {
		boolean isOk = true;
		ProjectCfgFiles cfg = ProjectCfgFiles.instance();

		EcuDiagInfo diagInfo = cfg.getCurEcuDiagInfo();
		if (nCompuMethodIndex >= diagInfo.getEcuCompuMethodList().size() || nCompuMethodIndex < 0) {
			return false;
		}

		EcuCompuMethod compuMethod = diagInfo.getEcuCompuMethodList().get(
				nCompuMethodIndex);
		switch (compuMethod.cvtMethod) {
		case Global.COMPU_TYPE_IDENTICAL:
			dbPhyValue.setData(dbRawValue);
			sPhyValue.data = String.format("%.2f", dbRawValue);
			break;

		case Global.COMPU_TYPE_FORM:
			isOk = false;
			break;

		case Global.COMPU_TYPE_LINEAR:
			// Example: A = 0.5, B = -40 and raw 100 give 10.00.
			dbPhyValue.setData(compuMethod.coeffsLinearA * dbRawValue
					+ compuMethod.coeffsLinearB);
			sPhyValue.data = String.format("%.2f", dbPhyValue.data);
			break;

		case Global.COMPU_TYPE_RAT_FUNC:
			// Computes (A·x² + B·x + C) / (D·x² + E·x + F). A zero denominator yields an infinite
			// or NaN double rather than an exception.
			dbPhyValue
					.setData((dbRawValue * dbRawValue * compuMethod.coeffsA + dbRawValue
							* compuMethod.coeffsB + compuMethod.coeffsC)
							/ (dbRawValue * dbRawValue * compuMethod.coeffsD + dbRawValue
									* compuMethod.coeffsE + compuMethod.coeffsF));
			sPhyValue.data = String.format("%.2f", dbPhyValue.data);
			break;

		case Global.COMPU_TYPE_TAB_INTP:
			dbPhyValue.setData(dbRawValue);
			boolean tmpIsFind = false;
			int cnt = compuMethod.ecuCompuTabList.size();
			if (cnt > 0) {
				// Inputs below the first point or above the last are clamped to that point's
				// output. The table is assumed to be sorted by inVal.
				if (dbRawValue < compuMethod.ecuCompuTabList.get(0).inVal) {
					dbPhyValue.setData(compuMethod.ecuCompuTabList.get(0).outVal);
					tmpIsFind = true;
				} else if (dbRawValue > compuMethod.ecuCompuTabList.get(cnt - 1).inVal) {
					dbPhyValue
							.setData(compuMethod.ecuCompuTabList.get(cnt - 1).outVal);
					tmpIsFind = true;
				}
			}
			if (!tmpIsFind) {
				// Linear interpolation between neighbouring table points
				for (int ical = 0; ical < cnt - 1; ical++) {
					if ((dbRawValue >= compuMethod.ecuCompuTabList
							.get(ical).inVal)
							&& (dbRawValue <= compuMethod.ecuCompuTabList
									.get(ical + 1).inVal)) {
						double kfactor = (compuMethod.ecuCompuTabList
								.get(ical + 1).outVal - compuMethod.ecuCompuTabList
								.get(ical).outVal)
								/ (compuMethod.ecuCompuTabList
										.get(ical + 1).inVal - compuMethod.ecuCompuTabList
										.get(ical).inVal);
						double boffset = compuMethod.ecuCompuTabList
								.get(ical).outVal
								- compuMethod.ecuCompuTabList.get(ical).inVal
								* kfactor;
						// Example: points (0, 0) and (10, 100) with raw 4 give slope 10 and offset
						// 0, so the result is 40.
						dbPhyValue.setData(kfactor * dbRawValue + boffset);

						break;
					}
				}
			}
			sPhyValue.data = String.format("%.2f", dbPhyValue.data);
			break;

		case Global.COMPU_TYPE_TAB_NOINTP:
			dbPhyValue.setData(dbRawValue);
			tmpIsFind = false;
			cnt = compuMethod.ecuCompuTabNoIntpList.size();
			if (cnt > 0) {
				if (dbPhyValue.getData() < compuMethod.ecuCompuTabNoIntpList
						.get(0).inVal) {
					dbPhyValue
							.setData(compuMethod.ecuCompuTabNoIntpList.get(0).outVal);
					tmpIsFind = true;
				} 
				else if (dbPhyValue.getData() > compuMethod.ecuCompuTabNoIntpList
						.get(cnt - 1).inVal) {
					dbPhyValue
							.setData(compuMethod.ecuCompuTabNoIntpList.get(cnt - 1).outVal);
					tmpIsFind = true;
				}
			}
			if (!tmpIsFind) {
				for (int ical = 0; ical < cnt - 1; ical++) {
					if ((dbPhyValue.getData() >= compuMethod.ecuCompuTabNoIntpList
							.get(ical).inVal)
							&& (dbPhyValue.getData() <= compuMethod.ecuCompuTabNoIntpList
									.get(ical + 1).inVal)) {
						// Without interpolation, a value inside a segment takes the upper point's
						// output; with points (0, 0) and (10, 100), raw 4 yields 100. A value
						// exactly on an inner point matches the earlier segment first.
						dbPhyValue
								.setData(compuMethod.ecuCompuTabNoIntpList
										.get(ical + 1).outVal);
						break;
					}
				}
			}

			sPhyValue.data = String.format("%.2f", dbPhyValue.data);
			break;
		// Text lookup: the number stays raw, and the text is the first range containing it, or
		// empty when none does. The method still returns true in that case.
		case Global.COMPU_TYPE_TAB_VERB:
			dbPhyValue.data = dbRawValue;
			sPhyValue.data = "";
			cnt = compuMethod.ecuCompuVtabList.size();
			for (int ical = 0; ical < cnt; ical++) {
				if (compuMethod.ecuCompuVtabList.get(ical).inValMin <= dbRawValue
						&& compuMethod.ecuCompuVtabList.get(ical).inValMax >= dbRawValue) {
					sPhyValue.data = compuMethod.ecuCompuVtabList.get(ical).outVal;
					break;
				}

			}
			break;
		case Global.COMPU_TYPE_TAB_VERB_RANGE:
			dbPhyValue.data = dbRawValue;
			sPhyValue.data = "";
			cnt = compuMethod.ecuCompuVtabRangeList.size();
			for (int ical = 0; ical < cnt; ical++) {
				if (compuMethod.ecuCompuVtabRangeList.get(ical).inValMin <= dbRawValue
						&& compuMethod.ecuCompuVtabRangeList.get(ical).inValMax >= dbRawValue) {
					sPhyValue.data = compuMethod.ecuCompuVtabRangeList.get(ical).outVal;
					break;
				}
			}
			break;

		default:
			isOk = false;
		}

		return isOk;
	}


	public String getCurEcuPath() {
		return m_curEcuPath;
	}

	public DiagServiceComProtocol getCurComDevice() {
		return m_pComDevice;
	}

	/**
	 * Lets a caller on another thread stop readEcuId or readMntData between requests; because the
	 * field is volatile, a running read sees the change.
	 */
	public void setIsNeedReadInCycle(boolean b) {
		m_isNeedRead = b;
	}

}
