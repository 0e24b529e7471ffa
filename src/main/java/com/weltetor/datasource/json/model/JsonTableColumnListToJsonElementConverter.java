package com.weltetor.datasource.json.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/*
 * Developer Note : utuility to inject collumns to a json element.
 * if user have some missing columns , there empty values will be injected to this element to make consistency
 */
public class JsonTableColumnListToJsonElementConverter {
    private final List<String> descriptors;

    public JsonTableColumnListToJsonElementConverter(List<String> flatDescriptors) {
        super();
        this.descriptors = flatDescriptors;
    }

    /**
     * Only the first descriptor decides the parent kind, so the list must be non-empty; get(0)
     * throws on an empty list.
     */
    public JsonElement convert() {
        JsonElement parent = createParent(descriptors.get(0));
        injectMissingColumns(parent);
        return parent;
    }

    private void injectMissingColumns(JsonElement parent) {
        // Every descriptor is injected into the same parent, so shared prefixes are created once
        // and reused.
        for (int i = 0; i < descriptors.size(); i++) {
            String descriptor = descriptors.get(i);
            new JsonElementPathInjector(parent, descriptor).inject();
        }
    }

    /**
     * root alone or root.@Value gives an empty primitive, root.[] gives an array, and anything
     * else an object, so root.name gives {}, which the injector fills.
     */
    private JsonElement createParent(String rootDescriptor) {
        FlatFieldDescriptorIterator fields = new FlatFieldDescriptorIterator(rootDescriptor);
        fields.next();// ignore root
        if (!fields.hasNext()) { // path is :root -> then return template as primitive
            return new JsonPrimitive("");
        }
        String next = fields.next();
        if (JsonPathConstants.isDefaultJsonPrimitive(next)) {
            return new JsonPrimitive("");
        }
        if (JsonPathConstants.isDefaultJsonArray(next)) {
            return new JsonArray();
        }
        return new JsonObject();
    }
}
