/*
 * Walks a whole response down a dotted root path to the element that becomes the table's data.
 * Object steps look up a member by name. The markers {}, [] and @Value instead pick one array
 * element, whose index comes from the ArrayIndexProvider keyed by the path walked so far.
 * currentRoot holds that running path while get runs.
 */
package com.weltetor.datasource.json.table;

import com.google.gson.JsonElement;

public class JsonRootIterator {
    /**
     * Running path built during get. It is reset at the start of each walk and read by
     * indexedObject.
     */
    String currentRoot = "";
    private final JsonElement element;
    private final String jsonfieldflatdescription;
    private final ArrayIndexProvider arrayIndexprovider;

    public JsonRootIterator(JsonElement element, String jsonfieldflatdescription0,
                            ArrayIndexProvider arrayIndexprovider) {
        this.element = element;
        this.jsonfieldflatdescription = jsonfieldflatdescription0;
        this.arrayIndexprovider = arrayIndexprovider;
    }

    public JsonElement get() {
        if (element == null || jsonfieldflatdescription == null) {
            return null;
        }
        // The bare root path returns the whole response.
        if ("root".equals(jsonfieldflatdescription)) {
            return element;
        }
        String[] parts = jsonfieldflatdescription.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        JsonElement element2 = element;
        // The first segment only seeds currentRoot and is never looked up.
        currentRoot = parts[0];
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            // next runs before currentRoot is extended. For root.items.[] the index key is
            // therefore root.items, the path to the array, without the marker.
            element2 = next(part, element2);
            currentRoot = currentRoot + "." + parts[i];
            if (element2 == null) {
                return null;
            }
        }
        return element2;
    }

    private JsonElement next(String part, JsonElement element) {
        if (element == null) {
            return null;
        }
        // Markers are checked before the object lookup, so a member literally named [] cannot be
        // reached by name.
        if (part.equals("{}") || part.equals("[]") || part.equals("@Value")) {
            return indexedObject(part, element);
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject().get(part);
        } else {
            return null;
        }
    }

    private JsonElement indexedObject(String part, JsonElement element) {
        // getAsJsonArray throws IllegalStateException on a non-array, and get throws for an
        // out-of-range index; neither is caught.
        return element.getAsJsonArray().get(arrayIndexprovider.get(currentRoot));

    }

}
