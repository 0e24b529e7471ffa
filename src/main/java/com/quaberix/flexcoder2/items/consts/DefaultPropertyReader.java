/*
 * Maps the properties of one ItemBase to and from XML and to and from name/value strings.
 * createPropertiesXML writes a PROPERTIES element holding PROPERTY children with Name and Value
 * attributes, and readPropertiesXML accepts either one PROPERTY node or a parent whose PROPERTY
 * children are read one by one. getPropertyValue and setPropertyValue give runtime access by the
 * ItemPropertyConsts names; several setters then call load, refreshBgImage or
 * refreshAccessibilityLabel on the item so the change takes effect. All reads and writes go
 * directly to fields and methods of the item passed to the constructor.
 */
package com.quaberix.flexcoder2.items.consts;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.system.AndroidDataSourceExtensions;
import com.weltetor.core.PropertyBindable;
import com.weltetor.datasource.filters.DataSourceFilterItem;
import com.weltetor.datasource.filters.JoinFilterItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultPropertyReader implements PropertyBindable {

    /**
     * Item that every property read and write goes to; fixed for the reader's lifetime.
     */
    private final ItemBase itemBase;

    public DefaultPropertyReader(ItemBase itemBase) {
        this.itemBase = itemBase;
    }

    @Override
    public Element createPropertiesXML(Document doc, Element node) {
        Element PropertiesNode = doc.createElement("PROPERTIES");
        // The container is attached to node before it is filled, and the same element is returned.
        node.appendChild(PropertiesNode);

        // create bg resource property
        Element bgReIdeNode = doc.createElement("PROPERTY");
        bgReIdeNode.setAttribute("Name", "Bg Resource Id");
        // The empty-string prefix turns the number into attribute text.
        bgReIdeNode.setAttribute("Value", "" + itemBase.getBgNormalResourceId());
        if (itemBase.bgNormalResourceItem != null) {
            // The resource item writes its own XML inside this PROPERTY element;
            // readFromPropertyElement passes the same element back to
            // bgNormalResourceItem.readXML.
            itemBase.bgNormalResourceItem.createXML(doc, bgReIdeNode);
        }
        PropertiesNode.appendChild(bgReIdeNode);

        // create value property
        Element valuePropertyNode = doc.createElement("PROPERTY");
        valuePropertyNode.setAttribute("Name", "Value");
        valuePropertyNode.setAttribute("Value", itemBase.value);
        PropertiesNode.appendChild(valuePropertyNode);

        // create id property
        Element idPropertyNode = doc.createElement("PROPERTY");
        idPropertyNode.setAttribute("Name", "Id");
        idPropertyNode.setAttribute("Value", "" + itemBase.getId());
        PropertiesNode.appendChild(idPropertyNode);

        // create css property
        Element cssPropertyNode = doc.createElement("PROPERTY");
        cssPropertyNode.setAttribute("Name", "CSS Id");
        cssPropertyNode.setAttribute("Value", "" + itemBase.getCssId());
        PropertiesNode.appendChild(cssPropertyNode);

        // create visible property
        Element visiblePropertyNode = doc.createElement("PROPERTY");
        visiblePropertyNode.setAttribute("Name", "Visible");
        visiblePropertyNode.setAttribute("Value", "" + itemBase.getVisible());
        PropertiesNode.appendChild(visiblePropertyNode);

        // create Enable property
        Element enablePropertyNode = doc.createElement("PROPERTY");
        enablePropertyNode.setAttribute("Name", "Enable");
        enablePropertyNode.setAttribute("Value", "" + itemBase.enable);
        PropertiesNode.appendChild(enablePropertyNode);


		/* Database */
        // create DataSourceId property
        Element datasourcePropertyNode = doc.createElement("PROPERTY");
        datasourcePropertyNode.setAttribute("Name", "DataSourceId");
        datasourcePropertyNode.setAttribute("Value", "" + itemBase.dataSourceId);
        PropertiesNode.appendChild(datasourcePropertyNode);

        // create corner radius property
        Element cornerRadiusProperty = doc.createElement("PROPERTY");
        cornerRadiusProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_CORNER_RADIUS);
        // The stored value is written; on reading it goes through getFlexValue again, as does
        // border width.
        cornerRadiusProperty.setAttribute("Value", "" + itemBase.cornerRadius);
        PropertiesNode.appendChild(cornerRadiusProperty);

        // create border color property
        Element borderColorProperty = doc.createElement("PROPERTY");
        borderColorProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_BORDER_COLOR);
        borderColorProperty.setAttribute("Value", "" + itemBase.borderColor);
        PropertiesNode.appendChild(borderColorProperty);


        // create border width property
        Element borderWidthProperty = doc.createElement("PROPERTY");
        borderWidthProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_BORDER_WIDTH);
        borderWidthProperty.setAttribute("Value", "" + itemBase.borderWidth);
        PropertiesNode.appendChild(borderWidthProperty);

        // create alpha property
        Element alphaProperty = doc.createElement("PROPERTY");
        alphaProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_ALPHA);
        alphaProperty.setAttribute("Value", "" + itemBase.alphaValue);
        PropertiesNode.appendChild(alphaProperty);

        // TextColor is only written when set and non-empty, so reading such XML leaves the item's
        // text color untouched.
        if (itemBase.textColorValue != null && itemBase.textColorValue.compareTo("") != 0) {
            // create text color property
            Element textColorProperty = doc.createElement("PROPERTY");
            textColorProperty.setAttribute("Name", "TextColor");
            textColorProperty.setAttribute("Value", itemBase.textColorValue);
            PropertiesNode.appendChild(textColorProperty);
        }

        // Margins are compared as text, so only the exact string "0" is skipped; "0.0" or "0px" is
        // still written. Each margin field must be non-null here.
        if (itemBase.bgMarginTop.compareTo("0") != 0) {
            // create margin-top property
            Element marginTopProperty = doc.createElement("PROPERTY");
            marginTopProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_MARGIN_TOP);
            marginTopProperty.setAttribute("Value", itemBase.bgMarginTop);
            PropertiesNode.appendChild(marginTopProperty);
        }

        if (itemBase.bgMarginBottom.compareTo("0") != 0) {
            // create margin-bottom property
            Element marginBottomProperty = doc.createElement("PROPERTY");
            marginBottomProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_MARGIN_BOTTOM);
            marginBottomProperty.setAttribute("Value", itemBase.bgMarginBottom);
            PropertiesNode.appendChild(marginBottomProperty);
        }

        if (itemBase.bgMarginLeft.compareTo("0") != 0) {
            // create margin-left property
            Element marginLeftProperty = doc.createElement("PROPERTY");
            marginLeftProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_MARGIN_LEFT);
            marginLeftProperty.setAttribute("Value", itemBase.bgMarginLeft);
            PropertiesNode.appendChild(marginLeftProperty);
        }

        if (itemBase.bgMarginRight.compareTo("0") != 0) {
            // create margin-right property
            Element marginRightProperty = doc.createElement("PROPERTY");
            marginRightProperty.setAttribute("Name", ItemPropertyConsts.PROPERTY_MARGIN_RIGHT);
            marginRightProperty.setAttribute("Value", itemBase.bgMarginRight);
            PropertiesNode.appendChild(marginRightProperty);
        }

        return PropertiesNode;
    }

    @Override
    public String getPropertyValue(String propertyName) {
        // Names are matched exactly, one branch at a time; a branch that finds nothing falls
        // through to the null at the end, e.g. the data source name when dataSource is null.
        if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ID) == 0) {
            return "" + itemBase.getId();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VALUE) == 0) {
            return itemBase.getValue();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE) == 0) {
            return "" + itemBase.getEnable();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VISIBLE) == 0) {
            return "" + itemBase.getVisible();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE) == 0) {
            if (itemBase.dataSource != null)
                return AndroidDataSourceExtensions.getTableXml(itemBase.dataSource);
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_NAME) == 0) {
            if (itemBase.dataSource != null && itemBase.dataSource.getName() != null)
                return itemBase.dataSource.getName();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_WHERE_FILTER) == 0) {
            // Each item ends in a space and the logic type text L joins items with a space after
            // it, e.g. "a = 1 L b > 2 ".
            if (itemBase.dataSource != null && itemBase.dataSource.getWhereFilter().getItemCount() > 0) {
                String str = "";
                for (int i = 0; i < itemBase.dataSource.getWhereFilter().getItemCount(); i++) {
                    // The where filter's items are cast to DataSourceFilterItem, so each entry
                    // must be of that type.
                    final DataSourceFilterItem filterItem = (DataSourceFilterItem) itemBase.dataSource.getWhereFilter().getItems().get(i);
                    str += filterItem.getColumnName() + " " + filterItem.getOperator() + " "
                            + filterItem.getItemProperty().getPropertyValue() + " ";
                    if (i != itemBase.dataSource.getWhereFilter().getItemCount() - 1)
                        str += itemBase.dataSource.getWhereFilter().getLogicType().toString() + " ";
                }

                return str;
            }
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_JOIN_FILTER) == 0) {
            if (itemBase.dataSource != null && itemBase.dataSource.getJoinFilter().getItemCount() > 0) {
                String str = "";
                for (int i = 0; i < itemBase.dataSource.getJoinFilter().getItemCount(); i++) {
                    final JoinFilterItem filterItem = itemBase.dataSource.getJoinFilter().getJoinFilterItem(i);
                    // Items are joined with ", " and no trailing separator, e.g. two items give
                    // "t.a = u.b, t.c = v.d".
                    str += filterItem.getTableName() + "." + filterItem.getColumnName() + " = "
                            + filterItem.getJoinTableName() + "." + filterItem.getJoinColumnName();
                    if (i != itemBase.dataSource.getJoinFilter().getItemCount() - 1)
                        str += ", ";
                }

                return str;
            }
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_BG_RESOURCE) == 0) {
            if (itemBase.bgNormalResourceItem != null) {
                return itemBase.bgNormalResourceItem.getParams();
            }
        } else if (propertyName.startsWith(ItemPropertyConsts.PROPERTY_TABLEROW)) {
            // The cached tableRow field is refreshed from getTableRow before every lookup.
            itemBase.tableRow = itemBase.getTableRow();
            if (itemBase.tableRow != null) {
                // expected form: <prefix>|<column name>
                String[] values = UtilityManager.split(propertyName, '|');
                // Exactly one separator is required: "prefix|Name" returns the cell of column
                // Name, while names with no or several '|' return null.
                if (values.length == 2) {
                    return itemBase.tableRow.getCellWithColumName(values[1]);
                }
            }
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_ID) == 0) {
            return "" + itemBase.dataSourceId;
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_SEEK) == 0) {
            return "" + ((ItemBase) itemBase).seek;
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ALPHA) == 0) {
            return itemBase.alphaValue;
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_LABEL) == 0) {
            return itemBase.accessibilityLabel;
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_HINT) == 0) {
            return itemBase.accessibilityHint;
        }
        return null;
    }

    @Override
    public void readPropertiesXML(Node PropertiesNode) {
        // A lone PROPERTY node is read directly; any other node is treated as a container of
        // PROPERTY children.
        if (PropertiesNode.getNodeName().compareTo("PROPERTY") == 0) {
            readFromPropertyElement(PropertiesNode);
        } else {
            NodeList Properties = PropertiesNode.getChildNodes();
            // Children that are not PROPERTY elements, such as whitespace text nodes, are skipped
            // by the name check in readFromPropertyElement.
            for (int i = 0; i < Properties.getLength(); i++) {
                Node PropertyNode = Properties.item(i);
                readFromPropertyElement(PropertyNode);
            }
        }
    }

    private void readFromPropertyElement(Node PropertyNode) {
        String Name, Value;
        if (PropertyNode.getNodeName().compareTo("PROPERTY") != 0)
            return;
        // Both Name and Value attributes must be present; getNamedItem returns null for a missing
        // one and the call then throws.
        Name = PropertyNode.getAttributes().getNamedItem("Name").getNodeValue();
        Value = PropertyNode.getAttributes().getNamedItem("Value").getNodeValue();
        if (Name.compareTo("Bg Resource Id") == 0) {
            // The id is set before readXML; setPropertyValue also calls setBgNormalResourceId to
            // obtain a resource item before using it.
            itemBase.setBgNormalResourceId(Integer.parseInt(Value));
            itemBase.bgNormalResourceItem.readXML(PropertyNode);
        } else if (Name.compareTo("Value") == 0) {
            itemBase.setValue(Value);
            // orgValue keeps the value as read from XML, next to whatever setValue stores.
            itemBase.orgValue = Value;
        } else if (Name.compareTo("CSS Id") == 0) {
            itemBase.setCssId(Integer.parseInt(Value));
        } else if (Name.compareTo("Visible") == 0) {
            itemBase.setVisible(Boolean.parseBoolean(Value));
        } else if (Name.compareTo("Enable") == 0) {
            itemBase.setEnable(Boolean.parseBoolean(Value));
        } else if (Name.compareTo("DataSourceId") == 0) {
            itemBase.setDataSourceId(Integer.parseInt(Value));
        } else if (Name.compareTo("TextColor") == 0) {
            itemBase.textColorValue = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_MARGIN_TOP) == 0) {
            itemBase.bgMarginTop = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_MARGIN_BOTTOM) == 0) {
            itemBase.bgMarginBottom = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_MARGIN_LEFT) == 0) {
            itemBase.bgMarginLeft = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_MARGIN_RIGHT) == 0) {
            itemBase.bgMarginRight = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_CORNER_RADIUS) == 0) {
            // Corner radius and border width are converted by getFlexValue on the activity
            // singleton, so DynamicActivity.instance must be set before these properties are read.
            itemBase.cornerRadius = DynamicActivity.instance.getFlexValue(Value);
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_BORDER_COLOR) == 0) {
            itemBase.borderColor = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_BORDER_WIDTH) == 0) {
            itemBase.borderWidth = DynamicActivity.instance.getFlexValue(Value);
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_ALPHA) == 0) {
            itemBase.alphaValue = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_BG_COLOR_ALPHA) == 0) {
            itemBase.bgAlphaValue = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_LABEL) == 0) {
            // Only the org accessibility fields are filled; unlike setPropertyValue, no
            // refreshAccessibilityLabel call follows here.
            itemBase.orgAccessibilityLabel = Value;
        } else if (Name.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_HINT) == 0) {
            itemBase.orgAccessibilityHint = Value;
        }
    }

    /**
     * Returns true when the name was handled and false otherwise. Numeric values throw on
     * non-numeric text. Id is stored in id.
     */
    @Override
    public boolean setPropertyValue(String propertyName, String Value) {
        if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ID) == 0) {
            itemBase.id = Integer.parseInt(Value);
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VALUE) == 0) {
            itemBase.setValue(Value);
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ENABLE) == 0) {
            itemBase.setEnable(Boolean.parseBoolean(Value));
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_VISIBLE) == 0) {
            itemBase.setVisible(Boolean.parseBoolean(Value));
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_BG_RESOURCE) == 0) {
            // A missing resource item is first set up with resource id 0 so that setParams has an
            // object to act on.
            if (itemBase.bgNormalResourceItem == null)
                itemBase.setBgNormalResourceId(0);
            itemBase.bgNormalResourceItem.setParams(Value);
            itemBase.refreshBgImage();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_CSS) == 0) {
            itemBase.setCssId(Integer.parseInt(Value));
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_ID) == 0) {
            int newDataSourceId = Integer.parseInt(Value);
            // The item is reloaded only when changeDataSourceId reports that the id was accepted
            // as a change.
            if (itemBase.changeDataSourceId(newDataSourceId)) {
                itemBase.load();
            }
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATASOURCE_SEEK) == 0) {
            itemBase.setDataSourceSeek(Integer.parseInt(Value));
            // Seek, alpha and background alpha always reload the item, even if the value is
            // unchanged.
            itemBase.load();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ALPHA) == 0) {
            itemBase.alphaValue = Value;
            itemBase.load();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_BG_COLOR_ALPHA) == 0) {
            itemBase.bgAlphaValue = Value;
            itemBase.load();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_LABEL) == 0) {
            itemBase.orgAccessibilityLabel = Value;
            itemBase.refreshAccessibilityLabel();
        } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_ACCESSIBILITY_HINT) == 0) {
            itemBase.orgAccessibilityHint = Value;
            itemBase.refreshAccessibilityLabel();
        } else {
            // Unknown names change nothing and report false.
            return false;
        }
        return true;
    }

}
