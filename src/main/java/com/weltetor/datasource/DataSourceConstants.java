/*
 * Collects the string names used for data source XML elements and attributes, order directions,
 * logic types and the join separator. The nested Table class holds element names for a serialized
 * table's columns, rows and cells, and the nested Events class holds event names and the IsForced
 * flag name.
 */
package com.weltetor.datasource;

public class DataSourceConstants {

	final public static String XML_DATASOURCE = "DATASOURCE";

	final public static String XML_Name = "Name";

	final public static String XML_SQL_TAG = "SQL";

	final public static String XML_DATA_TAG = "DATA";

	final public static String XML_SET_TAG = "SET";

	final public static String XML_WHERE_TAG = "WHERE";

	final public static String XML_Type = "Type";

	final public static String XML_ExpireTime = "ExpireTime";

	final public static String XML_Id = "Id";

	final public static String XML_TABLE = "TABLE";

	final public static String XML_JOIN_FILTERS = "JOINFILTERS";

	final public static String XML_WHERE_FILTERS = "FILTERS";

	final public static String XML_FILTERITEM = "FILTERITEM";

	final public static String XML_JOINFILTERITEM = "JOINFILTERITEM";

	final public static String XML_LogicType = "LogicType";

	final public static String XML_Distinct = "Distinct";

	final public static String XML_Order_Type = "OrderType";

	final public static String XML_Order_Value = "OrderValue";

	/**
	 * Unlike the XML names, ORDER_ASC, ORDER_DESC, the two logic types and JOIN_SPERATOR are not
	 * final and can be reassigned at runtime.
	 */
	public static String ORDER_ASC = "Asc";

	public static String ORDER_DESC = "Desc";

	public static String logicTypeAND = "AND";

	public static String logicTypeOR = "OR";

	final public static String XML_Primary_Key = "PrimaryKey";

	final public static String XML_Paging_Enable = "PagingEnable";

	final public static String XML_VIRTUALCOLUMNITEM = "XML_VIRTUALCOLUMNITEM";

	final public static String XML_VIRTUALCOLUMNS = "XML_VIRTUALCOLUMNS";

	public static String JOIN_SPERATOR = "-";

	public static final class Table {

		public static final String BOUNDARYTAG = "[*!";
		
		/**
		 * Has the same value as the outer XML_TABLE, so either constant writes the same tag.
		 */
		public final static String XML_TABLE = "TABLE";

		public final static String XML_COLUMNS = "COLUMNS";

		public final static String XML_COLUMN = "COLUMN";

		public final static String XML_ROWS = "ROWS";

		public final static String XML_ROW = "ROW";

		public final static String XML_P = "P";

		public final static String XML_V = "V";

	}

	public static final class Events {
		/**
		 * These event names are not final either.
		 */
		public static String ON_START = "On Start";

		public static String ON_FINISH = "On Finish";

		public static String ON_ERROR = "On Error";

		public static String ON_EXPIRE_TIME_ACTIVE = "On ExpireTime Active";

		public static String ISFORCED="IsForced";
	}
}
