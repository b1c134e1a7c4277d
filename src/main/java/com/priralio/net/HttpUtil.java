/*
 * Client for the app's server. Each public method builds one HTTP request against the base address
 * IP, sends it over HttpURLConnection and turns the JSON reply into a Receive…Model with Gson.
 * Queries use GET with query strings, edits use POST with form-urlencoded bodies, and logins, the
 * password change and the diagnosis upload use hand-built multipart/form-data bodies. No method
 * throws to its caller: a non-200 reply yields a model with status netError3, an IOException
 * netError1, and any other exception netError2. A login or passwdmodify fills the shared static
 * cookielist, and addcookie sends it back on later calls.
 */
package com.priralio.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.priralio.model.ReceiveAfterServiceUserLoginModel;
import com.priralio.model.ReceiveBussinesUserLoginModel;
import com.priralio.model.ReceiveHexFileModel;
import com.priralio.model.ReceiveMySaleModel;
import com.priralio.model.ReceiveMyWorkOrderModel;
import com.priralio.model.ReceivePartsModel;
import com.priralio.model.ReceiveProductSaleSeniorModel;
import com.priralio.model.ReceiveProductSaleUseLoginModel;
import com.priralio.model.ReceiveQCNewsListModel;
import com.priralio.model.ReceiveSaleCompanyList;
import com.priralio.model.ReceiveSaleCompanyModel;
import com.priralio.model.ReceiveSaleUserDetailModel;
import com.priralio.model.ReceiveSaleUserList;
import com.priralio.model.ReceiveServiceNetDeatailModel;
import com.priralio.model.ReceiveServiceNetModel;
import com.priralio.model.ReceiveSubmitModel;
import com.priralio.model.ReceiveUserModel;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;

public class HttpUtil {
	
	/**
	 * Base address put in front of every endpoint path. The JVM system property qcms.server
	 * replaces the built-in default; the property is read once, when the class loads.
	 */
	public static final String IP = System.getProperty("qcms.server", "http://203.0.113.10:8088");
	
	/**
	 * Status strings placed in a fresh model instead of a parsed reply. netError1 follows an
	 * IOException, netError2 follows any other exception, and netError3 follows a reply code other
	 * than 200.
	 */
	public static final String netError1="网络通讯错误!";
    public static final String netError2="网络异常错误!";
    public static final String netError3="服务器应答错误!";
    /**
     * Raw Set-Cookie values from the last successful login or password change. The field is
     * static, so every HttpUtil instance shares one session. The synchronized methods lock only
     * their own instance, so calls on two instances can read and replace this list at the same
     * time. It becomes null when that reply had no Set-Cookie header.
     */
    static private List<String> cookielist = new ArrayList<String>();
    /**
     * Connect and read timeout in milliseconds (15 s) for most requests. GetECUHexFile reads for
     * up to 60 s, GetMyWorkFixOrderList cuts reads to 3 s, and passwdmodify sets its own 12 s
     * connect timeout.
     */
    private static final int TIMEOUT =15000;
	
    /**
     * Posts the dispatch of service sheet service_sheet_id to station station_id for ywy_id as a
     * form-urlencoded body, with the session cookie. All three values go in without URL encoding,
     * so they must hold no '&', '=' or other reserved characters; otherwise the server would see
     * extra or broken fields.
     */
    public   synchronized ReceiveSubmitModel ChooseStationSubmit(String ywy_id,String station_id,String service_sheet_id)
	{
		Log.v("TT", "start ProuductSaleInfoSubmit");
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{

			strbuff.append("ywy_id=");
			strbuff.append(ywy_id);
			strbuff.append("&station_id=");
			strbuff.append(station_id);
			strbuff.append("&service_sheet_id=");
			strbuff.append(service_sheet_id);
			String reqparm=strbuff.toString();
			// getBytes uses the platform default charset. Content-Length is set from this byte
			// count, not the char count, so the header matches the body even for multi-byte text.
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/servicesheetdispatch" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			// The cookie header must be set before getOutputStream below opens the connection,
			// because request headers can no longer be changed once it is connected.
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			// Writing the body opens the connection and sends the request. getResponseCode then
			// blocks for the reply, bounded by the read timeout.
			conn.getOutputStream().write(data);
		    // Only exactly 200 counts as success. Any other code, including another 2xx such as
		    // 204, gives a fresh model whose status is netError3.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 // Newlines are stripped and the whole text lowercased before parsing, so keys and
                 // string values both reach Gson in lower case, and model field names must match
                 // the lowercase keys. An empty 200 body makes Gson return null, so rem can come
                 // back null.
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
    /**
     * Fetches the stations tied to ywy_id with GET and the session cookie. With nexturl null the
     * first-page URL is built from IP. Otherwise nexturl is used as given and ywy_id is appended
     * with '&', so nexturl must already carry a query string. Example: nexturl ".../list?page=2"
     * and id "7" give ".../list?page=2&ywy_id=7".
     */
    public   synchronized ReceiveServiceNetModel getServiceNetByID(String id,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveServiceNetModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/search/station/with/ywy/id");
			   strbuff.append("?ywy_id=");
			   // URLEncoder with UTF-8 turns spaces into '+' and each non-ASCII character into %XX
			   // escapes of its bytes. A null id throws NullPointerException, which is reported as
			   // netError2.
			   strbuff.append(URLEncoder.encode(id, "UTF-8"));     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&ywy_id=");
				strbuff.append(URLEncoder.encode(id, "UTF-8"));    
				
			}
			// new URL only checks the syntax; no connection is made until the response code is
			// requested.
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// Sends the cookie from the last login. Without one, addcookie only logs and the
			// request goes out with no Cookie header.
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 // The body is decoded with the platform default charset, so non-ASCII text
                 // decodes correctly only when that charset matches the server's.
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 Log.v("TT",json);
                 rem = gson.fromJson(json, ReceiveServiceNetModel.class);
            	
            } else
            {   
            	rem=new ReceiveServiceNetModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveServiceNetModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveServiceNetModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Searches spare-part sellers. The one search term parm is sent as both seller_name and
	 * address. Paging follows the same nexturl rule as getServiceNetByID. This request carries no
	 * Cookie header.
	 */
	public   synchronized ReceivePartsModel getParts(String parm,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceivePartsModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/spare/part/net/search?seller_name=");
			   strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
			   strbuff.append("&address=");
			   // Both fields get the same encoded term, so on later pages nexturl receives the
			   // pair again after '&'.
			   strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&seller_name=");
				strbuff.append(URLEncoder.encode(parm, "UTF-8"));    
				strbuff.append("&address=");
			    strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
				
			}
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// Without addcookie, the server sees this call with no session.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceivePartsModel.class);
            	
            } else
            {  
            	rem=new ReceivePartsModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceivePartsModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceivePartsModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}

	
	/**
	 * Searches after-service stations. One term is sent as both name and address, paging uses the
	 * nexturl rule, and, as in getParts, no cookie is attached.
	 */
	public   synchronized ReceiveServiceNetModel getServiceNet(String parm,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveServiceNetModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   // The first-page path is appended directly to IP exactly as written in this string.
			   strbuff.append("//qcms-android/after/service/station/search?name=");
			   strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
			   strbuff.append("&address=");
			   strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&name=");
				strbuff.append(URLEncoder.encode(parm, "UTF-8"));    
				strbuff.append("&address=");
			    strbuff.append(URLEncoder.encode(parm, "UTF-8")); 
				
			}
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// GET with no body, so the request is sent when getResponseCode below connects.
			conn.setRequestMethod("GET");
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 Log.v("TT", json);
                 rem = gson.fromJson(json,ReceiveServiceNetModel.class);
            	
            } else 
            {
            	rem=new ReceiveServiceNetModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveServiceNetModel() ;
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveServiceNetModel() ;
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}  
	
	
     /**
      * Fetches the news list for type with a single unpaged GET and no cookie. type is
      * concatenated unencoded, so it must already be URL-safe.
      */
     public   synchronized ReceiveQCNewsListModel getQCNewsList(String type)
 	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveQCNewsListModel rem = null;
		Gson gson = new Gson();
		try
		{   
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/newslist?type=" + type);
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// A failed or timed-out connect throws IOException from this call, which turns into
			// netError1.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 // The body is logged before lowercasing, so the log shows its original case.
                 Log.v("TT","json =" + json);
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveQCNewsListModel.class);
            	
            } else 
            {
            	rem=new ReceiveQCNewsListModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveQCNewsListModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveQCNewsListModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	
    /**
     * Lists the sales of seller sellerid and user userid between startdate and enddate, with all
     * four URL-encoded and the session cookie attached. On later pages the same four filters are
     * appended to nexturl again, so every page is requested with the same filters.
     */
    public   synchronized ReceiveMySaleModel getMySaleList(String sellerid,String userid,String startdate,String enddate,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveMySaleModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/my/product/sale/list?product_seller_ID=");
			   strbuff.append(URLEncoder.encode(sellerid, "UTF-8")); 
			   strbuff.append("&product_seller_user_id=");
			   strbuff.append(URLEncoder.encode(userid, "UTF-8")); 
			   strbuff.append("&start_time=");
			   strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
			   strbuff.append("&end_time=");
			   strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&product_seller_ID=");
				strbuff.append(URLEncoder.encode(sellerid, "UTF-8"));    
				strbuff.append("&product_seller_user_id=");
			    strbuff.append(URLEncoder.encode(userid, "UTF-8")); 
				strbuff.append("&start_time=");
				strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
				strbuff.append("&end_time=");
				strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
			    	
			}
			// Logs the full request URL with the encoded filters, which shows exactly what was
			// requested.
			Log.v("TT",strbuff.toString());
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// Sends the session cookie; the header is attached to this request before
			// getResponseCode below connects.
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 Log.v("TT","json ==========================>"+json);       
                 rem = gson.fromJson(json, ReceiveMySaleModel.class);
            	
            } else 
            {
            	rem=new ReceiveMySaleModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveMySaleModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveMySaleModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}

    /**
     * Lists the service sheets of the logged-in business user. ywy_id comes from
     * CMainControl.BussinesUserModel, which must already be set; otherwise getId() throws
     * NullPointerException and the call returns netError2. The two dates are URL-encoded.
     */
    public  synchronized ReceiveMyWorkOrderModel GetMyWorkBussinessOrderList(String startdate,String enddate,String nexturl)
   	{
   		StringBuilder strbuff = new StringBuilder();
   		ReceiveMyWorkOrderModel rem = null;
   		Gson gson = new Gson();
   		try
   		{
   			if(nexturl==null)
   			{
   			   strbuff.append(IP);
   			   strbuff.append("/qcms-android/ywy/my/service/sheet?ywy_id=");
   			   // Concatenating with "" turns the id into its string form; no URL encoding is
   			   // applied to it.
   			   strbuff.append(CMainControl.BussinesUserModel.getId()+""); 
   			   strbuff.append("&start_time=");
   			   strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
   			   strbuff.append("&end_time=");
   			   strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
   			     
   			}else
   			{
   				strbuff.append(nexturl);
   				strbuff.append("&ywy_id=");
   				strbuff.append(CMainControl.BussinesUserModel.getId()+"");    
   				strbuff.append("&start_time=");
   				strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
   				strbuff.append("&end_time=");
   				strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
   			    	
   			}
   			Log.v("TT",strbuff.toString());
   			URL url = new URL(strbuff.toString());
   			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
   			conn.setConnectTimeout(TIMEOUT);
   			conn.setReadTimeout(TIMEOUT);
   			conn.setRequestMethod("GET");
   			addcookie(conn);
   			// The request goes out with the session cookie; the ywy_id filter sits in the URL
   			// built above.
   			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
               {
               	 InputStream is =conn.getInputStream();   
                    byte[] data = readStream(is);
                    String json = new String(data);
                    json=json.replace("\n", "");
                    json=json.toLowerCase();          
                    rem = gson.fromJson(json, ReceiveMyWorkOrderModel.class);
               	
               } else 
               {
               	rem=new ReceiveMyWorkOrderModel();
               	rem.setStatus(netError3);
               }
   		}catch (IOException e)
   		{
   			rem=new ReceiveMyWorkOrderModel();
   			rem.setStatus(netError1);
   			e.printStackTrace();
   		}catch (Exception e) 
   		{
   			rem=new ReceiveMyWorkOrderModel();
   			rem.setStatus(netError2);
   	      	e.printStackTrace();
   		}
   		
   		return rem;
   	}
    /**
     * Downloads the ECU program for supply_number, which is appended without encoding. Unlike the
     * list calls, the body goes to Gson unchanged, so newlines and letter case in the reply are
     * kept.
     */
    public  synchronized ReceiveHexFileModel GetECUHexFile(String supply_number)
   	{
   		StringBuilder strbuff = new StringBuilder();
   		ReceiveHexFileModel rem = null;
   		Gson gson = new Gson();
   		try
   		{
   			   strbuff.append(IP);
   			   strbuff.append("/qcms-android/ecu_program?supply_number=");
   			   strbuff.append(supply_number); 
   		    Log.v("TT",strbuff.toString());
   			URL url = new URL(strbuff.toString());
   			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
   			conn.setConnectTimeout(TIMEOUT);
   			// A 60 000 ms read timeout, four times TIMEOUT. It limits each blocking read, not the
   			// whole download, so a slow but steady transfer may run longer than 60 s.
   			conn.setReadTimeout(60000);   
   			conn.setRequestMethod("GET");
   			addcookie(conn);
   			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
               {
               	 InputStream is =conn.getInputStream();   
                    byte[] data = readStream(is);
                    String json = new String(data);
                    // No newline stripping or lowercasing here; keys must match the model's field
                    // names in their original case.
                    rem = gson.fromJson(json, ReceiveHexFileModel.class);
               	
               } else 
               {
               	rem=new ReceiveHexFileModel();
               	rem.setStatus(netError3);
               }
   		}catch (IOException e)
   		{
   			rem=new ReceiveHexFileModel();
   			rem.setStatus(netError1);
   			e.printStackTrace();
   		}catch (Exception e) 
   		{
   			rem=new ReceiveHexFileModel();
   			rem.setStatus(netError2);
   	      	e.printStackTrace();
   		}
   		
   		return rem;
   	}
    

    /**
     * Queries check_ecu_program_md5 for supply_number and parses the reply into the same
     * ReceiveHexFileModel as GetECUHexFile. It also skips lowercasing and uses the standard 15 s
     * read timeout.
     */
    public  synchronized ReceiveHexFileModel GetECUHexFileProperty(String supply_number)
   	{
   		StringBuilder strbuff = new StringBuilder();
   		ReceiveHexFileModel rem = null;
   		Gson gson = new Gson();
   		try
   		{
   			   strbuff.append(IP);
   			   strbuff.append("/qcms-android/check_ecu_program_md5?supply_number=");
   			   strbuff.append(supply_number); 
   		    Log.v("TT",strbuff.toString());
   			URL url = new URL(strbuff.toString());
   			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
   			conn.setConnectTimeout(TIMEOUT);
   			conn.setReadTimeout(TIMEOUT);
   			conn.setRequestMethod("GET");
   			addcookie(conn);
   			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
               {
               	 InputStream is =conn.getInputStream();   
                    byte[] data = readStream(is);
                    String json = new String(data);
                    Log.v("TT",json);
                    // Parsed with its case intact, like GetECUHexFile, so both calls fill one
                    // model type from keys in their original spelling.
                    rem = gson.fromJson(json, ReceiveHexFileModel.class);
               	
               } else 
               {
               	rem=new ReceiveHexFileModel();
               	rem.setStatus(netError3);
               }
   		}catch (IOException e)
   		{
   			rem=new ReceiveHexFileModel();
   			rem.setStatus(netError1);
   			e.printStackTrace();
   		}catch (Exception e) 
   		{
   			rem=new ReceiveHexFileModel();
   			rem.setStatus(netError2);
   	      	e.printStackTrace();
   		}
   		
   		return rem;
   	}
    
    /**
     * Lists the service sheets of the logged-in after-service user. station_id and maintainer_id
     * come from CMainControl.AfterServiceUserLoginModel, which must be set first; otherwise the
     * call returns netError2 through a NullPointerException. The station id is appended unencoded,
     * the dates are URL-encoded.
     */
    public  synchronized ReceiveMyWorkOrderModel GetMyWorkFixOrderList(String startdate,String enddate,String nexturl)
   	{
   		StringBuilder strbuff = new StringBuilder();
   		ReceiveMyWorkOrderModel rem = null;
   		Gson gson = new Gson();
   		try
   		{
   			if(nexturl==null)
   			{
   			   strbuff.append(IP);
   			   strbuff.append("/qcms-android/wxry/my/service/sheet?");
   			   strbuff.append("station_id=");
   			   // The station id is inserted as getAfter_service_station_id returns it; string
   			   // conversion happens through StringBuilder.append.
   			   strbuff.append(CMainControl.AfterServiceUserLoginModel.getAfter_service_station_id());
   			   strbuff.append("&maintainer_id=");
   			   strbuff.append(CMainControl.AfterServiceUserLoginModel.getId()+"");  
   			   strbuff.append("&start_time=");
   			   strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
   			   strbuff.append("&end_time=");
   			   strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
   			     
   			}else
   			{
   				strbuff.append(nexturl);
   				strbuff.append("&station_id=");
   				strbuff.append(CMainControl.AfterServiceUserLoginModel.getAfter_service_station_id());    
   				strbuff.append("&maintainer_id=");
   				strbuff.append(CMainControl.AfterServiceUserLoginModel.getId()+""); 
   				strbuff.append("&start_time=");
   				strbuff.append(URLEncoder.encode(startdate, "UTF-8")); 
   				strbuff.append("&end_time=");
   				strbuff.append(URLEncoder.encode(enddate, "UTF-8")); 
   			    	
   			}

   			URL url = new URL(strbuff.toString());
   			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
   			conn.setConnectTimeout(TIMEOUT);
   			conn.setReadTimeout(TIMEOUT);
   			// This second call replaces the read timeout set just above, so reads here give up
   			// after 3000 ms instead of TIMEOUT.
   			conn.setReadTimeout(3000);
   			conn.setRequestMethod("GET");
   			addcookie(conn);
   			// A read that exceeds those 3 s throws SocketTimeoutException, an IOException, so the
   			// result is netError1.
   			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
               {
               	 InputStream is =conn.getInputStream();   
                    byte[] data = readStream(is);
                    String json = new String(data);
                    json=json.replace("\n", "");
                    json=json.toLowerCase();
                    Log.v("TT", "jsonoooooooooooooooooooooooooooooooooover");
                    rem = gson.fromJson(json, ReceiveMyWorkOrderModel.class);
               	
               } else 
               {
               	rem=new ReceiveMyWorkOrderModel();
               	rem.setStatus(netError3);
               }
   		}catch (IOException e)
   		{
   			rem=new ReceiveMyWorkOrderModel();
   			rem.setStatus(netError1);
   			e.printStackTrace();
   		}catch (Exception e) 
   		{
   			rem=new ReceiveMyWorkOrderModel();
   			rem.setStatus(netError2);
   	      	e.printStackTrace();
   		}
   		
   		return rem;
   	}
    
    
    
    
	
   /**
    * Logs in a product-sale user by posting type, name and password as a multipart form to the
    * login endpoint. A 200 reply replaces the shared cookielist with its Set-Cookie values, which
    * later cookie-carrying calls send back. BussinesUserlogin and AfterServiceUserlogin send the
    * same request and differ only in the model the reply is parsed into.
    */
   public  synchronized ReceiveProductSaleUseLoginModel ProductSaleUserlogin(String type,String name,String password)
   {
	    String twoHyphens = "--";
	    String lineEnd = "\r\n";
   		String multipart_form_data = "multipart/form-data"; 
   		Gson gson = new Gson();
   		ReceiveProductSaleUseLoginModel rem=null;
 	    StringBuilder sb = new StringBuilder();
		// The boundary is "----" plus a random UUID, so it is very unlikely to occur inside a
		// value. Each part starts with "--" plus this boundary, and the body ends with the
		// boundary between two "--" pairs.
		String BOUNDARY = "----" + UUID.randomUUID().toString();
		try
		{
			// The login sends no cookie; its reply sets the session instead.
			URL url = new URL(IP+"/qcms-android/login");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + BOUNDARY);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
		  	// Getting the output stream connects, so every header must be set above this line.
		  	DataOutputStream output = new DataOutputStream(conn.getOutputStream());
		 
			// Each field is written as a boundary line, a Content-Disposition header, a blank
			// line, then the value and CRLF. Example for type "2": "--" + BOUNDARY, CRLF, the
			// header, CRLF, CRLF, "2", CRLF.
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"type\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(type+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"name\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(name+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"password\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(password +lineEnd);
			

			
		  	try {
				// writeBytes keeps only the low eight bits of each char, so type, name and
				// password arrive intact only if they are ASCII. An IOException here is rethrown
				// unchecked, so it is reported as netError2 rather than netError1.
				output.writeBytes(sb.toString());
			} catch (IOException e) {
			
				throw new RuntimeException(e);
			}
		  	
		  	// ending the multipart form data stream
			output.writeBytes(twoHyphens + BOUNDARY +
					twoHyphens + lineEnd);

			// flush pushes all buffered bytes to the connection before getResponseCode waits for
			// the reply.
			output.flush();	
	    
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 // Cookies are taken only on a 200 reply, after the body is read. A 200 without
                 // Set-Cookie sets cookielist to null, which drops any earlier session.
                 cookielist = setCookieHeader(conn);
                 String json = new String(data);
                 Log.v("TT",    "json=====================>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveProductSaleUseLoginModel.class);
            	
            } else 
            {
            	// getResponseCode is called again only for logging; HttpURLConnection returns the
            	// stored code without sending a second request.
            	Log.v("TT",    "conn.getResponseCode()=================>" +conn.getResponseCode());
            	rem=new ReceiveProductSaleUseLoginModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{ 	rem=new ReceiveProductSaleUseLoginModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
		   rem=new ReceiveProductSaleUseLoginModel();
			  rem.setStatus(netError2);
			  e.printStackTrace();
		}

		return rem;
   }
   
   
   /**
    * Business-user login. It uses the same multipart request and cookie capture as
    * ProductSaleUserlogin and parses the reply into ReceiveBussinesUserLoginModel. Timeouts are
    * set first here, which makes no difference because every setting still comes before the
    * connect.
    */
   public  synchronized ReceiveBussinesUserLoginModel  BussinesUserlogin(String type,String name,String password)
   {
	    String twoHyphens = "--";
	    String lineEnd = "\r\n";
    	String multipart_form_data = "multipart/form-data"; 
   		Gson gson = new Gson();
    	ReceiveBussinesUserLoginModel rem=null;
 	    StringBuilder sb = new StringBuilder();
		String BOUNDARY = "----" + UUID.randomUUID().toString();
	    try
		{
	    	URL url = new URL(IP+"/qcms-android/login");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
		    conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + BOUNDARY);
			
		  	DataOutputStream output = new DataOutputStream(conn.getOutputStream());
		 
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"type\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(type+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"name\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(name+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"password\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(password +lineEnd);
		  	try {
				// The same ASCII limit of writeBytes applies to every field here, the password
				// included.
				output.writeBytes(sb.toString());
			} catch (IOException e) {
			
				throw new RuntimeException(e);
			}
		  	
		  	// ending the multipart form data stream
			output.writeBytes(twoHyphens + BOUNDARY +
					twoHyphens + lineEnd);

			output.flush();	
	    
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 // Replaces the shared session, so this login discards any cookie left by an
                 // earlier login of another user type.
                 cookielist = setCookieHeader(conn);
                 String json = new String(data);
                 Log.v("TT",    "json=====================>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveBussinesUserLoginModel.class);
            	
            } else 
            {
            	Log.v("TT",    "conn.getResponseCode()=================>" +conn.getResponseCode());
            	rem=new ReceiveBussinesUserLoginModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveBussinesUserLoginModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
		   rem=new ReceiveBussinesUserLoginModel();
			  rem.setStatus(netError2);
			  e.printStackTrace();
		}
		return rem;
   }
   
   
   /**
    * After-service user login, identical on the wire to the other two logins, with the reply
    * parsed into ReceiveAfterServiceUserLoginModel. The other methods in this class read the
    * after-service user from CMainControl.AfterServiceUserLoginModel, not from this return value.
    */
   public  synchronized ReceiveAfterServiceUserLoginModel AfterServiceUserlogin(String type,String name,String password)
   {
	    String twoHyphens = "--";
	    String lineEnd = "\r\n";
   		String multipart_form_data = "multipart/form-data";
   		Gson gson = new Gson();
   		ReceiveAfterServiceUserLoginModel rem=null;
 	    StringBuilder sb = new StringBuilder();
		String BOUNDARY = "----" + UUID.randomUUID().toString();
	    try
		{
	    	URL url = new URL(IP+"/qcms-android/login");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + BOUNDARY);
			
		  	DataOutputStream output = new DataOutputStream(conn.getOutputStream());
		 
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"type\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(type+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"name\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(name+lineEnd);
			sb.append(twoHyphens + BOUNDARY + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"password\""+ lineEnd);
			sb.append(lineEnd);
			sb.append(password +lineEnd);
			

			
		  	try {
				output.writeBytes(sb.toString());
			} catch (IOException e) {
			
				throw new RuntimeException(e);
			}
		  	
		  	
			// The final boundary with a trailing "--" marks the end of the multipart body; without
			// it the server cannot tell that the last part is complete.
			output.writeBytes(twoHyphens + BOUNDARY +
					twoHyphens + lineEnd);

			output.flush();	
	    
            // Only after the closing boundary and flush is the reply awaited, so the server has
            // received the whole form by this point.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 // The same cookie capture as the other logins: the header list from this reply
                 // becomes the session for every HttpUtil instance.
                 cookielist = setCookieHeader(conn);
                 String json = new String(data);
                 Log.v("TT",    "json=====================>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase(); 
                 rem = gson.fromJson(json, ReceiveAfterServiceUserLoginModel.class);
            	
 
            } else 
            {
            	Log.v("TT",    "conn.getResponseCode()=================>" +conn.getResponseCode());
            	rem=new ReceiveAfterServiceUserLoginModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveAfterServiceUserLoginModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
		   rem=new ReceiveAfterServiceUserLoginModel();
			  rem.setStatus(netError2);
			  e.printStackTrace();
		}
		return rem;
   }
   
   /**
    * Posts a product sale record as form-urlencoded fields with the session cookie. The seller
    * company id and user id come from CMainControl.ProductSaleModel, which must be set by a
    * product-sale login first. application_type is appended unencoded.
    */
   public  synchronized ReceiveSubmitModel ProuductSaleInfoSubmit(String machine_id,
   		 String brand,
   		String supply_number,
   		String customer_name,
   		String customer_phone,
   		String customer_address,
   		String sale_price,
   		String application_type)
	{
		Log.v("TT", "start ProuductSaleInfoSubmit");
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			strbuff.append("product_seller_ID=");
			strbuff.append(CMainControl.ProductSaleModel.getProduct_sale_company_id()+"");
			strbuff.append("&machine_id=");
			strbuff.append(URLEncoder.encode(machine_id, "UTF-8"));
			strbuff.append("&brand=");
			strbuff.append(URLEncoder.encode(brand, "UTF-8"));
			strbuff.append("&supply_number=");
			strbuff.append(URLEncoder.encode(supply_number, "UTF-8"));
			strbuff.append("&customer_name=");
			strbuff.append(URLEncoder.encode(customer_name, "UTF-8"));
			strbuff.append("&customer_phone=");
			strbuff.append(URLEncoder.encode(customer_phone, "UTF-8"));
			strbuff.append("&customer_address=");
			strbuff.append(URLEncoder.encode(customer_address, "UTF-8"));
			strbuff.append("&comment=");
			// sale_price is sent under the field name comment; the body has no separate price
			// field.
			strbuff.append(URLEncoder.encode(sale_price, "UTF-8"));
			strbuff.append("&product_seller_user_id=");
			strbuff.append(CMainControl.ProductSaleModel.getId()+"");
			strbuff.append("&application_type=");
			strbuff.append(application_type);
			// Except for the two ids and application_type, every value was URL-encoded, so that
			// part of the body is plain ASCII.
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/add/product/sale/record");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			// One write sends the whole body; a missing session on the server side still gives a
			// 200 or other code here, never an exception.
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
    
	
	/**
	 * Creates a service sheet for a customer. The applying user's id depends on apply_user_type:
	 * "0" takes CMainControl.BussinesUserModel, any other value takes
	 * CMainControl.AfterServiceUserLoginModel, so the matching login must already have happened.
	 * flag decides whether pass_agree is sent.
	 */
	public  synchronized ReceiveSubmitModel  WorkOrderSubmit(String customer_name,
			String customer_phone,
			String customer_address,
			String trouble_info,
			String comment,
			String buy_time,
			String station_id,
			String apply_user_type,
			int flag)
	{
		Log.v("TT", "start ProuductSaleInfoSubmit");
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			strbuff.append("customer_name=");
			strbuff.append(URLEncoder.encode(customer_name, "UTF-8"));
			strbuff.append("&customer_phone=");
			strbuff.append(URLEncoder.encode(customer_phone, "UTF-8"));
			strbuff.append("&customer_address=");
			strbuff.append(URLEncoder.encode(customer_address, "UTF-8"));
			strbuff.append("&trouble_info=");
			strbuff.append(URLEncoder.encode(trouble_info, "UTF-8"));
			strbuff.append("&station_id=");
			strbuff.append(station_id);
			strbuff.append("&apply_user_type=");
			strbuff.append(apply_user_type);
			strbuff.append("&apply_user_id=");
			// equals on a null apply_user_type throws NullPointerException, which gives netError2.
			// Example: apply_user_type "1" appends the after-service user's id.
			if(apply_user_type.equals("0"))
			{
				strbuff.append(CMainControl.BussinesUserModel.getId());
			}else
			{
				strbuff.append(CMainControl.AfterServiceUserLoginModel.getId());
			}
			strbuff.append("&comment=");
			strbuff.append(URLEncoder.encode(comment, "UTF-8"));
			strbuff.append("&buy_time=");
			strbuff.append(buy_time);
			// pass_agree is sent only for flag 0 or 1
			if(flag == 0)
			{
				// Example: flag 1 appends "&pass_agree=1"; flag 2 or -1 leaves the field out
				// entirely.
				strbuff.append("&pass_agree=");
				strbuff.append("0");
			}else if(flag == 1)
			{
				strbuff.append("&pass_agree=");
				strbuff.append("1");
			}

			
			
			// station_id, apply_user_type and buy_time went in raw; the four customer text fields
			// and comment were URL-encoded UTF-8.
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/add/service/sheet" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			// The body is written after addcookie and the header setup, since the write is what
			// opens the connection.
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Posts to the same add/service/sheet endpoint as WorkOrderSubmit, with the same cookie,
	 * status and error handling. The body it builds holds only an empty customer_name field.
	 */
	public  synchronized ReceiveSubmitModel DiagWorkSubmit(String after_service_station_id,
			String maintainer_id,
			String machine_id)
	{
		Log.v("TT", "start ProuductSaleInfoSubmit");
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			strbuff.append("customer_name=");
			
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/add/service/sheet" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	
	//提交诊断文件,需要些数据
	public  synchronized ReceiveSubmitModel DiagRecordSubmit(String after_service_station_id,
			String maintainer_id,
			String machine_id,
			String diag_data,
			String longitude,
			String latitude,
			String vci_id,
			String sheet_code,
			String distance,
			String img_pic,
			String maintainer_time,
            String errorCode,
            String maitain_county,
            String maitain_province,
            String ecu_code,
            String ecu_RunningTime,String img_pic2)
	{
		// Uploads a diagnosis record as one multipart body: the text fields, then the images at
		// paths img_pic and img_pic2, then the decrypted diag_data file, then the closing
		// boundary. Each helper starts its own part with a boundary line, so they must write to
		// this one stream in order. A missing image or file reaches here as a RuntimeException and
		// is reported as netError2.
		String twoHyphens = "--";
	    String lineEnd = "\r\n";
		String multipart_form_data = "multipart/form-data"; 
		Gson gson = new Gson();
		ReceiveSubmitModel rem=null;
		String BOUNDARY = "----" + UUID.randomUUID().toString();
		try
		{
			URL url = new URL(IP+"/qcms-android/commit/diag/record");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "keep-alive");
			// The Content-Type appends ";charset=utf-8" after the boundary; the helpers still
			// write the parts byte for byte.
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + BOUNDARY + ";charset=utf-8");
			// The session cookie must be attached before getOutputStream on the next line
			// connects.
			addcookie(conn);
		  	DataOutputStream output = new DataOutputStream(conn.getOutputStream());
			// Text fields come first; addFormField writes all of them in one call as boundary,
			// header, blank line and value.
			addFormField(after_service_station_id,
					     maintainer_id,
					     machine_id,
					     longitude,
					     latitude,
					     vci_id,
					     sheet_code,
					     distance,
					     maintainer_time,
					     BOUNDARY, 
					     output,
					     errorCode,
					     maitain_county,
					     maitain_province,
					     ecu_code,
					     ecu_RunningTime);
		    // Each image part copies the whole file at the given path into the stream, and the
		    // same path is also used as the part's filename.
		    addImageContent(img_pic,BOUNDARY, output);
		    addImageContent2(img_pic2,BOUNDARY, output);
		  	// writing the file to the stream
		    addFileContent(diag_data,BOUNDARY, output);
		  	// ending the multipart form data stream
			output.writeBytes(twoHyphens + BOUNDARY +
					twoHyphens + lineEnd);

			output.flush();	
	    
            // The reply is awaited only after the whole body, images and file included, has been
            // written and flushed.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 Log.v("TT",    "json=====================>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 // The upload reply gets the same lowercase treatment as the other submits before
                 // it is parsed into ReceiveSubmitModel.
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else 
            {
            	Log.v("TT",    "conn.getResponseCode()=================>" +conn.getResponseCode());
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
		   rem=new ReceiveSubmitModel();
			  rem.setStatus(netError2);
			  e.printStackTrace();
		}

		return rem;
	}
	
	// Header names are case-insensitive: Android's header map ignores case, the JDK's (Robolectric)
	// keeps the server's spelling, e.g. "Set-cookie".
	private List<String> setCookieHeader(HttpURLConnection conn)
	{
		// Returns the value list of the first header whose name equals Set-Cookie, ignoring case,
		// or null if no header does. The status line's entry has a null key, and
		// equalsIgnoreCase(null) is false, so that entry is skipped.
		for (Entry<String, List<String>> e : conn.getHeaderFields().entrySet())
		{
			if ("Set-Cookie".equalsIgnoreCase(e.getKey()))
				return e.getValue();
		}
		return null;
	}

	/**
	 * Joins the stored cookie strings into one Cookie request header, separated by "; ". Example:
	 * ["a=1", "b=2"] gives "a=1; b=2". A single-element list skips the loop and sends that element
	 * alone. A null or empty list only logs, and the request gets no Cookie header.
	 */
	private void addcookie(HttpURLConnection conn)
	{
		StringBuilder bd=new StringBuilder();
		if(cookielist==null || cookielist.size()==0)
		{
			Log.v("TT","cookie 出错！！");
			return;
		}else
		{
			int i;
			// The loop stops one short of the end so the separator goes only between entries; i is
			// left at size-1 for the final append.
			for(i=0;i<cookielist.size()-1;i++)
			{
				bd.append(cookielist.get(i));
				bd.append("; ");
			}
			bd.append(cookielist.get(i));
			// setRequestProperty replaces any Cookie header already set on this connection.
			conn.setRequestProperty("Cookie", bd.toString()); 
		}
	}
    
	
	/**
	 * Searches sale records by machine_id with the session cookie and nexturl paging. On the first
	 * page parm goes in unencoded, so it must already be URL-safe; on later pages it is
	 * URL-encoded.
	 */
	public  synchronized ReceiveProductSaleSeniorModel getProductSaleSenior(String parm,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveProductSaleSeniorModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/product/sale/list/search?machine_id=");
			   strbuff.append(parm);
			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&machine_id=");
				strbuff.append(URLEncoder.encode(parm, "UTF-8"));    
				 
			}
			Log.v("TT", strbuff.toString());
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 Log.v("TT",json);
                 json=json.replace("\n", "");  
                 json=json.toLowerCase();
                 // Newlines stripped and the text lowercased as in the other list calls, so the
                 // model sees lowercase keys.
                 rem=gson.fromJson(json,ReceiveProductSaleSeniorModel.class);
            	 
            } else 
            {
            	
            	rem=new ReceiveProductSaleSeniorModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveProductSaleSeniorModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveProductSaleSeniorModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Searches service sheets by service_sheet_code with the same paging and encoding split as
	 * getProductSaleSenior: raw on the first page, URL-encoded after nexturl.
	 */
	public  synchronized ReceiveMyWorkOrderModel getWorkOrderSenior(String service_sheet_code,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveMyWorkOrderModel rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/service/sheet/search?service_sheet_code=");
			   strbuff.append(service_sheet_code);
			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&service_sheet_code=");
				strbuff.append(URLEncoder.encode(service_sheet_code, "UTF-8"));    
				 
			}
			Log.v("TT", strbuff.toString());
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 Log.v("TT",json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 // The sheet search reply is parsed into the same ReceiveMyWorkOrderModel type as
                 // the "my work" lists.
                 rem=gson.fromJson(json,ReceiveMyWorkOrderModel.class);
                                 
            	 
            } else 
            {
            	
            	rem=new ReceiveMyWorkOrderModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveMyWorkOrderModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveMyWorkOrderModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Fetches one user's details for user_id and user_type. Both are appended raw, the cookie is
	 * attached, and there is no paging.
	 */
	public  synchronized ReceiveUserModel getUserinfo(
			String user_id,
			String user_type)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveUserModel rem = null;
		Gson gson = new Gson();
		try
		{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/user/detail?user_id=");
			   strbuff.append(user_id);
			   strbuff.append("&user_type=");
			   strbuff.append(user_type);
			   Log.v("TT", strbuff.toString());
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			// Only a 200 is parsed; a session the server rejects with another status code becomes
			// netError3.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveUserModel.class);
            	
            } else 
            {
            	rem=new ReceiveUserModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveUserModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveUserModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	
	

	/**
	 * Fetches the details of one station by station_id, appended raw, with the session cookie and
	 * a single GET.
	 */
	public synchronized ReceiveServiceNetDeatailModel getServiceNetDetail(String station_id)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveServiceNetDeatailModel rem = null;
		Gson gson = new Gson();
		try
		{   
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/station/detail?station_id=");
			   strbuff.append(station_id);
		    Log.v("TT",strbuff.toString());
		    URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			// The cookie is attached before the connection opens at getResponseCode below.
			addcookie(conn);
			
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();                                 
                 rem = gson.fromJson(json, ReceiveServiceNetDeatailModel.class);
            	
            } else 
            {
            	rem=new ReceiveServiceNetDeatailModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveServiceNetDeatailModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveServiceNetDeatailModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Lists the sale companies of ywy_id filtered by company_name. company_name is appended
	 * unencoded on both paths, so a name with spaces, '&' or non-ASCII characters must be encoded
	 * by the caller. ywy_id is URL-encoded only on later pages.
	 */
	public synchronized ReceiveSaleCompanyList getSaleCompanyList(String ywy_id,String company_name,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSaleCompanyList rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/ywy/my/product/sale/company/list?ywy_id=");
			   strbuff.append(ywy_id);
			   strbuff.append("&company_name=");
			   strbuff.append(company_name);
 			     
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&ywy_id=");
				strbuff.append(URLEncoder.encode(ywy_id, "UTF-8"));
				strbuff.append("&company_name=");
				strbuff.append(company_name);
				
			}
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 // Parsed into ReceiveSaleCompanyList; a null argument earlier would already have
                 // ended in netError2.
                 rem = gson.fromJson(json, ReceiveSaleCompanyList.class);
            	
            } else
            {
            	rem=new ReceiveSaleCompanyList();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSaleCompanyList();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSaleCompanyList();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
     
	/**
	 * Fetches one sale company by company_id, appended raw, with the session cookie.
	 */
	public synchronized ReceiveSaleCompanyModel getSaleCompanyDetail(String company_id)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSaleCompanyModel rem = null;
		Gson gson = new Gson();
		try
		{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/ywy/my/product/sale/company/info?company_id=");
			   strbuff.append(company_id);
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();   
                 rem = gson.fromJson(json, ReceiveSaleCompanyModel.class);
            	
            } else 
            {
            	rem=new ReceiveSaleCompanyModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSaleCompanyModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSaleCompanyModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Fetches one sale-company user by user_id, appended raw, with the session cookie.
	 */
	public synchronized ReceiveSaleUserDetailModel getSaleUserDetail(String user_id)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSaleUserDetailModel rem = null;
		Gson gson = new Gson();
		try
		{    
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/ywy/my/product/sale/company/user/info?user_id=");
			   strbuff.append(user_id);
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSaleUserDetailModel.class);
            } else 
            {
            	rem=new ReceiveSaleUserDetailModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSaleUserDetailModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSaleUserDetailModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Lists the users of company company_id filtered by user_name, with the same encoding split as
	 * getSaleCompanyList: user_name is always raw, and company_id is encoded only on later pages.
	 */
	public synchronized ReceiveSaleUserList getSaleUserList(String company_id,String user_name,String nexturl)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSaleUserList rem = null;
		Gson gson = new Gson();
		try
		{
			if(nexturl==null)
			{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/ywy/my/product/sale/company/user/list?company_id=");
			   strbuff.append(company_id);
			   strbuff.append("&user_name=");
			   strbuff.append(user_name);
			}else
			{
				strbuff.append(nexturl);
				strbuff.append("&company_id=");
				strbuff.append(URLEncoder.encode(company_id, "UTF-8"));
				strbuff.append("&user_name=");
				strbuff.append(user_name);
				
			}
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSaleUserList.class);
            	
            } else 
            {
            	rem=new ReceiveSaleUserList();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSaleUserList();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSaleUserList();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Adds a sale company under the logged-in business user, whose id comes from
	 * CMainControl.BussinesUserModel. All nine company fields are URL-encoded UTF-8, so any of
	 * them being null throws and returns netError2.
	 */
	public  synchronized ReceiveSubmitModel AddSaleCompany(
	   		        String name,
					String address,
					String phone,
					String email,
					String comment,
					String sale_product_type,
					String sale_product_brand,
					String contact_person,
			        String mobile_phone)
		{
			Log.v("TT", "start ProuductSaleInfoSubmit");
			StringBuilder strbuff = new StringBuilder();
			ReceiveSubmitModel rem = null;
			Gson gson = new Gson();
			try
			{
				
				strbuff.append("ywy_id=");
				strbuff.append(CMainControl.BussinesUserModel.getId()+"");
				strbuff.append("&name=");
				strbuff.append(URLEncoder.encode(name, "UTF-8"));
				strbuff.append("&address=");
				strbuff.append(URLEncoder.encode(address, "UTF-8"));
				strbuff.append("&phone=");
				strbuff.append(URLEncoder.encode(phone, "UTF-8"));
				strbuff.append("&email=");
				strbuff.append(URLEncoder.encode(email, "UTF-8"));
				strbuff.append("&comment=");
				strbuff.append(URLEncoder.encode(comment, "UTF-8"));
				strbuff.append("&sale_product_type=");
				strbuff.append(URLEncoder.encode(sale_product_type, "UTF-8"));
				strbuff.append("&sale_product_brand=");
				strbuff.append(URLEncoder.encode(sale_product_brand, "UTF-8"));
				strbuff.append("&contact_person=");
				strbuff.append(URLEncoder.encode(contact_person, "UTF-8"));
				strbuff.append("&mobile_phone=");
				strbuff.append(URLEncoder.encode(mobile_phone, "UTF-8"));
				String reqparm=strbuff.toString();
				byte[] data = reqparm.getBytes();
				URL url = new URL(IP+"/qcms-android/ywy/my/product/sale/company/add" );
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", ""+ data.length);
				addcookie(conn);
				conn.setDoOutput(true);
	            conn.setDoInput(true);
				conn.getOutputStream().write(data);
			    // The body write connects; a reply code other than 200 yields netError3 without
			    // parsing.
			    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
	            {
	            	 InputStream is =conn.getInputStream();   
	                 byte[] data1 = readStream(is);
	                 String json = new String(data1);
	                 Log.v("TT",    "josn============>"+json);
	                 json=json.replace("\n", "");
	                 json=json.toLowerCase();
	                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
	            	
	            } else
	            {
	            	rem=new ReceiveSubmitModel();
	            	rem.setStatus(netError3);
	            }
			}catch (IOException e)
			{
				rem=new ReceiveSubmitModel();
				rem.setStatus(netError1);
				e.printStackTrace();
			}catch (Exception e) 
			{   
				rem=new ReceiveSubmitModel();
				rem.setStatus(netError2);
		      	e.printStackTrace();
			}
			
			return rem;
		}
	
	
	/**
	 * Adds a user to company product_sale_company_id. The company id and user_type go in raw, the
	 * other six fields URL-encoded, and the password travels in this POST body.
	 */
	public  synchronized ReceiveSubmitModel AddSaleUser(String full_name,
			String name,
			String password,
			String phone_number,
			String email,
			String comment,
			String user_type,
			String product_sale_company_id)
	{
		Log.v("TT", "start ProuductSaleInfoSubmit");
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			
			strbuff.append("product_sale_company_id=");
			strbuff.append(product_sale_company_id);
			strbuff.append("&full_name=");
			strbuff.append(URLEncoder.encode(full_name, "UTF-8"));
			strbuff.append("&name=");
			strbuff.append(URLEncoder.encode(name, "UTF-8"));
			strbuff.append("&password=");
			strbuff.append(URLEncoder.encode(password, "UTF-8"));
			strbuff.append("&phone_number=");
			strbuff.append(URLEncoder.encode(phone_number, "UTF-8"));
			strbuff.append("&email=");
			strbuff.append(URLEncoder.encode(email, "UTF-8"));
			strbuff.append("&comment=");
			strbuff.append(URLEncoder.encode(comment, "UTF-8"));
			strbuff.append("&user_type=");
			strbuff.append(user_type);
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/ywy/my/product/sale/company/user/add" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			conn.getOutputStream().write(data);
		    // The reply is parsed into ReceiveSubmitModel, whose lowercased status is what callers
		    // get back on success.
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Updates user user_id with the same fields and encoding rules as AddSaleUser, posted to the
	 * update endpoint.
	 */
	public  synchronized ReceiveSubmitModel ModifySaleUser(String full_name,
			String name,
			String password,
			String phone_number,
			String email,
			String comment,
			String user_type,
			String user_id)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{

			
			strbuff.append("user_id=");
			strbuff.append(user_id);
			strbuff.append("&full_name=");
			strbuff.append(URLEncoder.encode(full_name, "UTF-8"));
			strbuff.append("&name=");
			strbuff.append(URLEncoder.encode(name, "UTF-8"));
			strbuff.append("&password=");
			strbuff.append(URLEncoder.encode(password, "UTF-8"));
			strbuff.append("&phone_number=");
			strbuff.append(URLEncoder.encode(phone_number, "UTF-8"));
			strbuff.append("&email=");
			strbuff.append(URLEncoder.encode(email, "UTF-8"));
			strbuff.append("&comment=");
			strbuff.append(URLEncoder.encode(comment, "UTF-8"));
			strbuff.append("&user_type=");
			strbuff.append(user_type);
			
			
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/ywy/my/product/sale/company/user/update" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	
	
	/**
	 * Updates company company_id with the same nine encoded fields as AddSaleCompany. No ywy_id is
	 * sent; the company id alone identifies the record.
	 */
	public  synchronized ReceiveSubmitModel ModifySaleCompany(
   		    String name,
			String address,
			String phone,
			String email,
			String comment,
			String sale_product_type,
			String sale_product_brand,
			String contact_person,
	        String mobile_phone,
	        String company_id)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{

			
			strbuff.append("company_id=");
			strbuff.append(company_id);
			strbuff.append("&name=");
			strbuff.append(URLEncoder.encode(name, "UTF-8"));
			strbuff.append("&address=");
			strbuff.append(URLEncoder.encode(address, "UTF-8"));
			strbuff.append("&phone=");
			strbuff.append(URLEncoder.encode(phone, "UTF-8"));
			strbuff.append("&email=");
			strbuff.append(URLEncoder.encode(email, "UTF-8"));
			strbuff.append("&comment=");
			strbuff.append(URLEncoder.encode(comment, "UTF-8"));
			strbuff.append("&sale_product_type=");
			strbuff.append(URLEncoder.encode(sale_product_type, "UTF-8"));
			strbuff.append("&sale_product_brand=");
			strbuff.append(URLEncoder.encode(sale_product_brand, "UTF-8"));
			strbuff.append("&contact_person=");
			strbuff.append(URLEncoder.encode(contact_person, "UTF-8"));
			strbuff.append("&mobile_phone=");
			strbuff.append(URLEncoder.encode(mobile_phone, "UTF-8"));
			
			
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/ywy/my/product/sale/company/update" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
		
	
	/**
	 * Refuses the dispatch of a service sheet. ywy_id, service_sheet_id and refuse_code go in raw;
	 * only comment is URL-encoded.
	 */
	public  synchronized ReceiveSubmitModel refusedispatch(String ywy_id,String service_sheet_id,String refuse_code,String comment)
	{
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{

			
			strbuff.append("ywy_id=");
			strbuff.append(ywy_id);
			strbuff.append("&service_sheet_id=");
			strbuff.append(service_sheet_id);
			strbuff.append("&refuse_code=");
			strbuff.append(refuse_code);
			strbuff.append("&comment=");
			strbuff.append(URLEncoder.encode(comment, "UTF-8"));
			
			
			String reqparm=strbuff.toString();
			byte[] data = reqparm.getBytes();
			URL url = new URL(IP+"/qcms-android/servicesheetrefusedispatch" );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", ""+ data.length);
			addcookie(conn);
			conn.setDoOutput(true);
            conn.setDoInput(true);
			conn.getOutputStream().write(data);
		    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data1 = readStream(is);
                 String json = new String(data1);
                 Log.v("TT",    "josn============>"+json);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
            	
            } else
            {
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{   
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	
	/**
	 * Records an ECU flash with a GET whose six values all go raw into the query string. Each
	 * value must already be URL-safe, or the server may split or misread the parameters.
	 */
	public  synchronized ReceiveSubmitModel ecuFlashRecordAdd(String supply_number,
			String ecu_type,
			String machine_id,
			String injector_code,
			String hex_file_name,
			String maintainer_name){
       StringBuilder strbuff = new StringBuilder();
		
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/ecu_flash_record_add?");
			   strbuff.append("supply_number=");
			   strbuff.append(supply_number);
			   strbuff.append("&ecu_type=");
			   strbuff.append(ecu_type);
			   strbuff.append("&machine_id=");
			   strbuff.append(machine_id);
			   strbuff.append("&injector_code=");
			   strbuff.append(injector_code);
			   strbuff.append("&hex_file_name=");
			   strbuff.append(hex_file_name);
			   strbuff.append("&maintainer_name=");
			   strbuff.append(maintainer_name);
			     
			   // The query string is complete here; nothing is sent in a body.
			   URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem=gson.fromJson(json,ReceiveSubmitModel.class);
            	 
            } else 
            {
            	
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	
		
	}
	
	/**
	 * Sends the session cookie to the logout endpoint. cookielist is left untouched, so later
	 * calls still send the same cookie.
	 */
	public  synchronized ReceiveSubmitModel userLogout()
	{
		
		StringBuilder strbuff = new StringBuilder();
		ReceiveSubmitModel rem = null;
		Gson gson = new Gson();
		try
		{
			   strbuff.append(IP);
			   strbuff.append("/qcms-android/logout");
			     
			URL url = new URL(strbuff.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			addcookie(conn);
			// A reply code other than 200 is reported as netError3 like everywhere else, even
			// though no data is expected back.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
            	 InputStream is =conn.getInputStream();   
                 byte[] data = readStream(is);
                 String json = new String(data);
                 json=json.replace("\n", "");
                 json=json.toLowerCase();
                 rem=gson.fromJson(json,ReceiveSubmitModel.class);
            	 
            } else 
            {
            	
            	rem=new ReceiveSubmitModel();
            	rem.setStatus(netError3);
            }
		}catch (IOException e)
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError1);
			e.printStackTrace();
		}catch (Exception e) 
		{
			rem=new ReceiveSubmitModel();
			rem.setStatus(netError2);
	      	e.printStackTrace();
		}
		
		return rem;
	}
	
	/**
	 * Changes the password of whichever user is logged in, as a multipart POST with the session
	 * cookie. This method is not synchronized. It sets only a 12 000 ms connect timeout, so reads
	 * use the connection's default read timeout.
	 */
	public  ReceiveSubmitModel passwdmodify(
			String old_password,
			String new_password)
	    {
		    String twoHyphens = "--";
		    String lineEnd = "\r\n";
	   		String multipart_form_data = "multipart/form-data"; 
	   		Gson gson = new Gson();
	   		ReceiveSubmitModel rem=null;
	 	    StringBuilder sb = new StringBuilder();
			String BOUNDARY = "----" + UUID.randomUUID().toString();
			try
			{
				URL url = new URL(IP+"/qcms-android/changepass");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(12000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + BOUNDARY);
				addcookie(conn);
			  	DataOutputStream output = new DataOutputStream(conn.getOutputStream());
			  String name;
			  String type;
			  // The identity is chosen by priority: after-service user, then business user, then
			  // product-sale user. With none set, type and name are sent as empty strings.
			  // Example: with AfterServiceUserLoginModel and BussinesUserModel both set, the
			  // after-service name goes out with type TYPE_FIXER.
			  if(CMainControl.AfterServiceUserLoginModel!=null)
			  { 
				  name=CMainControl.AfterServiceUserLoginModel.getName();
				  type=CMainControl.TYPE_FIXER+"";
			  }else if(CMainControl.BussinesUserModel!=null)
			  { 
				  name=CMainControl.BussinesUserModel.getName();
				  type=CMainControl.TYPE_BUSSINES+"";
			  }else if(CMainControl.ProductSaleModel!=null)
			  { 
				  name=CMainControl.ProductSaleModel.getName();
				  type=CMainControl.TYPE_SALES+"";
			  }else
			  {
				  name="";
				  type="";
			  }
				// The multipart layout matches the login calls, with old_password and new_password
				// in place of the single password part.
				sb.append(twoHyphens + BOUNDARY + lineEnd);
				sb.append("Content-Disposition: form-data; name=\"type\""+ lineEnd);
				sb.append(lineEnd);
				sb.append(type+lineEnd);
				sb.append(twoHyphens + BOUNDARY + lineEnd);
				sb.append("Content-Disposition: form-data; name=\"name\""+ lineEnd);
				sb.append(lineEnd);
				sb.append(name+lineEnd);
				sb.append(twoHyphens + BOUNDARY + lineEnd);
				sb.append("Content-Disposition: form-data; name=\"old_password\""+ lineEnd);
				sb.append(lineEnd);
				sb.append(old_password+lineEnd);
				sb.append(twoHyphens + BOUNDARY + lineEnd);
				sb.append("Content-Disposition: form-data; name=\"new_password\""+ lineEnd);
				sb.append(lineEnd);
				sb.append(new_password +lineEnd);
				
				
			  	try {
					output.writeBytes(sb.toString());
				} catch (IOException e) {
				
					throw new RuntimeException(e);
				}
			  	
			  	// ending the multipart form data stream
				output.writeBytes(twoHyphens + BOUNDARY +
						twoHyphens + lineEnd);

				output.flush();	
		    
	            // The cookie was attached before connecting, so the server can tie the change to
	            // the current session.
	            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
	            {
	            	 InputStream is =conn.getInputStream();   
	                 byte[] data = readStream(is);
	                 // A successful change also replaces cookielist with this reply's Set-Cookie
	                 // values, or with null if it has none.
	                 cookielist = setCookieHeader(conn);
	                 String json = new String(data);
	                 json=json.replace("\n", "");
	                 json=json.toLowerCase();
	                 rem = gson.fromJson(json, ReceiveSubmitModel.class);
	            	
	            } else 
	            {
	            	Log.v("TT",    "conn.getResponseCode()=================>" +conn.getResponseCode());
	            	rem=new ReceiveSubmitModel();
	            	rem.setStatus(netError3);
	            }
			}catch (IOException e)
			{
				rem=new ReceiveSubmitModel();
				rem.setStatus(netError1);
				e.printStackTrace();
			}catch (Exception e) 
			{
			   rem=new ReceiveSubmitModel();
				  rem.setStatus(netError2);
				  e.printStackTrace();
			}

			return rem;
	    }
	  
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	 * streams. The whole body is held in memory, so the reply size is limited only by the heap.
	 * Exceptions propagate to the caller's catch blocks.
	 */
	private byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// A read may return fewer than 1024 bytes, so only the first len bytes of the buffer are
		// copied.
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		
		return bout.toByteArray();
	}
	
	/**
	 * Returns true only when the system reports an active network that is connected; a null
	 * NetworkInfo, meaning no active network, gives false. It needs a Context to reach
	 * ConnectivityManager and never contacts the server.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean result ;
		ConnectivityManager  cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);           
		NetworkInfo netinfo = cm.getActiveNetworkInfo();          
		if (netinfo != null && netinfo.isConnected()) {              
			result = true;           
			} else {               
				result = false;            
				}         
		return result;      
		}
	
	/**
	 * Writes one file part named img: the boundary line, a Content-Disposition with the full path
	 * imgname as filename, a Content-Type line, a blank line, then the file bytes and a closing
	 * CRLF. A missing file or read error is logged and rethrown unchecked.
	 */
	private  void addImageContent(String imgname,String boundary,DataOutputStream output){
		String twoHyphens = "--";	
		String lineEnd = "\r\n";
		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		try {
			sb.append("Content-Disposition: form-data; name=\"img\";"
					+"filename=\"" + imgname + "\"" + lineEnd);
			sb.append("Content-Type: application/x-jpg;"+ lineEnd);
			sb.append(lineEnd);
			// The headers are written with getBytes in the default charset rather than writeBytes,
			// so non-ASCII characters in the path keep all their bytes.
			output.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(imgname);
			byte[] bytes = new byte[1024];
			int len = 0;
			// The file is copied 1024 bytes at a time, so it never has to fit in memory at once;
			// only len bytes of each read are written.
			while ((len = is.read(bytes)) != -1) {
				output.write(bytes, 0, len);
			}
			is.close();
			output.write(lineEnd.getBytes());
		} catch (IOException e) {
			Log.v("TT", "addImageContent error");
			throw new RuntimeException(e);
		}
	}
	
    /**
     * Same layout as addImageContent, but the part is named img2; DiagRecordSubmit writes it right
     * after img.
     */
    private  void addImageContent2(String imgname,String boundary,DataOutputStream output){
		
		String twoHyphens = "--";	
		String lineEnd = "\r\n";
		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		try {
			sb.append("Content-Disposition: form-data; name=\"img2\";"
					+"filename=\"" + imgname + "\"" + lineEnd);
			sb.append("Content-Type: application/x-jpg;"+ lineEnd);
			sb.append(lineEnd);
			output.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(imgname);
			byte[] bytes = new byte[1024];
			int len = 0;
			// The copy loop is the same as in addImageContent, so both images stream straight from
			// disk into the request.
			while ((len = is.read(bytes)) != -1) {
				output.write(bytes, 0, len);
			}
			is.close();
			output.write(lineEnd.getBytes());
		} catch (IOException e) {
			Log.v("TT", "addImageContent error");
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Writes the diag_data part: a header with the file name, the text/plain type, then the file's
	 * content. The content is read through CMainControl.fileutils.ReadRecordFileEx and passed
	 * through Utils.AES_Decrypt, so the server receives the decrypted text, not the bytes as
	 * stored.
	 */
	private  void addFileContent(String diag_datafilename,String boundary, DataOutputStream output) {
		
		String twoHyphens = "--";	
		String lineEnd = "\r\n";
		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		
		
		try {
			sb.append("Content-Disposition: form-data; name=\"diag_data\";"
				+"filename=\""+diag_datafilename+"\""+lineEnd);
			sb.append("Content-Type: text/plain;"+ lineEnd);
		
			sb.append(lineEnd);
			output.write(sb.toString().getBytes());
			//解密
			String text=CMainControl.fileutils.ReadRecordFileEx(diag_datafilename);
			   
            String str=Utils.AES_Decrypt(text);
            
            // The decrypted string is encoded with the platform default charset before writing.
            // The parts need no length of their own because the boundaries delimit them.
            byte[] bs=str.getBytes();
			output.write(bs,0,bs.length);		
			output.write(lineEnd.getBytes());

		} catch (IOException e) {
			Log.v("TT", "addFileContent error");
			throw new RuntimeException(e);
		}

	}
	
	/**
	 * Builds all text parts in one StringBuilder and writes them with a single writeBytes call.
	 * The first nine values go in raw and must be ASCII to survive writeBytes; the last five are
	 * URL-encoded UTF-8 first, which makes them ASCII. Some part names differ from the parameters:
	 * sheet_code goes as service_sheet_id, maintainer_time as maintain_time, errorCode as
	 * diag_code_info, ecu_code as ECU_code, ecu_RunningTime as engine_running_time.
	 */
	private  synchronized void addFormField(String after_service_station_id,
			String maintainer_id,
			String machine_id,
			String longitude,
			String latitude,
			String vci_id,
			String sheet_code,
			String distance,
			String maintainer_time,
			String boundary,
			DataOutputStream output,
			String errorCode,
			String maitain_county,
			String maitain_province,
			String ecu_code,
			String ecu_RunningTime) throws UnsupportedEncodingException
	{
		String twoHyphens = "--";
		StringBuilder sb = new StringBuilder();
		String lineEnd = "\r\n";
		   sb.append(twoHyphens + boundary + lineEnd);
	 	   sb.append("Content-Disposition: form-data; name=\"after_service_station_id\""+ lineEnd);
	 	   sb.append(lineEnd);       
		   sb.append(after_service_station_id+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"maintainer_id\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(maintainer_id+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"machine_id\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(machine_id+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"longitude\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(longitude+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"latitude\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(latitude+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"service_sheet_id\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(sheet_code+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"vci_id\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(vci_id+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"distance\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(distance+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"maintain_time\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(maintainer_time+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"diag_code_info\""+ lineEnd);
		   sb.append(lineEnd);
		   // URLEncoder.encode throws NullPointerException for a null errorCode; called from
		   // DiagRecordSubmit, that becomes netError2. UTF-8 is always supported, so the declared
		   // UnsupportedEncodingException does not occur in practice.
		   sb.append(URLEncoder.encode(errorCode, "UTF-8")+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"maitain_county\""+ lineEnd);
		   // Only the county part carries a Content-Type line; like the parts around it, its value
		   // is URL-encoded ASCII.
		   sb.append("Content-Type: application/x-www-form-urlencoded;charset=utf-8"+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(URLEncoder.encode(maitain_county, "UTF-8")+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"maitain_province\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(URLEncoder.encode(maitain_province, "UTF-8")+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"ECU_code\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(URLEncoder.encode(ecu_code, "UTF-8")+lineEnd);
		   sb.append(twoHyphens + boundary + lineEnd);
		   sb.append("Content-Disposition: form-data; name=\"engine_running_time\""+ lineEnd);
		   sb.append(lineEnd);
		   sb.append(URLEncoder.encode(ecu_RunningTime,"UTF-8")+lineEnd);
	
		  
 	   try{
		   // An IOException while writing is rethrown unchecked, so DiagRecordSubmit reports it as
		   // netError2, not netError1.
		   output.writeBytes(sb.toString());
		  }catch (IOException e) 
		 {
		   throw new RuntimeException(e);
		 }
	}

}
