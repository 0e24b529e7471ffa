/*
 * Holds a set of public static String fields, each naming one property by its text, and one array,
 * propertyList, that gathers those strings into a single sequence. No methods exist; everything is
 * set once during class initialization, in textual order, so each field has its string before the
 * array at the bottom reads it. The strings use mixed spelling styles: some have spaces, some are
 * camel case, and the case of letters varies (for example "Horizontal alignment" beside
 * "TextHorizontalAlignment"). Because String.equals is exact, any text compared against these
 * values must match them character for character.
 */
package com.quaberix.flexcoder2.items.consts;

/**
 * Only static members are declared, so every value is read through the class name. The fields are
 * not final, so they are not compile-time constants and are not inlined into other classes. They
 * can also be reassigned at run time, and a reassignment after class initialization does not
 * change the entry already copied into propertyList.
 */
public class ItemPropertyConsts {
    /**
     * Entries from here to PROPERTY_ACCESSIBILITY_HINT are short general keys. Two of the
     * accessibility keys contain a space, so they differ from a joined form such as
     * "AccessibilityLabel".
     */
    public static String PROPERTY_ID = "Id";
    public static String PROPERTY_VALUE = "Value";
    public static String PROPERTY_FOCUS = "Focus";
    public static String PROPERTY_ENABLE = "Enable";
    public static String PROPERTY_RESOURCE = "Resource";
    /**
     * "ResourceId" has no space, while PROPERTY_BG_RESOURCE ("Bg Resource") and
     * PROPERTY_SELECTED_RESOURCE ("Selected Resource") do, so the resource keys do not share one
     * spelling pattern.
     */
    public static String PROPERTY_RESOURCE_ID = "ResourceId";

    /**
     * These five id keys are camel case with no spaces. PROPERTY_SELECTED_RESOURCE_ID
     * ("SelectedResourceId") and PROPERTY_SELECTED_RESOURCE ("Selected Resource") are two distinct
     * strings and never compare equal.
     */
    public static String PROPERTY_NORMAL_RESOURCE_ID = "NormalResourceId";
    public static String PROPERTY_SELECTED_RESOURCE_ID = "SelectedResourceId";
    public static String PROPERTY_LEFT_RESOURCE_ID = "LeftResourceId";
    public static String PROPERTY_RIGHT_RESOURCE_ID = "RightResourceId";
    public static String PROPERTY_THUMB_RESOURCE_ID = "ThumbResourceId";

    public static String PROPERTY_PARAM = "Param";
    public static String PROPERTY_TEXT = "Text";
    public static String PROPERTY_ACTIVE = "Active";
    public static String PROPERTY_ACCESSIBILITY_LABEL = "Accessibility Label";
    public static String PROPERTY_ACCESSIBILITY_HINT = "Accessibility Hint";

    /**
     * "Url" and "CurrentUrl" sit apart from PROPERTY_REQUESTED_URL ("Requested Url") further down,
     * which contains a space.
     */
    public static String PROPERTY_URL = "Url";
    public static String PROPERTY_CURRENT_URL = "CurrentUrl";


    /**
     * Each key in this block starts with "Selected " and a trailing word. They differ from the
     * plain keys with the same trailing word, such as PROPERTY_DAY ("Day") or PROPERTY_DATE
     * ("Date"), and the two never compare equal.
     */
    public static String PROPERTY_SELECTED_TEXT = "Selected Text";
    public static String PROPERTY_SELECTED_DESCRIPTION = "Selected Description";
    public static String PROPERTY_SELECTED_VALUE = "Selected Value";
    public static String PROPERTY_SELECTED_INDEX = "Selected Index";
    public static String PROPERTY_SELECTED_TABLEROW = "Selected TableRow";
    public static String PROPERTY_SELECTED_ID = "Selected Id";
    public static String PROPERTY_SELECTED_DATE = "Selected Date";
    public static String PROPERTY_SELECTED_DAY = "Selected Day";
    public static String PROPERTY_SELECTED_MONTH = "Selected Month";
    public static String PROPERTY_SELECTED_YEAR = "Selected Year";

    public static String PROPERTY_SELECTED_COORDINATE = "Selected Coordinate";
    public static String PROPERTY_MAP_TYPE = "Map Type";
    public static String PROPERTY_IS_CHECK = "Is Check";

    /**
     * PROPERTY_BG_COLOR is "Bg Color" and PROPERTY_BgColor is "Background Color". They are two
     * separate keys, and both are placed in propertyList.
     */
    public static String PROPERTY_BG_COLOR = "Bg Color";
    public static String PROPERTY_BG_COLOR_ALPHA = "Bg Alpha";
    public static String PROPERTY_BG_RESOURCE = "Bg Resource";
    public static String PROPERTY_BgColor = "Background Color";
    public static String PROPERTY_CORNER_RADIUS = "Corner Radius";
    public static String PROPERTY_BORDER_COLOR = "Border Color";
    public static String PROPERTY_BORDER_WIDTH = "Border Width";
    public static String PROPERTY_ALPHA = "Alpha";

    /**
     * PROPERTY_ANIM_DURATION holds "Duration", the same text as PROPERTY_DURATION declared later.
     * Code that looks up by string value cannot tell the two apart, and a search of propertyList
     * for "Duration" finds PROPERTY_DURATION's slot first, because that entry comes earlier in the
     * array.
     */
    public static String PROPERTY_MAIN_LABEL = "MainLabel";
    public static String PROPERTY_MAIN_ANIMATION = "MainAnimation";
    public static String PROPERTY_ANIMATION_TYPE = "Animation Type";
    public static String PROPERTY_ANIM_DURATION = "Duration";
    public static String PROPERTY_REPEAT_COUNT = "Repeat Count";
    public static String PROPERTY_IMAGES_DATA = "Images Data";

    /**
     * The alignment keys differ in capitalization and spacing. The plain and content forms are
     * lowercase after the first word and use spaces ("Horizontal alignment"). The text forms are
     * camel case with no spaces. PROPERTY_TEXT_ALIGNMENT is "Text Alignment" with a capital A.
     */
    public static String PROPERTY_HORIZONTAL_ALIGNMENT = "Horizontal alignment";
    public static String PROPERTY_VERTICAL_ALIGNMENT = "Vertical alignment";
    public static String PROPERTY_TEXT_VERTICAL_ALIGNMENT = "TextVerticalAlignment";
    public static String PROPERTY_TEXT_HORIZONTAL_ALIGNMENT = "TextHorizontalAlignment";
    public static String PROPERTY_CONTENT_HORIZONTAL_ALIGNMENT = "Content Horizontal alignment";
    public static String PROPERTY_CONTENT_VERTICAL_ALIGNMENT = "Content Vertical alignment";
    public static String PROPERTY_TEXT_ALIGNMENT = "Text Alignment";
    public static String PROPERTY_MASK_ENABLE = "Mask Enable";
    public static String PROPERTY_MASK_TYPE = "Mask Type";

    /**
     * "CSS" is all capitals, while "Holder Css Id" writes Css in mixed case, so a case-sensitive
     * comparison treats the two spellings differently.
     */
    public static String PROPERTY_CSS = "CSS";
    public static String PROPERTY_HOLDER_CSS_ID = "Holder Css Id";
    public static String PROPERTY_HOLDER_TEXT = "Holder Text";
    public static String PROPERTY_THUMB_DIRECTION = "Thumb direction";

    /**
     * The item keys all begin with "Item " and a space. PROPERTY_HEADER is grouped here but has no
     * prefix.
     */
    public static String PROPERTY_ITEM_WIDTH = "Item Width";
    public static String PROPERTY_ITEM_HEIGHT = "Item Height";
    public static String PROPERTY_ITEM_TEXT = "Item Text";
    public static String PROPERTY_ITEM_VALUE = "Item Value";
    public static String PROPERTY_ITEM_BG_RESOURCE = "Item Bg Resource";
    public static String PROPERTY_HEADER = "Header";


    /**
     * These field names use mixed-case suffixes such as Max_Width and PenSize. Their values still
     * follow the spaced form ("Max Width"), except PROPERTY_PenSize, whose value is "PenSize" with
     * no space.
     */
    public static String PROPERTY_Max_Width = "Max Width";
    public static String PROPERTY_Max_Height = "Max Height";
    public static String PROPERTY_Use_Camera = "Use Camera";
    public static String PROPERTY_Use_Gallery = "Use Gallery";
    public static String PROPERTY_Camera_String = "Camera String";
    public static String PROPERTY_Gallery_String = "Gallery String";
    public static String PROPERTY_Duration_Limit = "Duration Limit";
    public static String PROPERTY_Ad_Android = "Ad Android";
    public static String PROPERTY_PenSize = "PenSize";
    public static String PROPERTY_PenTextColor = "Pen Text Color";


    /**
     * "ScaleToFit", "AutoFit" and "ScrollBar Visible" mix joined and spaced words. The margin and
     * cell-space keys all use a space between each word.
     */
    public static String PROPERTY_SCALETOFIT = "ScaleToFit";
    public static String PROPERTY_INDICATOR_ENABLE = "Indicator Enable";
    public static String PROPERTY_SCROLLBAR_VISIBLE = "ScrollBar Visible";
    public static String PROPERTY_MARGIN_TOP = "Margin Top";
    public static String PROPERTY_MARGIN_BOTTOM = "Margin Bottom";
    public static String PROPERTY_MARGIN_LEFT = "Margin Left";
    public static String PROPERTY_MARGIN_RIGHT = "Margin Right";
    public static String PROPERTY_CELL_SPACE_WIDTH = "Cell Space Width";
    public static String PROPERTY_CELL_SPACE_HEIGHT = "Cell Space Height";
    public static String PROPERTY_RELATIVELAYOUT_ID = "RelativeLayout Id";
    public static String PROPERTY_AUTOFIT = "AutoFit";
    public static String PROPERTY_SELECTED_RESOURCE = "Selected Resource";
    public static String PROPERTY_NORMAL_RESOURCE = "Normal Resource";
    public static String PROPERTY_DATE = "Date";
    public static String PROPERTY_DELAY = "Delay";
    public static String PROPERTY_PERIOD = "Period";

    /**
     * "FontSize" is camel case. The three datasource keys here use a space ("Datasource Id"),
     * unlike PROPERTY_DATASOURCE_NAME further down, which is "DatasourceName".
     */
    public static String PROPERTY_FONT_SIZE = "FontSize";
    public static String PROPERTY_DATASOURCE_ID = "Datasource Id";
    public static String PROPERTY_DATA = "Data";
    public static String PROPERTY_DATASOURCE_SEEK = "Datasource Seek";

    /**
     * PROPERTY_TABLEROW is "TableRow" and PROPERTY_SELECTED_TABLEROW is "Selected TableRow". In
     * both, TableRow is written as one capitalized word.
     */
    public static String PROPERTY_TABLEROW = "TableRow";
    public static String PROPERTY_PAGING = "Paging";
    public static String PROPERTY_KEEP_SELECTION = "KeepSelection";
    public static String PROPERTY_ACTIVE_PAGE_ID = "ActivePageId";
    public static String PROPERTY_STACK_SIZE = "Stack Size";
    public static String PROPERTY_CELL_COUNT = "Cell Count";
    public static String PROPERTY_PAGING_SIZE = "Paging Size";
    public static String PROPERTY_PAGING_INDEX = "Paging Index";
    public static String PROPERTY_MAX_ITEM_SIZE = "Max Item Size";
    public static String PROPERTY_ZOOMINGENABLE = "Zooming Enable";

    /**
     * PROPERTY_CENTER holds "Center Coordinate", not "Center". It is distinct from
     * PROPERTY_CENTER_LATITUDE, PROPERTY_CENTER_LONGITUDE and PROPERTY_COORDINATE ("Coordinate").
     */
    public static String PROPERTY_ORIENTATIONTYPE = "OrientationType";
    public static String PROPERTY_NAME = "Name";
    public static String PROPERTY_OWNER_FRAME = "OwnerFrame";
    public static String PROPERTY_IS_SELECTED = "IsSelected";
    public static String PROPERTY_GROUP_NAME = "GroupName";
    public static String PROPERTY_CENTER = "Center Coordinate";
    public static String PROPERTY_CENTER_LATITUDE = "Center Latitude";
    public static String PROPERTY_CENTER_LONGITUDE = "Center Longitude";
    public static String PROPERTY_COORDINATE = "Coordinate";
    public static String PROPERTY_LATITUDE = "Latitude";
    public static String PROPERTY_LONGITUDE = "Longitude";

    /**
     * Each key in this block is two or three capitalized words separated by spaces.
     */
    public static String PROPERTY_SCREEN_WIDTH = "Screen Width";
    public static String PROPERTY_SCREEN_HEIGHT = "Screen Height";
    public static String PROPERTY_COLOR_DEPTH = "Color Depth";
    public static String PROPERTY_LANGUAGE = "Language";
    public static String PROPERTY_OS_VERSION = "Os Version";
    public static String PROPERTY_CONTENT_VERSION = "Content Version";
    public static String PROPERTY_DEVICE_MODEL = "Device Model";
    public static String PROPERTY_DEVICE_ID = "Device Id";
    public static String PROPERTY_FLEXCODER_VERSION = "Flexcoder Version";
    public static String PROPERTY_DEVICE_TOKEN = "Device Token";
    public static String PROPERTY_PROJECT_ID = "Project Id";
    public static String PROPERTY_COMPANY_ID = "Company Id";
    public static String PROPERTY_OS_TYPE = "Os Type";

    /**
     * PROPERTY_DAY_OF_WEEK is "Day Of Week", while the network keys that follow are camel case
     * with no spaces, such as "NetworkIsConnected".
     */
    public static String PROPERTY_MODE = "Mode";
    public static String PROPERTY_SECOND = "Second";
    public static String PROPERTY_MINUTE = "Minute";
    public static String PROPERTY_HOUR = "Hour";
    public static String PROPERTY_DAY = "Day";
    public static String PROPERTY_WEEK = "Week";
    public static String PROPERTY_MONTH = "Month";
    public static String PROPERTY_YEAR = "Year";
    public static String PROPERTY_DAY_OF_WEEK = "Day Of Week";
    public static String PROPERTY_NETWORK_TYPE = "NetworkType";
    public static String PROPERTY_NETWORK_IS_CONNECTED = "NetworkIsConnected";
    public static String PROPERTY_NETWORK_STATUS = "NetworkStatus";
    public static String PROPERTY_NETWORK_EXTRA_INFO = "NetworkExtraInfo";
    public static String PROPERTY_POSITION_X = "Position X";
    public static String PROPERTY_POSITION_Y = "Position Y";
    public static String PROPERTY_VISIBLE = "Visible";
    /**
     * PROPERTY_CURREENTPOSITION is used under that spelling in propertyList, and its value is
     * "Current Position". PROPERTY_CURRENT, declared further down, is just "Current".
     */
    public static String PROPERTY_CURREENTPOSITION = "Current Position";
    /**
     * This second "Duration" is listed in propertyList ahead of PROPERTY_ANIM_DURATION, so the
     * text "Duration" appears twice in the array.
     */
    public static String PROPERTY_DURATION = "Duration";
    public static String PROPERTY_SCROLL_ENABLED = "ScrollEnabled";
    public static String PROPERTY_SHOULD_OPEN_URL = "Should Open Url";
    public static String PROPERTY_REQUESTED_URL = "Requested Url";


    /**
     * PROPERTY_FACEBOOK_IS_AUTHENTICATED is shortened in its value to "Facebook Is Auth". The
     * other keys in this block spell out their last words.
     */
    public static String PROPERTY_FACEBOOK_IS_AUTHENTICATED = "Facebook Is Auth";
    public static String PROPERTY_FACEBOOK_ID = "Facebook Id";
    public static String PROPERTY_FACEBOOK_NAME = "Facebook Name";
    public static String PROPERTY_FACEBOOK_FIRST_NAME = "Facebook First Name";
    public static String PROPERTY_FACEBOOK_MIDDLE_NAME = "Facebook Middle Name";
    public static String PROPERTY_FACEBOOK_LAST_NAME = "Facebook Last Name";
    public static String PROPERTY_FACEBOOK_GENDER = "Facebook Gender";
    public static String PROPERTY_FACEBOOK_BIRTHDATE = "Facebook Birthdate";
    public static String PROPERTY_FACEBOOK_PROFILE_PHOTO_URL = "Facebook Profile Photo Url";
    public static String PROPERTY_FACEBOOK_EMAIL = "Facebook Email";
    public static String PROPERTY_FACEBOOK_PROFILE_URL = "Facebook Profile Url";

    /**
     * These five keys form a numeric group. PROPERTY_DISPLAY_TEXT_PRECION is referenced under that
     * spelling, while its value is "Display Text Precision".
     */
    public static String PROPERTY_MAXIMUM = "Maximum";
    public static String PROPERTY_MINIMUM = "Minimum";
    public static String PROPERTY_CURRENT = "Current";
    public static String PROPERTY_STEP = "Step";
    public static String PROPERTY_DISPLAY_TEXT_PRECION = "Display Text Precision";

    /**
     * PROPERTY_SECURE_TEXT holds "Is Secure Text", with a leading "Is" that its field name does
     * not carry.
     */
    public static String PROPERTY_SECURE_TEXT = "Is Secure Text";
    public static String PROPERTY_MULTILINE = "Multiline";

    /**
     * The three date-format keys and the locale key are camel case with no spaces, unlike
     * PROPERTY_DATE ("Date").
     */
    public static String PROPERTY_VISIBLE_DATE_FORMAT = "VisibleDateFormat";
    public static String PROPERTY_INPUT_DATE_FORMAT = "InputDateFormat";
    public static String PROPERTY_OUTPUT_DATE_FORMAT = "OutputDateFormat";
    public static String PROPERTY_LOCALE_ID = "LocaleId";

    /**
     * PROPERTY_FRONT_CAMERA is "Use Front Camera", PROPERTY_ENABLE_CAMERA is "Enable Camera", and
     * PROPERTY_Use_Camera is "Use Camera". All three are separate keys.
     */
    public static String PROPERTY_CALL_STATUS = "Call Status";
    public static String PROPERTY_LAST_CALL_DIRECTION = "Last Call Direction";
    public static String PROPERTY_LAST_PEER_ID = "Last Peer Id";
    public static String PROPERTY_ENABLE_MICROPHONE = "Enable Microphone";
    public static String PROPERTY_ENABLE_CAMERA = "Enable Camera";
    public static String PROPERTY_FRONT_CAMERA = "Use Front Camera";

    /**
     * "Datasource" and the three keys after it join their words ("DatasourceWhereFilter"), while
     * PROPERTY_DATASOURCE_ID and PROPERTY_DATASOURCE_SEEK keep a space.
     */
    public static String PROPERTY_DATASOURCE = "Datasource";
    public static String PROPERTY_DATASOURCE_NAME = "DatasourceName";
    public static String PROPERTY_DATASOURCE_WHERE_FILTER = "DatasourceWhereFilter";
    public static String PROPERTY_DATASOURCE_JOIN_FILTER = "DatasourceJoinFilter";

    /**
     * The array copies each field's string at class initialization, in the order written here,
     * which is not declaration order; for example PROPERTY_VISIBLE is fifth, though it is declared
     * near the end. It must stay below the fields: Java rejects a static initializer that reads a
     * later static field by simple name. Inserting or removing an entry shifts the position of
     * every entry after it. The array is neither final nor copied, so a caller can replace it or
     * change its elements. Such a change is seen by all other readers of propertyList.
     */
    public static String[] propertyList = new String[]{PROPERTY_ID, PROPERTY_VALUE, PROPERTY_FOCUS, PROPERTY_ENABLE, PROPERTY_VISIBLE, PROPERTY_ACTIVE, PROPERTY_POSITION_X, PROPERTY_POSITION_Y, PROPERTY_TEXT, PROPERTY_ACCESSIBILITY_LABEL, PROPERTY_ACCESSIBILITY_HINT, PROPERTY_PARAM, PROPERTY_HEADER, PROPERTY_DATASOURCE, PROPERTY_DATASOURCE_NAME, PROPERTY_DATASOURCE_WHERE_FILTER, PROPERTY_DATASOURCE_JOIN_FILTER, PROPERTY_TABLEROW, PROPERTY_RESOURCE, PROPERTY_RESOURCE_ID, PROPERTY_BG_RESOURCE, PROPERTY_NORMAL_RESOURCE, PROPERTY_SELECTED_RESOURCE, PROPERTY_NORMAL_RESOURCE_ID, PROPERTY_SELECTED_RESOURCE_ID, PROPERTY_DATE, PROPERTY_DELAY, PROPERTY_PERIOD, PROPERTY_SELECTED_TEXT, PROPERTY_SELECTED_DESCRIPTION, PROPERTY_SELECTED_VALUE, PROPERTY_SELECTED_INDEX, PROPERTY_SELECTED_TABLEROW, PROPERTY_SELECTED_ID, PROPERTY_SELECTED_DATE, PROPERTY_SELECTED_DAY, PROPERTY_SELECTED_MONTH, PROPERTY_SELECTED_YEAR, PROPERTY_SELECTED_COORDINATE, PROPERTY_MAP_TYPE, PROPERTY_IS_CHECK, PROPERTY_URL, PROPERTY_CURRENT_URL, PROPERTY_DATA, PROPERTY_BG_COLOR, PROPERTY_HORIZONTAL_ALIGNMENT, PROPERTY_VERTICAL_ALIGNMENT, PROPERTY_TEXT_HORIZONTAL_ALIGNMENT, PROPERTY_TEXT_VERTICAL_ALIGNMENT, PROPERTY_CONTENT_HORIZONTAL_ALIGNMENT, PROPERTY_CONTENT_VERTICAL_ALIGNMENT, PROPERTY_CSS, PROPERTY_HOLDER_CSS_ID, PROPERTY_HOLDER_TEXT, PROPERTY_MASK_ENABLE, PROPERTY_THUMB_DIRECTION, PROPERTY_ITEM_WIDTH, PROPERTY_ITEM_HEIGHT, PROPERTY_ITEM_TEXT, PROPERTY_ITEM_VALUE, PROPERTY_ITEM_BG_RESOURCE, PROPERTY_Max_Width, PROPERTY_Max_Height, PROPERTY_Use_Camera, PROPERTY_Use_Gallery, PROPERTY_Camera_String, PROPERTY_Gallery_String, PROPERTY_Duration_Limit, PROPERTY_Ad_Android, PROPERTY_PenSize, PROPERTY_PenTextColor, PROPERTY_BgColor, PROPERTY_SCALETOFIT, PROPERTY_INDICATOR_ENABLE, PROPERTY_SCROLLBAR_VISIBLE, PROPERTY_MARGIN_TOP, PROPERTY_MARGIN_BOTTOM, PROPERTY_MARGIN_LEFT, PROPERTY_MARGIN_RIGHT, PROPERTY_CELL_SPACE_WIDTH, PROPERTY_CELL_SPACE_HEIGHT, PROPERTY_RELATIVELAYOUT_ID, PROPERTY_AUTOFIT, PROPERTY_FONT_SIZE, PROPERTY_DATASOURCE_ID, PROPERTY_DATASOURCE_SEEK, PROPERTY_PAGING, PROPERTY_KEEP_SELECTION, PROPERTY_ACTIVE_PAGE_ID, PROPERTY_STACK_SIZE, PROPERTY_CELL_COUNT, PROPERTY_PAGING_SIZE, PROPERTY_PAGING_INDEX, PROPERTY_MAX_ITEM_SIZE, PROPERTY_ZOOMINGENABLE, PROPERTY_ORIENTATIONTYPE, PROPERTY_NAME, PROPERTY_OWNER_FRAME, PROPERTY_IS_SELECTED, PROPERTY_GROUP_NAME, PROPERTY_CENTER, PROPERTY_CENTER_LATITUDE, PROPERTY_CENTER_LONGITUDE, PROPERTY_COORDINATE, PROPERTY_LATITUDE, PROPERTY_LONGITUDE, PROPERTY_SCREEN_WIDTH, PROPERTY_SCREEN_HEIGHT, PROPERTY_COLOR_DEPTH, PROPERTY_LANGUAGE, PROPERTY_OS_VERSION, PROPERTY_CONTENT_VERSION, PROPERTY_DEVICE_MODEL, PROPERTY_DEVICE_ID, PROPERTY_FLEXCODER_VERSION, PROPERTY_DEVICE_TOKEN, PROPERTY_PROJECT_ID, PROPERTY_COMPANY_ID, PROPERTY_OS_TYPE, PROPERTY_MODE, PROPERTY_SECOND, PROPERTY_MINUTE, PROPERTY_HOUR, PROPERTY_DAY, PROPERTY_WEEK, PROPERTY_MONTH, PROPERTY_YEAR, PROPERTY_DAY_OF_WEEK, PROPERTY_NETWORK_TYPE, PROPERTY_NETWORK_IS_CONNECTED, PROPERTY_NETWORK_STATUS, PROPERTY_NETWORK_EXTRA_INFO, PROPERTY_CURREENTPOSITION, PROPERTY_DURATION, PROPERTY_CORNER_RADIUS, PROPERTY_BORDER_COLOR, PROPERTY_BORDER_WIDTH, PROPERTY_ALPHA, PROPERTY_FACEBOOK_IS_AUTHENTICATED, PROPERTY_FACEBOOK_ID, PROPERTY_FACEBOOK_NAME, PROPERTY_FACEBOOK_FIRST_NAME, PROPERTY_FACEBOOK_MIDDLE_NAME, PROPERTY_FACEBOOK_LAST_NAME, PROPERTY_FACEBOOK_GENDER, PROPERTY_FACEBOOK_BIRTHDATE, PROPERTY_FACEBOOK_PROFILE_PHOTO_URL, PROPERTY_FACEBOOK_EMAIL, PROPERTY_FACEBOOK_PROFILE_URL, PROPERTY_LEFT_RESOURCE_ID, PROPERTY_RIGHT_RESOURCE_ID, PROPERTY_THUMB_RESOURCE_ID, PROPERTY_MAXIMUM, PROPERTY_MINIMUM, PROPERTY_CURRENT, PROPERTY_STEP, PROPERTY_DISPLAY_TEXT_PRECION, PROPERTY_TEXT_ALIGNMENT, PROPERTY_MULTILINE, PROPERTY_SECURE_TEXT, PROPERTY_SHOULD_OPEN_URL, PROPERTY_REQUESTED_URL, PROPERTY_SCROLL_ENABLED, PROPERTY_ANIMATION_TYPE, PROPERTY_ANIM_DURATION, PROPERTY_REPEAT_COUNT, PROPERTY_IMAGES_DATA, PROPERTY_MAIN_ANIMATION, PROPERTY_MAIN_LABEL, PROPERTY_BG_COLOR_ALPHA, PROPERTY_MASK_TYPE, PROPERTY_VISIBLE_DATE_FORMAT, PROPERTY_INPUT_DATE_FORMAT, PROPERTY_OUTPUT_DATE_FORMAT, PROPERTY_LOCALE_ID, PROPERTY_CALL_STATUS, PROPERTY_LAST_CALL_DIRECTION, PROPERTY_LAST_PEER_ID, PROPERTY_ENABLE_MICROPHONE, PROPERTY_ENABLE_CAMERA, PROPERTY_FRONT_CAMERA};
}
