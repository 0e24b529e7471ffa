/*
 * A map point for clustering that holds an id, a title, coordinates and the bitmap used as its
 * marker icon. It belongs to one MapObjectV2, which supplies the context, the marker size and the
 * default marker resource. Coordinates come from strings in the constructor or in setCoordinate,
 * and latlng is rebuilt with them so getPosition follows. The icon image is resolved from a table
 * row through the owner's resource template, with a bundled drawable as fallback when none loads.
 */
package com.quaberix.flexcoder2.mapv2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.Resource;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.weltetor.datasource.AbstractTableRow;

//#ANDROIDV2MAP
public class MapItemV2 implements ClusterItem {

    public int id;
    private String text;
    public Resource itemPointResource;
    public Bitmap itemPointResourceImage;

    private double latitude;
    private double longitude;
    private LatLng latlng;
    private MarkerOptions markerOptions;
    public MapObjectV2 ownerMapObject;
    private boolean isSelected = false;
    public AbstractTableRow tableRow;

    public MapItemV2(MapObjectV2 _ownerMapObject, int _id, String latstr, String lngstr, String text, String popupcols, String popuptext) {
        // -1 asks the generator for a new id; whatever id results is also passed to setMaxId.
        if (_id == -1) {
            _id = IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_LISTITEM);
        }

        ownerMapObject = _ownerMapObject;
        id = _id;
        this.text = text;
        IdGenerator.getInstance().setMaxId(IdGenerator.GENERATOR_LISTITEM, _id);
        try {
            // Comma decimals are accepted, so "40,5" becomes 40.5. If either string is null or
            // cannot be parsed, both coordinates fall back to 0.
            latitude = Double.parseDouble(latstr.replace(",", "."));
            longitude = Double.parseDouble(lngstr.replace(",", "."));
        } catch (Exception ex) {
            latitude = 0d;
            longitude = 0d;
        }
        // latlng is built here and rebuilt by setCoordinate when the coordinates change, so
        // getPosition follows the current position.
        latlng = new LatLng(latitude, longitude);

        itemPointResource = new Resource(-1);
    }


    public void loadWithTableRow(AbstractTableRow tableRow) {
        // A null row leaves the current table row and image unchanged.
        if(tableRow==null)return;
        this.tableRow = tableRow;

        itemPointResourceImage =  loadResourceImage(tableRow, ownerMapObject.markerResource, itemPointResource, true);
    }

    /**
     * Copies the template's params into setToResource, then fills the template URL from the row. A
     * result starting with "http" becomes the URL, and anything else replaces the params. Only a
     * resource of type 1 yields a bitmap; otherwise, or with a null row or template, the result is
     * null.
     */
    public Bitmap loadResourceImage(AbstractTableRow row, Resource resource, Resource setToResource, boolean justLocal) {
        if (resource != null && row != null) {
            setToResource.setParams(resource.getParams());

            String encodeId = MapObjectV2.getReplaceStringWithTableRow(row, resource.getOrgUrl());
            if(encodeId != null) {
                if (encodeId.startsWith("http")) {
                    setToResource.setUrl(encodeId);
                } else {
                    setToResource.setParams(encodeId);
                }
            }

            // resource type 1 is an image
            if (setToResource.getResourceType() == 1) {
                return setToResource.getImage();
            }
        }
        return null;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Uses the "lat;lng" form that setCoordinate reads back, for example "40.5;29.0".
     */
    public String getCoordinate() {
        return "" + latitude + ";" + longitude;
    }

    /**
     * Only exactly two parts are applied, and they are parsed without comma replacement. With any
     * other count, latlng and markerOptions stay as they were, and a parse error also leaves
     * latlng and markerOptions untouched. An existing markerOptions is moved to the new position.
     */
    public void setCoordinate(String coordinate) {
        try {
            String[] latLong = UtilityManager.split(coordinate, ';');
            if (latLong.length == 2) {
                latitude = Double.parseDouble(latLong[0]);
                longitude = Double.parseDouble(latLong[1]);
                latlng = new LatLng(latitude, longitude);
                if (markerOptions != null) {
                    markerOptions.position(latlng);
                }
            }
        } catch (Exception ex) {
            ;
        }
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public LatLng getLatLng() {
        return latlng;
    }

    /**
     * Built once and cached. If no image is loaded yet, this stores the emptyimage default, which
     * resize then scales instead of its own default.
     */
    public MarkerOptions getMarkerOptions() {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();

            if (itemPointResourceImage == null) {//load with default
                itemPointResourceImage = BitmapFactory.decodeResource(
                        ownerMapObject.getContext().getResources(), R.drawable.emptyimage);
            }
            markerOptions.title(getTitle()).position(getLatLng());
        }
        return markerOptions;
    }

    public Bitmap getPointDrawable() {
        return resize();
    }


    /**
     * Scales to the owner's marker width and height; if scaling throws, the unscaled image is
     * returned.
     */
    private Bitmap resize() {
        try {
            if (itemPointResourceImage == null) {//load with default
                itemPointResourceImage = BitmapFactory.decodeResource(
                        ownerMapObject.getContext().getResources(), R.drawable.blackboard_circle);
            }

            return Bitmap.createScaledBitmap(itemPointResourceImage,
                    ownerMapObject.getMarkerWidth(), ownerMapObject.getMarkerHeight(), true);
        } catch (Exception e) {
            return itemPointResourceImage;
        }
    }

    @Override
    public LatLng getPosition() {
        return latlng;
    }

    @Override
    public String getTitle() {
        return text;
    }

    /**
     * Every item returns the same fixed snippet.
     */
    @Override
    public String getSnippet() {
        return "description";
    }
}
