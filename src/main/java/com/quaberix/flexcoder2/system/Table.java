/*
 * Keeps a table's columns (TableField) and rows (TableRow) in memory, either as a local table or
 * as one filled from a web-service method, and applies inserts, deletes and updates given as
 * DataSourceFilter items. Insert, Delete and Update end with writeFile, which works in the
 * background. It stores the table's XML, without rows, in TABLES and then rebuilds a per-table SQL
 * table "Table<id>" holding every row. readFile reverses this: it parses the stored XML for
 * columns, indexes, optional rows and web-service parameters, then takes rows from the SQL table.
 * A per-column map from cell value to row positions is filled while rows are read from XML and is
 * saved as JSON inside the XML.
 */
package com.quaberix.flexcoder2.system;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.managers.WebServiceManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.weltetor.datasource.AbstractTableBuilder;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.action.LogicType;
import com.weltetor.datasource.action.SqlEditable;
import com.weltetor.datasource.filters.DataSourceFilter;
import com.weltetor.datasource.filters.DataSourceFilterItem;
import com.weltetor.datasource.filters.JoinFilterItem;
import com.weltetor.datasource.implementation.GenericTableBuilder;
import com.weltetor.datasource.implementation.filteroperations.FilterHelper;
import com.weltetor.datasource.relationaldbtable.RelationalDBTable;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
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

public class Table implements RelationalDBTable,SqlEditable
{
	/**
	 * Name of the status column that readFieldsXML appends, as a String column with default "0",
	 * whenever the loaded columns lack it.
	 */
	public static String FLEXCODER_STATUS="FlexcoderDBStatus";
	/**
	 * Goes between a table name and a column name in joined column names, e.g. "Orders-Qty";
	 * getFieldIndex and getFieldIndexWithLike match on it.
	 */
	public static String JOIN_SPERATOR="-";
	/**
	 * Column type names; index 5, "String", is the type given to the status column.
	 */
	public static String[] INUTTYPES={ "Date Time","Float","Integer","Image","Sound","String" };
	private int id;
	public String name;
	/**
	 * Null until addRow, clear, readRowsXML or readRowsToDB sets it; getRowCount and getRow treat
	 * null as having no rows.
	 */
	private Vector<TableRow> rows;
	private Vector fields;
	public WebServiceMethod wsMethod;
	/**
	 * Chooses the XML root element, TABLE when true and WSTABLE when false; readXML sets it back
	 * from that element name.
	 */
	public boolean isLocalTable=true;//For Get ws Table rows.
	public boolean pagingEnable=false;
	public String primaryKey;
	public long lastLoadTime;
	/**
	 * Column name to (cell value to row positions). readRowsXML fills it only for columns already
	 * present as keys, and it is saved as JSON in the "indexedColumns" element.
	 */
	HashMap<String ,HashMap<String ,Vector<Integer>>> indexes  = new HashMap<>();
	public long lastRowsChangeTime=0;

	public Table(int id,String name,boolean isLocalTable)
	{
		this.id=id;
		this.name=name;
		this.isLocalTable=isLocalTable;
	}
	
	public Table(int id,String name)
	{
		// A table built this way is local, so it is written with a TABLE root element.
		this(id,name,true);
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Vector<AbstractTableRow> getRows()
	{
		// The double cast hands out the same vector without copying it, and it can be null when no
		// row has been added yet.
		return (Vector<AbstractTableRow>)(Vector)rows;
	}

	public void setFields(Vector fields) {
		this.fields = fields;
	}

	@Override
	public  int getRowCount()
	{
		if(rows!=null)
		{
			return rows.size();
		}
		return 0;

	}

	public long getLastLoadTime() {
		return lastLoadTime;
	}

	/**
	 * Returns one more than the largest integer primary-key value over all rows; rows whose key
	 * cell is missing or not an integer are skipped by the empty catch. Keys "3", "7", "x" give
	 * "8"; with no parseable key the result is "0" (-1 + 1).
	 */
	public String getMaxPrimaryKeyValue()
	{
		int maxPrimaryKeyValue=-1;
		int count=getRowCount();
		String primaryKey=getPrimaryKey();

		for(int i=0;i<count;i++)
		{
			TableRow row=getRow(i);
			if(row!=null)
			{
				try
				{
					String val=row.getCellWithColumName(primaryKey);
					int primaryKeyValue=Integer.parseInt(val);
					if(primaryKeyValue>maxPrimaryKeyValue)
					{
						maxPrimaryKeyValue=primaryKeyValue;
					}
				}catch (Exception e){};
			}
		}

		maxPrimaryKeyValue++;

		return maxPrimaryKeyValue+"";
	}
	
	/**
	 * Copies this table's column names into tbl, each prefixed with the table name and separator,
	 * so table "Orders" with column "Qty" adds "Orders-Qty". For non-local tables the names come
	 * from getColumnNames, which reads the same fields vector, and are added only when wsMethod is
	 * set.
	 */
	public void addFieldsToTable(Table tbl)
	{
		if(isLocalTable==true)
		{
			if(fields!=null)
			{
				for(int i=0;i<fields.size();i++)
				{
					TableField f=(TableField)fields.elementAt(i);
					if(f!=null)
					{
						tbl.addField(new TableField(getName()+JOIN_SPERATOR+f.getName()));
					}					
				}
			}
		}
		else
		{
			if(wsMethod!=null)
			{
				Vector cols=getColumnNames();
				for(int i=0;i<cols.size();i++)
				{
					String name=(String)cols.elementAt(i);
					if(name!=null)
					{
						tbl.addField(new TableField(getName()+JOIN_SPERATOR+name));
					}					
				}
			}
		}
		
	}
	
	

	/**
	 * Scans the first count rows of innerTable for the first one whose cell at index equals
	 * innerValue and copies all of its cells into mainTableRow at positions start+k; the break
	 * stops after that first match. With start 4 and three inner columns the cells land at 4, 5
	 * and 6, and missing cells are written as "".
	 */
	public void addRowsToTable2(TableRow mainTableRow,Table innerTable,JoinFilterItem join,TableRow row,int start,int index,int count,String innerValue)
	{

		for(int j=0;j<count;j++)
		{
			TableRow row2=innerTable.getRow(j);
			boolean valueMatched = false;
			int thisCompareResult = innerValue.compareTo(row2.getCellWithIndex(index));
			if(thisCompareResult ==0)
			{
				valueMatched = true;
			}

			if(valueMatched==true)
			{

				int count3=innerTable.fields.size();
				for(int k=0;k<count3;k++)
				{
					TableField f=(TableField)innerTable.fields.elementAt(k);
					if(f!=null)
					{
						String colValue=row2.getCellWithIndex(k);
						if(colValue==null)
						{
							colValue="";
						}
						mainTableRow.addCell(start+k,colValue);
					}
				}
				break;
			}



		}//end join

	}
	


	@Override
	public Vector getColumnNames()
	{
		// Holds the names of the non-null fields in column order; it stays empty when there are no
		// fields.
		Vector names=new Vector();
		if(fields!=null)
		{
			for(int i=0;i<fields.size();i++)
			{
				TableField f=(TableField)fields.elementAt(i);
				if(f!=null)
				{
					names.add(f.getName());
				}
			}
		}
		return names;
	}
	
	public void setWsMethod(WebServiceMethod wsMethod)
	{
		this.wsMethod = wsMethod;
	}

	public WebServiceMethod getWsMethod()
	{
		return wsMethod;
	}

	/**
	 * Leaves an empty vector rather than null, then asks the current page to reload items that use
	 * this table; this needs ScreenManagerV2.sInstance to have a current page.
	 */
	public void clear()
	{
		rows=new Vector();
		lastLoadTime=0;

		ScreenManagerV2.sInstance.getCurrentPage().loadWSTableUsedItems(this);
	}
	
	/**
	 * Appends a default TableField through addField(TableField), so existing rows get its default
	 * value; readFieldsXML then fills it with readXML.
	 */
	public TableField addField(int type)
	{
		TableField f=new TableField();
		addField(f);
		return f;
	}

	public TableField addField(String name,String type,String defaultValue,boolean isUnique)
	{
		TableField f=new TableField(name,type,defaultValue,isUnique);
		addField(f);
		return f;
	}

	/**
	 * Builds one new row from the filter items, appends it, refreshes the current page and
	 * persists with writeFile. A null filter does nothing, while null items still lead to
	 * writeFile.
	 */
	@Override
	public void Insert(DataSourceFilter filter)
	{
		if(filter!=null)
		{
			Vector<DataSourceFilterItem> items = filter.getItems();
			if(items!=null)
			{
				TableRow row=new TableRow(this);
				for(int i=0; i<items.size();i++)
				{
					DataSourceFilterItem filterItem=items.elementAt(i);
					String columnName = filterItem.getColumnName();

					// The primary-key column is never copied from the filter, so the new row's key
					// cell is left unset.
					if(columnName.compareTo(getPrimaryKey())!=0) {
						row.addCell(columnName, filterItem.getItemProperty().getPropertyValueForDB());
					}
				}

				addRow(row);

				ScreenManagerV2.sInstance.getCurrentPage().loadWSTableUsedItems(this);
			}

			writeFile();
		}
	}

	/**
	 * Removes every row matched by filter under logicType, refreshes the current page, then
	 * persists. The index map in indexes is not touched here.
	 */
	@Override
	public void Delete(DataSourceFilter filter,LogicType logicType)
	{
		if(filter!=null)
		{
			List<AbstractTableRow> filterRows = filteredRows(filter, logicType);

			for(AbstractTableRow iRow : filterRows)
			{
				TableRow row = (TableRow) iRow;
				removeRow(row);
			}

			ScreenManagerV2.sInstance.getCurrentPage().loadWSTableUsedItems(this);
			writeFile();
		}
	}

	@Override
	public AbstractTableBuilder getBuilder()
	{
		return new GenericTableBuilder(this);
	}

	private List<AbstractTableRow> filteredRows(DataSourceFilter filter, LogicType logicType)
	{
		// FilterHelper evaluates the filter items against this table's rows, combining them by
		// logicType.
		return new FilterHelper(filter.getItems(), this, logicType).filter();
	}

	/**
	 * For each row matched by whereFilter, writes every setFilter item's database value into the
	 * named column with addCell. The file is written even when no row matched or setFilter is
	 * null, and unlike Insert and Delete no page refresh is made.
	 */
	@Override
	public void Update(DataSourceFilter setFilter,DataSourceFilter whereFilter,LogicType logicType)
	{
		if(whereFilter!=null)
		{
			List<AbstractTableRow> filterRows = filteredRows(whereFilter, logicType);

			if(filterRows!=null)
			{
				int size = filterRows.size();

				for(int r=0; r<size; r++)
				{
					TableRow row = (TableRow) filterRows.get(r);
					if(row!=null) {

						if(setFilter!=null) {
							Vector<DataSourceFilterItem> setFilterItems = setFilter.getItems();
							if (setFilterItems != null) {
								for (int col = 0; col < setFilterItems.size(); col++) {
									DataSourceFilterItem setFilterItem = setFilterItems.elementAt(col);
									row.addCell(setFilterItem.getColumnName(), setFilterItem.getItemProperty().getPropertyValueForDB());
								}
							}
						}
					}


				}

			}
			writeFile();
		}
	}

	/**
	 * Tries three lookups in turn: getFieldIndex on the plain name, getFieldIndex on
	 * "tableName-columnName", then getFieldIndexWithLike. It returns -1 when all three fail.
	 */
	@Override
	public int getColumnIndex(String columnName) {
		int columnNo = getFieldIndex(columnName);
		if(columnNo==-1)
		{
			columnNo=getFieldIndex(name+"-"+columnName);
		}
		if(columnNo==-1)
		{
			columnNo=getFieldIndexWithLike(columnName);
		}
		return columnNo;
	}

	@Override
	public HashMap<String, HashMap<String, Vector<Integer>>> getColumnIndexes() {
		return indexes;
	}

	/**
	 * Appends a column and, for each existing row whose cell at the new last position is null,
	 * puts the field's default there, so every row keeps a cell for every column. With three
	 * columns, adding a fourth fills position 3.
	 */
	public void addField(TableField f)
	{
		if(fields==null)
		{
			fields=new Vector();
		}
		fields.add(f);
		int count=0;		
		if(rows!=null)
		{
			count=rows.size();
			for(int i=0;i<count;i++)
			{
				TableRow tr=(TableRow)rows.elementAt(i);
				String cell=tr.getCellWithIndex(fields.size()-1);
				if(tr!=null && cell==null)
				{
					tr.addCell((fields.size()-1),f.getDefaultValue());
				}
			}
		}
		
		
	}
	
	/**
	 * Removes the column and the cell at the same position in every row, so later columns shift
	 * down by one in both and stay aligned.
	 */
	public void removeField(int fIndex)
	{
		if(fields!=null)
		{
			fields.remove(fIndex);
		}
		
		int count=0;		
		if(rows!=null)
		{
			count=rows.size();
			for(int i=0;i<count;i++)
			{
				TableRow tr=(TableRow)rows.elementAt(i);
				tr.remove(fIndex);
			}
		}
	}
	
	/**
	 * Returns the first column, in field order, matching fName in one of three ways. It may match
	 * exactly. "Orders-Qty" matches column "Qty" in table "Orders", and fName "Qty" matches column
	 * "Orders-Qty". The result is -1 when none matches.
	 */
	public int getFieldIndex(String fName)
	{
		if(fields!=null)
		{
			int count=fields.size();


			for(int i=0;i<count;i++)
			{
				TableField f=(TableField)fields.elementAt(i);
				if(f!=null)
				{
					if((f.getName().compareTo(fName)==0)
					|| ((getName() + JOIN_SPERATOR +f.getName()).compareTo(fName)==0)//mobile hide table name option
					|| (f.getName()).endsWith(JOIN_SPERATOR+fName))// TODO: check for more than two joins.
					{
						return i;
					}
				}
			}			
		}
		return -1;
	}

	/**
	 * Considers only names ending with fName. A joined name must end with "-" plus fName, so
	 * "Orders-Qty" matches "Qty" but "Orders-XQty" does not. A plain name matches only when equal
	 * to fName, since a name ending in fName is never shorter than it.
	 */
	public int getFieldIndexWithLike(String fName)
	{
		if(fields!=null)
		{
			int count=fields.size();


			for(int i=0;i<count;i++)
			{
				TableField f=(TableField)fields.elementAt(i);
				if(f!=null)
				{

					if(f.getName().endsWith(fName))
					{
						//app side.complete name in joins. and without in orginal tables
						if(f.getName().contains(JOIN_SPERATOR))
						{
							if(f.getName().endsWith(JOIN_SPERATOR + fName) == true)
							{
								return i;
							}
						}
						else
						{
							//direct table...
							if((f.getName().compareTo(fName)==0) ||
									((getName() + JOIN_SPERATOR +f.getName()).compareTo(fName)==0))//mobile hide table name option
							{
								return i;
							}
						}
					}
				}
			}
		}
		return -1;
	}

	public String getFieldName(int fIndex)
	{
		if(fields!=null &&  fIndex>=0 && fIndex< fields.size() )
		{
			TableField field = (TableField)fields.elementAt(fIndex);
			if(field!=null)
			{
				return field.getName();
			}
		}
		// Null when there are no fields or fIndex is out of range.
		return null;
	}
	
	/**
	 * The new row is bound to this table and appended at the end.
	 */
	public TableRow addRow()
	{
		TableRow row=new TableRow(this);
		addRow(row);
		return row;
	}
	
	public void addRow(TableRow tr)
	{
		if(rows==null)
		{
			rows=new Vector<TableRow>();
		}
		rows.add(tr);
	}

	@Override
	public AbstractTableRow getTableRow(int index)
	{
		return getRow(index);
	}

	/**
	 * Returns null instead of throwing when there are no rows or rIndex is out of range.
	 */
	TableRow getRow(int rIndex)
	{
		if(rows!=null)
		{
			if(rIndex>=0 && rIndex< rows.size())
			{
				TableRow tr=(TableRow)rows.elementAt(rIndex);
				return tr;
			}
		}
		return null;
	}
	
	/**
	 * Vector.remove(Object) removes the first element equal to row; later rows move down one
	 * position and the index map is not updated.
	 */
	public void removeRow(TableRow row)
	{
		if(rows!=null)
		{
			rows.remove(row);
		}
	}

	
	
	public int getfieldCount()
	{
		if(fields!=null)
		{
			int count=fields.size();
			return count;					
		}
		return 0;
	}

	public Vector getFields()
	{
		return fields;
	}

	/**
	 * Runs on AsyncTask's shared background executor and returns before the work is done. It
	 * stores id, name and the XML built without rows under the where clause "ID=<id>", then copies
	 * the rows to SQL through insertRowsToDB.
	 */
	public void writeFile()
	{
		{
			AsyncTask.execute(new Runnable(){

				public void run()
				{
					ContentValues values = new ContentValues();
					values.put("ID",getId());
					values.put("NAME",name);

					values.put("DATA",getTableXML(false));

					String where="ID="+getId();

					DBManager.getInstance().InsertTable("TABLES",values,where);

					insertRowsToDB();
				}

			});
		}

	}

	/**
	 * Parsing can overwrite paging, primary key, columns, indexes and wsMethod. Rows then come
	 * from the SQL table, because writeFile stores the XML without rows. Paging and primary key
	 * are put back to the values held before the call, so the in-memory settings win over the
	 * stored ones.
	 */
	public void readFile()
	{
		boolean beforePaging=pagingEnable;
		String beforePrimaryKey=primaryKey;
		String xmlString = DBManager.getInstance().getTableXML(getId());
		parse(xmlString);
		readRowsToDB();

		pagingEnable=beforePaging;
		primaryKey=beforePrimaryKey;
	}

	/**
	 * Within one transaction, makes sure table "Table<id>" (e.g. "Table12") exists for the current
	 * fields, deletes all of its rows ("1=1" matches each one), then inserts each row's content
	 * values.
	 */
	public void insertRowsToDB()
	{
		String TName="Table"+getId();

		DBManager.getInstance().DB.beginTransaction();

		DBManager.getInstance().createTable(TName,fields);
		DBManager.getInstance().DeleteTable(TName,"1=1");

		// writeFile runs this in the background while rows may still change, so the loop goes over
		// a copy of the vector.
		Vector<TableRow> snapshot=rows;
		if(snapshot!=null)
		{
			for(TableRow row : new Vector<TableRow>(snapshot))
			{
				DBManager.getInstance().InsertTable(TName,row.getContentValues(), null);
			}
		}
		DBManager.getInstance().DB.setTransactionSuccessful();
		DBManager.getInstance().DB.endTransaction();


	}



	/**
	 * Replaces rows only when the SQL table returns at least one row; otherwise any rows already
	 * read from XML stay. The index map is not rebuilt here.
	 */
	public void readRowsToDB()
	{
		String TName="Table"+getId();

		Vector<TableRow> rows2 = DBManager.getInstance().getTableRows(this,TName);
		if(rows2!=null && rows2.size()>0)
		{
			rows=rows2;
		}

	}

	/**
	 * Reads only the root attributes that are present, so absent ones keep their current values.
	 * For WSTABLE with WsMethodId, wsMethod becomes a copy of that method from the owning web
	 * service and is left unchanged when none is found. Children are then dispatched by name.
	 * INPUTPARAMS and USEDCOLUMNS depend on wsMethod being set by the attributes first. In XML
	 * from getTableXML, indexedColumns follows ROWS, so the JSON map replaces the one filled while
	 * reading rows.
	 */
	public void readXML(Node node) 
	{	
		if(node.getAttributes().getNamedItem("PrimaryKey") != null)
		{
			primaryKey = node.getAttributes().getNamedItem("PrimaryKey").getNodeValue();
		}
		if(node.getAttributes().getNamedItem("PagingEnable") != null)
		{
			pagingEnable = Boolean.parseBoolean(node.getAttributes().getNamedItem("PagingEnable").getNodeValue());
		}
		if(node.getAttributes().getNamedItem("LastLoadTime") != null)
		{
			lastLoadTime = Long.parseLong(node.getAttributes().getNamedItem("LastLoadTime").getNodeValue());
		}

		if(node.getNodeName().compareTo("TABLE")==0)
		{
			isLocalTable=true;
		}
		else if(node.getNodeName().compareTo("WSTABLE")==0)
		{
			isLocalTable=false;
			if(node.getAttributes().getNamedItem("WsMethodId") != null)
			{
				int methodId = Integer.parseInt(node.getAttributes().getNamedItem("WsMethodId").getNodeValue());
				WebService ws = WebServiceManager.getInstance().getWSWithMethodId(methodId);
				if(ws!=null)
				{
					wsMethod = ws.getWSMethod(methodId).getCopy();
				}
			}
		}

		NodeList list2=node.getChildNodes();
		for(int k=0; k<list2.getLength(); k++) 
		{
			Node pnode=list2.item(k);
			if(pnode.getNodeName().compareTo("COLUMNS")==0)
			{
				readFieldsXML(pnode);
			}
			else if(pnode.getNodeName().compareTo("ROWS")==0)
			{
				readRowsXML(pnode);
			}
			else if(pnode.getNodeName().compareTo("USEDCOLUMNS")==0)
			{
				readColumnNamesXML(pnode);
			}
			else if(pnode.getNodeName().compareTo("INPUTPARAMS")==0)
			{
				readInputParamsXML(pnode);
			}
			else if(pnode.getNodeName().compareTo("INDEXEDCOLUMNS")==0)
			{
				// "INDEXEDCOLUMNS" only lists columns to index, while "indexedColumns" below
				// carries the full JSON map; compareTo is case-sensitive, so the two names never
				// collide.
				readIndexedColumnNamesXML(pnode);
			}
			else if(pnode.getNodeName().compareTo("indexedColumns")==0)
			{
				readIndexesXML(pnode);
			}
		}
	}

	/**
	 * Each COLUMN child's Name gets a new empty value map, replacing any entries that column had.
	 */
	public void readIndexedColumnNamesXML(Node node) {
		NodeList list3=node.getChildNodes();
		for(int i=0; i<list3.getLength();i++)
		{
			Node pnode= list3.item(i);
			if(pnode.getNodeName().compareTo("COLUMN")==0)
			{
				String paramName = pnode.getAttributes().getNamedItem("Name").getNodeValue();;
				createIndexTableForColumn(paramName);
			}
		}
	}

	/**
	 * Keeps every indexed column but gives each one an empty value map.
	 */
	private void removeAllIndexes() {

		// iterate over a copy since each column's index table is replaced in the map
		for(String column: new Vector<>(indexes.keySet())){
			createIndexTableForColumn(column);
		}
	}

	/**
	 * Lets updateIndexTable record a column that no INDEXEDCOLUMNS element declared.
	 */
	private HashMap<String, Vector<Integer>> getOrCreateIfNotExistsIndexTableForColumn(String columnName) {
		HashMap<String,Vector<Integer>> imap = indexes.get(columnName);
		if(imap==null)
		{
			createIndexTableForColumn(columnName);
			imap = indexes.get(columnName);
		}
		return imap;
	}

	/**
	 * Adds an empty position list on first use of a value, so callers can append to the result
	 * directly.
	 */
	private Vector<Integer> getIndexes(String columnName, String keyValue) {
		HashMap<String,Vector<Integer>> imap = getOrCreateIfNotExistsIndexTableForColumn(columnName);
		Vector<Integer> ivector = imap.get(keyValue);
		if(ivector==null)
		{
			ivector = new Vector<Integer>();
			imap.put(keyValue,ivector);
		}
		return  ivector;
	}
	/**
	 * Row 5 with "NY" in column "City" adds 5 to indexes["City"]["NY"].
	 */
	private void updateIndexTable(String columnName, String keyValue, int rowIndex) {

		Vector<Integer> ivector  = getIndexes(columnName, keyValue);
		ivector.add(rowIndex);
	}

	/**
	 * indexes can be null after readIndexesXML, since Gson returns null for empty input, so the
	 * outer map is recreated before use.
	 */
	private void createIndexTableForColumn(String columnName) {

		if (indexes == null) {
			indexes = new HashMap<String, HashMap<String, Vector<Integer>>>();
		}
		indexes.remove(columnName);

		indexes.put(columnName, new HashMap<String, Vector<Integer>>());
	}

	/**
	 * Columns are written in field order, which is the order readFieldsXML rebuilds them in and so
	 * matches the cell positions.
	 */
	public void createFieldsXML(Document doc, Element pnode) 
	{
		Element node=doc.createElement("COLUMNS");
		pnode.appendChild(node);
		
		if(fields!=null)
		{
			for(int i=0;i<fields.size();i++)
			{
				TableField f=(TableField)fields.elementAt(i);
				f.createXML(doc, node);
			}
		}
	}

	/**
	 * The whole map becomes the element's text as JSON, e.g. {"City":{"NY":[0,5]}}, which
	 * readIndexesXML reads back.
	 */
	public void createIndexesXML(Document doc, Element pnode) {
		Element node  = doc.createElement("indexedColumns");
		Gson gson = new Gson();
		node.setTextContent(gson.toJson(indexes));
		pnode.appendChild(node);
	}

	/**
	 * The flag is passed on to each row and from there to TableCell.createXML, where it decides
	 * whether attachment cells are registered.
	 */
	public void createRowsXML(Document doc, Element pnode,boolean useCustomAttachmentMxl)
	{
		Element node=doc.createElement("ROWS");
		pnode.appendChild(node);
		
		if(rows!=null)
		{
			for(int i=0;i<rows.size();i++)
			{
				TableRow r=(TableRow)rows.elementAt(i);
				r.createXML(doc, node,useCustomAttachmentMxl);
			}
		}
	}
	
	/**
	 * Requires wsMethod to be set. Parameters without an ItemProperty are skipped, and each
	 * written parameter element gets its property's XML nested inside it.
	 */
	public void createInputParamsXML(Document doc, Element pnode) 
	{
		Element node=doc.createElement("INPUTPARAMS");
		pnode.appendChild(node);          
		
		if(wsMethod.inputParams!=null)
		{
			for(int i=0;i<wsMethod.inputParams.size();i++)
			{
				WebServiceMethodParam e=(WebServiceMethodParam)wsMethod.inputParams.elementAt(i);
				
				ItemProperty prop = e.getItemProperty();
				if(prop!=null)
				{
					Element pnode2 = e.createXML(doc, node);
					prop.createXML(doc,pnode2);
				}
			}
		}
	}

	/**
	 * Replaces the entire index map, including any positions recorded by an earlier readRowsXML.
	 */
	public void readIndexesXML(Node pnode)
	{
		String json = pnode.getTextContent();
		final Gson gson = new Gson();
		indexes = gson.fromJson(json,new TypeToken<HashMap<String,HashMap<String,Vector<Integer>>>>(){}.getType());
	}

	/**
	 * Does nothing unless wsMethod was set first. Otherwise it replaces the input parameters with
	 * one per PARAM child, and the param and its ItemProperty both read from the same node.
	 */
	public void readInputParamsXML(Node pnode) 
	{
		NodeList list3=pnode.getChildNodes();
		
		if(wsMethod!=null)
		{
			wsMethod.inputParams=new Vector();
			for(int i=0; i<list3.getLength();i++) 
			{

				Node node=list3.item(i);
				if(node.getNodeName().compareTo("PARAM")==0)
				{
					WebServiceMethodParam e=new WebServiceMethodParam();
					e.readXML(node);
					ItemProperty prop = new ItemProperty();
					prop.readXML(node);
					e.setItemProperty(prop);
					wsMethod.inputParams.add(e);
				}
			}
		}
	}

	/**
	 * Marks each listed parameter of wsMethod as used; names with no matching parameter, or no
	 * wsMethod at all, are ignored.
	 */
	public void readColumnNamesXML(Node pnode) 
	{
		NodeList list3=pnode.getChildNodes();

		for(int i=0; i<list3.getLength();i++) 
		{
			Node pnode3=list3.item(i);
			if(pnode3.getNodeName().compareTo("COLUMN")==0) 
			{
				String paramName = pnode3.getAttributes().getNamedItem("Name").getNodeValue();
				if(wsMethod!=null)
				{
					WebServiceMethodParam wsParam = wsMethod.getWebServiceMethodParam(paramName);
					if(wsParam!=null)
					{
						wsParam.setIsUsed(true);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the columns with one per COLUMN child, then appends the status column last when
	 * none is found.
	 */
	public void readFieldsXML(Node pnode) 
	{		
		NodeList list3=pnode.getChildNodes();
		fields=new Vector();
		for(int i=0; i<list3.getLength();i++) 
		{
			Node node=list3.item(i);
			if(node.getNodeName().compareTo("COLUMN")==0)
			{
				TableField e=addField(i);
				e.readXML(node);
			}
			
		}
		// getFieldIndex also matches by suffix, so a column such as "X-FlexcoderDBStatus" counts
		// as present.
		if(getFieldIndex(FLEXCODER_STATUS)==-1)
		{
			addField(FLEXCODER_STATUS,INUTTYPES[5],"0",false);
		}

	}
	
	/**
	 * With paging off, rows are replaced and every index is emptied. With paging on, rows are
	 * appended and indexes kept, so a later page's positions follow earlier ones. With ten rows
	 * loaded, the next ROW gets position 10. Index column names are resolved to positions once,
	 * before the loop; names that resolve to -1 are skipped.
	 */
	public void readRowsXML(Node pnode) 
	{		
		NodeList list2=pnode.getChildNodes();
		if(pagingEnable==false) {
			rows = new Vector<TableRow>();

			//reset all indexes only when paging is disabled.
			removeAllIndexes();
		}

		Vector<Integer> indexedColumns = new Vector<>();

		for(String colName:indexes.keySet()){
			int index = getColumnIndex(colName);
			if(index>-1){
				indexedColumns.add(index);
			}
		}

		for(int j=0;j<list2.getLength();j++) 
		{
			Node pnode2=list2.item(j);
			if(pnode2.getNodeName().compareTo("ROW")==0)
			{
				TableRow tr=addRow();
				tr.readXML(pnode2);

				for(int indexedColumn:indexedColumns){
					// rows.size()-1 is the position addRow just gave this row.
					updateIndexTable(getFieldName(indexedColumn),tr.getCellWithIndex(indexedColumn),rows.size()-1);
				}

			}
		}
	}

	/**
	 * Builds a TABLE or WSTABLE root carrying Id, Name, PagingEnable, PrimaryKey and LastLoadTime,
	 * then COLUMNS, ROWS only when the flag is true, and indexedColumns. Any failure returns the
	 * text "Exception : " plus the message instead of throwing, and writeFile would store that
	 * text as DATA.
	 */
	public String getTableXML(boolean useCustomAttachmentMxl)
	{
		try
		{
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document doc=db.newDocument();		
			Element pnode= null;
			
			if(isLocalTable==true)
			{
				pnode=doc.createElement("TABLE");
			}
			else
			{
				pnode=doc.createElement("WSTABLE");				
			}

			pnode.setAttribute("Id",getId()+"");
			pnode.setAttribute("Name",name);
			pnode.setAttribute("PagingEnable",pagingEnable+"");
			pnode.setAttribute("PrimaryKey",primaryKey);
			pnode.setAttribute("LastLoadTime",lastLoadTime+"");

			createFieldsXML(doc, pnode);
			if(useCustomAttachmentMxl==true)
			{
				createRowsXML(doc, pnode,true);
			}
			createIndexesXML(doc,pnode);
			doc.appendChild(pnode);
			
				
			Transformer transformer=TransformerFactory.newInstance().newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);				  
			  
			transformer.transform(source, result);
			return sw.toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return "Exception : "+ex.getMessage();
		
		}
	}
	
	/**
	 * The copy gets id 0 and copies of wsMethod, paging, primary key, fields and rows, with each
	 * row rebound to the copy. Indexes and load times are not copied. Fields are added before
	 * rows, so addField has no rows to fill.
	 */
	protected Table cloneSelf() 
	{
		Table e=new Table(0,name,isLocalTable);
		if(wsMethod!=null)
		{
			e.wsMethod	=wsMethod.getCopy();
		}

		e.pagingEnable = pagingEnable;
		e.primaryKey = primaryKey;
		
		if(fields!=null)
		{	
			int fcount=fields.size();
			for(int i=0;i<fcount;i++)
			{
				TableField f=null;
				f=((TableField)fields.elementAt(i)).copySelf();
				e.addField(f);
			}
		} 
		if(rows!=null)
		{	
			int rcount=rows.size();
			for(int i=0;i<rcount;i++)
			{
				TableRow r=null;
				r=((TableRow)rows.elementAt(i)).copySelf(e);
				e.addRow(r);
			}

		}
		return e;
	}
	
	
	/**
	 * Null input is ignored. The text is parsed as UTF-8, and the document's first child node is
	 * taken as the table element. Any Throwable is printed and swallowed, leaving whatever state
	 * readXML reached.
	 */
	public void parse(String xmlData)
	{
		try
		{
			if(xmlData==null)return;
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			ByteArrayInputStream bais = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			Document document=builder.parse(bais);	    
		    Node list=document.getChildNodes().item(0);
		    readXML(list);		    
		}
		catch(Throwable t) 
		{
		   t.printStackTrace();		
		}	  
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name=name;
	}

	/**
	 * Falls back to a column named "PrimaryKey"; Insert and getMaxPrimaryKeyValue both depend on
	 * this default.
	 */
	public String getPrimaryKey() {
		if(primaryKey != null)
			return primaryKey;
		else
			return "PrimaryKey";
	}

}
