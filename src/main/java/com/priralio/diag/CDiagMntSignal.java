/*
 * Fixed-size holder for up to 40 sub-signals, all created up front so no slot is null; nSubSigCnt
 * is a separate count that this class never changes.
 */
package com.priralio.diag;

public class CDiagMntSignal {
	public static final int nSubSigListSize=40;
	public int nSubSigCnt=0;
	public int nLid=0;
	public CDiagMntSubSignal[] SubSigList= new CDiagMntSubSignal[nSubSigListSize];
	public CDiagMntSignal() {
		for(int i=0;i<nSubSigListSize;i++){
			SubSigList[i]=new CDiagMntSubSignal();
		}
	}
}
