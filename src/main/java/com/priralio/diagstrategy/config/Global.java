/*
 * Holds shared constants for the diagnostic strategy code: string keys, storage folder names and
 * small integer code sets. Nothing here holds state. RES_HOME_DIR is built at runtime, once, when
 * the class is first initialized. Every other field is a compile-time constant, so the compiler
 * copies its value into each class that uses it, and changing one means rebuilding those classes.
 * ReadMntDataCfg uses g_errValueStr as the display text for monitor values that have not been read
 * yet.
 */
package com.priralio.diagstrategy.config;

import android.os.Environment;

import java.io.File;

/**
 * Final, so it cannot be subclassed. Java still supplies a public no-arg constructor because none
 * is declared, but an instance would carry nothing, since every member is static.
 */
public final class Global {
	// 车型目录信息
	public static final String TypeName = "TypeName";
	/**
	 * Most key strings here are spelled exactly like their field names, so searching for either
	 * one finds the other. The exceptions are CarManufacturer, CarType, Cars and Ecu further down.
	 */
	public static final String ModuleIcon = "ModuleIcon";
	public static final String ModuleInCar = "ModuleInCar";

	// 车厂目录信息
	public static final String ManufacturerName = "ManufacturerName";

	// ECU信息
	public static final String CarManufacturer = "CarManufacturerDirInfo";
	/**
	 * These two differ from their field names: CarManufacturer holds "CarManufacturerDirInfo" and
	 * CarType holds "CarDirInfo". When you trace where such a key is matched, search for the
	 * string value, not the field name.
	 */
	public static final String CarType = "CarDirInfo";
	public static final String EcuName = "EcuName";
	public static final String DstVersionInfo = "DstVersionInfo";
	/**
	 * Several Dst keys come as a base key plus a matching Item key: VersionInfo, AdvicePath,
	 * StrategyComment, EcuDiagInfoName, PicPreviewName, PicButtonName and PicTitleName.
	 * VersionDate and VersionAuthor are the only extra single keys in that run.
	 */
	public static final String DstVersionInfoItem = "DstVersionInfoItem";
	public static final String DstVersionDate = "DstVersionDate";
	public static final String DstVersionAuthor = "DstVersionAuthor";
	public static final String DstAdvicePath = "DstAdvicePath";
	public static final String DstAdvicePathItem = "DstAdvicePathItem";
	public static final String DstStrategyComment = "DstStrategyComment";
	public static final String DstStrategyCommentItem = "DstStrategyCommentItem";
	public static final String DstEcuDiagInfoName = "DstEcuDiagInfoName";
	public static final String DstEcuDiagInfoNameItem = "DstEcuDiagInfoNameItem";
	public static final String DstPicPreviewName = "DstPicPreviewName";
	public static final String DstPicPreviewNameItem = "DstPicPreviewNameItem";
	public static final String DstPicButtonName = "DstPicButtonName";
	public static final String DstPicButtonNameItem = "DstPicButtonNameItem";
	public static final String DstPicTitleName = "DstPicTitleName";
	public static final String DstPicTitleNameItem = "DstPicTitleNameItem";
	/**
	 * The Dll keys form families built on the same three fields, ParName, DisName and DllName. Pro
	 * and Com carry just a base key and those three fields. The DataSer, ExpSer and TestSer
	 * families each add a List key and an Item key around the same three.
	 */
	public static final String DstDllPro = "DstDllPro";
	public static final String DstDllProParName = "DstDllProParName";
	public static final String DstDllProDisName = "DstDllProDisName";
	public static final String DstDllProDllName = "DstDllProDllName";
	public static final String DstDllCom = "DstDllCom";
	public static final String DstDllComParName = "DstDllComParName";
	public static final String DstDllComDisName = "DstDllComDisName";
	public static final String DstDllComDllName = "DstDllComDllName";
	public static final String DstDllDataSerList = "DstDllDataSerList";
	public static final String DstDllDataSerItem = "DstDllDataSerItem";
	public static final String DstDllDataSerParName = "DstDllDataSerParName";
	public static final String DstDllDataSerDisName = "DstDllDataSerDisName";
	public static final String DstDllDataSerDllName = "DstDllDataSerDllName";
	public static final String DstDllExpSerList = "DstDllExpSerList";
	public static final String DstDllExpSerItem = "DstDllExpSerItem";
	public static final String DstDllExpSerParName = "DstDllExpSerParName";
	public static final String DstDllExpSerDisName = "DstDllExpSerDisName";
	public static final String DstDllExpSerDllName = "DstDllExpSerDllName";
	public static final String DstDllTestSerList = "DstDllTestSerList";
	public static final String DstDllTestSerItem = "DstDllTestSerItem";
	public static final String DstDllTestSerParName = "DstDllTestSerParName";
	public static final String DstDllTestSerDisName = "DstDllTestSerDisName";
	public static final String DstDllTestSerDllName = "DstDllTestSerDllName";
	public static final String DstStrategyCfg = "DstStrategyCfg";
	public static final String EcuDiagPath = "EcuDiagPath";

	// DiagnosticInformation
	public static final String EcuDiagnosticInformation = "EcuDiagnosticInformation";
	/**
	 * Compute method keys: a List and Item pair, then per-item Name, Unit, Des and CvtMethod keys,
	 * then the parameter sets. The parameter counts follow the key names: two for Linear (A, B)
	 * and six for RatFunc (A through F).
	 */
	public static final String EcuCompuMethodList = "EcuCompuMethodList";
	public static final String EcuCompuMethodItem = "EcuCompuMethodItem";
	public static final String EcuCompuMethodName = "EcuCompuMethodName";
	public static final String EcuCompuMethodUnit = "EcuCompuMethodUnit";
	public static final String EcuCompuMethodDes = "EcuCompuMethodDes";
	public static final String EcuCompuMethodCvtMethod = "EcuCompuMethodCvtMethod";
	public static final String EcuCompuMethodLinear = "EcuCompuMethodLinear";
	public static final String EcuCompuMethodLinearA = "EcuCompuMethodLinearA";
	public static final String EcuCompuMethodLinearB = "EcuCompuMethodLinearB";
	public static final String EcuCompuMethodRatFunc = "EcuCompuMethodRatFunc";
	public static final String EcuCompuMethodRatFuncA = "EcuCompuMethodRatFuncA";
	public static final String EcuCompuMethodRatFuncB = "EcuCompuMethodRatFuncB";
	public static final String EcuCompuMethodRatFuncC = "EcuCompuMethodRatFuncC";
	public static final String EcuCompuMethodRatFuncD = "EcuCompuMethodRatFuncD";
	public static final String EcuCompuMethodRatFuncE = "EcuCompuMethodRatFuncE";
	public static final String EcuCompuMethodRatFuncF = "EcuCompuMethodRatFuncF";
	/**
	 * The four table families differ only in their entry fields. Tab and TabNoIntp entries carry
	 * one input value and one output value. Vtab and VtabRange entries carry an input minimum, an
	 * input maximum and one output value.
	 */
	public static final String EcuCompuMethodTabList = "EcuCompuMethodTabList";
	public static final String EcuCompuMethodTabItem = "EcuCompuMethodTabItem";
	public static final String EcuCompuMethodTabInVal = "EcuCompuMethodTabInVal";
	public static final String EcuCompuMethodTabOutVal = "EcuCompuMethodTabOutVal";
	public static final String EcuCompuMethodTabNoIntpList = "EcuCompuMethodTabNoIntpList";
	public static final String EcuCompuMethodTabNoIntpItem = "EcuCompuMethodTabNoIntpItem";
	public static final String EcuCompuMethodTabNoIntpInVal = "EcuCompuMethodTabNoIntpInVal";
	public static final String EcuCompuMethodTabNoIntpOutVal = "EcuCompuMethodTabNoIntpOutVal";
	public static final String EcuCompuMethodVtabList = "EcuCompuMethodVtabList";
	public static final String EcuCompuMethodVtabItem = "EcuCompuMethodVtabItem";
	public static final String EcuCompuMethodVtabInValMin = "EcuCompuMethodVtabInValMin";
	public static final String EcuCompuMethodVtabInValMax = "EcuCompuMethodVtabInValMax";
	public static final String EcuCompuMethodVtabOutVal = "EcuCompuMethodVtabOutVal";
	public static final String EcuCompuMethodVtabRangeList = "EcuCompuMethodVtabRangeList";
	public static final String EcuCompuMethodVtabRangeItem = "EcuCompuMethodVtabRangeItem";
	public static final String EcuCompuMethodVtabRangeInValMin = "EcuCompuMethodVtabRangeInValMin";
	public static final String EcuCompuMethodVtabRangeInValMax = "EcuCompuMethodVtabRangeInValMax";
	public static final String EcuCompuMethodVtabRangeOutVal = "EcuCompuMethodVtabRangeOutVal";

	/**
	 * In the DTC group the Item key is declared before the List key, unlike the other families,
	 * where List comes first.
	 */
	public static final String EcuDtcItem = "EcuDtcItem";
	public static final String EcuDtcList = "EcuDtcList";
	public static final String EcuDtc = "EcuDtc";
	/**
	 * This key has an upper-case C in both its field name and its value. Any text matched against
	 * it must use the same case.
	 */
	public static final String EcuDtCDataEx = "EcuDtCDataEx";
	public static final String EcuDtcSpn = "EcuDtcSpn";
	public static final String EcuDtcFmi = "EcuDtcFmi";
	public static final String EcuDtcRdFirstParam = "EcuDtcRdFirstParam";
	public static final String EcuDtcRdFirstParamDescription = "EcuDtcRdFirstParamDescription";
	public static final String EcuDtcRdSecondParam = "EcuDtcRdSecondParam";
	public static final String EcuDtcRdSecondParamDescription = "EcuDtcRdSecondParamDescription";
	/**
	 * Freeze frame subitems share CnName, EnName, BitOffset, BitLength, Unit, CvtMethod and
	 * OrderFmt with the ext-data subitems. Unlike the ext-data and monitor signal subitems, they
	 * have no DataType key.
	 */
	public static final String EcuFrzFrameList = "EcuFrzFrameList";
	public static final String EcuFrzFrameItem = "EcuFrzFrameItem";
	public static final String EcuFrzFrameFid = "EcuFrzFrameFid";
	public static final String EcuFrzFrameCnName = "EcuFrzFrameCnName";
	public static final String EcuFrzFrameEnName = "EcuFrzFrameEnName";
	public static final String EcuDtcFrzFrameName = "EcuDtcFrzFrameName";
	public static final String EcuFrzFrameDescription = "EcuFrzFrameDescription";
	public static final String EcuFrzFrameDataLength = "EcuFrzFrameDataLength";
	public static final String EcuFrzFrameSubitemList = "EcuFrzFrameSubitemList";
	public static final String EcuFrzFrameSubitemItem = "EcuFrzFrameSubitemItem";
	public static final String EcuFrzFrameSubitemCnName = "EcuFrzFrameSubitemCnName";
	public static final String EcuFrzFrameSubitemEnName = "EcuFrzFrameSubitemEnName";
	public static final String EcuFrzFrameSubitemBitOffset = "EcuFrzFrameSubitemBitOffset";
	public static final String EcuFrzFrameSubitemBitLength = "EcuFrzFrameSubitemBitLength";
	public static final String EcuFrzFrameSubitemUnit = "EcuFrzFrameSubitemUnit";
	public static final String EcuFrzFrameSubitemCvtMethod = "EcuFrzFrameSubitemCvtMethod";
	public static final String EcuFrzFrameSubitemOrderFmt = "EcuFrzFrameSubitemOrderFmt";
	/**
	 * Id subitems carry a DataType key but have no Unit, CvtMethod or OrderFmt key, so they have
	 * fewer fields than the other subitem families in this class.
	 */
	public static final String EcuIdList = "EcuIdList";
	public static final String EcuIdItem = "EcuIdItem";
	public static final String EcuIdLid = "EcuIdLid";
	public static final String EcuIdCnName = "EcuIdCnName";
	public static final String EcuIdEnName = "EcuIdEnName";
	public static final String EcuIdDataLength = "EcuIdDataLength";
	public static final String EcuIdSubitemList = "EcuIdSubitemList";
	public static final String EcuIdSubitemItem = "EcuIdSubitemItem";
	public static final String EcuIdSubitemCnName = "EcuIdSubitemCnName";
	public static final String EcuIdSubitemEnName = "EcuIdSubitemEnName";
	public static final String EcuIdSubitemBitOffset = "EcuIdSubitemBitOffset";
	public static final String EcuIdSubitemBitLength = "EcuIdSubitemBitLength";
	public static final String EcuIdSubitemDataType = "EcuIdSubitemDataType";
	/**
	 * Read types and clear types each carry a Chinese and an English display name. The clear type
	 * also carries a Param key.
	 */
	public static final String EcuDtcRdTypeList = "EcuDtcRdTypeList";
	public static final String EcuDtcRdTypeItem = "EcuDtcRdTypeItem";
	public static final String EcuDtcRdTypeDisplayCnName = "EcuDtcRdTypeDisplayCnName";
	public static final String EcuDtcRdTypeDisplayEnName = "EcuDtcRdTypeDisplayEnName";
	public static final String EcuDtcStatusMask = "EcuDtcStatusMask";
	public static final String EcuDtcAdivceFileName = "EcuDtcAdivceFileName";
	public static final String EcuDtcStatusItem = "EcuDtcStatusItem";
	public static final String EcuDtcEnDescription = "EcuDtcEnDescription";
	public static final String EcuDtcCnDescription = "EcuDtcCnDescription";
	public static final String EcuDtcStatusEnDescription = "EcuDtcStatusEnDescription";
	public static final String EcuDtcStatusCnDescription = "EcuDtcStatusCnDescription";
	/**
	 * The list key is spelled ClearTyp, while its item and field keys use ClearType. Text matched
	 * against them must use each spelling as written.
	 */
	public static final String EcuDtcClearTypList = "EcuDtcClearTypList";
	public static final String EcuDtcClearTypeItem = "EcuDtcClearTypeItem";
	public static final String EcuDtcClearTypeDisplayCnName = "EcuDtcClearTypeDisplayCnName";
	public static final String EcuDtcClearTypeDisplayEnName = "EcuDtcClearTypeDisplayEnName";
	public static final String EcuDtcClearTypeParam = "EcuDtcClearTypeParam";
	public static final String EcuDtcObdInfo = "EcuDtcObdInfo";
	/**
	 * Ext-data entries have a Did key, where freeze frames use Fid and ids use Lid. Their subitems
	 * hold the fullest field set among the DTC subitem families.
	 */
	public static final String EcuDtcExtdataList = "EcuDtcExtdataList";
	public static final String EcuDtcExtdataItem = "EcuDtcExtdataItem";
	public static final String EcuDtcExtdataCnName = "EcuDtcExtdataCnName";
	public static final String EcuDtcExtdataEnName = "EcuDtcExtdataEnName";
	public static final String EcuDtcExtdataDataLength = "EcuDtcExtdataDataLength";
	public static final String EcuDtcExtdataDid = "EcuDtcExtdataDid";
	public static final String EcuDtcExtdataDescription = "EcuDtcExtdataDescription";
	public static final String EcuDtcExtdataSubitemList = "EcuDtcExtdataSubitemList";
	public static final String EcuDtcExtdataSubitemItem = "EcuDtcExtdataSubitemItem";
	public static final String EcuDtcExtdataSubitemCnName = "EcuDtcExtdataSubitemCnName";
	public static final String EcuDtcExtdataSubitemEnName = "EcuDtcExtdataSubitemEnName";
	public static final String EcuDtcExtdataSubitemBitOffset = "EcuDtcExtdataSubitemBitOffset";
	public static final String EcuDtcExtdataSubitemBitLength = "EcuDtcExtdataSubitemBitLength";
	public static final String EcuDtcExtdataSubitemUnit = "EcuDtcExtdataSubitemUnit";
	public static final String EcuDtcExtdataSubitemCvtMethod = "EcuDtcExtdataSubitemCvtMethod";
	public static final String EcuDtcExtdataSubitemDataType = "EcuDtcExtdataSubitemDataType";
	public static final String EcuDtcExtdataSubitemOrderFmt = "EcuDtcExtdataSubitemOrderFmt";
	/**
	 * SubStatusDes items carry a sub mask, a visibility flag, a value and Chinese and English
	 * text. The plain SubStatus pair has only List and Item keys, with no field keys of their own.
	 */
	public static final String EcuDtcSubStatusDesList = "EcuDtcSubStatusDesList";
	public static final String EcuDtcSubStatusDesItem = "EcuDtcSubStatusDesItem";
	public static final String EcuDtcSubStatusSubMask = "EcuDtcSubStatusSubMask";
	public static final String EcuDtcSubStatusDesVisible = "EcuDtcSubStatusDesVisible";
	public static final String EcuDtcSubStatusDesValue = "EcuDtcSubStatusDesValue";
	public static final String EcuDtcSubStatusDesCn = "EcuDtcSubStatusDesCn";
	public static final String EcuDtcSubStatusDesEn = "EcuDtcSubStatusDesEn";
	public static final String EcuDtcSubStatusList = "EcuDtcSubStatusList";
	public static final String EcuDtcSubStatusItem = "EcuDtcSubStatusItem";
	/**
	 * Monitor signal entries carry Address, Lid, SampleCys, DataLength and Description keys. Their
	 * subitems add a display color and two separate min/max pairs, Range and Valid.
	 */
	public static final String EcuMntSignalList = "EcuMntSignalList";
	public static final String EcuMntSignalItem = "EcuMntSignalItem";
	public static final String EcuMntSignalCnName = "EcuMntSignalCnName";
	public static final String EcuMntSignalEnName = "EcuMntSignalEnName";
	public static final String EcuMntSignalAddress = "EcuMntSignalAddress";
	public static final String EcuMntSignalLid = "EcuMntSignalLid";
	public static final String EcuMntSignalSampleCys = "EcuMntSignalSampleCys";
	public static final String EcuMntSignalDataLength = "EcuMntSignalDataLength";
	public static final String EcuMntSignalDescription = "EcuMntSignalDescription";
	public static final String EcuMntSignalSubitemList = "EcuMntSignalSubitemList";
	public static final String EcuMntSignalSubitemItem = "EcuMntSignalSubitemItem";
	public static final String EcuMntSignalSubitemCnName = "EcuMntSignalSubitemCnName";
	public static final String EcuMntSignalSubitemEnName = "EcuMntSignalSubitemEnName";
	public static final String EcuMntSignalSubitemBitOffset = "EcuMntSignalSubitemBitOffset";
	public static final String EcuMntSignalSubitemBitLength = "EcuMntSignalSubitemBitLength";
	/**
	 * Only monitor signal subitems have DisplayColor and Range/Valid bounds. The other subitem
	 * families stop at unit, data type, conversion and byte-order keys.
	 */
	public static final String EcuMntSignalSubitemDisplayColor = "EcuMntSignalSubitemDisplayColor";
	public static final String EcuMntSignalSubitemRangeMin = "EcuMntSignalSubitemRangeMin";
	public static final String EcuMntSignalSubitemRangeMax = "EcuMntSignalSubitemRangeMax";
	public static final String EcuMntSignalSubitemValidMin = "EcuMntSignalSubitemValidMin";
	public static final String EcuMntSignalSubitemValidMax = "EcuMntSignalSubitemValidMax";
	public static final String EcuMntSignalSubitemUnit = "EcuMntSignalSubitemUnit";
	public static final String EcuMntSignalSubitemDataType = "EcuMntSignalSubitemDataType";
	public static final String EcuMntSignalSubitemCvtMethod = "EcuMntSignalSubitemCvtMethod";
	public static final String EcuMntSignalSubitemOrderFmt = "EcuMntSignalSubitemOrderFmt";

	/**
	 * The field is named Cars but holds the singular string "Car".
	 */
	public static final String Cars = "Car";

	/**
	 * The three car image keys are plain strings equal to their own names.
	 */
	public static final String CarSymbolImage = "CarSymbolImage";
	public static final String CarImageSmall = "CarImageSmall";
	public static final String CarImageBig = "CarImageBig";

	// 文件路径相关
	public static final String RES_HOME_DIR = Environment.getExternalStorageDirectory() + File.separator + "eureka";
	/**
	 * A bare folder name with no separator on either side. To join it to RES_HOME_DIR, put
	 * RES_FILE_SEPARATOR between them, because RES_HOME_DIR itself ends in "eureka" with no
	 * trailing separator.
	 */
	public static final String RES_PROJECTS_DIR = "Projects";
	/**
	 * Taken from File.separator, which is "/" on Android. Use it rather than a literal when
	 * joining the folder names above.
	 */
	public static final String RES_FILE_SEPARATOR = File.separator;

	public static final String g_emptyStr = "";
	/**
	 * ReadMntDataCfg.initCurReadMntSignal puts this text into every selected sub signal's
	 * disValue, so a signal shows "---" until some other code stores a real display value.
	 */
	public static final String g_errValueStr = "---";

	// 线路类型
	// 未知线
	public static final int BusLine_Unknow = 0;
	// CAN线
	public static final int BusLine_Can = 1;
	// K线
	public static final int BusLine_KLine = 2;

	// 动态库加载相关
	// Unknow
	public static final int DllType_Unknow = 0;
	// 通信
	public static final int DllType_Communication = 1;
	// 诊断接口
	public static final int DllType_DiagnosticInterface = 2;
	// 测试服务
	public static final int DllType_TestService = 3;
	// 数据服务
	public static final int DllType_DataService = 4;
	// 专家服务
	public static final int DllType_SpecialistService = 5;
	// 安全算法
	public static final int DllType_SeedKey = 6;

	/**
	 * Like CarType, this key's value ("EcuDirInfo") differs from its field name. It is also
	 * declared apart from the other directory keys near the top.
	 */
	public static final String Ecu = "EcuDirInfo";

	/**
	 * Id data type codes run 0 to 2, so an int field left at Java's default of 0 reads as
	 * ECU_ID_DATATYPE_NUMBER.
	 */
	public static final int ECU_ID_DATATYPE_NUMBER = 0;
	public static final int ECU_ID_DATATYPE_ASCII = 1;
	public static final int ECU_ID_DATATYPE_8421BCD = 2;

	/**
	 * The declaration order does not match the values: ENMU is 1 and LINEAR is 0. Code that
	 * compares or stores these should use the names, not their position in this list.
	 */
	public static final int ECU_CVT_ENMU = 1;
	public static final int ECU_CVT_LINEAR = 0;
	public static final int ECU_CVT_POINT = 2;

	/**
	 * Motorola and Intel are the usual automotive names for big-endian and little-endian byte
	 * order. An unset int of 0 means Motorola here.
	 */
	public static final int ECU_ORDERFMT_MOTOROLA = 0;
	public static final int ECU_ORDERFMT_INTEL = 1;

	/**
	 * The four data type codes are consecutive from 0, so a valid value can be range-checked as 0
	 * to 3.
	 */
	public static final int ECU_DATATYPE_USIGNED = 0;
	public static final int ECU_DATATYPE_SIGNED = 1;
	public static final int ECU_DATATYPE_FLOAT = 2;
	public static final int ECU_DATATYPE_DOUBLE = 3;

	// 计算类型
	public static final int COMPU_TYPE_IDENTICAL = 0;
	/**
	 * Compute types run 0 to 7 without gaps, with IDENTICAL at 0, so a compute type int left at
	 * its default reads as IDENTICAL.
	 */
	public static final int COMPU_TYPE_FORM = 1;
	public static final int COMPU_TYPE_LINEAR = 2;
	public static final int COMPU_TYPE_RAT_FUNC = 3;
	public static final int COMPU_TYPE_TAB_INTP = 4;
	public static final int COMPU_TYPE_TAB_NOINTP = 5;
	public static final int COMPU_TYPE_TAB_VERB = 6;
	public static final int COMPU_TYPE_TAB_VERB_RANGE = 7;

}
