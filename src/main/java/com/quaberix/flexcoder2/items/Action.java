/*
 * Defines the base model for one scripted action: its type string, its own named events, and a
 * list of properties that configure it. The static createAction factory turns a type string into a
 * concrete action subclass. readDataXML fills an action from an XML node: EVENT entries are loaded
 * into events the action already has, and PROPERTIES children replace the property list. createXML
 * writes the same shape back out. The constructor calls initEvents before anything else can touch
 * the action, and setOwnerItem passes the owning item down to the properties and events. perform
 * and initEvents do nothing here.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;

import com.quaberix.flexcoder2.actions.ArithmeticOperationAction;
import com.quaberix.flexcoder2.actions.AudioPauseAction;
import com.quaberix.flexcoder2.actions.AudioRecordStartAction;
import com.quaberix.flexcoder2.actions.AudioRecordStopAction;
import com.quaberix.flexcoder2.actions.AudioResumeAction;
import com.quaberix.flexcoder2.actions.AudioStartAction;
import com.quaberix.flexcoder2.actions.AudioStopAction;
import com.quaberix.flexcoder2.actions.BackFrameAction;
import com.quaberix.flexcoder2.actions.BackPageAction;
import com.quaberix.flexcoder2.actions.BackWaitingAction;
import com.quaberix.flexcoder2.actions.CallAction;
import com.quaberix.flexcoder2.actions.ChangeAccessibilityFocusAction;
import com.quaberix.flexcoder2.actions.ChangePositionAction;
import com.quaberix.flexcoder2.actions.ChangeStatusBarAction;
import com.quaberix.flexcoder2.actions.ChangeValueAction;
import com.quaberix.flexcoder2.actions.CheckTCNoAction;
import com.quaberix.flexcoder2.actions.CheckUpdateAction;
import com.quaberix.flexcoder2.actions.ClearBlackboardAction;
import com.quaberix.flexcoder2.actions.ClearComponentAction;
import com.quaberix.flexcoder2.actions.ClearFrameAction;
import com.quaberix.flexcoder2.actions.ClearTableAction;
import com.quaberix.flexcoder2.actions.CloseAppAction;
import com.quaberix.flexcoder2.actions.CloseMenuAction;
import com.quaberix.flexcoder2.actions.ConcatenateStringAction;
import com.quaberix.flexcoder2.actions.ConditionAction;
import com.quaberix.flexcoder2.actions.DateAction;
import com.quaberix.flexcoder2.actions.DateAddAction;
import com.quaberix.flexcoder2.actions.DateDiffAction;
import com.quaberix.flexcoder2.actions.DismissKeyboardAction;
import com.quaberix.flexcoder2.actions.FacebookLoginAction;
import com.quaberix.flexcoder2.actions.FacebookLogoutAction;
import com.quaberix.flexcoder2.actions.FormatNumberAction;
import com.quaberix.flexcoder2.actions.GenerateBarcodeAction;
import com.quaberix.flexcoder2.actions.GoStoreAction;
import com.quaberix.flexcoder2.actions.IndexOfStringAction;
import com.quaberix.flexcoder2.actions.IsContentUpdateAvailableAction;
import com.quaberix.flexcoder2.actions.IsNumberAction;
import com.quaberix.flexcoder2.actions.LoadDataAction;
import com.quaberix.flexcoder2.actions.LoopAction;
import com.quaberix.flexcoder2.actions.MapCalculateDistanceAction;
import com.quaberix.flexcoder2.actions.MapDrawPolylineAction;
import com.quaberix.flexcoder2.actions.MapDrawRouteAction;
import com.quaberix.flexcoder2.actions.MapNavigateAction;
import com.quaberix.flexcoder2.actions.MultiConditionAction;
import com.quaberix.flexcoder2.actions.NotificationValueAction;
import com.quaberix.flexcoder2.actions.OpenApplicationAction;
import com.quaberix.flexcoder2.actions.OpenDialogOkAction;
import com.quaberix.flexcoder2.actions.OpenDialogYesNoAction;
import com.quaberix.flexcoder2.actions.OpenFileUrlAction;
import com.quaberix.flexcoder2.actions.OpenFrameAction;
import com.quaberix.flexcoder2.actions.OpenMenuAction;
import com.quaberix.flexcoder2.actions.OpenPageAction;
import com.quaberix.flexcoder2.actions.OpenUrlAction;
import com.quaberix.flexcoder2.actions.OpenWaitingAction;
import com.quaberix.flexcoder2.actions.PlayVideoUrlAction;
import com.quaberix.flexcoder2.actions.PrepareContentAction;
import com.quaberix.flexcoder2.actions.PrintScreenAction;
import com.quaberix.flexcoder2.actions.PrinterConnectAction;
import com.quaberix.flexcoder2.actions.PrinterDisconnectAction;
import com.quaberix.flexcoder2.actions.PrinterPrintAction;
import com.quaberix.flexcoder2.actions.RandomGeneratorAction;
import com.quaberix.flexcoder2.actions.ReloadPageAction;
import com.quaberix.flexcoder2.actions.ReplaceStringAction;
import com.quaberix.flexcoder2.actions.RestartAppAction;
import com.quaberix.flexcoder2.actions.ScreenCaptureAction;
import com.quaberix.flexcoder2.actions.SendSMSAction;
import com.quaberix.flexcoder2.actions.ShareAction;
import com.quaberix.flexcoder2.actions.StartAnimationAction;
import com.quaberix.flexcoder2.actions.StartGPSAction;
import com.quaberix.flexcoder2.actions.StartProgressDialogAction;
import com.quaberix.flexcoder2.actions.StartTimerAction;
import com.quaberix.flexcoder2.actions.StopAnimationAction;
import com.quaberix.flexcoder2.actions.StopProgressDialogAction;
import com.quaberix.flexcoder2.actions.StopTimerAction;
import com.quaberix.flexcoder2.actions.StringCapitalizeAction;
import com.quaberix.flexcoder2.actions.StringLengthAction;
import com.quaberix.flexcoder2.actions.StringLowerCaseAction;
import com.quaberix.flexcoder2.actions.StringUpperCaseAction;
import com.quaberix.flexcoder2.actions.SubStringAction;
import com.quaberix.flexcoder2.actions.TextEndWithAction;
import com.quaberix.flexcoder2.actions.TextStartWithAction;
import com.quaberix.flexcoder2.actions.TouchAction;
import com.quaberix.flexcoder2.actions.TrimAction;
import com.quaberix.flexcoder2.actions.UpdateAction;
import com.quaberix.flexcoder2.actions.VideoCaptureAction;
import com.quaberix.flexcoder2.actions.VideoPauseAction;
import com.quaberix.flexcoder2.actions.VideoRecordStartAction;
import com.quaberix.flexcoder2.actions.VideoRecordStopAction;
import com.quaberix.flexcoder2.actions.VideoResumeAction;
import com.quaberix.flexcoder2.actions.VideoStartAction;
import com.quaberix.flexcoder2.actions.VideoStopAction;
import com.quaberix.flexcoder2.actions.WebRTCCallAction;
import com.quaberix.flexcoder2.actions.WebRTCConnectAction;
import com.quaberix.flexcoder2.actions.WebViewUrlParameterAction;
import com.quaberix.flexcoder2.actions.datasource.DataBindAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceDeleteAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceInsertAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceMoveAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceMoveFirstAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceMoveLastAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceMoveNextAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceMovePreviousAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceRowCountAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceToJsonSerializeAction;
import com.quaberix.flexcoder2.actions.datasource.DataSourceUpdateAction;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.weltetor.datasource.property.IItemProperty;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Action {
	/**
	 * Type strings that createAction compares exactly and case-sensitively against its input;
	 * createXML writes the chosen one out as the Type attribute, so a saved action carries the
	 * same text that rebuilds it.
	 */
	public static String OPEN_PAGE = "Open Page";
	public static String RELOAD_PAGE = "Reload Page";
	public static String BACK_PAGE = "Back Page";
	public static String CHANGE_POSITION = "Change Position";
	public static String CHANGE_VALUE = "Change Value";
	public static String CHANGE_STATUS_BAR = "Change Status Bar";
	public static String LOAD_DATA = "Load Data";
	public static String DATABIND_OBJECT = "Databind Object";
	public static String RESET_OBJECT = "Reset Object";
	public static String CONDITION = "Condition";
	public static String MULTI_CONDITION = "Multi Condition";
	public static String LOOP = "Loop";
	public static String ARITHMETIC = "Arithmetic";
	public static String CONCATENATE = "Concatenate";
	public static String RANDOM = "Random";
	public static String DATE = "Date";
	public static String DATE_ADD = "Date Add";
	public static String DATE_DIFF = "Date Diff";
	public static String INDEXOFSTRING = "IndexOfString";
	public static String SUBSTRING = "Substring";
	public static String REPLACESTRING = "Replacestring";
	public static String TRIM = "Trim String";
	public static String STRINGLENGTH = "StringLength";
	public static String LOWERCASE = "LowerCase";
	public static String UPPERCASE = "UpperCase";
	public static String ISNUMBER = "IsNumber";
	public static String FORMAT_NUMBER = "Format Number";
	public static String CAPITALIZE = "Capitalize";
	public static String STARTWITH = "StartWith";
	public static String ENDWITH = "EndWith";
	/**
	 * The data-source names are bare words such as "Move" or "Delete". Matching is whole-string,
	 * so "Move" never matches "Move First" and each maps to its own class.
	 */
	public static String DATASOURCE_ROW_COUNT = "Row Count";
	public static String DATASOURCE_MOVE = "Move";
	public static String DATASOURCE_MOVE_FIRST = "Move First";
	public static String DATASOURCE_MOVE_LAST = "Move Last";
	public static String DATASOURCE_MOVE_NEXT = "Move Next";
	public static String DATASOURCE_MOVE_PREVIOUS = "Move Previous";
	public static String DATASOURCE_DELETE = "Delete";
	public static String DATASOURCE_INSERT = "Insert";
	/**
	 * "Update" here and SYSTEM_UPDATE's "SystemUpdate" are different strings, so createAction
	 * sends them to DataSourceUpdateAction and UpdateAction respectively.
	 */
	public static String DATASOURCE_UPDATE = "Update";
	public static String DATASOURCE_TO_JSON = "DataSource To Json";
	public static String CALL = "Call";
	public static String CALCULATE_DISTANCE = "Calculate Distance";
	public static String SENDSMS = "Send SMS";
	public static String OPEN_URL = "Open Url";
	public static String OPEN_FILE_URL = "Open File Url";
	public static String PLAY_VIDEO_URL = "Play Video Url";
	public static String SCREEN_CAPTURE = "Screen Capture";
	public static String VIDEO_CAPTURE = "Video Capture";
	public static String START_TIMER = "Start Timer";
	public static String STOP_TIMER = "Stop Timer";
	public static String DRAW_ROUTE = "Draw Route";
	public static String NAVIGATE = "Navigate";
	public static String DRAW_POLYLINE = "Draw Polyline";
	public static String CHANGE_ACCESSIBILITY_FOCUS = "Change Accessibility Focus";
	public static String CLOSE_APPLICATION = "Close Application";
	public static String OPEN_APPLICATION = "Open Application";
	public static String RESTART_APPLICATION = "Restart";
	public static String START_GPS = "Start GPS";
	public static String START_AUDIO = "Start Audio";
	public static String START_VIDEO = "Start Video";
	public static String STOP_AUDIO = "Stop Audio";
	public static String STOP_VIDEO = "Stop Video";
	public static String PAUSE_AUDIO = "Audio Pause";
	public static String PAUSE_VIDEO = "Video Pause";
	public static String PRINT_SCREEN = "Print Screen";
	public static String RESUME_AUDIO = "Audio Resume";
	public static String RESUME_VIDEO = "Video Resume";
	public static String AUDIO_RECORD_START = "Audio Record Start";
	public static String AUDIO_RECORD_STOP = "Audio Record Stop";
	public static String VIDEO_RECORD_START = "Video Record Start";
	public static String VIDEO_RECORD_STOP = "Video Record Stop";
	public static String SYSTEM_UPDATE = "SystemUpdate";
	public static String PREPARE_CONTENT = "Prepare Content";
	public static String IS_CONTENT_UPDATE_AVAILABLE = "Is Content Update Available";
	public static String START_PROGRESS = "Start Progress";
	public static String STOP_PROGRESS = "Stop Progress";
	public static String SHARE = "Share";
	public static String OPEN_DIALOG_OK = "Open Dialog Ok";
	public static String OPEN_DIALOG_YES_NO = "Open Dialog Yes No";
	public static String GO_STORE = "Go Store";
	public static String OPEN_FRAME = "Open Frame";
	public static String BACK_FRAME = "Back Frame";
	public static String CLEAR_FRAME = "Clear Frame";
	public static String CLEAR_TABLE = "Clear Table";
	public static String CHECK_TCNO = "CheckTCNo";
	public static String TOUCH = "Touch";
	public static String NOTIFICATION_VALUE = "Notification Value";
	public static String CHECK_UPDATE = "Check Update";
	public static String CLEAR_BLACKBOARD = "Clear Blackboard";
	public static String GENERATE_BARCODE = "Generate Barcode";
	public static String OPEN_WAITING = "Open Waiting";
	public static String BACK_WAITING = "Back Waiting";
	public static String OPEN_MENU = "Open Menu";
	public static String CLOSE_MENU = "Close Menu";
	public static String WEBVIEW_URL_PARAMETER = "Get Url Query Parameter";
	public static String CLEAR_COMPONENT = "Clear Component";
	public static String FACEBOOK_LOGIN = "Facebook Login";
	public static String FACEBOOK_LOGOUT = "Facebook Logout";
	public static String DISMISS_KEYBOARD = "Dismiss Keyboard";
	public static String START_ANIMATION = "Start Animation";
	public static String STOP_ANIMATION = "Stop Animation";
	public static String PRINTER_CONNECT = "Printer Connect";
	public static String PRINTER_DISCONNECT = "Printer Disconnect";
	public static String PRINTER_PRINT = "Printer Print";

	public static String WEBRTC_CALL = "Video Call";
	public static String WEBRTC_CONNECT = "Video Connect";
    
    
    public String returnValue = null;
    public String type;
    /**
     * Child events of this action, filled by initEvents during construction. getEvent searches
     * them by event type, and readEventsXML only loads EVENT nodes whose Type matches one of them.
     */
    public Vector<Event> events;
    /**
     * Set only through setOwnerEvent; no other method in this class reads it.
     */
    public Event ownerEvent;
    /**
     * Drawn from the action sequence of IdGenerator at construction and written as the Id
     * attribute by createXML. Reading XML does not change it, so a reloaded action gets a fresh
     * id.
     */
    public int id;
    /**
     * The item passed down to every property and event. getActionProperty, readEventsXML and
     * readParamsXML also stamp it onto properties and events as they are visited or created.
     */
    public ItemBase ownerItem;
    /**
     * Kept apart from ownerItem and set only by setOwnerItembase. performEvent hands this one, not
     * ownerItem, to the event it runs.
     */
    public ItemBase ownerItembase;
    /**
     * Null until addActionProperty, deleteAllProperties or readParamsXML creates it. It is
     * declared as IItemProperty, but every read casts each element to ItemProperty, so any other
     * implementation stored here would throw ClassCastException.
     */
    public Vector<IItemProperty> actionProperties;
    public Context context;

    /**
     * Order matters. The id is taken first, then initEvents builds the events and setEventActions
     * links them back, and type is assigned last. An initEvents override therefore sees type as
     * null and, per Java rules, runs before the subclass's own field initializers.
     */
    public Action(Context context, String actionType) {
    	this.context = context;
        id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_ACTION);
        events = new Vector<Event>();
        // Runs the hook that fills events. Here it adds nothing, so a plain Action has an empty
        // events vector, not a null one.
        initEvents();
        // Must come after initEvents, because it only links the events that exist at this point.
        setEventActions();
        type = actionType;
    }
    
    /**
     * Points each event's ownerAction back at this action. Events added to the vector after
     * construction are not linked by this method.
     */
    private void setEventActions() {
    	for (Event event : events) {
			event.ownerAction = this;
		}
    }
    
    /**
     * Propagates the owner to every property and then to every event. The event loop sits inside
     * the null check, so an action with no property list leaves its events' owner unchanged.
     */
    public void setOwnerItem(ItemBase ownerItem) {
	    this.ownerItem = ownerItem;
	    if(actionProperties != null) {
	    	for(int i = 0; i < actionProperties.size(); i++) {
	    		// The cast assumes every stored property is an ItemProperty, which holds for
	    		// entries added by addActionProperty and readParamsXML.
	    		ItemProperty property = (ItemProperty)actionProperties.elementAt(i);
	    		property.setOwnerItem(ownerItem);
	    	}
	    	
		    for(int i = 0; i < events.size(); i++) {
		    	Event event = (Event)events.elementAt(i);
		    	event.setOwnerItem(ownerItem);
		    }
	    }
    }

    /**
     * Picks the concrete subclass by exact string equality, because compareTo returns zero only
     * for identical strings. The first matching branch wins, and a type with no branch yields
     * null. A null _type throws NullPointerException at the first comparison. For example, "Date
     * Add" skips DATE ("Date") because the lengths differ, and it lands on DateAddAction. parent
     * is passed in but is not read here.
     */
    public static Action createAction(Context context, int parent, String _type) {
    	// Eylem nesnesi
        Action action = null;
        // Falls back to the activity's static instance, so a null context produces an action bound
        // to whichever DynamicActivity instance is current.
        if(context == null) {
        	context = DynamicActivity.instance;
        }
        // Each branch passes only the context. Whatever type string and events the new object
        // carries come from its own constructor through Action's constructor, and every successful
        // branch consumes one id from the generator.
        if(_type.compareTo(OPEN_PAGE) == 0)
            action = new OpenPageAction(context);
        else if(_type.compareTo(RELOAD_PAGE) == 0)
            action = new ReloadPageAction(context);
        else if(_type.compareTo(BACK_PAGE) == 0)
            action = new BackPageAction(context);        
        else if(_type.compareTo(CHANGE_VALUE) == 0)
            action = new ChangeValueAction(context);
        else if(_type.compareTo(LOAD_DATA) == 0)
            action = new LoadDataAction(context);
        else if(_type.compareTo(DATABIND_OBJECT) == 0)
        	action = new DataBindAction(context);
        else if(_type.compareTo(CONDITION) == 0)
        	action = new ConditionAction(context);
        else if(_type.compareTo(MULTI_CONDITION) == 0)
        	action = new MultiConditionAction(context);
        else if(_type.compareTo(LOOP) == 0)
        	action = new LoopAction(context);
        else if(_type.compareTo(ARITHMETIC) == 0)
        	action = new ArithmeticOperationAction(context);
        else if(_type.compareTo(CONCATENATE) == 0)
        	action = new ConcatenateStringAction(context);
        else if(_type.compareTo(INDEXOFSTRING) == 0)
        	action = new IndexOfStringAction(context);
        else if(_type.compareTo(SUBSTRING) == 0)
        	action = new SubStringAction(context);
        else if(_type.compareTo(REPLACESTRING) == 0)
        	action = new ReplaceStringAction(context);
        else if(_type.compareTo(TRIM) == 0)
        	action = new TrimAction(context);
        else if(_type.compareTo(STRINGLENGTH) == 0)
        	action = new StringLengthAction(context);
        else if(_type.compareTo(UPPERCASE) == 0)
        	action = new StringUpperCaseAction(context);
        else if(_type.compareTo(LOWERCASE) == 0)
        	action = new StringLowerCaseAction(context);
        else if(_type.compareTo(CAPITALIZE) == 0)
        	action = new StringCapitalizeAction(context);
        else if(_type.compareTo(ISNUMBER) == 0)
        	action = new IsNumberAction(context);
        else if(_type.compareTo(STARTWITH) == 0)
        	action = new TextStartWithAction(context);
        else if(_type.compareTo(ENDWITH) == 0)
        	action = new TextEndWithAction(context);
        else if(_type.compareTo(DATASOURCE_ROW_COUNT) == 0)
        	action = new DataSourceRowCountAction(context);
        else if(_type.compareTo(DATASOURCE_MOVE) == 0)
        	action = new DataSourceMoveAction(context);
        else if(_type.compareTo(DATASOURCE_MOVE_FIRST) == 0)
        	action = new DataSourceMoveFirstAction(context);
        else if(_type.compareTo(DATASOURCE_MOVE_LAST) == 0)
        	action = new DataSourceMoveLastAction(context);
        else if(_type.compareTo(DATASOURCE_MOVE_NEXT) == 0)
        	action = new DataSourceMoveNextAction(context);
        else if(_type.compareTo(DATASOURCE_MOVE_PREVIOUS) == 0)
        	action = new DataSourceMovePreviousAction(context);        
        else if(_type.compareTo(DATASOURCE_INSERT) == 0)
        	action = new DataSourceInsertAction(context);
        else if(_type.compareTo(DATASOURCE_DELETE) == 0)
        	action = new DataSourceDeleteAction(context);
        else if(_type.compareTo(DATASOURCE_UPDATE) == 0)
        	action = new DataSourceUpdateAction(context);
        else if(_type.compareTo(DATASOURCE_TO_JSON) == 0)
        	action = new DataSourceToJsonSerializeAction(context);
        else if(_type.compareTo(CALL) == 0)
        	action = new CallAction(context);
        else if(_type.compareTo(SENDSMS) == 0)
        	action = new SendSMSAction(context);
        else if(_type.compareTo(OPEN_URL) == 0)
        	action = new OpenUrlAction(context);
        else if(_type.compareTo(OPEN_FILE_URL) == 0)
        	action = new OpenFileUrlAction(context);
        else if(_type.compareTo(SCREEN_CAPTURE) == 0)
        	action = new ScreenCaptureAction(context);
        else if(_type.compareTo(VIDEO_CAPTURE) == 0)
        	action = new VideoCaptureAction(context);
        else if(_type.compareTo(START_TIMER) == 0)
        	action = new StartTimerAction(context);
        else if(_type.compareTo(STOP_TIMER) == 0)
        	action = new StopTimerAction(context);
        else if(_type.compareTo(DRAW_ROUTE) == 0)
        	action = new MapDrawRouteAction(context);
        else if(_type.compareTo(DRAW_POLYLINE) == 0)
        	action = new MapDrawPolylineAction(context);
        else if(_type.compareTo(CALCULATE_DISTANCE) == 0)
        	action = new MapCalculateDistanceAction(context);
        else if(_type.compareTo(DATE) == 0)
        	action = new DateAction(context);
        else if(_type.compareTo(DATE_ADD) == 0)
        	action = new DateAddAction(context);
        else if(_type.compareTo(DATE_DIFF) == 0)
        	action = new DateDiffAction(context);
        else if(_type.compareTo(CLOSE_APPLICATION) == 0)
        	action = new CloseAppAction(context);
        else if(_type.compareTo(START_GPS) == 0)
        	action = new StartGPSAction(context);
        else if(_type.compareTo(START_AUDIO) == 0)
        	action = new AudioStartAction(context);
        else if(_type.compareTo(STOP_AUDIO) == 0)
        	action = new AudioStopAction(context);
        else if(_type.compareTo(PAUSE_AUDIO) == 0)
        	action = new AudioPauseAction(context);
        else if(_type.compareTo(RESUME_AUDIO) == 0)
        	action = new AudioResumeAction(context);
        else if(_type.compareTo(START_VIDEO) == 0)
        	action = new VideoStartAction(context);
        else if(_type.compareTo(STOP_VIDEO) == 0)
        	action = new VideoStopAction(context);
        else if(_type.compareTo(PAUSE_VIDEO) == 0)
        	action = new VideoPauseAction(context);
        else if(_type.compareTo(RESUME_VIDEO) == 0)
        	action = new VideoResumeAction(context);
        else if(_type.compareTo(AUDIO_RECORD_START) == 0)
        	action = new AudioRecordStartAction(context);
        else if(_type.compareTo(AUDIO_RECORD_STOP) == 0)
        	action = new AudioRecordStopAction(context);
        else if(_type.compareTo(VIDEO_RECORD_START) == 0)
        	action = new VideoRecordStartAction(context);
        else if(_type.compareTo(VIDEO_RECORD_STOP) == 0)
        	action = new VideoRecordStopAction(context);
        else if(_type.compareTo(SYSTEM_UPDATE) == 0)
        	action = new UpdateAction(context);
        else if(_type.compareTo(PREPARE_CONTENT) == 0)
        	action = new PrepareContentAction(context);
        else if (_type.compareTo(START_PROGRESS) == 0)
        	action = new StartProgressDialogAction(context);
        else if (_type.compareTo(STOP_PROGRESS) == 0)
        	action = new StopProgressDialogAction(context);
        else if (_type.compareTo(SHARE) == 0)
        	action = new ShareAction(context);
        else if(_type.compareTo(OPEN_DIALOG_OK) == 0)
        	action = new OpenDialogOkAction(context);
        else if(_type.compareTo(OPEN_DIALOG_YES_NO) == 0)
        	action = new OpenDialogYesNoAction(context);
        else if(_type.compareTo(PLAY_VIDEO_URL)==0)
        	action = new PlayVideoUrlAction(context);
        else if(_type.compareTo(GO_STORE) == 0)
        	action = new GoStoreAction(context);
        else if(_type.compareTo(OPEN_FRAME) == 0)
        	action = new OpenFrameAction(context);
        else if(_type.compareTo(BACK_FRAME) == 0)
        	action = new BackFrameAction(context);
        else if(_type.compareTo(CLEAR_FRAME) == 0)
        	action = new ClearFrameAction(context);
        else if(_type.compareTo(CLEAR_TABLE) == 0)
        	action = new ClearTableAction(context);
        else if(_type.compareTo(RANDOM) == 0)
        	action = new RandomGeneratorAction(context);
        else if(_type.compareTo(CHANGE_POSITION) == 0)
        	action = new ChangePositionAction(context);
        else if(_type.compareTo(CHECK_TCNO) == 0)
        	action = new CheckTCNoAction(context);
        else if(_type.compareTo(TOUCH) == 0)
        	action = new TouchAction(context);
        else if(_type.compareTo(NOTIFICATION_VALUE) == 0)
        	action = new NotificationValueAction(context);
        else if(_type.compareTo(PRINT_SCREEN) == 0)
        	action = new PrintScreenAction(context);
        else if(_type.compareTo(RESTART_APPLICATION) == 0)
            action = new RestartAppAction(context);
        else if(_type.compareTo(OPEN_APPLICATION) == 0)
            action = new OpenApplicationAction(context);
        else if(_type.compareTo(CLEAR_BLACKBOARD) == 0)
            action = new ClearBlackboardAction(context);
        else if(_type.compareTo(CHECK_UPDATE) == 0)
            action = new CheckUpdateAction(context);
        else if(_type.compareTo(GENERATE_BARCODE) == 0)
            action = new GenerateBarcodeAction(context);
        else if(_type.compareTo(IS_CONTENT_UPDATE_AVAILABLE) == 0)
            action = new IsContentUpdateAvailableAction(context);
        else if(_type.compareTo(OPEN_MENU) == 0)
            action = new OpenMenuAction(context);
        else if(_type.compareTo(CLOSE_MENU) == 0)
            action = new CloseMenuAction(context);
        else if(_type.compareTo(WEBVIEW_URL_PARAMETER) == 0)
            action = new WebViewUrlParameterAction(context);
        else if(_type.compareTo(NAVIGATE) == 0)
            action = new MapNavigateAction(context);
        else if(_type.compareTo(CLEAR_COMPONENT) == 0)
        	action = new ClearComponentAction(context);
        else if(_type.compareTo(FACEBOOK_LOGIN) == 0)
        	action = new FacebookLoginAction(context);
        else if(_type.compareTo(FACEBOOK_LOGOUT) == 0)
        	action = new FacebookLogoutAction(context);
        else if(_type.compareTo(FORMAT_NUMBER) == 0)
        	action = new FormatNumberAction(context);
        else if(_type.compareTo(CHANGE_STATUS_BAR) == 0)
        	action = new ChangeStatusBarAction(context);
        else if(_type.compareTo(DISMISS_KEYBOARD) == 0)
        	action = new DismissKeyboardAction(context);
        else if(_type.compareTo(DISMISS_KEYBOARD) == 0)
        	action = new DismissKeyboardAction(context);
        else if(_type.compareTo(START_ANIMATION) == 0)
        	action = new StartAnimationAction(context);
        else if(_type.compareTo(STOP_ANIMATION) == 0)
        	action = new StopAnimationAction(context);
        else if(_type.compareTo(OPEN_WAITING) == 0)
        	action = new OpenWaitingAction(context);
        else if(_type.compareTo(BACK_WAITING) == 0)
        	action = new BackWaitingAction(context);
        else if(_type.compareTo(CHANGE_ACCESSIBILITY_FOCUS) == 0)
        	action = new ChangeAccessibilityFocusAction(context);
        else if(_type.compareTo(WEBRTC_CONNECT) == 0)
        	action = new WebRTCConnectAction(context);
        else if(_type.compareTo(WEBRTC_CALL) == 0)
        	action = new WebRTCCallAction(context);
        else if(_type.compareTo(PRINTER_CONNECT) == 0)
        	action = new PrinterConnectAction(context);
        else if(_type.compareTo(PRINTER_DISCONNECT) == 0)
        	action = new PrinterDisconnectAction(context);
        else if(_type.compareTo(PRINTER_PRINT) == 0)
        	action = new PrinterPrintAction(context);
        
        // Callers must handle null, which is returned for an unknown or misspelled type such as
        // "open page" in lowercase.
        return action;
    }
    
    /**
     * Creates the list on first use and appends without checking names, so two properties with the
     * same name can coexist. getActionProperty then returns the earlier one.
     */
    public void addActionProperty(ItemProperty _property) {
		if(actionProperties == null) {
			actionProperties = new Vector<IItemProperty>();
		}
		actionProperties.add(_property);
	}
	
	/**
	 * Leaves an empty list rather than null. createPropertiesXML then still writes an empty
	 * PROPERTIES element, and setOwnerItem still walks the events.
	 */
	public void deleteAllProperties() {
		actionProperties = new Vector<IItemProperty>();
	}
	
	/**
	 * Plain setter; the event is not told about this action here.
	 */
	public void setOwnerEvent(Event event) {
		ownerEvent = event;
	}
	
	/**
	 * Only performEvent uses this value, as the argument for event.performActions.
	 */
	public void setOwnerItembase(ItemBase ownerItembase) {
		this.ownerItembase = ownerItembase;
	}

	/**
	 * Searches linearly for the first property whose name equals id exactly and skips unnamed
	 * ones. If nothing matches, it never returns null: it appends a new blank property and returns
	 * that. Each miss therefore grows the list by one. This method does not give the new property
	 * the requested name, so a later lookup for the same id can miss again.
	 */
	public ItemProperty getActionProperty(String id) {
		if(actionProperties != null) {
	        for(int i = 0; i < actionProperties.size(); i++) {
	        	ItemProperty property = (ItemProperty)actionProperties.elementAt(i);
				// Side effect of the lookup: every property visited before the match is re-stamped
				// with the current ownerItem, even when it is not the one returned.
				property.setOwnerItem(ownerItem);
	            if(property.getName() == null)
	            	continue;
	            if(property.getName().compareTo(id) == 0) {
	            	return property;
	            }
	        }
		}
        // Fallback property owned by the current item. It goes through addActionProperty, which
        // creates the list if this action had none.
        ItemProperty itemproperty = new ItemProperty();
		itemproperty.ownerItem = ownerItem;
		addActionProperty(itemproperty);
		return itemproperty;
	}
	
	/**
	 * Looks only at direct children and dispatches on node name. EVENTS goes to readEventsXML,
	 * PROPERTIES goes to readParamsXML, and anything else, including whitespace text nodes, is
	 * skipped. If several PROPERTIES children appear, the last one wins because readParamsXML
	 * replaces the list each time.
	 */
	public void readDataXML(Node node) {
	    NodeList paramNodes = node.getChildNodes();
	    for (int i = 0; i < paramNodes.getLength(); i++) {
	        Node paramNode = paramNodes.item(i);
	        new ItemProperty();
	        if(paramNode.getNodeName().compareTo("EVENTS") == 0) {
	        	readEventsXML(paramNode);
	        } else if(paramNode.getNodeName().compareTo("PROPERTIES") == 0){
	        	readParamsXML(paramNode);
	        }
	    }
	}

	/**
	 * Reads only EVENT children, and each one must have a Type attribute, or typeAttribute is null
	 * and getNodeValue throws. XML cannot create events: an EVENT whose Type matches no event from
	 * initEvents is ignored.
	 */
	public void readEventsXML(Node actionNode) {
		NodeList events = actionNode.getChildNodes();
	    for (int i = 0; i < events.getLength(); i++) {
	        Node eventNode = events.item(i);
	        if(eventNode.getNodeName().compareTo("EVENT") != 0) continue;
	        NamedNodeMap attribs = eventNode.getAttributes();
	        Node typeAttribute = attribs.getNamedItem("Type");
	        // Looks up the event in place, so the data is loaded into the instance built at
	        // construction, which is already linked to this action.
	        Event event = getEvent(typeAttribute.getNodeValue());
	        if(event != null) {
	        	// The owner is set before parsing so the event has its item while it reads its own
	        	// children.
	        	event.setOwnerItem(ownerItem);
		        event.readDataXML(eventNode);
	        }
	    }
	}
	
	/**
	 * Does nothing when the action has no event of that type. Otherwise it runs that event's
	 * actions against ownerItembase.
	 */
	public void performEvent(String eventType) {
		Event event = getEvent(eventType);
		if(event != null) {
			event.performActions(ownerItembase);
		}
	}
	
	/**
	 * Returns the first event whose type equals eventType exactly, skipping null slots. A null
	 * eventType makes String.compareTo throw NullPointerException. A miss, or a null events
	 * vector, gives null.
	 */
	public Event getEvent(String eventType) {
		if(events != null) {
	        for(int i = 0; i < events.size(); i++) {
	        	Event event = (Event)events.elementAt(i);
	        	if(event == null) continue;
	        	if(event.getEventType().compareTo(eventType) == 0) {
	        		return event;
	        	}
	        }
		}
		return null;
	}
	
	/**
	 * True only when the event exists and holds at least one action. A missing event and an empty
	 * one both give false.
	 */
	public boolean isThereActionOnEvent(String eventType) {
		Event event = getEvent(eventType);
		if(event == null) return false;
		if(event.getActionSize() > 0) return true;
		return false;
	}
	
	/**
	 * Replaces any existing properties instead of merging with them. Every element child becomes a
	 * property, with no check on the node name.
	 */
	public void readParamsXML(Node paramNode) {
		actionProperties = new Vector<IItemProperty>();
	    NodeList paramNodes = paramNode.getChildNodes();
	    for (int i = 0; i < paramNodes.getLength(); i++) {
	        Node rowNode = paramNodes.item(i);
	        // Skips text and comment nodes, such as the whitespace between PROPERTY tags in
	        // indented XML, so each PROPERTY element becomes exactly one property.
	        if (rowNode.getNodeType() != Node.ELEMENT_NODE) continue;

	        ItemProperty itemproperty = new ItemProperty();
    		// Set before readXML so the property already has its owning item while it parses.
    		itemproperty.ownerItem = ownerItem;
	        itemproperty.readXML(rowNode);
	        
	        actionProperties.add(itemproperty);
	    }
	}

	/**
	 * Appends the ACTION element to actionsElem first, then fills it with EVENTS followed by
	 * PROPERTIES. This matches what readDataXML accepts, so the output can be read back. The id is
	 * turned into its decimal text by string concatenation, so id 42 is written as "42".
	 */
	public Element createXML(Document doc, Element actionsElem) {
		Element actionElem = doc.createElement("ACTION");
		actionElem.setAttribute("Id", id + "");
		actionElem.setAttribute("Type", type);
		actionsElem.appendChild(actionElem);
		createEventsXML(doc, actionElem);
		createPropertiesXML(doc, actionElem);
		return actionElem;
	}
	
	/**
	 * Writes nothing and returns null when the list is null. Otherwise it writes one PROPERTIES
	 * element, gives each property its own empty PROPERTY element and lets the property fill it.
	 * readParamsXML accepts any element child, so these PROPERTY elements load back as properties.
	 */
	public Element createPropertiesXML(Document doc, Element actionElem) {
		Element propsElem = null;
		if(actionProperties != null) {
			propsElem = doc.createElement("PROPERTIES");
			actionElem.appendChild(propsElem);
			
	        for(int i = 0; i < actionProperties.size(); i++) {
	    		Element propElem = doc.createElement("PROPERTY");
	    		propsElem.appendChild(propElem);
	        	// Same ItemProperty cast as elsewhere; a property of another IItemProperty type
	        	// would throw here.
	        	ItemProperty property = (ItemProperty) actionProperties.elementAt(i);
	        	property.createXML(doc, propElem);
	        }
		}
		return propsElem;
	}
	
	/**
	 * Joins the type and each property's text with no separator. For example, type "Loop" with two
	 * properties whose strings are "a" and "b" gives "Loopab". With no property list it returns
	 * type alone, which is null if type was never set.
	 */
	public String toString() {
		String str = type;
		if (actionProperties == null)
			return type;

		for (IItemProperty iterable_element : actionProperties) {
		
			str+=iterable_element.toString();
		}
		return str;
	}

	/**
	 * Always writes an EVENTS element, even for an action with no events, so the saved ACTION has
	 * the same structure every time.
	 */
	public void createEventsXML(Document doc, Element actionElem) {
		Element eventsElem = doc.createElement("EVENTS");
		actionElem.appendChild(eventsElem);
		if(events != null) {
			for(int i = 0; i < events.size(); i++) {
				Event event = events.elementAt(i);
				// Each event writes its own element under EVENTS; readEventsXML expects those to
				// be named EVENT and carry a Type attribute.
				event.createXML(doc, eventsElem);
	        }
	    }
	}

	/**
	 * The base action does no work and reports null. performEvent and the event machinery above do
	 * not call this method.
	 */
	public String perform() {
        return null;
    }
	
	/**
	 * Hook that runs from the constructor to add entries to events. Left empty, the action has no
	 * events, so getEvent always returns null and readEventsXML skips every EVENT node.
	 */
	public void initEvents() {
	}
}
