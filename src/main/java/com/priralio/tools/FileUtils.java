/*
 * Keeps the app's files under a QCFile folder on external storage: records in Data, encrypted hex
 * files in Flash, photos in Image and an ECU configuration in Config. Record and Flash files are
 * written whole, replacing earlier content, and read back whole as UTF-8 strings. Flash content
 * goes through Utils.encrypt on the way in and Utils.AES_Decrypt on the way out, for hashing or
 * for copying to temp0000. Deleting a record first decrypts it to find its photos. The XML part
 * parses Config/VECU.xml into ECU objects and logs them. A failed read yields an empty string.
 */
package com.priralio.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.priralio.diag.EcuData;
import com.priralio.diag.EcuDtc;
import com.priralio.diag.EcuId;
import com.priralio.diag.EcuInitInformation;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FileUtils 
{  	
	/**
	 * Paths below are relative to the external storage root and are joined to it by plain string
	 * concatenation, so each begins with a separator and those that get a file name appended also
	 * end with one.
	 */
	public static final String picPath="/QCFile/Image/";
	public static final String FILE="/QCFile";
	public static final String filePath="/QCFile/Data/";
	public static final String flashPath="/QCFile/Flash/";
	public static final String conPath="/QCFile/Config/";
	/**
	 * Fixed name of the scratch file that SaveTempFile writes into the Flash folder; every call
	 * reuses it.
	 */
	public static final String tempfile="temp0000";
	/**
	 * Number of "<next>"-separated fields a decrypted record must have for delFile to remove its
	 * photos; the last field is at index SUBRECORDITEM-1, that is 13.
	 */
	public static final int SUBRECORDITEM=14;
	
	/**
	 * Creates the QCFile root and then the given folder, each with a single mkdir, so the folder
	 * is made only when its parent exists, e.g. root + "/QCFile/Data/" once /QCFile is there.
	 * Failures are logged and callers carry on.
	 */
	private void makeRootDirectory(String filePath)
	{
		File file = null;
		File sdpath = Environment.getExternalStorageDirectory();
		Log.v("TT","filePath====>"+filePath);
		try
		{
			file = new File(sdpath +FILE);
			if (!file.exists())
			{
				file.mkdir();
			}
		
		}
		catch (Exception e)
		{
			Log.v("TT",""+e);
		}
		
		
		try
		{
			// The parameter shadows the field of the same name and holds a full path, not the
			// relative Data folder.
			file = new File(filePath);
			if (!file.exists())
			{
				file.mkdir();
			}
		
		}
		catch (Exception e)
		{
			Log.v("TT",""+e);
		}
		
	}

	
	/**
	 * Ensures the folders, then creates an empty file only if none exists, leaving an existing one
	 * untouched. filePath must end in a separator because the name is appended directly. The File
	 * is returned even if creation failed.
	 */
	private File makeFilePath(String filePath, String fileName) 
	{
		File file = null;
		makeRootDirectory(filePath);
		try 
		{
			file = new File(filePath + fileName);
			if(!file.exists())
			{
				file.createNewFile();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return file;
	}
	
	/**
	 * Writes strcontent to Data/fileName, replacing any earlier content because the writer is
	 * opened with append false. The exists check with mkdirs covers a Data folder that the
	 * one-level mkdir could not make. Errors are logged, not thrown.
	 */
	public void writeTxtToFile(String strcontent, String fileName) 
	{	
		File sdpath = Environment.getExternalStorageDirectory();		
		String tempEx=sdpath +filePath;
		makeFilePath(sdpath +filePath, fileName);		
		String strFilePath = tempEx+fileName;		
		Log.v("TT",strFilePath);
		try 
		{         		      
			File file = new File(strFilePath);
			if (!file.exists()) 
			{
				Log.v("TT","Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			BufferedWriter output = new BufferedWriter(new FileWriter(strFilePath, false));		
			output.write(strcontent);
			output.close();
		} 
		catch (Exception e)
		{
			Log.e("TestFile", "Error on write File:" + e);
		}
	}
	
	/**
	 * Removes a record from Data along with the photos it names. The record is read and decrypted
	 * before deletion because its photo paths exist only inside it; the record file is then
	 * deleted if it is a regular file.
	 */
	public void delFile(String fileName)
	{
		File file = null;
		File f=null;
		File sdpath = Environment.getExternalStorageDirectory();
		String strFilePath = sdpath +filePath+fileName;
		makeRootDirectory(sdpath+filePath);
		
		String str=CMainControl.fileutils.ReadRecordFile(fileName);		
		// A record that decrypts to null or to an empty string skips photo cleanup but is still
		// deleted below.
		String str_des=Utils.AES_Decrypt(str);
		if(str_des!=null && str_des.length()!=0)
		{
			// the third and the last field of a record hold the paths of its photos
			String[] substr=str_des.split("<next>");
			// Only a record split into exactly SUBRECORDITEM fields has its photos deleted. Any
			// other shape leaves them in place.
			if(substr!=null && substr.length==SUBRECORDITEM)
			{				
				// For SUBRECORDITEM 14 this visits indexes 2 and 13. Each path is trimmed and
				// checked against Image, so a path resolving outside it, for instance through
				// "..", is left on disk.
				for(int i : new int[]{2, SUBRECORDITEM-1})
				{
					file=new File(substr[i].trim());
					if(isInsideFolder(new File(sdpath + picPath), file) && file.exists())
					{
						file.delete();
					}
				}
			}	
		}
		
		f = new File(strFilePath);
		if(f.isFile())
		{
			f.delete();
		}		
	}
	
	/**
	 * True when file's canonical path lies under base's canonical path. The appended separator
	 * keeps a sibling such as Image2 from matching Image, and base itself gives false. Canonical
	 * paths resolve ".." and symbolic links; an IOException counts as outside.
	 */
	private boolean isInsideFolder(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Deletes a full path only if it names a regular file; folders and missing paths are left
	 * alone and the delete result is not reported.
	 */
	public void delFileEx(String strFilePath)
	{
		File file = null;
		file = new File(strFilePath);
		if(file.isFile())
		{
			file.delete();
		}
	}
	
	/**
	 * Reads Data/fileName whole, with the buffer sized by available() and filled in one read, and
	 * decodes it as UTF-8. Any exception, such as a missing file, returns the empty string.
	 */
	public String ReadRecordFile(String	fileName)
	{		
		int flength=0;
		String res="";
		FileInputStream fin=null;		

		File sdpath = Environment.getExternalStorageDirectory();
		String strFilePath = sdpath +filePath+fileName;
				
		try
		{	
			fin = new FileInputStream(strFilePath);			
			flength=fin.available();			
			byte[] buffer = new byte[flength];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");			
			fin.close();
		}
		catch(Exception e)
		{
			Log.v("TT","errrorrr");
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Same reading as ReadRecordFile but for a full path; fileMD5 and SaveTempFile use it.
	 */
	public String ReadRecordFileEx(String strFilePath)
	{		
		int flength=0;
		String res="";
		FileInputStream fin=null;
				
		try
		{	
			fin = new FileInputStream(strFilePath);			
			flength=fin.available();			
			byte[] buffer = new byte[flength];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");			
			fin.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
		return res;
	} 
	
	/**
	 * Names, not paths, of every entry in Data, folders included, in listFiles order. The list is
	 * empty when the folder is missing, since listFiles then returns null.
	 */
	public List<String> ReadAllRecordFile() 
	{
		File sdpath = Environment.getExternalStorageDirectory();		
		String tempEx = sdpath + filePath;
		List<String> fileList = new ArrayList<String>(); 
		File path = new File(tempEx);
		File[] files = path.listFiles();		
		if(null != files)
		{ 
			for(File file:files)
			{ 
				String fileName = file.getName();
				fileList.add(fileName);				
			}
		}
		return fileList;
	}
	

	/**
	 * Names in Data whose part before the first dot equals str, e.g. "A123.1" and "A123" match
	 * "A123" but "A123X.1" does not.
	 */
	public List<String> ReadRecordFiles(String str) 
	{
		File sdpath = Environment.getExternalStorageDirectory();		
		String tempEx = sdpath + filePath;
		List<String> fileList = new ArrayList<String>(); 
		File path = new File(tempEx);
		File[] files = path.listFiles();
		
		if(null != files)
		{ 
			for(File file:files)
			{ 
				String fileName = file.getName();
				String[] tstr=fileName.split("\\.");
				// split drops trailing empty strings, so a name made only of dots gives an empty
				// array and is skipped; ".txt" gives an empty first part.
				if(tstr==null || tstr.length==0)
					continue;
				
				if(str.equals(tstr[0]))
					fileList.add(fileName);				
			}
		}
		return fileList;
	}
		


	/**
	 * Encrypts Context and writes it to Flash under the name as given (FindHexFile, fileMD5 and
	 * prepareFlashEcu use it so), replacing any earlier content.
	 */
	public void StoreHexFile(String filename,String Context) throws Exception
	{
		Log.v("TT","filename=============>"+filename);
		FileOutputStream f=null;
		byte[] buf=null;
		File sdpath = Environment.getExternalStorageDirectory();	
		 // makeFilePath creates the Flash folder and an empty file first; the stream below then
		 // overwrites it.
		 makeFilePath(sdpath + flashPath,filename);
		 File file=new File(sdpath + flashPath+filename);
		 String str=Utils.encrypt(Context);		
			try {
				 f=new FileOutputStream(file);
				
				 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			buf=str.getBytes();
			try {
				f.write(buf);
				f.flush();
				f.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Also creates the Flash folder as a side effect. The name is used as given, as in
	 * StoreHexFile.
	 */
	public  boolean FindHexFile(String filename)
	{
		boolean result=false;
		File file=null;		
		File p = Environment.getExternalStorageDirectory();
		makeRootDirectory(p +flashPath);
		
		file=new File(p +flashPath+filename);
		
		 // exists() is also true for a folder of that name.
		 try
		 {
		 
			 if(file.exists())
			  {		    
				 result=true;
			  }
		 } catch (Exception e)
		 {

		 }
		
		 return result;
	}

    
 
	
	/**
	 * MD5 of the string's bytes as lowercase hex from byteArrayToHex. The DigestInputStream
	 * updates the digest while the loop drains it in 256 KiB reads, so the loop body is empty.
	 * Returns null if MD5 is unavailable.
	 */
	private String strMD5(String str) throws IOException {
        InputStream fis = null;
        fis = new ByteArrayInputStream(str.getBytes());
        String md5str = null;
        byte[] buffer = new byte[262144];
        int numRead = 0;
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("MD5");
            DigestInputStream din = new DigestInputStream(fis, md);

            while ((numRead = din.read(buffer)) > 0)
                ;   /* empty statement */

            byte[] b = din.getMessageDigest().digest();
            md5str = byteArrayToHex(b);
        } catch (NoSuchAlgorithmException e) {

            md5str = null;
        } finally {
            try {
                fis.close();
            } catch (Exception e) {

            }
        }
        return md5str;
	}

    /**
     * 计算文件的MD5校验值
     */

    public String fileMD5(String inputFile) throws IOException {
    	
    	File sdpath = Environment.getExternalStorageDirectory();
		String strFilePath = sdpath +flashPath+inputFile;
		// The hash covers the decrypted text of Flash/inputFile, not its stored bytes. A missing
		// file reaches decryption as an empty string, and a null decryption returns the empty
		// string instead of a hash.
		String str=ReadRecordFileEx(strFilePath);		
		
		String AESStr=Utils.AES_Decrypt(str);
		
		String tempstr="";
		if(AESStr==null)
			return tempstr;
				
		return strMD5(AESStr);
    }


	/**
	 * 将byte数组转化成16进制的字符串
	 */
	private  String byteArrayToHex(byte[] bytes) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF maps a negative byte to 0..255, e.g. -1 gives ff; a single digit
			// such as a is padded to 0a, so each byte yields two characters.
			stmp = (java.lang.Integer.toHexString(bytes[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < bytes.length - 1)
				hs = hs + "";
		}
		return hs;
	}
	
	
	/**
	 * Decrypts the file at the full path filename and writes the plain text to Flash/temp0000,
	 * replacing what was there. When decryption returns null nothing is written.
	 */
	public void SaveTempFile(String filename)
	{
		FileOutputStream f=null;
		byte[] buf=null;		
		String str=ReadRecordFileEx(filename);		
		
		String AESstr=Utils.AES_Decrypt(str);		
		if(AESstr==null)
			return;
		
		 File sdpath = Environment.getExternalStorageDirectory();	
		 makeFilePath(sdpath + flashPath,tempfile);
		 File file=new File(sdpath + flashPath+tempfile);
		
			try {
				 f=new FileOutputStream(file);
				
				 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			buf=AESstr.getBytes();
			try {
				f.write(buf);
				f.flush();
				f.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}
	
	/**
	 * Parses Config/VECU.xml and reads four sections in order, logging each; the results are not
	 * kept. Checked parse and I/O errors are printed, but a missing section or non-numeric
	 * attribute raises an unchecked exception that leaves the method.
	 */
	public void ReadEcuConfigFromXml(String strFileName,Context mContext)
	{	     
		     File sdpath=Environment.getExternalStorageDirectory();
		     InputStream configInput=null;
		     try {			    	 
			    	 DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			    	 // Entity references stay as reference nodes rather than being replaced by
			    	 // their text.
			    	 factory.setExpandEntityReferences(false);
			    	 DocumentBuilder builder=factory.newDocumentBuilder();
			    	 configInput=new FileInputStream(sdpath+conPath+"VECU.xml");
			    	 Document doc=builder.parse(configInput);
			    	 Element root=doc.getDocumentElement();
			    	 
			    	 EcuInitInformation einfo=ReadEcuInitformation(root,"InitInformation");
			    	 printEcInfo(einfo);
			    	 
			    	 List<EcuId> EcuIdlist=ReadEcuId(root,"EcuIdList");
			    	 printEcuIDList(EcuIdlist);
			    	 
			    	 List<EcuData> EcuDatalist=ReadEcuData(root,"EcuMntSignalList");
			    	 printEcuDataList(EcuDatalist);
			    	 
			    	 List<EcuDtc>EcuDtclist = ReadEcuDtc(root,"EcuDtcList");
			    	 printEcuDtcList(EcuDtclist);
			    	 			    	 			    	 			    	 
			     }catch (IOException e) {
			    	 e.printStackTrace();
			     }catch (SAXException e) {
			    	 e.printStackTrace();
			     }catch (ParserConfigurationException e) {
			    	 e.printStackTrace();
			     }finally{
				    // Closed here so the stream is released whether parsing succeeded or failed.
				    if(configInput!=null)
				  		try {
				    		configInput.close();
				    	}catch (IOException e) {
				    		e.printStackTrace();
				    	}
			     }	     
	}
	
	/**
	 * Logs the count, then each entry; String.valueOf prints "null" for a null entry.
	 */
	private void printEcuDtcList(List<EcuDtc> ecuDatalist) {
		Log.v("TT","ecuDatalist.size()=============>"+ecuDatalist.size());	
		for(int i = 0; i < ecuDatalist.size(); i ++)
		{
			Log.v("TT",""+String.valueOf(ecuDatalist.get(i)));
		}		
	}

	private void printEcuDataList(List<EcuData> list) {
			Log.v("TT","EcuDataList.size()=============>"+list.size());
			for(int i = 0; i < list.size(); i ++)
			{
				Log.v("TT",""+String.valueOf(list.get(i)));
			}
	}

	private void printEcInfo(EcuInitInformation einfo) {		
			Log.v("TT",""+einfo);
	}
	
	
	/**
	 * Takes the first element with tag arg anywhere below el, since getElementsByTagName searches
	 * all descendants. Channel and InitType must be decimal integers; a missing attribute reads as
	 * "" and Integer.valueOf then throws.
	 */
	private EcuInitInformation ReadEcuInitformation(Element el,String arg) 
	{		
		Element elecuinfo = (Element) el.getElementsByTagName(arg)
				.item(0);
		EcuInitInformation einfo = new EcuInitInformation();

		einfo.setChannel(Integer.valueOf(elecuinfo.getAttribute("Channel")));		
		einfo.setInitType(Integer.valueOf(elecuinfo.getAttribute("InitType")));
		einfo.setInitParm1(elecuinfo.getAttribute("InitParm1"));
		einfo.setInitParm2(elecuinfo.getAttribute("InitParm2"));	
		return einfo;
	}
	
	/**
	 * One EcuDtc per EcuDtcItem under the first EcuDtcList, in document order. EcuDtc, EcuDtcSpn
	 * and EcuDtcFmi are parsed as decimal integers; the rest stay text.
	 */
	private List<EcuDtc> ReadEcuDtc(Element el,String arg) {
		Element elecudtclist = (Element) el.getElementsByTagName(arg).item(0);
		NodeList nodesEcuDtcItem = elecudtclist.getElementsByTagName("EcuDtcItem");
		List<EcuDtc> ecuDtclist = new ArrayList<EcuDtc>();
		for(int i = 0;i < nodesEcuDtcItem.getLength();i++)
		{
			EcuDtc ecuDtc = new EcuDtc();
			Element eldtcId = (Element)nodesEcuDtcItem.item(i);
			ecuDtc.setEcuDtcNumber(Integer.valueOf(eldtcId.getAttribute("EcuDtc")));
			ecuDtc.setEcuDtcEnDescription(eldtcId.getAttribute("EcuDtcEnDescription"));
			ecuDtc.setEcuDtcCnDescription(eldtcId.getAttribute("EcuDtcCnDescription"));
			ecuDtc.setEcuDtcSpn(Integer.valueOf(eldtcId.getAttribute("EcuDtcSpn")));
			ecuDtc.setEcuDtcFmi(Integer.valueOf(eldtcId.getAttribute("EcuDtcFmi")));
			ecuDtc.setEcuDtcObdInfo(eldtcId.getAttribute("EcuDtcObdInfo"));
			ecuDtc.setEcuDtcFrzFrameName(eldtcId.getAttribute("EcuDtcFrzFrameName"));
			ecuDtc.setEcuDtCDataEx(eldtcId.getAttribute("EcuDtCDataEx"));
			ecuDtc.setEcuDtcAdivceFileName(eldtcId.getAttribute("EcuDtcAdivceFileName"));
			ecuDtclist.add(ecuDtc);
		}
		return ecuDtclist;
	}

	/**
	 * One EcuData per EcuMntSignalItem under the first EcuMntSignalList, each with its subitems.
	 * Lid, address, data length and sample value are parsed as decimal integers.
	 */
	private List<EcuData> ReadEcuData(Element el,String arg) 
	{
		Element elecudata = (Element) el.getElementsByTagName(arg).item(0);
		NodeList nodesEcuIdItem = elecudata.getElementsByTagName("EcuMntSignalItem");
		List<EcuData> ecuIdlist=new ArrayList<EcuData>();		
		
		for (int i = 0; i < nodesEcuIdItem.getLength(); i++)
		{
			EcuData ecuData = new EcuData();
			Element elecuId = (Element) nodesEcuIdItem.item(i);			
			ecuData.setEcuMntSignalLid(Integer.valueOf(elecuId.getAttribute("EcuMntSignalLid")));
			ecuData.setEcuMntSignalAddress(Integer.valueOf(elecuId.getAttribute("EcuMntSignalAddress")));
			ecuData.setEcuMntSignalEnName(elecuId.getAttribute("EcuMntSignalEnName"));
			ecuData.setEcuMntSignalCnName(elecuId.getAttribute("EcuMntSignalCnName"));
			ecuData.setEcuMntSignalDataLength(Integer.valueOf(elecuId.getAttribute("EcuMntSignalDataLength")));
			ecuData.setEcuMntSignalSampleCys(Integer.valueOf(elecuId.getAttribute("EcuMntSignalSampleCys")));
			ecuData.setEcuMntSignalDescription(elecuId.getAttribute("EcuMntSignalDescription"));
			
			// Each signal item needs its own EcuMntSignalSubitemList; without one item(0) returns
			// null and the next line throws.
			Element elecudatalist = (Element) elecuId.getElementsByTagName("EcuMntSignalSubitemList").item(0);
			NodeList nodesEcuIdSubitemItem = elecudatalist.getElementsByTagName("EcuMntSignalSubitemItem");
			List<EcuData.EcuSubdata> sublist=new ArrayList<EcuData.EcuSubdata>();
			
			for(int j=0;j<nodesEcuIdSubitemItem.getLength();j++)
			{
				Element elsubecuId = (Element) nodesEcuIdSubitemItem.item(j);
				// EcuSubdata is an inner class, so each subitem is created bound to its parent
				// ecuData.
				EcuData.EcuSubdata subitem = ecuData.new EcuSubdata();
				subitem.setEcuMntSignalSubitemEnName(elsubecuId.getAttribute("EcuMntSignalSubitemEnName"));
				subitem.setEcuMntSignalSubitemCnName(elsubecuId.getAttribute("EcuMntSignalSubitemCnName"));
				subitem.setEcuMntSignalSubitemDataType(Integer.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemDataType")));
				subitem.setEcuMntSignalSubitemBitOffset(Integer.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemBitOffset")));
				subitem.setEcuMntSignalSubitemBitLength(Integer.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemBitLength")));
				subitem.setEcuMntSignalSubitemCvtMethod(elsubecuId.getAttribute("EcuMntSignalSubitemCvtMethod"));
				// The ValidMax and ValidMin attributes feed the RangeMax and RangeMin setters,
				// parsed with Double.valueOf so values such as 12.5 are accepted.
				subitem.setEcuMntSignalSubitemRangeMax(Double.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemValidMax")));
				subitem.setEcuMntSignalSubitemRangeMin(Double.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemValidMin")));
				subitem.setEcuMntSignalSubitemDisplayColor(Integer.valueOf(elsubecuId.getAttribute("EcuMntSignalSubitemDisplayColor")));
				subitem.setEcuMntSignalSubitemUnit(elsubecuId.getAttribute("EcuMntSignalSubitemUnit"));
				sublist.add(subitem);
			}
			
			ecuData.setEcuSubDataList(sublist);
			ecuIdlist.add(ecuData);
		}			
		
		return ecuIdlist;
	}

	private void printEcuIDList(List<EcuId> EcuIdlist) 
	{
		Log.v("TT","EcuIDList.size()=============>"+EcuIdlist.size());
		for(int i=0;i<EcuIdlist.size();i++)
		{
			Log.v("TT",""+String.valueOf(EcuIdlist.get(i)));
		}
		
			
	}

	/**
	 * Same shape as ReadEcuData for EcuIdItem elements, but every attribute is kept as text, so no
	 * number parsing happens here.
	 */
	private List<EcuId> ReadEcuId(Element el,String arg) 
	{
		Element elecuid = (Element) el.getElementsByTagName(arg)
				.item(0);
		NodeList nodesEcuIdItem = elecuid.getElementsByTagName("EcuIdItem");
		List<EcuId> ecuIdlist=new ArrayList<EcuId>();
		
		for (int i = 0; i < nodesEcuIdItem.getLength(); i++)
		{
			EcuId ecuId = new EcuId();
			Element elecuId = (Element) nodesEcuIdItem.item(i);
			ecuId.setEcuIdLid(elecuId.getAttribute("EcuIdLid"));
			ecuId.setEcuIdEnName(elecuId.getAttribute("EcuIdEnName"));
			ecuId.setEcuIdCnName(elecuId.getAttribute("EcuIdCnName"));
			ecuId.setEcuIdDataLength(elecuId.getAttribute("EcuIdDataLength"));
			
			Element elecuidlist = (Element) elecuId.getElementsByTagName("EcuIdSubitemList").item(0);
			NodeList nodesEcuIdSubitemItem = elecuidlist.getElementsByTagName("EcuIdSubitemItem");
			List<EcuId.EcuIdSubitem> sublist=new ArrayList<EcuId.EcuIdSubitem>();
			
			for(int j=0;j<nodesEcuIdSubitemItem.getLength();j++)
			{
				Element elsubecuId = (Element) nodesEcuIdSubitemItem.item(j);
				EcuId.EcuIdSubitem subitem = ecuId.new EcuIdSubitem();
				subitem.setEcuIdSubitemEnName(elsubecuId.getAttribute("EcuIdSubitemEnName"));
				subitem.setEcuIdSubitemCnName(elsubecuId.getAttribute("EcuIdSubitemCnName"));
				subitem.setEcuIdSubitemDataType(elsubecuId.getAttribute("EcuIdSubitemDataType"));
				subitem.setEcuIdSubitemBitOffset(elsubecuId.getAttribute("EcuIdSubitemBitOffset"));
				subitem.setEcuIdSubitemBitLength(elsubecuId.getAttribute("EcuIdSubitemBitLength"));				
				sublist.add(subitem);
			}			
			
			ecuId.setEcuIdSubitemList(sublist);
			ecuIdlist.add(ecuId);
		}
		
		return ecuIdlist;
	}
	
	
}
