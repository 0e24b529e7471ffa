/*
 * Makes sure a dotted path exists inside a Gson tree, creating what is missing in place on the
 * target. The descriptor is first normalized by ArrayRootStartConverter; inject then picks the
 * object walk or the array walk by the target's kind, and a primitive target is left unchanged.
 * Both walks skip the leading root segment.
 */
package com.weltetor.datasource.json.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.weltetor.datasource.json.table.ArrayRootStartConverter;

/*
 * Developer Note : Flat Path to a JsonElement injector
 */
public class JsonElementPathInjector {
    private final JsonElement target;
    private final String flatDescriptor;

    public JsonElementPathInjector(JsonElement target, String injectedFlatDescriptor) {
        super();
        this.target = target;
        this.flatDescriptor = new ArrayRootStartConverter().convert(injectedFlatDescriptor);
    }

    public void inject() {
        if (target == null) {
            // A null target has nothing to add to, so it fails with JsonInjectionException.
            throw new JsonInjectionException("Cannot inject parh to null root");
        }
        if (target.isJsonObject()) {
            injectToObject();
        } else if (target.isJsonArray()) {
            injectToArray();
        }
    }

    private void injectToArray() {
        JsonArray array = target.getAsJsonArray();
        FlatFieldDescriptorIterator fields = new FlatFieldDescriptorIterator(flatDescriptor);
        // The path needs a segment after root to say what to add to the array.
        if (fields.count() < 2) { // no element to inject in path.
            throw new RuntimeException("Given path cannot be injected into json array, path:" + flatDescriptor);
        }
        fields.next();// ignore root
        String objectName = fields.next();
        if (JsonPathConstants.isDefaultJsonPrimitive(objectName)) {
            // A "@Value" segment appends one empty-string primitive, so each call adds another
            // element.
            array.add(new JsonPrimitive(""));
            return;
        }
        // TODO : implement field adder for non primitive to json array

    }

    private void injectToObject() {
        JsonObject rootObject = target.getAsJsonObject();
        JsonObject tempObject = null;
        FlatFieldDescriptorIterator fields = new FlatFieldDescriptorIterator(flatDescriptor);
        if (fields.count() < 2) { // no element to inject in path.
            return;
        }
        fields.next();// ignore root
        String currentField = "";
        while (fields.hasNext()) {
            currentField = fields.next();
            // Missing segments are created, the last as an empty-string primitive and earlier ones
            // as empty objects; "root.a.b" on {} gives {"a":{"b":""}}.
            if (!rootObject.has(currentField)) {// inject path
                if (!fields.hasNext()) {
                    rootObject.add(currentField, new JsonPrimitive(""));
                } else {
                    rootObject.add(currentField, new JsonObject());
                }
            }
            if (fields.hasNext()) {
                // Descends one level; an existing non-object value at this segment makes
                // getAsJsonObject throw.
                tempObject = rootObject.get(currentField).getAsJsonObject();
                rootObject = tempObject;
            } else {
                break;
            }
        }
    }

    private boolean isDefaultField(String fieldName) {
        return false;
    }

}
