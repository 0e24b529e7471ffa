/*
 * Parses the application's XML definition and hands each top-level section to the manager that
 * owns it: pages, web services, data sources, CSS, tables, resources and connection settings. It
 * also decodes embedded font files to disk. parse turns a string into a DOM and feeds the root's
 * children to createObjects; when that text has an APPLICATION section and write2File is set, the
 * raw text is saved so readApplicationFile can replay it on a later start, but only if the saved
 * version number is higher than the bundled one. Resources are saved separately as a regenerated
 * document; whether that copy reloads cleanly, recorded in isLocalResourceSave, decides whether
 * later RESOURCES sections are skipped. It also builds QUERYPARAM request documents and a text log
 * from items' table data sources, and keeps an attachment map that is cleared each time a request
 * is built.
 */
package com.quaberix.flexcoder2.managers;

import android.content.res.AssetManager;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.AndroidDataSourceExtensions;
import com.quaberix.flexcoder2.system.Base64;
import com.quaberix.flexcoder2.system.TableManager;
import com.quaberix.flexcoder2.system.WebServiceMethod;
import com.quaberix.flexcoder2.system.WebServiceMethodParam;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;
import com.weltetor.datasource.implementation.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLManager {
	

	public static final String BOUNDARYTAG = "[*!";
	//Application Tags
	public static final String XML_ROOT_TAG="iPhone";
	public static final String XML_PROJECT_TAG="PROJECT";
	public static final String XML_DESTINATION_TAG="DESTINATION";
	public static final String XML_SOURCE_TAG="SOURCE";
	public static final String XML_APPLICATION_TAG="APPLICATION";
	public static final String XML_SYSTEM_TAG="SYSTEM";
	public static final String XML_SCREENS_TAG="SCREENS";
	public static final String XML_SCREEN_TAG="SCREEN";
	public static final String XML_WEBSERVICES_TAG="WEBSERVICES";
	public static final String XML_WEBSERVICE_TAG="WEBSERVICE";
	public static final String XML_WEBSERVICEMETHOD_TAG="WEBSERVICEMETHOD";
	public static final String XML_INDEXEDCOLUMNS="INDEXEDCOLUMNS";
	public static final String XML_USEDCOLUMNS ="USEDCOLUMNS";
	public static final String XML_VIRTUALCOLUMNS="XML_VIRTUALCOLUMNS";
	public static final String XML_VIRTUALCOLUMNITEM="XML_VIRTUALCOLUMNITEM";
	public static final String XML_WSTABLES="WSTABLES";
	public static final String XML_WSTABLE="WSTABLE";
	public static final String XML_INPUTPARAMS="INPUTPARAMS";
	public static final String XML_JOIN_FILTERS="JOINFILTERS";
	public static final String XML_JOINFILTERITEM="JOINFILTERITEM";
	public static final String XML_WHERE_FILTERS = "FILTERS";
	public static final String XML_FILTERITEM="FILTERITEM";
	public static final String XML_ROWS="ROWS";
	public static final String XML_ROW="ROW";
	public static final String XML_COLUMNS = "COLUMNS";
	public static final String XML_COLUMN="COLUMN";

	public static final String XML_PROPERTY_TAG="PROPERTY";
	
	public static final String XML_SERVICES_TAG="SERVICES";
	public static final String XML_DATASOURCES_TAG="DATASOURCES";
	public static final String XML_DATASOURCE="DATASOURCE";
	public static final String XML_CSSLIST_TAG="CSSLIST";
	public static final String XML_CSSITEM_TAG="CSSITEM";
	public static final String XML_RESOURCES_TAG="RESOURCES";
	public static final String XML_RESOURCE_TAG="RESOURCE";
	public static final String XML_FONTS_TAG = "FONTS";
	public static final String XML_EVENTS_TAG="EVENTS";
	public static final String XML_EVENT_TAG="EVENT";
	public static final String XML_ACTIONS_TAG="ACTIONS";
	public static final String XML_ACTION_TAG="ACTION";
	public static final String XML_SET_TAG="SET";
	public static final String XML_Order_Value="OrderValue";
	public static final String XML_Order_Type="OrderType";
	public static final String XML_Distinct="Distinct";
	public static final String XML_Indexed_Columns="indexedColumns";
	public static final String XML_LastLoadTime="LastLoadTime";
	public static final String XML_Percent_Value="PercentValue";
	
	public static final String XML_SignalingServerIpPort ="SignalingServerIpPort";
	public static final String XML_SignalingProjectID    ="SignalingProjectId";
	public static final String XML_FacebookAppId         ="FacebookAppId";
	public static final String XML_FacebookSecret        ="FacebookSecret";
	public static final String XML_StunServerIpPort      ="StunServerIpPort";
	public static final String XML_TurnServerUdpIpPort   ="TurnServerUdpIpPort";
	public static final String XML_TurnServerTcpIpPort   ="TurnServerTcpIpPort";
	public static final String XML_TurnServerUsername    ="TurnServerUsername";
	public static final String XML_TurnServerPassword    ="TurnServerPassword";
	public static final String XML_DatasourceId ="DataSourceId";
	public static final String XML_ResourceId ="ResourceId";
	public static final String XML_CssId ="CssId";
	public static final String XML_Object_Property ="ObjectProperty";
	public static final String XML_Object_Id ="ObjectId";
	public static final String XML_Paging_Enable ="PagingEnable";
	public static final String XML_Max_Height ="MaxHeight";
	public static final String XML_Max_Width ="MaxWidth";
	public static final String XML_Visible ="Visible";
	public static final String XML_Name = "Name";
	public static final String XML_Type = "Type";
	public static final String XML_Margin = "Margin";
	public static final String XML_P = "P";
	public static final String XML_V = "V";
	public static final String XML_SubObjectMode = "SubObjectMode";
	public static final String XML_Version = "Version";

	public static final String XML_Id = "Id";
	public static final String XML_Value ="Value";
	public static final String XML_DesignWidth	 ="DesignWidth";
	public static final String XML_DesignHeight		 ="DesignHeight";
	public static final String XML_Camera_String = "CameraString";
	public static final String XML_Gallery_String = "GalleryString";
	
	public static final String XML_Use_Camera ="UseCamera";
	public static final String XML_Use_Gallery ="UseGallery";
	public static final String XML_Enable = "Enable";
	public static final String XML_Url = "Url";
	
	public static final String XML_Text_Color = "TextColor";
	public static final String XML_WEATHER_TAG = "WEATHER";
	public static final String XML_MESSAGE_TAG = "MESSAGE";

	public static final String XML_CHECK_UPDATE = "CHECKUPDATE";

	
	public static final String XML_NODE_TAG = "NODE";
	
	public static final String XML_PAGES_TAG="PAGES";
	public static final String XML_PAGE_TAG="PAGE";
	public static final String XML_LOCALTABLES = "LOCALTABLES";
	public static final String XML_TABLELIST = "TABLES";
	public static final String XML_TABLE = "TABLE";
	public static final String XML_BACKUPS_TAG = "BACKUPS";
	public static final String XML_ICONS_TAG = "ICONS";
	public static final String XML_ICON_TAG = "ICON";
	public static final String XML_PROPERTIES_TAG = "PROPERTIES";
	public static final String XML_WHERE_TAG = "WHERE";
	public static final String XML_LAYOUTS_TAG = "LAYOUTS";
	public static final String XML_LAYOUT_TAG = "LAYOUT"; 
	
	public static final String XML_TESTWSMETHOD_TAG = "TESTWSMETHOD";
	public static final String XML_LEAF_TAG = "LEAF";
	public static final String XML_POSITION_TAG = "POSITION";
	public static final String XML_POSITION_X_TAG = "POSITIONX";
	public static final String XML_POSITION_Y_TAG = "POSITIONY";
	public static final String XML_WIDTH_TAG = "WIDTH";
	public static final String XML_HEIGHT_TAG = "HEIGHT";
	public static final String XML_SQL_TAG = "SQL";
	public static final String XML_HORIZONTAL_TAG = "HORIZONTAL";
	public static final String XML_VERTICAL_TAG = "VERTICAL";
	public static final String XML_SERVICE_DETAIL_TAG = "SERVICE_DETAIL";
	public static final String XML_PARAMS_TAG = "PARAMS";
	public static final String XML_PARAM_TAG = "PARAM";
	public static final String XML_OBJECT_TAG = "OBJ";
	public static final String XML_DATA_TAG = "DATA";
	
	public static final String XML_WSRESULTTABLES = "WSRESULTTABLES";
	public static final String XML_SUBOBJECTS = "SUBOBJECTS";
	public static final String XML_SUBOBJECTSDATA = "SUBOBJECTSDATA";
	public static final String XML_SUBOBJECTSLAYOUT = "SUBOBJECTSLAYOUT";
	
	public static final String XML_FLEXCODER_TAG = "FLEXCODER";
	
	public static final String XML_Primary_Key = "PrimaryKey";
	
	public static final String XML_ITEMS_TAG = "ITEMS";
	public static final String XML_ITEM_TAG = "ITEM";
	
	public static final String XML_ExpireTime	= "ExpireTime";
	
	public static final String XML_TwitterConsumerKey = "TwitterConsumerKey";
	public static final String XML_TwitterSecret 	  = "TwitterSecret";
	public static final String XML_TwitterGoBackUrl	  = "TwitterGoBackUrl";
	
	public static final String XML_VideoQuality       = "VideoQuality";
	public static final String XML_DurationLimit      = "DurationLimit";
	
	public static final String XML_DeviceType         = "DeviceType";

	/**
	 * Shared instance; initilize can replace it from outside, getInstance creates it lazily, and
	 * destroyInstance drops it so the next getInstance builds a fresh one with empty state.
	 */
	private static XMLManager sInstance;

	public static void initilize(XMLManager instance) {
		sInstance = instance;
	}

	public static synchronized XMLManager getInstance() {
		if (Utilities.isNull(sInstance)) {
			sInstance = new XMLManager();
		}

		return sInstance;
	}

	public static synchronized void destroyInstance() {
		Utilities._null(sInstance);
		sInstance = null;
	}

	/**
	 * Reset at the start of each createObjects call and set when that call meets an APPLICATION
	 * child; parse reads it afterwards to decide whether to save the raw text.
	 */
	boolean isThereApplicationNode = false;
	/**
	 * Set only by readApplicationFile from readResourceFile's result; when true, createObjects
	 * loads a RESOURCES section only during a write2File parse, because resources were already
	 * restored from the saved resource file.
	 */
	boolean isLocalResourceSave = false;
	/**
	 * Written only by parseResourceXML and returned by readResourceFile; it is reset to false at
	 * the start of every parse so a stale success is never reported.
	 */
	private boolean resourceParseOk = false;
	/**
	 * Key-to-path map; it is emptied whenever createQueryParamXML starts building a document.
	 */
	private Hashtable attachments = new Hashtable();
	private XMLManager() {
		}

	/**
	 * Create objects from xml file.
	 *
	 * @param root : The child nodes of the xml root
	 * @param write2File : When true, the application node is not parsed and resources are always reloaded.
	 */
	public  void createObjects(NodeList root,boolean write2File)
	{
		// Any exception aborts the remaining children and also skips openPageIfWaiting at the end,
		// since both sit inside this one try.
		try	{

			isThereApplicationNode = false;

			// Children are handled in document order, so each manager's readXML runs in the order
			// its section appears; unknown names and whitespace text nodes fall through every
			// branch.
			int count = (int)root.getLength();
			for(int i=0;i<count;i++) {

				Node node = root.item(i);
				String nodeName = node.getNodeName();

				if (nodeName.compareTo(XML_APPLICATION_TAG)==0) {
					// A write2File parse comes from fresh server data, so the application section
					// is not applied here; it is only recorded so parse can save the raw text for
					// the next start.
					if(!write2File)
					{
						parseApplication(node);
					}
					isThereApplicationNode = true;
				} else if (nodeName.compareTo(XML_PAGES_TAG)==0) {
					ScreenManagerV2.sInstance.readXML(node);
				} else if (nodeName.compareTo(XML_WEBSERVICES_TAG)==0) {
					WebServiceManager.getInstance().readXML(node);

				} else if (nodeName.compareTo(XML_RESOURCES_TAG)==0) {
					// Without a saved resource file, every RESOURCES section is loaded and the
					// resource file is rewritten. With one, only a write2File parse reloads and
					// rewrites it; replaying the saved application text (write2File false) leaves
					// the resources restored earlier untouched.
					if(!isLocalResourceSave)
					{
						ApplicationContext.instance().resourceManager()
								.readXML(node);
						// Serialises the manager's current resources, not the raw incoming node,
						// so the file holds the merged state that readResourceFile later restores.
						writeResourceFile(createResourceXML());
					}
					else
					{
						if(write2File)
						{
							ApplicationContext.instance().resourceManager().readXML(node);
							writeResourceFile(createResourceXML());
						}
					}

				} else if (nodeName.compareTo(XML_FONTS_TAG)==0) {

					// Each FONT element carries a Name attribute and Base64 text content; the
					// decoded bytes are written to a file of that name.
					int fontCount = node.getChildNodes().getLength();

					for(int index = 0; index < fontCount; index++) {

						Node fontNode = node.getChildNodes().item(index);			
						// Whitespace and other non-element children between fonts are skipped here
						// before any attribute lookup.
						if (fontNode.getNodeType() != Node.ELEMENT_NODE) continue;
						String name = fontNode.getAttributes().getNamedItem("Name").getNodeValue();


						// Fonts with no content, or whose name is not a bare file name, are
						// skipped silently; for example "a.ttf" is written, while "fonts/a.ttf" or
						// ".." is not.
						if(fontNode.getFirstChild() != null && isPlainFileName(name)) {
							byte[] ret = fontNode.getFirstChild().getNodeValue().getBytes();
							byte[] out = Base64.decode(ret);
							FileManager.getInstance(DynamicActivity.instance).writeDataToFile(name, out);
						}				
					}

				} else if (nodeName.compareTo(XML_DATASOURCES_TAG)==0) {
					DataSourceManager.getInstance().readXML(node);

				} else if (nodeName.compareTo(XML_CSSLIST_TAG)==0) {
					CssManager.getInstance().readXML(node);
				
				} else if (nodeName.compareTo(XML_TABLELIST)==0) {
					TableManager.getInstance().readXML(node);
				
				} else if (nodeName.compareTo(XML_CHECK_UPDATE)==0) {
					parsCheckUpdate(node);
				} else if (nodeName.compareTo(XML_MESSAGE_TAG)==0) {
					showMessage(node);
				}else if (nodeName.compareTo("CONNECTION_MODEL_REGISTRY")==0) {
                    WebJsonDataModelReadHelper.readWebJsonDataModels(node);
                }
			}
			
			// Runs only after every section has been read, so a page waiting to be shown finds its
			// screens, data sources and styles already loaded.
			ScreenManagerV2.sInstance.openPageIfWaiting(ScreenManagerV2.sInstance.mContent);
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Accepts only a bare file name: File.getName strips any leading path, so "x/a.ttf" gives
	 * "a.ttf" and fails the equality check. Backslashes are rejected explicitly, and "." and ".."
	 * are rejected because they name directories. Null or empty names return false.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && name.length() > 0
				&& name.equals(new File(name).getName())
				&& name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}

	/**
	 * parseApplication
	 * @param node
	 */
	public void parseApplication(Node node) {
		// Handles the children of an APPLICATION node; it reads the same sections as
		// createObjects, plus SYSTEM connection settings, but no resources, fonts or messages.
		Logger.debug(XMLManager.class.getName(), "parseApplication", "", 0);
		
		try {
			NodeList nodeList = node.getChildNodes();
			
			int count = (int)nodeList.getLength();
			for(int i=0;i<count;i++) {
				Node node1 = nodeList.item(i);
				String nodeName = node1.getNodeName();
				// SYSTEM children go to ConnectionManager.setAttributes, the same call parse and
				// parseResourceXML make on the document root.
				if (nodeName.compareTo(XMLManager.XML_SYSTEM_TAG)==0) {		    	
					ConnectionManager.getInstance().setAttributes(node1);
				} else if (nodeName.compareTo(XMLManager.XML_PAGES_TAG)==0) {
					 ScreenManagerV2.sInstance.readXML(node1);
				} else if (nodeName.compareTo(XMLManager.XML_DATASOURCES_TAG)==0) {
					DataSourceManager.getInstance().readXML(node1);
				} else if (nodeName.compareTo(XMLManager.XML_CSSLIST_TAG)==0) {
					CssManager.getInstance().readXML(node1);
				} else if (nodeName.compareTo(XMLManager.XML_TABLELIST)==0) {
				  	TableManager.getInstance().readXML(node1);
				} else if (nodeName.compareTo(XMLManager.XML_WEBSERVICES_TAG)==0) {
					WebServiceManager.getInstance().readXML(node1);
				} else if (nodeName.compareTo(XMLManager.XML_CHECK_UPDATE)==0) {
					parsCheckUpdate(node1);
				}
                else if (nodeName.compareTo("CONNECTION_MODEL_REGISTRY")==0) {
                    WebJsonDataModelReadHelper.readWebJsonDataModels(node1);
                }
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse Check Update
	 * @param node
	 */
	public void parsCheckUpdate(Node node){
		try {
			// Reads the integer "type" attribute; a missing attribute or a non-numeric value
			// throws and is ignored, and 0 also leaves the activity's checkUpdateType unchanged,
			// so only a non-zero number replaces it.
			int n =  Integer.parseInt(node.getAttributes().getNamedItem("type").getNodeValue());
			if (n!=0)
				DynamicActivity.instance.checkUpdateType = n;
		} catch (Exception e) {
		}

	}
	/**
	 * Write the saved application xml
	 * @param xml
	 */
	public void writeApplicationFile(String xml) {
		try {
			// Stored under the fixed name "xmlFile", which readApplicationFile reads back; write
			// failures are swallowed and the previous copy, if any, stays.
			FileManager.getInstance(DynamicActivity.instance).writeDataToFile("xmlFile", xml);
		}
		catch(Exception e) {
	
		}
	}	
	
	/**
	 * Read the saved application xml unless the asset package version is not older
	 */
	public boolean readApplicationFile() {
		 
		Logger.debug(XMLManager.class.getName(), "readApplicationFile", "system.dat file", 0);
		try {
			// If the version in the asset package is not older, the saved file is not used
			String version = "";
			AssetManager assets = DynamicActivity.instance.getAssets();
		    // The asset path is built from the activity's resource base path, "resources", the
		    // device type suffix and system.dat.
		    InputStream is = assets.open(DynamicActivity.instance.resourceBasePath + "resources" + DynamicActivity.instance.deviceType + "/" + "system.dat");
		    if (is != null) {
		       	int size = is.available();
		        byte[] buffer = new byte[size];
		        // A single read of available() bytes fills the buffer; the bytes become the
		        // bundled version string.
		        is.read(buffer);
		        version = new String(buffer);
		        is.close();
		    }
			
			String currVersion = (String)FileManager.getInstance(DynamicActivity.instance).readDataFromFile("version");
			// A version that Float.parseFloat cannot parse throws here; the catch logs it and the
			// method returns false, so the saved copy is not used.
			Float f1 = Float.parseFloat(version);
			Float f2 = Float.parseFloat(currVersion);
			
			if(f1 >= f2)
				return false;
			
			// Resources are restored before the application text is replayed, so the flag is
			// already set when createObjects reaches a RESOURCES section during the parse below.
			isLocalResourceSave = readResourceFile();
			String data = (String)FileManager.getInstance(DynamicActivity.instance).readDataFromFile("xmlFile");
			if(data != null) {
				// Replays the saved text with write2File false, so its APPLICATION section is
				// applied and the text is not saved again.
				parse(data, false);
				return true;
			}	

		}
		catch(Exception e) {
			Logger.debug("exception => ", ExceptionUtils.convertToString(e));
		}
		
	
		
		return false;
	}
	
	public void writeResourceFile(String xml) {
		try {
			// Stored under the fixed name "resourceFile", read back by readResourceFile.
			FileManager.getInstance(DynamicActivity.instance).writeDataToFile("resourceFile", xml);
		}
		catch(Exception e) {
	
		}
	}
	
	/**
	 * Returns true only when a saved resource file exists and parseResourceXML gets through all
	 * its root children without an exception; otherwise false.
	 */
	public boolean readResourceFile() {
		
		
		try {
			String data = (String)FileManager.getInstance(DynamicActivity.instance).readDataFromFile("resourceFile");
			if(data != null) {
				parseResourceXML(data);
				return resourceParseOk;
			}		
		}
		catch(Exception e) {
	
		}
	
		
		return false;
	}
	/**
	 * Start Parser
	 * @param data
	 */
	public void parse(String data, boolean write2File)
	{
		// Stays null if reading or parsing fails; createObjects then throws inside its own try and
		// does nothing but print the trace.
		NodeList nodeList = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;

		try
		{

			// Encoding to UTF-8 bytes lets the parser read the text from a byte stream.
			ByteArrayInputStream sw = new ByteArrayInputStream(data.getBytes("UTF-8"));
			document = dbf.newDocumentBuilder().parse(sw);
			nodeList = document.getChildNodes();
			// Only the first child of the document is taken as the root; its attributes go to
			// ConnectionManager and its children become the sections handled by createObjects.
			Node root = nodeList.item(0);
			ConnectionManager.getInstance().setAttributes(root);
			nodeList = root.getChildNodes();			

		}
		catch(Exception e)
		{
			e.printStackTrace();
			nodeList = null;
		}

		createObjects(nodeList,write2File);
		// Raw text is saved only when both hold: a fresh download with an APPLICATION section. A
		// replay from readApplicationFile passes false and never overwrites the file.
		if (isThereApplicationNode)
			if (write2File)
				writeApplicationFile(data);
	}
/**
 * parseResourceXML
 * @param data
 */
	public void parseResourceXML(String data)
	{
		// Mirrors parse, but only RESOURCES children of the root are loaded; the root's attributes
		// are still applied to ConnectionManager.
		resourceParseOk = false;
		NodeList nodeList = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document document = null;

		try
		{

			ByteArrayInputStream sw = new ByteArrayInputStream(data.getBytes("UTF-8"));
			document = dbf.newDocumentBuilder().parse(sw);
			nodeList = document.getChildNodes();
			Node root = nodeList.item(0);
			ConnectionManager.getInstance().setAttributes(root);
			nodeList = root.getChildNodes();			

		}
		catch(Throwable e)
		{
			e.printStackTrace();
			nodeList = null;
		}
		
		
		
		try
		{
			if(nodeList != null) {
				int count = (int)nodeList.getLength();
				for(int i=0;i<count;i++) {

					Node node = nodeList.item(i);
					String nodeName = node.getNodeName();
					if (nodeName.compareTo(XML_RESOURCES_TAG)==0)
					{				
						ApplicationContext.instance().resourceManager()
								.readXML(node);
					}
				}
				// Reached only when the loop over every child completes; an exception from a
				// readXML call skips it and leaves the flag false.
				resourceParseOk = true;
			}
		}
		catch(Exception e)
		{
			
		}
		
		
	}


	/**
	 * Show Message Box
	 * @param node
	 */
	public void showMessage(Node node){
	  // Takes the HEADER and TEXT attributes of the MESSAGE node as the dialog title and body
	  // shown by the activity.
	  String title = node.getAttributes().getNamedItem("HEADER").getNodeValue();
	  String text  = node.getAttributes().getNamedItem("TEXT").getNodeValue();
	  DynamicActivity.instance.showMessage(title, text);
	}

	/**
	 * Builds a document with a FLEXCODER root, lets the resource manager fill it, and serialises
	 * it to a string; returns null if any step throws.
	 */
	public String createResourceXML()
	{
		String xml = null;
		try
		{
			DocumentBuilderFactory domFactory   = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = domFactory.newDocumentBuilder();
			Document document         = documentBuilder.newDocument();
			Element rootElement       = document.createElement(XML_FLEXCODER_TAG);
			document.appendChild(rootElement);		

			ApplicationContext.instance().resourceManager()
					.createXML(document, rootElement);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource domSource = new DOMSource(document);
			StringWriter swriter = new StringWriter();
			StreamResult streamResult = new StreamResult(swriter);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer serializer = tf.newTransformer();
			serializer.transform(domSource, streamResult);
			xml = swriter.toString();

		}
		catch(Exception e)
		{
			 e.printStackTrace();
		}	
		return xml;
	}
	
	/**
	 * Builds a one-line summary of web service input parameters for logging: " | name = value" for
	 * each parameter, concatenated. For example, params a=1 and b=2 give " | a = 1 | b = 2".
	 * Returns "" for a null vector.
	 */
	public String createQueryParamLog(Vector items, boolean onlyExpired)
	{
		String logContent = "";
		if (items==null) return "";
		try
		{
			 for(int i = 0; i < items.size(); i++)
	          {
	            ItemProperty pi = ((ItemProperty)items.elementAt(i));
	            ItemBase item = pi.getItem();
	            if(item == null) continue;
	            boolean dataSourceExpired = item.getDataSource() != null && AndroidDataSourceExtensions.isTableExpired(item.getDataSource());
	            // An item is included when its table data source is expired, or for every item
	            // when onlyExpired is true; items with no item object are skipped first.
	            if(dataSourceExpired || onlyExpired) {
	                        DataSource dataSource = item.getDataSource();                
	                        // Only table data sources carry a web service method, so other kinds
	                        // add nothing to the log.
	                        if (AndroidDataSourceExtensions.isTable(dataSource)) {
	                            WebServiceMethod wsMethod = AndroidDataSourceExtensions.asTable(dataSource).wsMethod;
	                            
	                            String paramName;
	                            String paramType;
	                            String paramValue;
	                            if (wsMethod != null && wsMethod.inputParams != null && wsMethod.inputParams.size()>0)
	                            {
	                            	for (int j = 0; j < wsMethod.inputParams.size(); j ++)
	                            	{
	                            		WebServiceMethodParam param = (WebServiceMethodParam) wsMethod.inputParams.elementAt(j);
	                            		paramName = param.getName();
	                            		paramType = param.getType(); 
	                            		paramValue = param.getValue();
	                            		logContent = logContent + " | " + paramName + " = " + paramValue;
	                            	}
	                            			                            	
	                            }
	                        }
	            }
	          }
		}
	    catch(Exception e)
	    {
	      e.printStackTrace();
	    }
		// After an exception, the text gathered up to that point is returned rather than an empty
		// string.
		return logContent;
	}
	
	/**
	 * createQueryParamXML
	 * 
	 * @return the query parameter xml, null if no item needs one, empty on error
	 */
	public String createQueryParamXML(Vector items, boolean onlyExpired) {
		String xml = null;

		try {
			// Attachments left from an earlier call are dropped before this document is built.
			clearAttachments();
			DocumentBuilderFactory domFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = domFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			Element rootElement = document.createElement("QUERYPARAM");
			// EventId and ActionId are fixed values written on every QUERYPARAM root.
			String toCreate = "11";
			String toAction = "111";
			rootElement.setAttribute("EventId", toCreate);
			rootElement.setAttribute("ActionId", toAction);		
			document.appendChild(rootElement);
			boolean created = false;
			// Items qualify by the same test as createQueryParamLog; each one appends its data
			// source's query parameters under the shared root.
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					ItemProperty pi = ((ItemProperty) items.elementAt(i));
					ItemBase item = pi.getItem();
					if (item == null)
						continue;

					boolean dataSourceExpired = item.getDataSource() != null
							&& AndroidDataSourceExtensions.isTableExpired(item.getDataSource());

					if (dataSourceExpired || onlyExpired) {
						// Records that at least one item qualified; without one the method returns
						// null before serialising.
						created = true;
						AndroidDataSourceExtensions.createQueryParam(item.getDataSource(), document, rootElement);
												
					}
				}
			}

			if (!created)
				return null;

			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource domSource = new DOMSource(document);
			StringWriter swriter = new StringWriter();
			StreamResult streamResult = new StreamResult(swriter);
			transformer.transform(domSource, streamResult);
			xml = swriter.toString();

		} catch (Exception e) {
			// Any failure while building or serialising yields "", which callers can tell apart
			// from the null meaning that nothing was needed.
			xml = "";
		}
		return xml;
	}


	/**
	 * The map is recreated if it was set to null; Hashtable throws NullPointerException for a null
	 * key or value, and a repeated key replaces the earlier path.
	 */
	public void addAttachment(String key, String value) {
		Logger.debug("adding new attach", "key => " + key, "filePath => " + value);
		if (attachments == null)
			attachments = new Hashtable();
		attachments.put(key, value);
	}
	
	public void clearAttachments() {
		if (attachments == null)
			attachments = new Hashtable();
		attachments.clear();
	}
	
	/**
	 * Returns the live map itself, so changes made by the caller and later clearAttachments calls
	 * affect the same object.
	 */
	public Hashtable getAttchments() {
		return attachments;
	}

}
