/*
 * A string-keyed map of item properties that Simple XML writes as a PROPERTY_MAP root with a
 * PROPERTY_BINDINGS element map. Conversion to and from text uses a serializer from
 * RestModelRegistry. The PARAM, KEY and ITEMPROPERTY constants name the elements that
 * PropertyMapConverter reads and writes.
 */
package com.weltetor.datasource.property;

import com.weltetor.datasource.connection.RestModelRegistry;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

@Root(name = "PROPERTY_MAP")
public class PropertyMap {
    public static final String KEY = "KEY";
    public static final String PARAM = "PARAM";
    public static final String ITEMPROPERTY = "ITEMPROPERTY";
    public static final String URLPARAMS = "URLPARAMS";
    @ElementMap(entry = "entry", key = "key", attribute = false, inline = false, name = "PROPERTY_BINDINGS", valueType = IItemProperty.class)
    private Map<String, IItemProperty> propertyMap = new HashMap<>();

    /**
     * Returns the backing map itself, so changes made through it affect this object and what it
     * serializes to.
     */
    public Map<String, IItemProperty> get() {
        return propertyMap;
    }

    public IItemProperty get(String key) {
        return propertyMap.get(key);
    }

    public void put(String key, IItemProperty property) {
        propertyMap.put(key, property);

    }

    /**
     * Writes this map with the registry's serializer into an in-memory string; any serializer
     * failure propagates to the caller.
     */
    public String serializeAsXml() throws Exception {
        Serializer serializer = RestModelRegistry.createSerializer();
        StringWriter w = new StringWriter();
        serializer.write(this, w);
        return w.toString();

    }

    /**
     * Parses a whole PropertyMap from the given XML text with the same kind of serializer;
     * malformed input propagates as an exception.
     */
    public static PropertyMap deserializeFromXml(String xml) throws Exception {
        Serializer serializer = RestModelRegistry.createSerializer();
        return serializer.read(PropertyMap.class, new StringReader(xml));
    }

    public boolean containtsKey(String key) {
        return this.propertyMap.containsKey(key);
    }

    /**
     * Counts keys, which equals the number of entries; a key mapped to null still counts.
     */
    public int size() {
        return propertyMap.keySet().size();
    }

    public void clear() {
        propertyMap.clear();
    }

    public void remove(String key) {
        propertyMap.remove(key);
    }

    /**
     * Copies every entry into the backing map, replacing the values of keys already present.
     */
    public void putAll(Map<String, IItemProperty> propertymap2) {
        this.get().putAll(propertymap2);
    }

}
