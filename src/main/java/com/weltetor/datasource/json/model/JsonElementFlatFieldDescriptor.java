/*
 * Flattens a Gson element tree into a depth-first list of typed dotted paths, with each parent
 * listed before its children. get dispatches on the element kind and recurses by building a new
 * descriptor for each child, with the child name appended to the current path; fromJsonAsList
 * parses text and starts the walk at "root". For {"a":1,"b":[{"c":2}]} the list is root OBJECT,
 * root.a FIELD, root.b ARRAY, root.b.{} OBJECT, root.b.{}.c FIELD.
 */
package com.weltetor.datasource.json.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonElementFlatFieldDescriptor {

    /**
     * Returned only for a null element, and shared across calls.
     */
    final static List<JsonModelElement> EMPTY_LIST = new ArrayList<>(0);

    private final String objectName;
    private final JsonElement element;

    public JsonElementFlatFieldDescriptor(String name, JsonElement element) {
        super();
        this.objectName = name;
        this.element = element;
    }

    public List<JsonModelElement> get() {
        if (element == null) {
            return EMPTY_LIST;
        }
        if (element.isJsonPrimitive()) {
            ArrayList<JsonModelElement> list = new ArrayList<>();
            list.add(new JsonModelElement(objectName, JsonModelElementType.FIELD));
            return list;
        } else if (element.isJsonArray()) {
            return jsonArrayFields();
        } else if (element.isJsonObject()) {
            return getObjectFieldNames();
        } else if (!element.isJsonNull()) {
            throw new IllegalStateException("Unknown jsonelement type , cannot get field names for this type[" + element.toString() + "]");
        } else {
            // JSON null is listed as a FIELD like a primitive; the mutable copy matters because
            // array callers insert the parent at index 0, which a fixed-size Arrays.asList list
            // would reject.
            return new ArrayList<>(Arrays.asList(new JsonModelElement[]{new JsonModelElement(objectName, JsonModelElementType.FIELD)}));
        }
    }

    private List<JsonModelElement> jsonArrayFields() {
        // An empty array gives no element to sample, so only the array entry itself is returned.
        if (element.getAsJsonArray().size() == 0) {
            return new ArrayList<>(Arrays.asList(new JsonModelElement[]{new JsonModelElement(objectName, JsonModelElementType.ARRAY)}));
        }
        // Only the first element is described, standing for the shape of every element; its path
        // segment is "[]", "{}" or "@Value" depending on its kind.
        JsonElement primary = element.getAsJsonArray().get(0);
        if (primary.isJsonArray()) {
            List<JsonModelElement> elements = new JsonElementFlatFieldDescriptor(objectName + "." + JsonPathConstants.DEFAULT_ARRAY_NAME,
                    primary).get();
            elements.add(0, new JsonModelElement(objectName, JsonModelElementType.ARRAY));
            return elements;
        } else if (primary.isJsonObject()) {
            List<JsonModelElement> elements = new JsonElementFlatFieldDescriptor(objectName + "." + JsonPathConstants.DEFAULT_OBJECT_NAME, primary)
                    .get();
            elements.add(0, new JsonModelElement(objectName, JsonModelElementType.ARRAY));
            return elements;
        } else {
            List<JsonModelElement> elements = new JsonElementFlatFieldDescriptor(objectName + "." + JsonPathConstants.DEFAULT_FIELD_NAME, primary)
                    .get();
            elements.add(0, new JsonModelElement(objectName, JsonModelElementType.ARRAY));

            return elements;
        }
    }

    private List<JsonModelElement> getObjectFieldNames() {
        Iterator<Map.Entry<String, JsonElement>> iter = element.getAsJsonObject().entrySet().iterator();
        List<JsonModelElement> fields = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<String, JsonElement> entry = iter.next();
            fields.addAll(new JsonElementFlatFieldDescriptor(objectName + "." + entry.getKey(), entry.getValue()).get());
        }
        if (!element.isJsonArray()) {
            // The object entry goes first so it precedes all of its member paths.
            fields.add(0, new JsonModelElement(objectName, JsonModelElementType.OBJECT));
        }
        return fields;
    }

    public static List<JsonModelElement> fromJsonAsList(String json) {
        JsonElement element = new Gson().fromJson(json, JsonElement.class);
        JsonElementFlatFieldDescriptor descriptor = new JsonElementFlatFieldDescriptor(JsonPathConstants.ROOT, element);
        return descriptor.get();
    }
}
