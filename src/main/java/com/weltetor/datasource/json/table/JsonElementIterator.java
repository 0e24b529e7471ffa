/*
 * Walks a dotted path such as root.a.b from a row element through nested JSON objects. It returns
 * null as soon as a member is missing or a step lands on an array or primitive.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonElement;

public class JsonElementIterator {

    public  JsonElementIterator() {
    }


    public JsonElement focus(JsonElement element, String currentRoot){
        // The bare path root addresses the row element itself.
        if ("root".equals(currentRoot)) {
            return element;
        }
        String[] parts = currentRoot.split("\\.");
        // A one-segment path other than root, including the empty string, resolves to nothing.
        if (parts.length < 2) {
            return null;
        }

        // Starting at 1 skips the first segment whatever its text, so it never drives navigation.
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            element = next(part,element);
            if (element == null) {
                return null;
            }
        }
        return element;
    }

    private JsonElement next(String part,JsonElement element) {
        if (element == null) {
            return null;
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject().get(part);
        } else if (element.isJsonArray()) {
            return null;
        } else {
            return null;
        }
    }
}
