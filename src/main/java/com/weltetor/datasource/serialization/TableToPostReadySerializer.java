/*
 * Renders a table as an XML string with a TABLE root holding a COLUMNS list of column names and a
 * ROWS list in which each cell is a P element with its value in the V attribute. A null table is
 * replaced by NullTable.NULL. While rows are written, cells that mark an attachment are reported
 * to the handler, with the whole cell text as key and the rest of the text as path. serialize
 * creates the DOM document that the helper methods build into, so the helpers only work during
 * that call.
 */
package com.weltetor.datasource.serialization;

import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;
import com.weltetor.datasource.implementation.NullTable;
import com.weltetor.xml.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TableToPostReadySerializer {
    /**
     * Created anew by each serialize call and shared by every node builder.
     */
    private Document document;
    private final AbstractTable table;
    private final AttachmentHandler attachmentHandler;

    public interface AttachmentHandler {
        void addAtchment(String key, String path);
    }

    public TableToPostReadySerializer(AbstractTable table, AttachmentHandler attachmentHandler) {
        this.table = table == null ? NullTable.NULL : table;
        this.attachmentHandler = attachmentHandler;
    }

    public String serialize() {
        try {
            document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .newDocument();
            Element tableNode = document.createElement("TABLE");
            tableNode.appendChild(columns());
            tableNode.appendChild(rows());
            return XmlUtilities.nodeToString(tableNode);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private Node rows() {
        Element rowsNode = document.createElement("ROWS");
        // Each row is read for as many cells as there are columns, fetched by index.
        int columnSize = table.getColumnNames()
                .size();
        for (AbstractTableRow row : table.getRows()) {
            rowsNode.appendChild(toRowNode(row, columnSize));
        }
        return rowsNode;
    }

    private Node toRowNode(AbstractTableRow row, int columnSize) {
        Element rowNode = document.createElement("ROW");
        for (int i = 0; i < columnSize; i++) {
            Element pNode = document.createElement("P");
            String value = row.getCellWithIndex(i);
            // Cells starting with "[*!" reference an attachment
            if (value != null && value.startsWith("[*!")) {
                // For "[*!photo.png" the key is "[*!photo.png" and the path is "photo.png"; the
                // handler is called once for each marked cell, repeats included, and the cell
                // still keeps the marked text in V.
                attachmentHandler.addAtchment(value, value.substring(("[*!").length()));
            }
            pNode.setAttribute("V", value);
            rowNode.appendChild(pNode);
        }
        return rowNode;
    }

    private Node columns() {
        Element columnsNode = document.createElement("COLUMNS");
        for (String name : table.getColumnNames()) {
            columnsNode.appendChild(toColumnNode(name));
        }
        return columnsNode;
    }

    private Node toColumnNode(String name) {
        Element columnNode = document.createElement("COLUMN");
        columnNode.setAttribute("Name", name);
        return columnNode;
    }
}
