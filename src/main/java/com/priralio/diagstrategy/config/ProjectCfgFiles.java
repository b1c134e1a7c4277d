/*
 * Scans a projects folder tree on disk into a shared catalogue of manufacturers, car types and ECU
 * folders, and loads per-ECU XML configuration files on demand. The first call to instance()
 * builds the object, and the constructor walks the tree once and selects the first manufacturer
 * and its first car type. readDiagStrategyFile and readEcuDiagInfoFile parse dom4j documents into
 * an EcuDiagStrategyCfg or EcuDiagInfo and make the result the current one. They also cache it
 * under the exact filename string, so a later call with that name skips parsing. A parse error is
 * printed and reported as a false return rather than thrown, and getters and setters hand out the
 * live fields, so callers share and can replace the current selection and the caches.
 */
package com.priralio.diagstrategy.config;

import com.priralio.car.config.CarDirInfo;
import com.priralio.car.config.CarManufacturerDirInfo;
import com.priralio.car.config.EcuDirInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 项目工程文件数据
 *
 */
public class ProjectCfgFiles {
	// 单件
    private static ProjectCfgFiles singleInstance = null;
    // 厂商集合
    private ArrayList<CarManufacturerDirInfo> carManufacturerDirInfoList = new ArrayList<CarManufacturerDirInfo>();
    // 当前ECU诊断策略
    private EcuDiagStrategyCfg curDiagStrategyCfg = new EcuDiagStrategyCfg();
    // 当前ECU诊断信息
    private EcuDiagInfo curEcuDiagInfo = new EcuDiagInfo();
    
    // 所有读取到的策略缓存队列
    private HashMap<String, EcuDiagStrategyCfg> diagStrategyMap = new HashMap<String, EcuDiagStrategyCfg>();
    // 所有ECU数据的缓存队列
    private HashMap<String, EcuDiagInfo> diagInfoMap = new HashMap<String, EcuDiagInfo>();
    // 当前所选厂商
    private CarManufacturerDirInfo curCarManufacturerDirInfo;
    // 当前所选车型
    private CarDirInfo curCarDirInfo;
    
    /**
     * Private, so instance() is the only way to build the object; readProjectDirInfo is called
     * only here, so the directory scan runs once and later changes on disk are not picked up by
     * this object.
     */
    private ProjectCfgFiles() {
        // 初始化时需要读入工程的目录结构
        readProjectDirInfo();
        // 默认选中第一个厂商及其第一个车型
        try {
        	// If no manufacturer qualified, get(0) throws IndexOutOfBoundsException and
        	// curCarManufacturerDirInfo stays null. If the first manufacturer has no car types,
        	// the manufacturer is set but the second get(0) throws. In both cases the catch puts
        	// an empty CarDirInfo into curCarDirInfo.
        	curCarManufacturerDirInfo = carManufacturerDirInfoList.get(0);
        	curCarDirInfo = curCarManufacturerDirInfo.getCarDirInfoList().get(0);
        } catch (Exception e) {
        	curCarDirInfo = new CarDirInfo();
        	// The exception is only printed, and construction goes on, so instance() still returns
        	// an object when no manufacturer or car type qualifies.
        	e.printStackTrace();
        }
    }

    /**
     * 单件形式
     * @return
     */
    public static synchronized ProjectCfgFiles instance() {
        // Lazy creation inside a synchronized static method, so concurrent first callers get the
        // same object and the scan runs once.
        if (singleInstance == null) {
            singleInstance = new ProjectCfgFiles();
        }
        return singleInstance;
    }
    
    /**
     * 读入ECU诊断策略工程文件
     *
     * @param filename  文件路径
     * @return
     *               false：读入失败
     *               true：读入成功
     */
    public boolean readDiagStrategyFile(String filename) {
        // Result flag that stays true on a cache hit and on a full parse; only the catch below
        // sets it to false.
        boolean res = true;
        // The key is the filename string exactly as passed, so a relative and an absolute spelling
        // of one path are cached as two entries. A hit swaps the cached object in as current
        // without reading the disk.
        if (diagStrategyMap.containsKey(filename)) { // 如果工程文件已经缓存,则直接加载到当前
        	curDiagStrategyCfg = diagStrategyMap.get(filename);
        } else { 
        	// 没有缓存,执行读入操作
        	curDiagStrategyCfg = new EcuDiagStrategyCfg();
            try {
                SAXReader reader = new SAXReader();
                // SAXReader.read throws DocumentException for a missing, unreadable or malformed
                // file, which the catch below turns into a false return.
                Document doc = reader.read(new File(filename));
                Element rootElt = doc.getRootElement();
                Element dstDllComElt = rootElt.element("DstDllCom"); //读取DstDllCom下的所有内容
                // DstDllCom is the only element in this method checked for null; when it is
                // absent, the communication DLL fields keep whatever EcuDiagStrategyCfg starts
                // them with. Every other element below is dereferenced directly, so a missing one
                // raises a NullPointerException that ends in the catch.
                if (dstDllComElt != null) {
                    // 填充诊断策略配置中所使用的通讯DLL信息
                	curDiagStrategyCfg.dstComDll.disName = dstDllComElt.attributeValue("DstDllComDisName"); //获取DstDllComDisName
                	curDiagStrategyCfg.dstComDll.dllName = dstDllComElt.attributeValue("DstDllComDllName");
                	curDiagStrategyCfg.dstComDll.parName = dstDllComElt.attributeValue("DstDllComParName");
                }
                // 填充诊断策略配置数据中所使用的通讯协议DLL信息
                Element dstDllProtocolElt = rootElt.element("DstDllPro"); //读取<DstDllPro>下的内容
                // 填充诊断策略配置所使用协议的DLL
                curDiagStrategyCfg.dstProtocolDll.disName = dstDllProtocolElt.attributeValue("DstDllProDisName");
                curDiagStrategyCfg.dstProtocolDll.dllName = dstDllProtocolElt.attributeValue("DstDllProDllName");
                curDiagStrategyCfg.dstProtocolDll.parName = dstDllProtocolElt.attributeValue("DstDllProParName");
                // 填充测试所使用上位机解码和界面显示的DLL列表信息
                // 填充测试服务DLL列表信息
                Element pTestSerListRoot = rootElt.element("DstDllTestSerList");
                // elementIterator yields only direct children with this name, in document order,
                // so the list keeps the file's order; an empty list element gives an empty list.
                Iterator<Element> iter = pTestSerListRoot.elementIterator("DstDllTestSerItem");
                while (iter.hasNext()) {
                    Element pSerItem = iter.next();
                    DstDllInfo tempDstDll = new DstDllInfo();
                    tempDstDll.disName = pSerItem.attributeValue("DstDllTestSerDisName");
                    tempDstDll.dllName = pSerItem.attributeValue("DstDllTestSerDllName");
                    tempDstDll.parName = pSerItem.attributeValue("DstDllTestSerParName");
                    // Entries are appended, so the list holds only this file's items because
                    // curDiagStrategyCfg was created fresh above.
                    curDiagStrategyCfg.testSerDllList.add(tempDstDll);
                }
                // 填充数据流服务DLL列表信息
                Element pDataSerListRoot = rootElt.element("DstDllDataSerList");
                // Same pattern as the test-service list, but with the DataSer element and
                // attribute names.
                Iterator<Element> iter1 = pDataSerListRoot.elementIterator("DstDllDataSerItem");
                while (iter1.hasNext()) {
                    Element pSerItem = iter1.next();
                    DstDllInfo tempDstDll = new DstDllInfo();
                    tempDstDll.disName = pSerItem.attributeValue("DstDllDataSerDisName");
                    tempDstDll.dllName = pSerItem.attributeValue("DstDllDataSerDllName");
                    tempDstDll.parName = pSerItem.attributeValue("DstDllDataSerParName");
                    curDiagStrategyCfg.dataSerDllList.add(tempDstDll);
                } 
                // 填充协商服务DLL列表信息
                Element pExpSerListRoot = rootElt.element("DstDllExpSerList");
                // The iterator variable is reassigned before each loop, so nothing carries over
                // from the previous list.
                iter1 = pExpSerListRoot.elementIterator("DstDllExpSerItem");
                while (iter1.hasNext()) {
                    Element pSerItem = iter1.next();
                    DstDllInfo tempDstDll = new DstDllInfo();
                    tempDstDll.disName = pSerItem.attributeValue("DstDllExpSerDisName");
                    tempDstDll.dllName = pSerItem.attributeValue("DstDllExpSerDllName");
                    tempDstDll.parName = pSerItem.attributeValue("DstDllExpSerParName");
                    // Negotiation-service entries go to exptSerDllList under the ExpSer element
                    // and attribute names.
                    curDiagStrategyCfg.exptSerDllList.add(tempDstDll);
                }
                // 填充<DstPicTitleNameItem>标题图片名称
                Element dstPicTitleNameElt = rootElt.element("DstPicTitleNameItem");
                // Title, button and preview picture names each come from one attribute on one
                // element, and each of those elements must be present for the parse to succeed.
                curDiagStrategyCfg.titlePicName = dstPicTitleNameElt.attributeValue("DstPicTitleName");
                // 填充<DstPicButtonNameItem>按钮图片名称
                Element dstPicButtonNameElt = rootElt.element("DstPicButtonNameItem");
                curDiagStrategyCfg.buttonPicName = dstPicButtonNameElt.attributeValue("DstPicButtonName");
                // 填充<DstPicPreviewNameItem>预览图片名称
                Element dstPicPreviewNameElt = rootElt.element("DstPicPreviewNameItem");
                curDiagStrategyCfg.previewPicName = dstPicPreviewNameElt.attributeValue("DstPicPreviewName");
                // 填充<DstAdvicePathItem>用户维修建议文件路径
                Element dstAdvicePathElt = rootElt.element("DstAdvicePathItem");
                // The advice path is kept as the raw attribute text, with no separator conversion
                // here.
                curDiagStrategyCfg.advicePath = dstAdvicePathElt.attributeValue("DstAdvicePath");
                // 填充<DstEcuDiagInfoNameItem>ECU诊断信息文件名称
                Element ecuDiagInfoElt = rootElt.element("DstEcuDiagInfoNameItem");
                // Only the file name is stored here; this method does not open the ECU diagnostic
                // info file it names.
                curDiagStrategyCfg.ecuDiagInfoName = ecuDiagInfoElt.attributeValue("DstEcuDiagInfoName");
                // 填充<DstStrategyCommentItem>策略注释
                Element strategyCommentElt = rootElt.element("DstStrategyCommentItem");
                curDiagStrategyCfg.strategyComment = strategyCommentElt.attributeValue("DstStrategyComment");
                // 填充<DstVersionInfoItem>版本信息
                Element versionInfoElt = rootElt.element("DstVersionInfoItem");
                // Author, date and version text are three attributes on the single
                // DstVersionInfoItem element.
                curDiagStrategyCfg.versionAuthor = versionInfoElt.attributeValue("DstVersionAuthor");
                curDiagStrategyCfg.versionDate = versionInfoElt.attributeValue("DstVersionDate");
                curDiagStrategyCfg.versionInfo = versionInfoElt.attributeValue("DstVersionInfo");
                // 将解析的诊断策略写入缓存
                if (!diagStrategyMap.containsKey(filename)) {
                	diagStrategyMap.put(filename, curDiagStrategyCfg);
                }
            } catch (Exception e) {
                // The error is printed and swallowed, so callers learn of the failure only from
                // the false return.
                e.printStackTrace();
                res = false;
            }
        }

        // Returns true for a cache hit or a full parse, and false after any exception during
        // parsing.
        return res;
    }
    
    /**
     * 读入ECU诊断信息数据
     * @param ecuName
     * @param filename
     * @return
     *               false：读入失败
     *               true：读入成功
     */
    public boolean readEcuDiagInfoFile(String ecuName, String filename) {
        // Result flag that starts true and is cleared only by the catch below.
        boolean res = true;
        // Only filename is the cache key, and ecuName is ignored on a hit. The cached object keeps
        // the ecuName from its first load even if a different name is passed now.
        if (diagInfoMap.containsKey(filename)) { //判断diagInfoMap.containsKey(String )是否包含这个参数
        	curEcuDiagInfo = diagInfoMap.get(filename);
        	// Signal selection is reinitialised on a hit too, after curEcuDiagInfo has been
        	// swapped, so returning to a cached ECU resets the selection the same way a fresh load
        	// does.
        	ReadMntDataCfg.instance().initDefaultSelectedSignal(); // 选中信号初始化
        } else {
        	// The new object becomes current before parsing and carries ecuName from the start. On
        	// failure it stays current, partly filled, and is not cached.
        	curEcuDiagInfo = new EcuDiagInfo();
            curEcuDiagInfo.ecuName = ecuName;
            try {
                SAXReader reader = new SAXReader();
                Document doc = reader.read(new File(filename));
                Element rootElt = doc.getRootElement();
                
                // 填充ECU标识符列表
                Element ecuIdListElt = rootElt.element("EcuIdList");
                // Each identifier is built in two steps: the outer loop creates it from its own
                // attributes, and the inner loop fills its subitem list. Only after that is it
                // added to ecuIdInfoList.
                Iterator<Element> iter = ecuIdListElt.elementIterator("EcuIdItem");
                while (iter.hasNext()) {
                	Element ecuIdItemElt = iter.next();
                	EcuIdentification ecuIdInfo = new EcuIdentification();
                	ecuIdInfo.enName = ecuIdItemElt.attributeValue("EcuIdEnName");
                	ecuIdInfo.cnName = ecuIdItemElt.attributeValue("EcuIdCnName");
                	// Integer.parseInt accepts only signed decimal text. A missing attribute
                	// (null) or a form such as 0x1F throws NumberFormatException, which abandons
                	// the whole file through the catch below.
                	ecuIdInfo.dataLength = Integer.parseInt(ecuIdItemElt.attributeValue("EcuIdDataLength"));
                	ecuIdInfo.lid = Integer.parseInt(ecuIdItemElt.attributeValue("EcuIdLid"));
                	
                	// 填充标识符下的标识子项列表
                	Element ecuIdSubitemList = ecuIdItemElt.element("EcuIdSubitemList");
                	Iterator<Element> iterInner = ecuIdSubitemList.elementIterator("EcuIdSubitemItem");
                	while (iterInner.hasNext()) {
                		Element ecuIdSubitemItemElt = iterInner.next();
                		ECU_ID_SUBITEM tempEcuIdSubItem = new ECU_ID_SUBITEM();
                		tempEcuIdSubItem.enName = ecuIdSubitemItemElt.attributeValue("EcuIdSubitemEnName");
                		tempEcuIdSubItem.cnName = ecuIdSubitemItemElt.attributeValue("EcuIdSubitemCnName");
                		// Bit length, bit offset and data type of each subitem are parsed as
                		// decimal ints with no range check here.
                		tempEcuIdSubItem.bitLength = Integer.parseInt(ecuIdSubitemItemElt.attributeValue("EcuIdSubitemBitLength"));
                		tempEcuIdSubItem.bitOffset = Integer.parseInt(ecuIdSubitemItemElt.attributeValue("EcuIdSubitemBitOffset"));
                		tempEcuIdSubItem.dataType = Integer.parseInt(ecuIdSubitemItemElt.attributeValue("EcuIdSubitemDataType"));
                		ecuIdInfo.ecuIdSubitemList.add(tempEcuIdSubItem);
                	}
                	// The identifier is added only after all of its subitems, so a failure inside
                	// the inner loop leaves it out of the list.
                	curEcuDiagInfo.ecuIdInfoList.add(ecuIdInfo);
                }
                
                // 填充ECU故障码列表
                Element ecuDtcListEltRoot = rootElt.element("EcuDtcList");
                Iterator<Element> iter1 = ecuDtcListEltRoot.elementIterator("EcuDtcItem");
                while (iter1.hasNext()) {
                	Element ecuDtcItemElt = iter1.next();
                	ECU_DTC ecuDtc = new ECU_DTC();
                	// The DTC code and SPN are decimal ints; descriptions and the other text
                	// fields are copied as plain strings.
                	ecuDtc.dtc = Integer.parseInt(ecuDtcItemElt.attributeValue("EcuDtc"));
                	ecuDtc.enDescription = ecuDtcItemElt.attributeValue("EcuDtcEnDescription");
                	ecuDtc.cnDescription = ecuDtcItemElt.attributeValue("EcuDtcCnDescription");
                	ecuDtc.dtcSpn = Integer.parseInt(ecuDtcItemElt.attributeValue("EcuDtcSpn"));
                	// The FMI is parsed as an int and cast to char, which keeps the low 16 bits: 5
                	// is stored as the char with code 5, and 65541 also becomes 5 because 65541 -
                	// 65536 = 5.
                	ecuDtc.dtcFmi = (char)Integer.parseInt(ecuDtcItemElt.attributeValue("EcuDtcFmi"));
                	ecuDtc.frzFrameName = ecuDtcItemElt.attributeValue("EcuDtcFrzFrameName");
                	ecuDtc.obdInfo = ecuDtcItemElt.attributeValue("EcuDtcObdInfo");
                	// The attribute names here must match the file exactly as written, including
                	// EcuDtCDataEx and EcuDtcAdivceFileName.
                	ecuDtc.dataEx = ecuDtcItemElt.attributeValue("EcuDtCDataEx");
                	ecuDtc.adviceFileName = ecuDtcItemElt.attributeValue("EcuDtcAdivceFileName");
                	curEcuDiagInfo.ecuDtcInfoList.add(ecuDtc);
                }
                
                // 填充ECU故障码读取类型列表
                Element ecuDtcRdTypeListEltRoot = rootElt.element("EcuDtcRdTypeList");
                // Each read type carries two display names, two parameter descriptions and two
                // decimal integer parameters.
                iter1 = ecuDtcRdTypeListEltRoot.elementIterator("EcuDtcRdTypeItem");
                while (iter1.hasNext()) {
                	Element ecuDtcRdTypeItemElt = iter1.next();
                	ECU_DTC_READ_TYPE dtcReadType = new ECU_DTC_READ_TYPE();
                	dtcReadType.dtcRdTypeEnName = ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdTypeDisplayEnName");
                	dtcReadType.dtcRdTypeCnName = ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdTypeDisplayCnName");
                	dtcReadType.dtcRdFirstParamDescription = ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdFirstParamDescription");
                	dtcReadType.dtcRdSecondParamDescription = ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdSecondParamDescription");
                	dtcReadType.dtcRdFirstParam = Integer.parseInt(ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdFirstParam"));
                	dtcReadType.dtcRdSecondParam = Integer.parseInt(ecuDtcRdTypeItemElt.attributeValue("EcuDtcRdSecondParam"));
                	curEcuDiagInfo.ecuDtcReadTypeList.add(dtcReadType);
                }
                
                // 填充ECU故障码状态信息
                Element ecuDtcStatusItemEltRoot = rootElt.element("EcuDtcStatusItem");
                // EcuDtcStatusItem is a single element, not a list. Its attributes fill the one
                // ecuDtcStatus object that EcuDiagInfo already holds, and its sub-status list is
                // looked up inside it rather than under the root.
                curEcuDiagInfo.ecuDtcStatus.dtcStatusMask = Integer.parseInt(ecuDtcStatusItemEltRoot.attributeValue("EcuDtcStatusMask"));
                curEcuDiagInfo.ecuDtcStatus.enDescription = ecuDtcStatusItemEltRoot.attributeValue("EcuDtcStatusEnDescription");
                curEcuDiagInfo.ecuDtcStatus.cnDescription = ecuDtcStatusItemEltRoot.attributeValue("EcuDtcStatusCnDescription");
                // 填充ECU故障码状态子项列表信息
                Element ecuDtcSubStatusListElt = ecuDtcStatusItemEltRoot.element("EcuDtcSubStatusList");
                // Two levels of nesting: each sub-status has a decimal mask and its own list of
                // value descriptions, read in the inner loop.
                iter1 = ecuDtcSubStatusListElt.elementIterator("EcuDtcSubStatusItem");
                while (iter1.hasNext()) {
                	Element ecuDtcStatusStatusItemElt = iter1.next();
                	ECU_DTC_SUB_STATUS temp = new ECU_DTC_SUB_STATUS();
                	temp.subMask = Integer.parseInt(ecuDtcStatusStatusItemElt.attributeValue("EcuDtcSubStatusSubMask"));
                	// 填充故障码状态子项描述信息列表
                	Element ecuDtcSubStatusDesListElt = ecuDtcStatusStatusItemElt.element("EcuDtcSubStatusDesList");
                	Iterator<Element> iterInner = ecuDtcSubStatusDesListElt.elementIterator("EcuDtcSubStatusDesItem");
                	while (iterInner.hasNext()) {
                		Element ecuDtcSubStatusDesItemElt = iterInner.next();
                		ECU_DTC_SUB_STATUS_DES tempItem = new ECU_DTC_SUB_STATUS_DES();
                		tempItem.enSubStatusDes = ecuDtcSubStatusDesItemElt.attributeValue("EcuDtcSubStatusDesEn");
                		tempItem.cnSubStatusDes = ecuDtcSubStatusDesItemElt.attributeValue("EcuDtcSubStatusDesCn");
                		tempItem.subStatusValue = Integer.parseInt(ecuDtcSubStatusDesItemElt.attributeValue("EcuDtcSubStatusDesValue"));
                		// visible is parsed as a decimal int like the value above it, not as a
                		// boolean word.
                		tempItem.visible = Integer.parseInt(ecuDtcSubStatusDesItemElt.attributeValue("EcuDtcSubStatusDesVisible"));
                		temp.ecuDtcSubStatusDesList.add(tempItem);
                	}
                	// The sub-status is added only after its description list is complete.
                	curEcuDiagInfo.ecuDtcStatus.ecuDtcSubStatusList.add(temp);
                }
                
                // 填充ECU故障码清空类型列表信息
                Element ecuDtcClearTypmElt = rootElt.element("EcuDtcClearTypList");
                // The list element is named EcuDtcClearTypList while its items are
                // EcuDtcClearTypeItem; both names must appear exactly so in the file.
                iter1 = ecuDtcClearTypmElt.elementIterator("EcuDtcClearTypeItem");
                while (iter1.hasNext()) {
                	Element ecuDtcClearTypeItemElt = iter1.next();
                	ECU_DTC_CLEAR_TYPE temp = new ECU_DTC_CLEAR_TYPE();
                	temp.dtcClearTypeDisplayEnName = ecuDtcClearTypeItemElt.attributeValue("EcuDtcClearTypeDisplayEnName");
                	temp.dtcClearTypeDisplayCnName = ecuDtcClearTypeItemElt.attributeValue("EcuDtcClearTypeDisplayCnName");
                	// The clear parameter is a decimal int, and the two display names are plain
                	// strings.
                	temp.dtcClearParam = Integer.parseInt(ecuDtcClearTypeItemElt.attributeValue("EcuDtcClearTypeParam"));
                	curEcuDiagInfo.ecuDtcClearTypeList.add(temp);
                }
                
                // 填充ECU故障码扩展数据列表
                Element ecuDtcExtdataListElt = rootElt.element("EcuDtcExtdataList");
                // Each extended-data record has its own DID and data length plus a nested list of
                // bit-field subitems.
                iter1 = ecuDtcExtdataListElt.elementIterator("EcuDtcExtdataItem");
                while (iter1.hasNext()) {
                	Element ecuDtcExtdataItemElt = iter1.next();
                	EcuDtcExtdata temp = new EcuDtcExtdata();
                	temp.enName = ecuDtcExtdataItemElt.attributeValue("EcuDtcExtdataEnName");
                	temp.cnName = ecuDtcExtdataItemElt.attributeValue("EcuDtcExtdataCnName");
                	temp.description = ecuDtcExtdataItemElt.attributeValue("EcuDtcExtdataDescription");
                	temp.did = Integer.parseInt(ecuDtcExtdataItemElt.attributeValue("EcuDtcExtdataDid"));
                	// dataLength is read as given and is not compared here with the bit offsets
                	// and lengths of the subitems.
                	temp.dataLength = Integer.parseInt(ecuDtcExtdataItemElt.attributeValue("EcuDtcExtdataDataLength"));
                	
                	// 填充扩展数据结构中的子项列表信息
                	Element ecuDtcExtdataSubitemListElt = ecuDtcExtdataItemElt.element("EcuDtcExtdataSubitemList");
                	Iterator<Element> innerIter = ecuDtcExtdataSubitemListElt.elementIterator("EcuDtcExtdataSubitemItem");
                	while (innerIter.hasNext()) {
                		Element ecuDtcExtdataSubitemItemElt = innerIter.next();
                		ECU_DTC_EXTDATA_SUBITEM tempItem = new ECU_DTC_EXTDATA_SUBITEM();
                		tempItem.enName = ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemEnName");
                		tempItem.cnName = ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemCnName");
                		tempItem.unit = ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemUnit");
                		tempItem.cvtMethod = ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemCvtMethod");
                		tempItem.bitLength = Integer.parseInt(ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemBitLength"));
                		tempItem.bitOffset = Integer.parseInt(ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemBitOffset"));
                		tempItem.dataType = Integer.parseInt(ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemDataType"));
                		// orderFmt is the last field parsed per subitem, and the subitem is
                		// appended only if all eight attributes were read.
                		tempItem.orderFmt = Integer.parseInt(ecuDtcExtdataSubitemItemElt.attributeValue("EcuDtcExtdataSubitemOrderFmt"));
                		temp.ecuExtdataSubitemList.add(tempItem);
                	}
                	curEcuDiagInfo.ecuDtcExtdataList.add(temp);
                }
                
                // 填充ECU冻结帧数据列表
                Element ecuFrzFrameListElt = rootElt.element("EcuFrzFrameList");
                // Freeze frames follow the same record-with-subitems shape as extended data, keyed
                // by fid instead of did.
                iter1 = ecuFrzFrameListElt.elementIterator("EcuFrzFrameItem");
                while (iter1.hasNext()) {
                	Element ecuFrzFrameItemElt = iter1.next();
                	EcuFrzFrame temp = new EcuFrzFrame();
                	temp.enName = ecuFrzFrameItemElt.attributeValue("EcuFrzFrameEnName");
                	temp.cnName = ecuFrzFrameItemElt.attributeValue("EcuFrzFrameCnName");
                	temp.description = ecuFrzFrameItemElt.attributeValue("EcuFrzFrameDescription");
                	temp.dataLength = Integer.parseInt(ecuFrzFrameItemElt.attributeValue("EcuFrzFrameDataLength"));
                	// fid is parsed as a decimal int just like dataLength.
                	temp.fid = Integer.parseInt(ecuFrzFrameItemElt.attributeValue("EcuFrzFrameFid"));
                	// 填充冻结帧数据中的子项列表信息
                	Element ecuFrzFrameSubitemListElt = ecuFrzFrameItemElt.element("EcuFrzFrameSubitemList");
                	Iterator<Element> innerIter = ecuFrzFrameSubitemListElt.elementIterator("EcuFrzFrameSubitemItem");
                	while (innerIter.hasNext()) {
                		Element ecuFrzFrameSubitemItemElt = innerIter.next();
                		ECU_FRZ_FRAME_SUBITEM tempItem = new ECU_FRZ_FRAME_SUBITEM();
                		tempItem.enName = ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemEnName");
                		tempItem.cnName = ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemCnName");
                		tempItem.unit = ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemUnit");
                		tempItem.cvtMethod = ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemCvtMethod");
                		tempItem.bitLength = Integer.parseInt(ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemBitLength"));
                		tempItem.bitOffset = Integer.parseInt(ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemBitOffset"));
                		tempItem.dataType = Integer.parseInt(ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemDataType"));
                		tempItem.orderFmt = Integer.parseInt(ecuFrzFrameSubitemItemElt.attributeValue("EcuFrzFrameSubitemOrderFmt"));
                		temp.ecuFrzFrameSubitemList.add(tempItem);
                	}
                	curEcuDiagInfo.ecuFrzFrameList.add(temp);
                }
                
                // 填充ECU监测信号列表
                Element ecuMntSignalListElt = rootElt.element("EcuMntSignalList");
                // Monitor signals carry address, length, lid and sample cycle, then a list of
                // subitems with display and limit values.
                iter1 = ecuMntSignalListElt.elementIterator("EcuMntSignalItem");
                while (iter1.hasNext()) {
                	Element ecuMntSignalItemElt = iter1.next();
                	EcuMntSignal temp = new EcuMntSignal();
                	temp.enName = ecuMntSignalItemElt.attributeValue("EcuMntSignalEnName");
                	temp.cnName = ecuMntSignalItemElt.attributeValue("EcuMntSignalCnName");
                	temp.description = ecuMntSignalItemElt.attributeValue("EcuMntSignalDescription");
                	temp.address = Integer.parseInt(ecuMntSignalItemElt.attributeValue("EcuMntSignalAddress"));
                	temp.dataLength = Integer.parseInt(ecuMntSignalItemElt.attributeValue("EcuMntSignalDataLength"));
                	temp.lid = Integer.parseInt(ecuMntSignalItemElt.attributeValue("EcuMntSignalLid"));
                	// The sample cycle comes from the attribute spelled EcuMntSignalSampleCys in
                	// the file.
                	temp.sampleCyc = Integer.parseInt(ecuMntSignalItemElt.attributeValue("EcuMntSignalSampleCys"));
                	// 填充监测信号中的子项列表信息
                	Element ecuMntSgnSitemListElt = ecuMntSignalItemElt.element("EcuMntSignalSubitemList");
                	Iterator<Element> innerIter = ecuMntSgnSitemListElt.elementIterator("EcuMntSignalSubitemItem");
                	while (innerIter.hasNext()) {
                		Element ecuMntSignalSubitemItemElt = innerIter.next();
                		ECU_MNT_SIGNAL_SUBITEM tempItem = new ECU_MNT_SIGNAL_SUBITEM();
                		tempItem.enName = ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemEnName");
                		tempItem.cnName = ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemCnName");
                		tempItem.unit = ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemUnit");
                		tempItem.cvtMethod = ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemCvtMethod");
                		tempItem.orderFmt = Integer.parseInt(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemOrderFmt"));
                		tempItem.bitLength = Integer.parseInt(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemBitLength"));
                		tempItem.bitOffset = Integer.parseInt(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemBitOffset"));
                		tempItem.dataType = Integer.parseInt(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemDataType"));
                		tempItem.displayColor = Integer.parseInt(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemDisplayColor"));
                		// Range and valid limits go through Double.parseDouble, which takes
                		// decimal or exponent text. A missing attribute passes null and throws
                		// NullPointerException, which is also caught below.
                		tempItem.rangeMax = Double.parseDouble(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemRangeMax"));
                		tempItem.rangeMin = Double.parseDouble(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemRangeMin"));
                		tempItem.validMax = Double.parseDouble(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemValidMax"));
                		tempItem.validMin = Double.parseDouble(ecuMntSignalSubitemItemElt.attributeValue("EcuMntSignalSubitemValidMin"));
                		// A zero-width display range is widened to ten units above its minimum: 0
                		// to 0 becomes 0 to 10, and -5 to -5 becomes -5 to 5. Only exact equality
                		// triggers this; the valid limits and a range whose max is below its min
                		// are kept as read.
                		if (tempItem.rangeMin == tempItem.rangeMax) {
                			tempItem.rangeMax = tempItem.rangeMin + 10;
                		}
                		temp.ecuMntSgnSitemList.add(tempItem);
                	}
                	// The signal is appended after all of its subitems, so its subitem order
                	// matches the file.
                	curEcuDiagInfo.ecuMntSignalList.add(temp);
                }
                
                // 填充ECU计算方法列表
                Element ecuCompuMethodListElt = rootElt.element("EcuCompuMethodList");
                // Each compute method holds its own linear coefficients, rational-function
                // coefficients and four tables, all read from child elements.
                iter1 = ecuCompuMethodListElt.elementIterator("EcuCompuMethodItem");
                while (iter1.hasNext()) {
                	Element ecuCompuMethodItemElt = iter1.next();
                	EcuCompuMethod temp = new EcuCompuMethod();
                	temp.name = ecuCompuMethodItemElt.attributeValue("EcuCompuMethodName");
                	temp.description = ecuCompuMethodItemElt.attributeValue("EcuCompuMethodDes");
                	temp.unit = ecuCompuMethodItemElt.attributeValue("EcuCompuMethodUnit");
                	// The conversion method code is parsed as an int and narrowed to char, keeping
                	// only its low 16 bits.
                	temp.cvtMethod = (char)Integer.parseInt(ecuCompuMethodItemElt.attributeValue("EcuCompuMethodCvtMethod"));
                	// 填充线性转换系数
                	Element ecuCompuMethodLinearElt = ecuCompuMethodItemElt.element("EcuCompuMethodLinear");
                	temp.coeffsLinearA = Double.parseDouble(ecuCompuMethodLinearElt.attributeValue("EcuCompuMethodLinearA"));
                	temp.coeffsLinearB = Double.parseDouble(ecuCompuMethodLinearElt.attributeValue("EcuCompuMethodLinearB"));
                	// 填充Rat Func转换系数
                	Element ecuCompuMethodRatFuncElt = ecuCompuMethodItemElt.element("EcuCompuMethodRatFunc");
                	// Six rational-function coefficients A to F are read in order, each from its
                	// own attribute.
                	temp.coeffsA = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncA"));
                	temp.coeffsB = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncB"));
                	temp.coeffsC = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncC"));
                	temp.coeffsD = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncD"));
                	temp.coeffsE = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncE"));
                	temp.coeffsF = Double.parseDouble(ecuCompuMethodRatFuncElt.attributeValue("EcuCompuMethodRatFuncF"));
                	// 填充Compu Tab转换系数集合
                	// 填充插值表
                	Element ecuCompuMethodTabList = ecuCompuMethodItemElt.element("EcuCompuMethodTabList");
                	// Interpolated table points go to ecuCompuTabList in file order; no sorting by
                	// inVal happens here.
                	Iterator<Element> innerIter1 = ecuCompuMethodTabList.elementIterator("EcuCompuMethodTabItem");
                	while (innerIter1.hasNext()) {
                		Element ecuCompuMethodTabItemElt = innerIter1.next();
                		ECU_COMPU_TAB tempItem = new ECU_COMPU_TAB();
                		tempItem.inVal = Double.parseDouble(ecuCompuMethodTabItemElt.attributeValue("EcuCompuMethodTabInVal"));
                		tempItem.outVal = Double.parseDouble(ecuCompuMethodTabItemElt.attributeValue("EcuCompuMethodTabOutVal"));
                		temp.ecuCompuTabList.add(tempItem);
                	}
                	// 填充插值表(无插值处理)
                	Element ecuCompuMethodTabNoIntpListElt = ecuCompuMethodItemElt.element("EcuCompuMethodTabNoIntpList");
                	// The non-interpolated table uses the same ECU_COMPU_TAB type but is kept in
                	// the separate ecuCompuTabNoIntpList.
                	Iterator<Element> innerIter2 = ecuCompuMethodTabNoIntpListElt.elementIterator("EcuCompuMethodTabNoIntpItem");
                	while (innerIter2.hasNext()) {
                		Element ecuCompuMethodTabNoIntpItemElt = innerIter2.next();
                		ECU_COMPU_TAB tempItem = new ECU_COMPU_TAB();
                		tempItem.inVal = Double.parseDouble(ecuCompuMethodTabNoIntpItemElt.attributeValue("EcuCompuMethodTabNoIntpInVal"));
                		tempItem.outVal = Double.parseDouble(ecuCompuMethodTabNoIntpItemElt.attributeValue("EcuCompuMethodTabNoIntpOutVal"));
                		temp.ecuCompuTabNoIntpList.add(tempItem);
                	}
                	
                	// 填充Vtab列表
                	Element ecuCompuMethodVtabListElt = ecuCompuMethodItemElt.element("EcuCompuMethodVtabList");
                	// Vtab items also use ECU_COMPU_VTAB_RANGE, each with a min, a max and a text
                	// output. They go to ecuCompuVtabList, kept apart from the range items read
                	// next.
                	Iterator<Element> innerIter3 = ecuCompuMethodVtabListElt.elementIterator("EcuCompuMethodVtabItem");
                	while (innerIter3.hasNext()) {
                		Element ecuCompuMethodVtabItemElt = innerIter3.next();
                		ECU_COMPU_VTAB_RANGE tempItem = new ECU_COMPU_VTAB_RANGE();
                		tempItem.inValMax = Double.parseDouble(ecuCompuMethodVtabItemElt.attributeValue("EcuCompuMethodVtabInValMax"));
                		tempItem.inValMin = Double.parseDouble(ecuCompuMethodVtabItemElt.attributeValue("EcuCompuMethodVtabInValMin"));
                		tempItem.outVal = ecuCompuMethodVtabItemElt.attributeValue("EcuCompuMethodVtabOutVal");
                		temp.ecuCompuVtabList.add(tempItem);
                	}
                	// 填充Vtab范围列表
                	Element ecuCompuMethodVtabRangeListElt = ecuCompuMethodItemElt.element("EcuCompuMethodVtabRangeList");
                	// Range items have the same shape but come from VtabRange attribute names and
                	// fill ecuCompuVtabRangeList.
                	Iterator<Element> innerIter4 = ecuCompuMethodVtabRangeListElt.elementIterator("EcuCompuMethodVtabRangeItem");
                	while (innerIter4.hasNext()) {
                		Element ecuCompuMethodVtabRangeItemElt = innerIter4.next();
                		ECU_COMPU_VTAB_RANGE tempItem = new ECU_COMPU_VTAB_RANGE();
                		tempItem.inValMax = Double.parseDouble(ecuCompuMethodVtabRangeItemElt.attributeValue("EcuCompuMethodVtabRangeInValMax"));
                		tempItem.inValMin = Double.parseDouble(ecuCompuMethodVtabRangeItemElt.attributeValue("EcuCompuMethodVtabRangeInValMin"));
                		tempItem.outVal = ecuCompuMethodVtabRangeItemElt.attributeValue("EcuCompuMethodVtabRangeOutVal");
                		temp.ecuCompuVtabRangeList.add(tempItem);
                	}
                	curEcuDiagInfo.ecuCompuMethodList.add(temp);
                }
                if (!diagInfoMap.containsKey(filename)) {
                	// Stored only after every section parsed, and the guard keeps an existing
                	// entry under this filename from being replaced.
                	diagInfoMap.put(filename, curEcuDiagInfo);
                }
                // Runs only on a successful parse, after the new data is current and cached; a
                // failure skips this call.
                ReadMntDataCfg.instance().initDefaultSelectedSignal(); // 所有信号的选中初始化
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }
        }
        // Returns true for a cache hit or a full parse, and false after any exception during
        // parsing.
        return res;
    }
    
    /**
     * 读入底层工程目录下所有文件夹及文件
     */
    private void readProjectDirInfo() {
    	// 获取工程根目录
        String dir = Global.RES_HOME_DIR + File.separator + Global.RES_PROJECTS_DIR;
        // The root path is Global.RES_HOME_DIR joined to Global.RES_PROJECTS_DIR with the platform
        // separator.
        File projectsDir = new File(dir);
        if (!projectsDir.exists()){
        	// The folder is created when missing, so the listing below reads an empty directory
        	// instead of a path that does not exist.
        	projectsDir.mkdirs();
        }
        // 清空厂商集合信息
        carManufacturerDirInfoList.clear();
        // 填充厂商信息
        File[] files = projectsDir.listFiles();
        // Only subdirectories are candidate manufacturers, and a folder is kept only when
        // readCarManufacturersDirInfo returns true. listFiles gives no guaranteed order, so which
        // manufacturer the constructor picks first depends on the file system.
        for (File file : files) {
            if (!file.getName().equals(".") && !file.getName().equals("..") && file.isDirectory()) {
            	CarManufacturerDirInfo tempCarManufacturerDirInfo = new CarManufacturerDirInfo();
            	if (readCarManufacturersDirInfo(file, tempCarManufacturerDirInfo)) {
            		carManufacturerDirInfoList.add(tempCarManufacturerDirInfo);
            	}
            }
        }
    }

    /**
     * 读入厂商文件夹下所有文件夹及文件信息
     */
    private boolean readCarManufacturersDirInfo(File manufacturerDir, CarManufacturerDirInfo carManufacturerDirInfo) {
        // Path and name are set before the folder is validated, so the passed object is filled
        // even when false is returned; the caller drops it in that case.
        carManufacturerDirInfo.setManufacturerDirPath(manufacturerDir.getAbsolutePath());
        carManufacturerDirInfo.setManufacturerName(manufacturerDir.getName());
        boolean isAvailable = false;
        // 填充厂商标志图片信息
        File[] files = manufacturerDir.listFiles();
        // Looks for the manufacturer's logo: a file whose name, minus its last four characters,
        // equals the folder name.
        for (File file : files) {
            if (!file.getName().equals(".") && !file.getName().equals("..") && file.isFile()) {
            	// 获取文件名，去掉后缀
            	String newFileName = file.getName();
            	// Drops the last four characters as a fixed-length extension. For folder Alpha,
            	// Alpha.png becomes Alpha and matches, but Alpha.jpeg becomes Alpha. and does not.
            	// Math.max keeps names under four characters from giving a negative index, so abc
            	// becomes the empty string.
            	newFileName = newFileName.substring(0, Math.max(0, newFileName.length() - 4));
            	if (newFileName.equals(manufacturerDir.getName())) {
                    carManufacturerDirInfo.setCarSymbolImageName(file.getName());
                    isAvailable = true;
                    // The first matching file in listing order becomes the logo, and the search
                    // stops there.
                    break;
            	}
            }
        }
        // Car types are scanned only for a manufacturer with a logo. A manufacturer with a logo
        // but no valid car type is still returned as usable, with an empty car list.
        if (isAvailable) {
        	// 填充车型文件夹目录信息
        	for (File file : files) {
        		if (!file.getName().equals(".") && !file.getName().equals("..") && file.isDirectory()) {
        			CarDirInfo tempCarDirInfo = new CarDirInfo();
        			// A car type is added only when readCarTypesDirInfo finds its image file.
        			if (readCarTypesDirInfo(file, tempCarDirInfo)) {
        				carManufacturerDirInfo.getCarDirInfoList().add(tempCarDirInfo);
        			}
        		}
        	}
        }
        // The result depends only on finding the logo file.
        return isAvailable;
    }
    
    /**
     * 读入车型文件夹下所有文件夹及文件
     */
    private boolean readCarTypesDirInfo(File carDir, CarDirInfo carDirInfo) {
    	// Name and path are filled before validation, so the object is populated even when false
    	// is returned.
    	carDirInfo.setCarTypeName(carDir.getName());
    	carDirInfo.setCarTypeDirPath(carDir.getAbsolutePath());
    	File[] files = carDir.listFiles();
    	boolean isAvailable = false;
    	for (File file : files) {
    		if (!file.getName().equals(".") && !file.getName().equals("..") && file.isFile()) {
               String newFileName = file.getName();
               // Same four-character extension strip as for manufacturers: for folder Beta,
               // Beta.jpg matches and Beta.jpeg does not.
               newFileName = newFileName.substring(0, Math.max(0, newFileName.length() - 4));
               if (newFileName.equals(carDir.getName())) {
            	   // The matched file becomes the big image, and the small image is always set to
            	   // an empty string here.
            	   carDirInfo.setCarImgBig(file.getName());
            	   carDirInfo.setCarImgSmall("");
            	   isAvailable = true;
            	   break;
               }
    		}
    	}
    	// Subfolders are visited only for a car that has its image, and only the one named
    	// MaintainService (case-sensitive match) is read; folders with other names add nothing.
    	if (isAvailable) {
        	for (File file : files) {
        		if (!file.getName().equals(".") && !file.getName().equals("..") && file.isDirectory()) {
                	if ("MaintainService".equals(file.getName())) {
                		readMaintainServiceDirInfo(file, carDirInfo);
                	} else if ("NewCarService".equals(file.getName())) {
                	} else if ("DataService".equals(file.getName())) {
                	}
        		}
        	}
     	}
    	// The result depends only on the image file, so a car type without any ECU folder is still
    	// kept.
    	return isAvailable;
    }
    
    /**
     * 对维修服务文件夹信息进行读取
     */
    private void readMaintainServiceDirInfo(File serviceDir, CarDirInfo carDirInfo){
    	// One-element array used as an out-parameter for readEcuBtnImg. It is reused across ECU
    	// folders, and each successful read overwrites slot 0 before it is copied, so one ECU's
    	// icon does not carry over to the next.
    	String[] tempStr = new String[1];
    	tempStr[0] = "";
    	File[] files = serviceDir.listFiles();
        for (File file : files) {
            // An ECU is listed only if its folder holds a NAME.pro file matching the folder name,
            // and that file parses with a DstPicTitleNameItem that has a DstPicTitleName
            // attribute.
            if (!file.getName().equals(".") && !file.getName().equals("..") && file.isDirectory()) {
            	// 判断目录下是否存在与目录名相同的.pro文件
            	if (readEcuDirInfo(file, file.getName())) {
            		// 从.pro文件中读取页面图标路径信息
            		if (readEcuBtnImg(file.getAbsolutePath() + File.separator + file.getName() + ".pro", tempStr)) {
            			// Built only after both checks pass, so a folder that fails either check
            			// leaves no entry behind.
            			EcuDirInfo tempEcuDirInfo = new EcuDirInfo();
            			tempEcuDirInfo.setEcuName(file.getName());
            			tempEcuDirInfo.setEcuModule("");
            			// The stored path ends with Global.RES_FILE_SEPARATOR, so a file name can
            			// be appended to it directly.
            			tempEcuDirInfo.setEcuPath(file.getAbsolutePath() + Global.RES_FILE_SEPARATOR);
            			// The icon is the title picture path from the .pro file, with slashes
            			// already converted by readEcuBtnImg.
            			tempEcuDirInfo.setModuleIcon(tempStr[0]);
            			carDirInfo.getMaintainSerEcuDirInfoList().add(tempEcuDirInfo);
            		}
            	}
            }
        }
        
    }
    
    /**
     * 判断目录下是否存在与目录名相同的.pro文件
     */
    private boolean readEcuDirInfo(File ecuDir, String ecuName){
    	// Checks for an exact, case-sensitive ECUNAME.pro: for folder Abs, only Abs.pro counts,
    	// not abs.pro or Abs.PRO.
    	File[] files = ecuDir.listFiles();
    	boolean isAvailable = false;
		for (File file : files) {
			if (!file.getName().equals(".") && !file.getName().equals("..") && file.isFile()) {
				if (file.getName().equals(ecuName + ".pro")) {
					isAvailable = true;
					// The first match settles the answer, so the rest of the listing is skipped.
					break;
				}
			}
		}
		// True only if a matching .pro file was found; the file's content is not examined here.
		return isAvailable;
    }
    
    /**
     * 从.pro文件中读取页面图标路径信息
     */
    private boolean readEcuBtnImg(String filename, String[] btnImg) {
    	boolean res = true;
        try {
    		SAXReader reader = new SAXReader();
            // Same dom4j read as the strategy loader, but only the title picture entry is taken
            // from the document.
            Document doc = reader.read(new File(filename));
            Element rootElt = doc.getRootElement();
            Element dstPicTitleNameElt = rootElt.element("DstPicTitleNameItem");
            // A missing DstPicTitleNameItem makes this line throw NullPointerException, and the
            // catch turns it into false.
            btnImg[0] = dstPicTitleNameElt.attributeValue("DstPicTitleName");
            // Backslashes become forward slashes, so img\ecu.png turns into img/ecu.png. A missing
            // attribute leaves null in slot 0 and makes replace throw, which also ends in false.
            btnImg[0] = btnImg[0].replace("\\", "/");
        } catch (Exception e) {
        	// On failure the caller skips this ECU folder.
        	res = false;
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Returns the live list, not a copy, so changes made by callers alter the catalogue this
     * object holds.
     */
    public ArrayList<CarManufacturerDirInfo> getCarManufacturerDirInfoList() {
		return carManufacturerDirInfoList;
	}

	/**
	 * Replaces the whole catalogue reference; the current manufacturer and car pointers are left
	 * as they were.
	 */
	public void setCarManufacturerDirInfoList(ArrayList<CarManufacturerDirInfo> carManufacturerDirInfoList) {
		this.carManufacturerDirInfoList = carManufacturerDirInfoList;
	}

	/**
	 * Returns the object last made current by readDiagStrategyFile or the setter. After a load it
	 * is the same object stored in diagStrategyMap, so edits to it also change the cached entry.
	 */
	public EcuDiagStrategyCfg getCurDiagStrategyCfg() {
        return curDiagStrategyCfg;
    }

    /**
     * Replaces only the current pointer; diagStrategyMap is not updated.
     */
    public void setCurDiagStrategyCfg(EcuDiagStrategyCfg curDiagStrategyCfg) {
        this.curDiagStrategyCfg = curDiagStrategyCfg;
    }

    /**
     * After a successful load this is the same object cached in diagInfoMap, so changes to it also
     * change the cached entry.
     */
    public EcuDiagInfo getCurEcuDiagInfo() {
        return curEcuDiagInfo;
    }

    /**
     * Replaces only the current pointer; diagInfoMap is not updated and signal selection is not
     * reinitialised.
     */
    public void setCurEcuDiagInfo(EcuDiagInfo curEcuDiagInfo) {
        this.curEcuDiagInfo = curEcuDiagInfo;
    }

    /**
     * Live map keyed by filename string; removing an entry makes the next readDiagStrategyFile
     * call with that name parse the file again.
     */
    public HashMap<String, EcuDiagStrategyCfg> getDiagStrategyMap() {
        return diagStrategyMap;
    }

    /**
     * Swapping the map drops every cached strategy from lookup, but the current strategy object
     * stays in place.
     */
    public void setDiagStrategyMap(HashMap<String, EcuDiagStrategyCfg> diagStrategyMap) {
        this.diagStrategyMap = diagStrategyMap;
    }

    /**
     * Live map keyed by filename string; removing an entry makes the next readEcuDiagInfoFile call
     * with that name parse again.
     */
    public HashMap<String, EcuDiagInfo> getDiagInfoMap() {
        return diagInfoMap;
    }

    /**
     * A replacement map is used directly by later readEcuDiagInfoFile calls for cache lookups and
     * stores.
     */
    public void setDiagInfoMap(HashMap<String, EcuDiagInfo> diagInfoMap) {
        this.diagInfoMap = diagInfoMap;
    }

    /**
     * Null when the constructor found no usable manufacturer and nothing has been set since.
     */
    public CarManufacturerDirInfo getCurCarManufacturerDirInfo() {
        return curCarManufacturerDirInfo;
    }

    /**
     * Changing the manufacturer does not touch curCarDirInfo. Call setCurCarDirInfo or
     * setCurCarDirInfoByIndex afterwards so the car belongs to the new manufacturer.
     */
    public void setCurCarManufacturerDirInfo(CarManufacturerDirInfo curCarManufacturerDirInfo) {
        this.curCarManufacturerDirInfo = curCarManufacturerDirInfo;
    }

    /**
     * After construction this holds either the first car type of the first manufacturer or an
     * empty CarDirInfo placeholder.
     */
    public CarDirInfo getCurCarDirInfo() {
        return curCarDirInfo;
    }

    /**
     * Takes any CarDirInfo as given; it is not checked against the current manufacturer's list.
     */
    public void setCurCarDirInfo(CarDirInfo curCarDirInfo) {
        this.curCarDirInfo = curCarDirInfo;
    }

	public void setCurCarDirInfoByIndex (int carIndex) {
		// The index refers to the current manufacturer's car list: with three car types, 0 to 2
		// are valid and anything else throws IndexOutOfBoundsException. A current manufacturer
		// must be set, or the call throws NullPointerException.
		curCarDirInfo = curCarManufacturerDirInfo.getCarDirInfoList().get(carIndex);
	}
}
