/*
 * Groups the shared constants and in/out parameter holders for the diagnostic services: the error
 * codes DiagService methods return and the buffers callers pass in to receive results.
 */
package com.priralio.diagcom.management;

public final class DiagServiceMacro
{
	static public final class ParaInOutBuf
	{
		/**
		 * Fixed at 256 bytes, so any reply data copied in by readID must fit within this size.
		 */
		public byte[]	inOutBuf        = new byte[256];
		public int		inOutBufLength	= 0;
	}
	
	static public final class ParameterReadDtc
	{
		public int	readParam0			= 0;
		public int	readParam1			= 0;
		public int[]	outDtcRsBuf		 	= new int[256];
		public int[]	outDtcStatusBuf		= new int[256];
		public int outNumberOfDtc 		= 0;
	}


	/**
	 * Not final, so changing it alters the receive timeout of every later K-Line read in
	 * DiagServiceDemoImplxxx.
	 */
	static public  int TIME_OUT					= 2000;

	static public final int ERR_DIAG_OK                  = 0;
	static public final int ERR_DIAG_INIT                = 0x1;
	static public final int ERR_DIAG_EXIT                = 0x2;
	static public final int ERR_DIAG_READ_ID             = 0x3;
	static public final int ERR_DIAG_READ_DTC            = 0x4;

	static public final int ERR_DIAG_CLEAR_DTC           = 0x5;
	static public final int ERR_DIAG_READ_FRZ_FRAME      = 0x6;
	static public final int ERR_DIAG_READ_DATA_ID        = 0x7;
	static public final int ERR_DIAG_READ_DATA_ADDRESS   = 0x8;
	static public final int ERR_DIAG_TESTER_PRESENT      = 0x9;

	static public final int ERR_DIAG_LOAD_PARAM          = 0xA;
	static public final int ERR_DIAG_READ_EXT_DATA      = 0xB;



	/**
	 * Has the same value, 0x7F, as the negative response byte that readID checks for.
	 */
	static public final int ERR_DIAG_NEGATIVE_RESPONSE   = 0x7f;
}
