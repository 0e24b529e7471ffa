/*
 * Element and attribute names used when writing and reading page, layout, data, event and property
 * XML. DOM name lookups are case-sensitive, so these strings must match stored documents exactly.
 */
package com.weltetor.core;

public class XmlTag {
    public static final String XML_DATASOURCE = "DATASOURCE";
    /**
     * CompositeLayoutBinder looks for POSITION and SUBOBJECTS among the direct children of an
     * object's layout element.
     */
    public static final String XML_POSITION_TAG = "POSITION";
    public static final String XML_SUBOBJECTS = "SUBOBJECTS";
    public static final String XML_PROPERTIES_TAG = "PROPERTIES";
    public static final String XML_PROPERTY_TAG = "PROPERTY";
    public static final String XML_EVENTS_TAG = "EVENTS";
    public static final String XML_EVENT_TAG = "EVENT";
    /**
     * The child id itself is read from an attribute named "Id", which is written literally in
     * CompositeLayoutBinder rather than taken from here.
     */
    public static final String ATTRIBUTE_OBJECT_ID = "ObjectId";
    public static final String ATTRIBUTE_PAGEID = "PageId";
    public static final String ATTRIBUTE_RELATIVELAYOUTID = "RelativeLayoutId";
    public static String TAG_LAYOUTS = "LAYOUTS";
    public static final String ATTRIBUTE_VALUE = "Value";
    public static final String ATTRIBUTE_NAME = "Name";
    public static final String TAG_PAGES = "PAGES";
    public static final String TAG_PAGE = "PAGE";
    public static final String TAG_DATA = "DATA";
}
