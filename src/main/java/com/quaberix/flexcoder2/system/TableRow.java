/*
 * Represents one row of a Table as a Vector of TableCell objects, one per field position. The
 * constructor fills each position from the owner's field defaults and puts the owner's maximum
 * primary-key value in the key column. Cells are read by index or by column name, with name
 * fallbacks. Rows are also tested against filter conditions, written as ROW XML elements, and
 * turned into ContentValues keyed by position.
 */
package com.quaberix.flexcoder2.system;

import android.content.ContentValues;

import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.FilterMatcher;
import com.weltetor.datasource.filters.DataSourceFilterItem;

import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class TableRow extends Vector implements AbstractTableRow {
    public boolean isFiltered = true;
    public Table owner;

    /**
     * With null fields the row starts empty; otherwise the primary key must be non-null. Each
     * addCell(i, ...) appends, since i equals the current size.
     */
    public TableRow(Table _owner) {
        this.owner = _owner;
        Vector fields = this.owner.getFields();
        if (fields != null) {
            String primaryKey = this.owner.getPrimaryKey();
            for (int i = 0; i < fields.size(); i++) {
                TableField tf = (TableField) fields.elementAt(i);
                if (primaryKey.compareTo(tf.getName()) == 0) {
                    addCell(i, this.owner.getMaxPrimaryKeyValue());
                } else {
                    addCell(i, tf.getDefaultValue());
                }
            }
        }
    }

    /**
     * An existing non-null cell at index is overwritten in place; otherwise a new cell is inserted
     * at index and later cells shift right. For a three-cell row, index 3 appends, while an index
     * below 0 or above the size makes Vector.add throw.
     */
    public TableCell addCell(int index, String cellText) {
        TableCell cell = null;
        if (index >= 0 && index < size()) {
            cell = (TableCell) get(index);
            if (cell != null) {
                cell.setProperties(cellText);
                return cell;
            }
        }
        cell = new TableCell(cellText);
        super.add(index, cell);
        return cell;
    }

    public TableCell addCell(String fieldName, String cellText) {
        return addCell(this.owner.getFieldIndex(fieldName), cellText);
    }

    /**
     * The new row first gets _owner's defaults, then every position takes this row's text;
     * positions this row lacks get null text.
     */
    public TableRow copySelf(Table _owner) {
        TableRow newRow = new TableRow(_owner);
        Vector fields = _owner.getFields();
        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                TableField tf = (TableField) fields.elementAt(i);
                newRow.addCell(i, getCellWithIndex(i));
            }
        }
        return newRow;
    }

    /**
     * Any failure, such as an index out of range or an element that is not a TableCell, yields
     * null rather than an exception.
     */
    public String getCellWithIndex(int index) {
        try {
            TableCell cell = (TableCell) get(index);
            if (cell != null) {
                return cell.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tries three lookups in turn: the exact name, then the owner's name joined to it by
     * JOIN_SPERATOR, then getFieldIndexWithLike. If all give -1, getCellWithIndex(-1) returns
     * null.
     */
    public String getCellWithColumName(String name) {
        if (this.owner != null) {
            int index = this.owner.getFieldIndex(name);
            if (index == -1) {
                Table table = this.owner;
                StringBuilder append = new StringBuilder().append(this.owner.getName()).append(Table.JOIN_SPERATOR);
                Table table2 = this.owner;
                index = table.getFieldIndex(append.append(name).toString());
            }
            if (index == -1) {
                index = this.owner.getFieldIndexWithLike(name);
            }
            return getCellWithIndex(index);
        }
        return null;
    }

    public void removeCell(int index) {
        super.remove(index);
    }

    /**
     * Routes Vector writes through addCell so every element stays a TableCell; obj must be a
     * String.
     */
    public void setElementAt(Object obj, int index) {
        addCell(index, (String) obj);
    }

    /**
     * Any null argument gives false, and a filterValue containing "1=1" anywhere matches every
     * row. like, beginWith and endWith compare after Turkish-locale lowercasing, so "Istanbul"
     * lowers to "ıstanbul" with a dotless i and does not begin with "ist". Every other condition
     * goes to UtilityManager.getConditionResult.
     */
    public boolean checkFilter(String cellText, String condition, String filterValue) {
        boolean isContainsFilter = false;
        if (cellText == null || condition == null || filterValue == null) {
            return false;
        } else if (filterValue != null && filterValue.contains("1=1")) {
            return true;
        } else {
            if (condition.compareTo("like") == 0) {
                if (cellText.toLowerCase(new Locale("tr")).indexOf(filterValue.toLowerCase(new Locale("tr"))) != -1) {
                    isContainsFilter = true;
                }
                return isContainsFilter;
            } else if (condition.compareTo("beginWith") == 0) {
                return cellText.toLowerCase(new Locale("tr")).startsWith(filterValue.toLowerCase(new Locale("tr")));
            } else {
                if (condition.compareTo("endWith") == 0) {
                    return cellText.toLowerCase(new Locale("tr")).endsWith(filterValue.toLowerCase(new Locale("tr")));
                }
                return UtilityManager.getConditionResult(cellText, condition, filterValue);
            }
        }
    }

    public boolean checkFilter(DataSourceFilterItem filterItem) {
        return checkFilter(getCellWithColumName(filterItem.getColumnName()), filterItem.getOperator(), filterItem.getItemProperty().getPropertyValue());
    }

    public int getCellCount() {
        return size();
    }

    public boolean filterRowWithColumnName(String columnName, String operator, String propertyValue) {
        return filterRowWithColumnValue(getCellWithColumName(columnName), operator, propertyValue);
    }

    public boolean filterRowWithIndex(int index, String operator, String propertyValue) {
        return filterRowWithColumnValue(getCellWithIndex(index), operator, propertyValue);
    }

    /**
     * Matching goes through FilterMatcher.matches, not through checkFilter.
     */
    public boolean filterRowWithColumnValue(String columnValue, String operator, String propertyValue) {
        return FilterMatcher.matches(columnValue, operator, propertyValue);
    }

    public void readXML(Node parentNode) {
        NodeList childes = parentNode.getChildNodes();
        for (int i = 0; i < childes.getLength(); i++) {
            Node child = childes.item(i);
            // The position passed is i, the index among all child nodes with text nodes included,
            // not a count of P elements.
            if (child.getNodeName().compareTo("P") == 0) {
                ((TableCell) addCell(i, "")).readXML(child);
            }
        }
    }

    public void createXML(Document doc, Element element, boolean fieldNames) {
        Element cellElement = doc.createElement("ROW");
        element.appendChild(cellElement);
        for (int i = 0; i < size(); i++) {
            TableCell cell = (TableCell) get(i);
            cell.createXML(doc, cellElement, fieldNames);
        }
    }

    /**
     * Keys are "field" plus the position, such as field0 and field1, not the field names.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        Vector fields = this.owner.getFields();
        for (int i = 0; i < size(); i++) {
            TableCell cell = (TableCell) get(i);
            values.put("field" + i, cell.toString());
        }
        return values;
    }
}
