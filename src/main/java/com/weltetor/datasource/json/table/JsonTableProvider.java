/*
 * Builds a JsonTable from a REST response. setData parses the raw text with Gson, and initilize
 * derives the column list from the model's field descriptors under the chosen root. get then walks
 * the response to that root, choosing array elements from indexMap, and loads the result into the
 * table. toNode writes the root path and index properties to XML; fromNode reads them back with an
 * Id attribute and rebuilds the table from the model registry.
 */
package com.weltetor.datasource.json.table;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableProvider;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.connection.RestModel;
import com.weltetor.datasource.json.Strings;
import com.weltetor.datasource.property.IItemProperty;
import com.weltetor.datasource.property.PropertyMap;
import com.weltetor.xml.XmlUtilities;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JsonTableProvider implements AbstractTableProvider<JsonTable> {

    /**
     * Tag name of the XML child that holds the array-index properties, used by both toNode and
     * fromNode.
     */
    public static String ARRAY_INDEX_PROPERTIES="ARRAY_INDEX_PROPERTIES";
    static final String XML_ROOT_ATTRIBUTE = "Root";
    private RestModel model;
    private JsonElement responseAsJsonElement;
    /**
     * Starts as the shared placeholder until initTable or set replaces it.
     */
    private JsonTable table = JsonTable.NULL;
    private String response = "";
    /**
     * Keys are paths up to an array, such as root.items, and each property value holds the element
     * index as text.
     */
    private PropertyMap indexMap = new PropertyMap();
    private String name = "";
    private int id;
    private String root;

    public JsonTableProvider() {

    }

    /**
     * Order matters: id must be set before initTable looks the model up in the registry, and
     * initTable must run before initilize reads model.
     */
    public JsonTableProvider(RestModel model) {
        this.id = model.getId();
        this.root = "root";
        setModel(model);
        initTable();
        initilize(model, this.root);
    }

    public JsonElement response() {
        return this.responseAsJsonElement;
    }

    public PropertyMap getIndexMap() {
        return this.indexMap;
    }

    @Override
    public void set(AbstractTable table) {
        if (table == null) {
            this.id = -1;
        } else if (table instanceof JsonTable) {
            this.id = table.getId();
            if (table == null)
                this.table = JsonTable.NULL;
            else
                this.table = (JsonTable) table;
            // The incoming table is renamed to this provider's current name.
            this.table.setName(this.name);
        } else {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " only accepts "
                    + JsonTable.class.getSimpleName() + " as argument");
        }

    }

    @Override
    public JsonTable get() {
        // Each call walks the current response again, so changes to indexMap or root take effect
        // on the next get.
        JsonElement tableElement = new JsonRootIterator(this.responseAsJsonElement, root, new ArrayIndexProvider() {
            @Override
            public int get(String arrayRoot) {
                return rootToArrayIndex(arrayRoot);
            }
        }).get();
        // If the walk fails, the table gets null data and reports zero rows.
        this.table.setData(tableElement);
        return this.table;
    }

    private int rootToArrayIndex(String root) {
        // The property value must parse as an integer, such as 2 for the third element, or
        // NumberFormatException is thrown.
        return Integer.parseInt(((IItemProperty) this.indexMap.get().get(root)).getPropertyValue());
    }

    private void initTable() {
        // The registry entry for id replaces any model set earlier.
        this.model = DataSourceContext.instance().restModelRegistry().get(this.id);
        this.table = new JsonTable(this.name, model.getId());
    }

    @Override
    public void fromNode(Node node) {
        // Both the root and Id attributes must be present, since getNamedItem returns null for a
        // missing attribute.
        this.root = node.getAttributes().getNamedItem(XML_ROOT_ATTRIBUTE).getNodeValue();
        this.id = Integer.parseInt(node.getAttributes().getNamedItem("Id").getNodeValue());
        // Cleared first so that a node without the container leaves no stale indexes behind.
        this.indexMap.clear();
        try {
            Node arrayIndexPropertiesContainerNode = subNode(node, JsonTableProvider.ARRAY_INDEX_PROPERTIES);
            if (arrayIndexPropertiesContainerNode != null) {
                this.indexMap = PropertyMap.deserializeFromXml(XmlUtilities.nodeToString(arrayIndexPropertiesContainerNode));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures are printed and rethrown unchecked, which aborts the load.
            throw new RuntimeException(e);
        }
        // initTable must precede initilize because initilize reads model for the table id and the
        // descriptors.
        initTable();
        initilize(model, root);
    }

    private Node subNode(Node node, String arrayrootindex) {
        // getElementsByTagName searches all descendants, and item(0) gives null when no tag
        // matches.
        return ((Element) node).getElementsByTagName(arrayrootindex).item(0);
    }

    @Override
    public void toNode(Node node) {
        ((Element) node).setAttribute(XML_ROOT_ATTRIBUTE, root);
        try {
            // The serialized map's root element is renamed to the container tag so that fromNode's
            // subNode can find it.
            Node nodekkj = XmlUtilities.stringToNode(this.indexMap.serializeAsXml());
           nodekkj.getOwnerDocument().renameNode(nodekkj,null,ARRAY_INDEX_PROPERTIES);
            // adoptNode moves the parsed node into the target document, which appendChild
            // requires.
            node = ((Element) node).appendChild(node.getOwnerDocument().adoptNode(nodekkj));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    @Override
    public void setName(String name) {
        this.name = name;
    }


    public String getUrl() {
        return model.getUrl();
    }

    public void setData(String data) {
        this.response = data;
        // Must run before get; otherwise the walk starts from a null response and the table gets
        // null data.
        this.responseAsJsonElement = new Gson().fromJson(this.response, JsonElement.class);
    }

    public RestModel getModel() {
        return this.model;
    }

    public String getRoot() {
        return this.root;
    }

    public void initilize(RestModel responseModel, String rootField) {
        // The model is replaced when unset or not equal to the given one.
        if (this.model == null)
            setModel(responseModel);
        else if (!this.model.equals(responseModel))
            setModel(responseModel);
        // A fresh table is created on every call, so an earlier table and its data are dropped,
        // and the current name is used.
        this.table = new JsonTable(this.name, model.getId());
        this.root = rootField;
        // Descriptors come from responseModel, which matches model after the replacement above.
        Collection<String> filtered =
                Stream.of(responseModel.getResponse().getFieldDescriptors()).filter(Strings.startsWith(rootField))
                        .map(Strings.replaced(rootField, "root")).collect(Collectors.toList());
        this.table.setColumns(filtered);
    }

    public void setModel(RestModel model) {
        this.model = model;
    }



    public void putArrayIndexers(Map<String, IItemProperty> properties) {
        // Replaces the whole mapping rather than merging into it.
        this.indexMap.clear();
        for (String root : properties.keySet()) {
            this.indexMap.put(root, properties.get(root));
        }
    }
}
