/*
 * Declares how ECU flashing is driven and the int codes that describe the flash flow. 0 means the
 * whole flash succeeded. Codes 0x01 to 0x0D mark successive progress stages, and codes 0x80 and
 * above name the step that failed. A caller can therefore tell progress from failure by testing
 * whether a code is at least 0x80. FlashRatio and ExitVci are declared alongside FlashEcu.
 */
package com.priralio.diag;

public interface EcuFlash {
	//声明整个刷写过程的错误代码
	//操作成功（刷写成功）
	public static final int FLASH_FLOW_OK = 0X00;
	//各阶段的进展 每次返回其中的一个值
	public static final int FLASH_FLOW_PREPARE = 0X01;//准备阶段
	public static final int FLASH_FLOW_BEGIN = 0X02;//开始
	public static final int FLASH_FLOW_FLASH_AREA_ONE = 0X03;//第一区域
	public static final int FLASH_FLOW_FLASH_AREA_TWO = 0X04;//第二区域
	public static final int FLASH_FLOW_FLASH_AREA_THREE = 0X05;//第三区域
	public static final int FLASH_FLOW_FLASH_AREA_FOUR = 0X06;//第四区域
	public static final int FLASH_FLOW_FLASH_AREA_FIVE = 0X07;//第五区域
	public static final int FLASH_FLOW_FLASH_AREA_SIX = 0X08;//第六区域
	public static final int FLASH_FLOW_FLASH_AREA_SEVEN = 0X09;//第七区域
	public static final int FLASH_FLOW_FLASH_AREA_EIGHT = 0X0A;//第八区域
	public static final int FLASH_FLOW_FLASH_AREA_NINE = 0X0B;//第九区域
	public static final int FLASH_FLOW_FLASH_IQA = 0X0C;//第十区域
	public static final int FLASH_FLOW_FLASH_EIN = 0X0D;//第十一区域
	//每一部分可能出现的错误
	public static final int FLASH_ERROR_INITSERVICE = 0X80;//初始化时的错误
	public static final int FLASH_ERROR_TESTPRESENT = 0X81;//Tester present时的错误
	public static final int FLASH_ERROR_ENTERSESSION = 0X82;//进入某个区域时的错误
	public static final int FLASH_ERROR_REQUEST_ERASE = 0X84;//请求删除时的错误
	public static final int FLASH_ERROR_RESULT_ERASE = 0X85;//删除结果时的错误
	public static final int FLASH_ERROR_FLASH_BLOCK = 0X86;//刷写一块时的错误
	public static final int FLASH_ERROR_REQUEST_CHECKSUM = 0X87;//请求校验和时的错误
	public static final int FLASH_ERROR_RESULT_CHECKSUM = 0X88;//取得校验和时的错误
	public static final int FLASH_ERROR_RESET = 0X89;//刷写结束后重启的错误
	public static final int FLASH_ERROR_WRITE = 0X8A;//写EIN时的错误
	public static final int FLASH_ERROR_SECURITY = 0X8B;//安全算法的错误
	public static final int FLASH_ERROR_IQATORAW = 0X8C;//IQA转换RAW数据时的错误
	public static final int FLASH_ERROR_IQALEN = 0X8E;//IQA长度错误
	/**
	 * These three codes fill the gaps 0x83, 0x8D and 0x8F left above, so every value from 0x80 to
	 * 0x8F names exactly one error.
	 */
	public static final int FLASH_ERROR_DATA_NOT_IN_AREA = 0X83;
	public static final int FLASH_ERROR_STOP_SESSION = 0X8D;
	public static final int FLASH_ERROR_LOAD_FILE = 0X8F;
	

	public int FlashEcu(String pchDpnFileName, boolean chk_box1,String strIQA, boolean chk_box2,String strEIN);
	
	public int FlashRatio();

	public void ExitVci();
}
