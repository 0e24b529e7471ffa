/*
 * Maps string ids to map items in insertion order, so a clicked marker's id can be turned back
 * into its MapItemV2.
 */
package com.quaberix.flexcoder2.mapv2;

import java.util.LinkedHashMap;

//#ANDROIDV2MAP
public class MarkerHelper {

    LinkedHashMap<String, MapItemV2> idMapItemHashMap = new LinkedHashMap<String, MapItemV2>();

    public MarkerHelper() {
        idMapItemHashMap = new LinkedHashMap<String, MapItemV2>();
    }

    /**
     * Adding an existing id replaces its item.
     */
    public void addMapItem(String id, MapItemV2 mapItem) {
        idMapItemHashMap.put(id, mapItem);
    }

    public void removeMapItem(String id) {
        idMapItemHashMap.remove(id);
    }

    /**
     * Returns null for an unknown or removed id.
     */
    public MapItemV2 clickMarker(String id) {
        return idMapItemHashMap.get(id);
    }

    public void clear() {
        idMapItemHashMap.clear();
    }
}
