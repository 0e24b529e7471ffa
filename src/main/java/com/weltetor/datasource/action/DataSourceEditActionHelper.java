/*
 * Holds one SQL-like edit (target id, data type, AND/OR logic type and optional SET and WHERE
 * filters) in a single SqlValueObject and converts it to and from a DOM "SQL" element.
 * createSQLXML writes the element with Id, Type and LogicType attributes plus SET and WHERE
 * children, each wrapping a FILTERS element that the filter fills itself. readSQLXML reads that
 * same layout back into the shared value object. Every getter and setter reads or writes that one
 * sqlValueObject, and from copies another helper's values into it.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.filters.DataSourceFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataSourceEditActionHelper {

	
	
	public SqlValueObject sqlValueObject=new SqlValueObject();
	
	public void createSQLXML(Document doc,Element xml){
		
		// Nothing is written while the ID is still INVALID_ID (-1) or when neither filter is set,
		// so an SQL element without filters is never produced.
		if(!sqlValueObject.isIdValid())return;
		if(getFilterSET()==null&&getFilterWHERE()==null)return;
		Element createSQL=doc.createElement("SQL");
		xml.appendChild(createSQL);
		createSQL.setAttribute("Id", ""+sqlValueObject.ID);
		createSQL.setAttribute("Type", ""+sqlValueObject.type.toString());
		createSQL.setAttribute("LogicType", ""+sqlValueObject.logicType.toString());
		Element createFilters;
		// Each present filter becomes SQL > SET or WHERE (carrying the filter id) > FILTERS, and
		// the filter writes its items under FILTERS.
		if(getFilterSET()!=null){
		Element createSET=doc.createElement("SET");
		createSET.setAttribute("Id", ""+getFilterSET().getId());
		createSQL.appendChild(createSET);
		 createFilters=doc.createElement("FILTERS");
		createSET.appendChild(createFilters);
		getFilterSET().createXML(doc, createFilters);
		}
		if(getFilterWHERE()!=null){
		Element createWHERE=doc.createElement("WHERE");
		createWHERE.setAttribute("Id", ""+getFilterWHERE().getId());
		createSQL.appendChild(createWHERE);
		createFilters=doc.createElement("FILTERS");
		createWHERE.appendChild(createFilters);
		getFilterWHERE().createXML(doc, createFilters);
		}
		
		
		
	}
	
	public void readSQLXML(Node xml){
		// Type and LogicType are read only when an Id attribute exists; parseInt throws
		// NumberFormatException on non-numeric text, and valueOf throws IllegalArgumentException
		// on an unknown enum name.
		if(xml.getAttributes().getNamedItem("Id")!=null){
			
			int id=Integer.parseInt(xml.getAttributes().getNamedItem("Id").getNodeValue());
			if(xml.getAttributes().getNamedItem("Type")!=null)
			setType(xml.getAttributes().getNamedItem("Type").getNodeValue());
			if(xml.getAttributes().getNamedItem("LogicType")!=null)
				setLogicType(xml.getAttributes().getNamedItem("LogicType").getNodeValue());
			setID(id);
			
		}
		
		NodeList nl=xml.getChildNodes();
		
		for(int i=0;i<nl.getLength();i++){
			
			Node node=nl.item(i);
			
			
			
			// Child names must match "SET" or "WHERE" exactly; any other child node is skipped,
			// and a later SET or WHERE replaces an earlier one.
			if(node.getNodeName().compareTo("SET")==0){
				int id=Integer.parseInt(node.getAttributes().getNamedItem("Id").getNodeValue());
				setFilterSET(new DataSourceFilter(id));
				// The filter reads from the first child node, which is the FILTERS element in the
				// layout createSQLXML writes.
				getFilterSET().readXML(node.getChildNodes().item(0));
			}else if(node.getNodeName().compareTo("WHERE")==0){
				int id=Integer.parseInt(node.getAttributes().getNamedItem("Id").getNodeValue());
				setFilterWHERE(new DataSourceFilter(id));
				getFilterWHERE().readXML(node.getChildNodes().item(0));
			}
			
			
		}
		
		
		
		
	}
	public void setFilterWHERE(DataSourceFilter filterWHERE) {
		
		sqlValueObject.filterWHERE = filterWHERE;
	}
	public void setFilterSET(DataSourceFilter filterSET) {
		sqlValueObject.filterSET = filterSET;
	}
	public DataSourceFilter getFilterWHERE() {
		return sqlValueObject.filterWHERE;
	}
	public DataSourceFilter getFilterSET() {
		return sqlValueObject.filterSET;
	}
	public void setID(int iD) {
		this.sqlValueObject.ID = iD;
	}
	public int getTargetID() {
		return sqlValueObject.ID;
	}
	private void setType(String type) {
		 this.sqlValueObject.type = DataTypes.valueOf(type) ;
	}
	public void setLogicType(String logicType) {
		
		this.sqlValueObject.logicType = LogicType.valueOf(logicType);
	}
	public DataTypes getTargetType() {
		return sqlValueObject.type;
	}
	public LogicType getTargetLogicType() {
		return sqlValueObject.logicType;
	}
	
	/**
	 * Filters are copied as references, so both helpers then share the same DataSourceFilter
	 * objects and see each other's changes to them.
	 */
	public void from(DataSourceEditActionHelper help){
		sqlValueObject.ID=help.sqlValueObject.ID;
		sqlValueObject.type=help.sqlValueObject.type;
		sqlValueObject.logicType=help.sqlValueObject.logicType;
		sqlValueObject.filterSET=help.sqlValueObject.filterSET;
		sqlValueObject.filterWHERE=help.sqlValueObject.filterWHERE;
		
	}
	
	/**
	 * Only the id and type change; logic type and both filters keep their current values.
	 */
	public void setTarget(int id,DataTypes type){
		setID(id);
		sqlValueObject.type=type;
	}
	
	
	
	
	
	
}
