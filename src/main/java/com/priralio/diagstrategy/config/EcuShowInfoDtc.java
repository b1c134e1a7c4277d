/*
 * Display record for one fault code read back, whose toString builds a single-line summary from
 * its fields.
 */
package com.priralio.diagstrategy.config;

public class EcuShowInfoDtc{
	public String readedDtcStr;
	public int       readedDtc;
	public String dtcStatus;
	public boolean isConfigInEdfFile;
	public ECU_DTC dtcPointer;
	
	//override
	public String toString()
	{
		StringBuffer tmp = new StringBuffer();
		
		// readedDtc prints as uppercase hex without padding, so 4660 becomes 1234; the description
		// comes from dtcPointer only when isConfigInEdfFile is true, otherwise fixed unknown-fault
		// text is appended.
		tmp.append(readedDtcStr+" dtc_code:"+String.format("%X", readedDtc)+" dtcStatus:"+dtcStatus+" des:");
		if(isConfigInEdfFile)
		    tmp.append(dtcPointer.getCnDescription()); 
		else
		    tmp.append("未知故障");
		
		return tmp.toString();
	}
}
