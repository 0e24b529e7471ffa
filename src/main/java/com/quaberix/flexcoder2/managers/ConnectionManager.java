/*
 * Holds device and project parameters in static fields and builds the getService requests sent
 * through HTTP. setAttributes fills the project id, version, design size and WebRTC server
 * settings from the project XML node. getProject parses the stored application file, or the
 * bundled asset when XMLManager reads none. Each request joins getDefaultParams with a q command;
 * with encryption on, that query is encrypted, Base64-encoded and URL-encoded into a single data
 * parameter. getInstance creates the singleton lazily, and its constructor overwrites deviceId,
 * osVersion and deviceModel.
 */
package com.quaberix.flexcoder2.managers;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.interfaces.HttpListener;
import com.quaberix.flexcoder2.items.systemobjects.webrtc.SystemWebRTCObject;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.Base64;
import com.quaberix.flexcoder2.system.HTTP;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Locale;

import org.w3c.dom.Node;

public class ConnectionManager {
	
	/**
	 * These static defaults hold until setAttributes or the constructor replaces them. deviceId,
	 * osVersion and deviceModel are overwritten whenever an instance is constructed.
	 */
	public static String imei = "1234567890123";
	public static String version = "1";
	public static String fxVersion = "2.0";
	public static String model = "android";
	public static String companyId = "1";
	public static String projectId = "9";
	public static String projectName = "";
	public static String url = "";
	public static int osVersion;
	public static String deviceModel;
	public static String deviceId = "e91ad09cb8f1bd48fe64687c12be6525652f324e";
	public static String msisdn = "";
	public static int designWidth; 
	public static int designHeight; 
	private static ConnectionManager sInstance;
	
	/**
	 * The constructor writes static fields through this, so every construction refreshes the
	 * values shared by all callers.
	 */
	private ConnectionManager() {
		this.deviceId = UtilityManager.getDeviceID();
		this.osVersion = UtilityManager.getOSVersion();
		this.deviceModel = UtilityManager.getDeviceModel();
	}
	
	/**
	 * Synchronized lazy creation ensures concurrent first calls build only one instance.
	 */
	public static synchronized ConnectionManager getInstance(){
		if(Utilities.isNull(sInstance)){
			sInstance = new ConnectionManager();
		}
		return sInstance;
	}

	/**
	 * Installs an existing instance without running the constructor, so the device fields keep
	 * their current values.
	 */
	public static void initilize(ConnectionManager cm){
		sInstance = cm;
	}
	
	/**
	 * After this, the next getInstance builds a fresh instance and re-reads the device values.
	 */
	public static synchronized void destroyInstance(){
		Utilities._null(sInstance);
		sInstance = null;
	}

	/**
	 * callback method for http requests.
	 * @param xml
	 */
	public void onReturn(String xml) {
		// Passes true as the second argument, whereas readLocalXML passes false for bundled
		// content.
		XMLManager.getInstance().parse(xml,true);
	}

	/**
	 * This method is read local xml file and parse.
	 */
	public void readLocalXML() {
		Logger.debug("reading local xml file");
		try {
			// The asset name depends on deviceType, which setAttributes may change. Reading after
			// such a change therefore opens a different export file.
			InputStream is = DynamicActivity.instance.getAssets().open(
					DynamicActivity.resourceBasePath + "export" + DynamicActivity.deviceType + ".spx");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Utilities.copyStream(is, baos);
			// Closing the input is best-effort. ByteArrayOutputStream.close has no effect, so
			// toByteArray still returns the copied bytes.
			try{
				is.close();
			} catch(IOException ignored){
			} finally {
				try{
					baos.close();
				} catch(IOException ignored) {
				}
			}

			byte[] data = baos.toByteArray();

			// The bytes are decrypted only when encryption is on. Both branches decode with the
			// platform default charset.
			if (Utilities.isEncrypted()) {
				byte[] decryptedData = UtilityManager.decryptData(data);
				XMLManager.getInstance().parse(new String(decryptedData),false);
			}else {
				XMLManager.getInstance().parse(new String(data),false);
			}


		} catch (Exception e) {
			// Any failure, including a missing asset, is printed and nothing is parsed.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the project attributes from the given node.
	 * @param node
	 */
	public void setAttributes(Node node){
		// "Id" takes precedence over "ID"; if neither is present, projectId keeps its previous
		// value.
		if(node.getAttributes().getNamedItem("Id")!=null)
			projectId = node.getAttributes().getNamedItem("Id").getNodeValue();
		else if(node.getAttributes().getNamedItem("ID")!=null)
			projectId = node.getAttributes().getNamedItem("ID").getNodeValue();
		if(node.getAttributes().getNamedItem("Name")!=null)
			projectName = node.getAttributes().getNamedItem("Name").getNodeValue();
		if(node.getAttributes().getNamedItem("Url")!=null)
			url = node.getAttributes().getNamedItem("Url").getNodeValue();
		if(node.getAttributes().getNamedItem("DeviceType")!=null){
			DynamicActivity.deviceType = node.getAttributes().getNamedItem("DeviceType").getNodeValue();
		}
		if (node.getAttributes().getNamedItem("Version")!=null) {
			String v = node.getAttributes().getNamedItem("Version").getNodeValue();
			// An empty Version is ignored. A non-empty one is persisted to the "version" file and
			// later sent as both version and fxContentVersion.
			if (v.compareTo("")!=0){
				version = v;
				try {
					FileManager.getInstance(DynamicActivity.instance).writeDataToFile("version", version);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (node.getAttributes().getNamedItem("DesignWidth")!=null) {
			String w = node.getAttributes().getNamedItem("DesignWidth").getNodeValue();
			// Integer.valueOf throws NumberFormatException for non-numeric text, and this method
			// does not catch it.
			if (w.compareTo("")!=0) designWidth = Integer.valueOf(w); 
		}
		if (node.getAttributes().getNamedItem("DesignHeight")!=null) {
			String h = node.getAttributes().getNamedItem("DesignHeight").getNodeValue();
			if (h.compareTo("")!=0) designHeight = Integer.valueOf(h); 
		}

		if (node.getAttributes().getNamedItem("SignalingProjectId") != null) {
			SystemWebRTCObject.signalingProjectId = getValue(node, "SignalingProjectId");
		}
		if (node.getAttributes().getNamedItem("SignalingServerIpPort") != null) {
			// ScreenManagerV2.sInstance must exist whenever any of these WebRTC attributes appear,
			// because their values are written to its system object.
			ScreenManagerV2.sInstance.getSystemWebRTCObject().signalingServerIpPort = getValue(node, "SignalingServerIpPort");
		}
		if (node.getAttributes().getNamedItem("StunServerIpPort") != null) {
			ScreenManagerV2.sInstance.getSystemWebRTCObject().stunServerIpPort = getValue(node, "StunServerIpPort");
		}
		if (node.getAttributes().getNamedItem("TurnServerTcpIpPort") != null) {
			ScreenManagerV2.sInstance.getSystemWebRTCObject().turnServerTcpIpPort = getValue(node, "TurnServerTcpIpPort");
		}
		if (node.getAttributes().getNamedItem("TurnServerUdpIpPort") != null) {
			ScreenManagerV2.sInstance.getSystemWebRTCObject().turnServerUdpIpPort = getValue(node, "TurnServerUdpIpPort");
		}
		if (node.getAttributes().getNamedItem("TurnServerUsername") != null) {
			ScreenManagerV2.sInstance.getSystemWebRTCObject().turnServerUsername = getValue(node, "TurnServerUsername");
		}
		if (node.getAttributes().getNamedItem("TurnServerPassword") != null) {
			ScreenManagerV2.sInstance.getSystemWebRTCObject().turnServerPassword = getValue(node, "TurnServerPassword");
		}
	}

	public String getValue(Node node, String attributeName){
		// Throws NullPointerException if the attribute is absent, which is why every caller checks
		// for it first.
		return node.getAttributes().getNamedItem(attributeName).getNodeValue();
	}

	/**
	 * This method is read project xml file from local or remote.
	 */
	public void getProject(){
		Logger.debug("Start XML parsing");
		// A false result from readApplicationFile makes the bundled asset the fallback source.
		if(!XMLManager.getInstance().readApplicationFile()){
			readLocalXML();
		}
	}

	/**
	 * Sends the ClientStart request to the server.
	 * @param listener
	 */
	public void update(HttpListener listener){
		String requestUrl ;
		if(Utilities.isEncrypted()){
			// getDefaultParams already starts with "getService.aspx?", so the encrypted text
			// carries the page name too, and the URL adds it again before data.
			String data = getDefaultParams() + "&q=ClientStart&version=" + version;
			Logger.logger(ConnectionManager.class.getName(), "update", "data = " + data);
			byte[] encryptedData = UtilityManager.encryptData(data.getBytes());

			String param = new String(Base64.encode(encryptedData));
			// URL-encoding the Base64 text keeps characters such as '+', '/' and '=' intact in the
			// query string.
			String reqData = URLEncoder.encode(param);
			requestUrl = url + "getService.aspx?data="+reqData;
		}
		else{
			// The plain form is, for example, url +
			// "getService.aspx?model=android&...&q=ClientStart&version=1".
			requestUrl = url + getDefaultParams() + "&q=ClientStart&version=" + version;
		}
		Logger.logger(ConnectionManager.class.getName(), "update", "requestUrl = " + requestUrl);
		HTTP.getInstance().go(requestUrl, listener);
	}

	/**
	 * Sends the CheckUpdate request to the server.
	 * @param listener
	 */
	public void checkUpdate(HttpListener listener){
		String requestUrl ;
		if(Utilities.isEncrypted()){
			String data = getDefaultParams() + "&q=CheckUpdate&version=" + version;
			Logger.logger(ConnectionManager.class.getName(), "update", "data = " + data);
			byte[] encryptedData = UtilityManager.encryptData(data.getBytes());

			String param = new String(Base64.encode(encryptedData));
			String reqData = URLEncoder.encode(param);
			requestUrl = url + "getService.aspx?data="+reqData;
		}
		else{
			requestUrl = url + getDefaultParams() + "&q=CheckUpdate&version=" + version;
		}
		// Resets checkUpdateType to 0 before the request is sent, so the listener sees that value.
		DynamicActivity.checkUpdateType = 0;
		Logger.logger(ConnectionManager.class.getName(), "update", "requestUrl = " + requestUrl);
		HTTP.getInstance().go(requestUrl, listener);
	}

	public void isContentUpdateAvailable(HttpListener listener){
		String requestUrl ;
		if(Utilities.isEncrypted()){
			String data = getDefaultParams() + "&q=IsContentUpdateAvailable&version=" + version;
			Logger.logger(ConnectionManager.class.getName(), "update", "data = " + data);
			byte[] encryptedData = UtilityManager.encryptData(data.getBytes());

			String param = new String(Base64.encode(encryptedData));
			String reqData = URLEncoder.encode(param);
			requestUrl = url + "getService.aspx?data="+reqData;
		}
		else{
			requestUrl = url + getDefaultParams() + "&q=IsContentUpdateAvailable&version=" + version;
		}
		DynamicActivity.checkUpdateType = 0;
		Logger.logger(ConnectionManager.class.getName(), "update", "requestUrl = " + requestUrl);
		// The query is built the same way as in checkUpdate, but it is sent through
		// goforCheckUpdate instead of go.
		HTTP.getInstance().goforCheckUpdate(requestUrl, listener);
	}
	
	/**
	 * Loads the table data from the server, posting the given data.
	 * @param postData
	 * @param listener
	 */
	public void loadData(String postData,HttpListener listener){
		if(Utilities.isEncrypted()) {
			Logger.logger(ConnectionManager.class.getName(), "loadData", "postData = " + postData);
			String data = getDefaultParams() + "&q=LoadTable&requestedPackageList=TABLES";
			Logger.logger(ConnectionManager.class.getName(), "loadData", "data = " + data);
			byte[] encryptedData = UtilityManager.encryptData(data.getBytes());
			
			String param = new String(Base64.encode(encryptedData));
			String reqData = URLEncoder.encode(param);
			String requestUrl = url + "getService.aspx?data="+reqData;

			// In encrypted mode, the query and the POST body are encrypted separately. The body is
			// sent as raw encrypted bytes, not Base64 text.
			byte[] encryptedPostData = getEncryptedPostData(postData);
			
			HTTP.getInstance().go(requestUrl, encryptedPostData, listener);
			Logger.logger(ConnectionManager.class.getName(), "loadData", "requestUrl = " + requestUrl);
		}else {
			String requestUrl = url + getDefaultParams() + "&q=LoadTable&requestedPackageList=TABLES";

			// In plain mode, the body is posted as the original postData string.
			HTTP.getInstance().go(requestUrl, postData, listener);
			Logger.logger(ConnectionManager.class.getName(), "loadData", "requestUrl = " + requestUrl);
		}
	}
	
	private byte[] getEncryptedPostData(String data){
		// Uses the platform default charset before encryption, matching the other encryptData
		// calls.
		return UtilityManager.encryptData(data.getBytes());
	}

	/**
	 * This method is return getService parameters.
	 */
	public String getDefaultParams(){

		// DynamicActivity.instance must exist, because the device token and screen size are read
		// from it on every call.
		String params = "getService.aspx?model="+model+"&deviceId="+deviceId+"&deviceToken=" + DynamicActivity.instance.getDeviceToken() +"&deviceLanguage="+Locale.getDefault().getLanguage()+"&deviceModel="+deviceModel+"&fxContentVersion="+version+"&fxRootVersion="+fxVersion+"&osVersion="+osVersion+"&companyId="+companyId+"&projectId="+projectId+"&m="+CommonUtilities.mode+"&screenWidth="+ DynamicActivity.instance.getScreenWidth()+"&screenHeight="+ DynamicActivity.instance.getScreenHeight();

		return params;
	}

	/**
	 * This method is cancelled all running connection.
	 */
	public void cancelConnection(){
		// Cancels through the shared HTTP singleton, which affects every request it is running.
		HTTP.getInstance().cancel();
	}
}
