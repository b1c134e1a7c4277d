/*
 * Keeps, in one shared instance, which monitor sub signals are selected and the grouped list of
 * those to read. initDefaultSelectedSignal rebuilds the selection list from the current ECU's
 * monitor signals with nothing selected. changeSelectedSignalByMode changes the flags in bulk.
 * initCurReadMntSignal turns the selected entries into READ_MNT_SIGNAL groups, and
 * getCurReadSignals flattens those groups. The getters return the lists themselves, so callers
 * share and can change the same objects. The read list reflects the selection only as of the last
 * initCurReadMntSignal call.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;
import java.util.List;

public class ReadMntDataCfg {

	// selected signal define
	public static final int MODE_UN_SELECT_ALL = 0;
	public static final int MODE_SELECT_ALL = 1;
	public static final int MODE_SELECT_INVERSE = 2;

	// private data members
	private static ReadMntDataCfg singleInstance = null;
	private ArrayList<READ_MNT_SIGNAL> curReadSigList = new ArrayList<READ_MNT_SIGNAL>();
	private ArrayList<READ_MNT_SELECTED_SIGNAL> selectedSignals = new ArrayList<READ_MNT_SELECTED_SIGNAL>();

	// construction functions
	private ReadMntDataCfg() {
	}

	// public interface
	public static synchronized ReadMntDataCfg instance() {
		// Synchronized, so two threads that call this for the first time at once still get the
		// same instance.
		if (singleInstance == null) {
			singleInstance = new ReadMntDataCfg();
		}
		return singleInstance;
	}

	/**
	 * Run this before initCurReadMntSignal. It clears both lists, so any earlier selection and
	 * read list are lost.
	 */
	public void initDefaultSelectedSignal() {
		ProjectCfgFiles pCfgFile = ProjectCfgFiles.instance();
		EcuDiagInfo pEcuDiagInfo = pCfgFile.getCurEcuDiagInfo();
		ArrayList<EcuMntSignal> mntSignalList = pEcuDiagInfo
				.getEcuMntSignalList();
		resetCurMntSignal();
		int i = 0;
		for (EcuMntSignal signal : mntSignalList) {
			int k = 0;
			for (ECU_MNT_SIGNAL_SUBITEM subSig : signal.getEcuMntSgnSitemList()) {
				READ_MNT_SELECTED_SIGNAL subReadSig = new READ_MNT_SELECTED_SIGNAL();
				// This becomes the position of the first compute method whose name equals the
				// subitem's CvtMethod, or -1 when none does. For example, methods [A, B, C] with
				// CvtMethod B give 1.
				int nCompuMethodIndex = 0;
				boolean bFindCompuMethod = false;
				for (EcuCompuMethod cpMethod : pEcuDiagInfo
						.getEcuCompuMethodList()) {
					if (subSig.getCvtMethod().equals(cpMethod.name)) {
						bFindCompuMethod = true;
						break;
					}
					nCompuMethodIndex++;
				}
				if (!bFindCompuMethod) {
					nCompuMethodIndex = -1;
				}
				// These are list positions in the ECU data at the time of this call, so they stay
				// meaningful only while that data keeps the same order.
				subReadSig.groupIndex = i;
				subReadSig.subSignalIndex = k;
				subReadSig.compuMethodIndex = nCompuMethodIndex;
				subReadSig.signalName = subSig.getCnName();
				subReadSig.isSelected = false;
				selectedSignals.add(subReadSig);
				k++;
			}
			i++;
		}
	}

	/**
	 * Groups with no selected entry are left out, so an entry's position in curReadSigList can
	 * differ from its groupIndex. For example, selections only in groups 0 and 2 give two entries,
	 * with groupIndex 0 and 2.
	 */
	public void initCurReadMntSignal() {
		ProjectCfgFiles pCfgFile = ProjectCfgFiles.instance();
		EcuDiagInfo pEcuDiagInfo = pCfgFile.getCurEcuDiagInfo();
		ArrayList<EcuMntSignal> mntSignalList = pEcuDiagInfo
				.getEcuMntSignalList();
		curReadSigList.clear();

		int i = 0;
		for (EcuMntSignal signal : mntSignalList) {
			READ_MNT_SIGNAL readSig = new READ_MNT_SIGNAL();
			readSig.groupIndex = i;
			boolean isHasSelectedSignal = false;
			for (READ_MNT_SELECTED_SIGNAL item : selectedSignals) {
				if (item.isSelected && i == item.groupIndex) {
					READ_MNT_SUB_SIGNAL subReadSig = new READ_MNT_SUB_SIGNAL();
					subReadSig.subSignalIndex = item.subSignalIndex;
					subReadSig.compuMethodIndex = item.compuMethodIndex;
					subReadSig.sigName = item.signalName;
					// Starts as the placeholder text. isValid stays true and value stays 0.0 from
					// the field defaults until a read updates them.
					subReadSig.disValue = Global.g_errValueStr;
					readSig.subSigList.add(subReadSig);
					isHasSelectedSignal = true;
				}
			}
			if (isHasSelectedSignal) {
				curReadSigList.add(readSig);
			}
			i++;
		}
	}

	/**
	 * Returns a new list that holds the same READ_MNT_SUB_SIGNAL objects, ordered by group and
	 * then by selection-list order. Writing values into them also updates curReadSigList.
	 */
	public List<READ_MNT_SUB_SIGNAL> getCurReadSignals() {
		ArrayList<READ_MNT_SUB_SIGNAL> mntRsValue = new ArrayList<READ_MNT_SUB_SIGNAL>();
		for (READ_MNT_SIGNAL signal : curReadSigList) {
			for (READ_MNT_SUB_SIGNAL item : signal.subSigList) {
				mntRsValue.add(item);
			}
		}
		return mntRsValue;
	}

	/**
	 * A mode other than the three constants leaves every flag unchanged. The inverse mode flips
	 * each flag.
	 */
	public void changeSelectedSignalByMode(int mode) {
		for (READ_MNT_SELECTED_SIGNAL item : selectedSignals) {
			switch (mode) {
			case MODE_UN_SELECT_ALL:
				item.isSelected = false;
				break;
			case MODE_SELECT_ALL:
				item.isSelected = true;
				break;
			case MODE_SELECT_INVERSE:
				item.isSelected = item.isSelected ? false : true;
				break;
			}
		}
	}

	// get/set interface
	public ArrayList<READ_MNT_SIGNAL> getCurReadSigList() {
		return curReadSigList;
	}

	public ArrayList<READ_MNT_SELECTED_SIGNAL> getSelectedSignals() {
		return selectedSignals;
	}

	// private interface
	private void resetCurMntSignal() {
		curReadSigList.clear();
		selectedSignals.clear();
	}
}
