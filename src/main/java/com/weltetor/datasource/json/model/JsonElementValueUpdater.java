/*
 * Overwrites the value of one primitive, found by a dotted path in a Gson tree, in place. The path
 * is normalized by ArrayRootStartConverter and then located with JsonElementIterator.focus; a
 * missing or non-primitive target is left untouched without error.
 */
package com.weltetor.datasource.json.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.weltetor.datasource.json.table.ArrayRootStartConverter;
import com.weltetor.datasource.json.table.JsonElementIterator;

import java.lang.reflect.Method;

/*
 * Developer Note : utility to Update Json Primitive value in Json Element tree
 */
public class JsonElementValueUpdater {
    private final String descriptor;
    private final JsonElement target;
    private final String value;

    public JsonElementValueUpdater(String descriptor, JsonElement target, String value) {
        super();
        this.descriptor = new ArrayRootStartConverter().convert(descriptor);
        this.target = target;
        this.value = value;
    }

    public void update() {
        JsonElement elementToUpdate = new JsonElementIterator().focus(target, descriptor);
        if (elementToUpdate == null) { // element is not found in this object tree
            return;
        }
        if (!elementToUpdate.isJsonPrimitive()) { // cannot set non primitive values
            return;
        }
        update(elementToUpdate.getAsJsonPrimitive());
    }

    private void update(JsonPrimitive jsonPrimitive) {
        Method proxy;
        try {
            // The primitive is changed through its declared setValue(Object), found by reflection,
            // so the tree node keeps its identity; any reflection failure is printed and rethrown
            // unchecked.
            proxy = jsonPrimitive.getClass().getDeclaredMethod("setValue", Object.class);
            proxy.setAccessible(true);
            proxy.invoke(jsonPrimitive, this.value);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
