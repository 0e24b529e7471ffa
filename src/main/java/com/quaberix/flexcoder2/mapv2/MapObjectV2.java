/*
 * A map widget that shows a Google Map inside a container layout, builds one marker item per row
 * of its data source table and shows an annotation page in the marker info window. The constructor
 * builds the annotation page and the container on the UI thread. A layout listener on the
 * container attaches the map fragment, and onMapReady configures the map, adds the follow-location
 * and map-type buttons and loads the table through refresh. Loading and drawing both need mMap, so
 * nothing reaches the map before onMapReady. Tapping a marker loads that marker's row into the
 * annotation page, moves the focus and fires events to the widget and to the views inside the info
 * window. Properties come from XML or setPropertyValue, and several of them only take effect at
 * the next load or the next onMapReady.
 */
package com.quaberix.flexcoder2.mapv2;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.items.EmptyPage;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.RelativeLayoutCustom;
import com.quaberix.flexcoder2.items.Resource;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemLayoutConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.items.systemobjects.SystemGPSObject;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.map.Road;
import com.quaberix.flexcoder2.tools.Logger;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The widget view is also the target for the map, camera, marker and info window callbacks, so all
 * map state lives in this one object and is shared with those callbacks.
 */
public class MapObjectV2 extends ItemBase implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnCameraMoveStartedListener {
    public static String PROPERTY_BOX_TYPE = "Box Type";
    /**
     * Property names for clustering; readPropertiesXML and setPropertyValue compare them against
     * PROPERTY Name attributes and against property names.
     */
    public static String PROPERTY_CLUSTER_ENABLE = "Cluster Enable";
    public static String PROPERTY_CLUSTER_BACKGROUND_COLOR = "Cluster Background Color";
    public static String PROPERTY_CLUSTER_BORDER_COLOR = "Cluster Border Color";


    /**
     * Annotation page drawn into the info window. Before each marker tap handles its events, that
     * marker's table row is loaded into this page's items.
     */
    public EmptyPage normalPage;

    /**
     * Item selected by the last marker tap or by the selected-index property. The SELECTED_*
     * property getters read from it, and setFocusedItem compares against it to choose which events
     * to fire.
     */
    public MapItemV2 focusedMapItem;

    /**
     * Starts with id -1, the same value getResourceId returns for a null resource and the value
     * setResourceId refuses to store.
     */
    public Resource markerResource;

    /**
     * Holds the current marker items, keyed by the row index as a string. loadWithTable clears and
     * refills it on every load.
     */
    private MarkerHelper mMarkerHelper;

    /**
     * Returned by the center getters while the map or its content view is not available. The
     * combined form uses the same "lat;lng" layout as getCenterCoordinate.
     */
    private final String DEFAULT_CENTER_LATITUDE = "41.046314";
    private final String DEFAULT_CENTER_LONGITUDE = "29.007246";
    private final String DEFAULT_CENTER_COOR = DEFAULT_CENTER_LATITUDE + ";" + DEFAULT_CENTER_LONGITUDE;

    public static String PROPERTY_MARKER_RESOURCE = "MarkerResource";
    public static String PROPERTY_MARKER_WIDTH = "MarkerWidth";
    public static String PROPERTY_MARKER_HEIGHT = "MarkerHeight";
    public static String PROPERTY_FALLOW_IMG_VISIBLE = "FallowImageVisible";
    public static String PROPERTY_TYPE_TOOGLE_VISIBLE = "TypeToogleVisible";
    public static String PROPERTY_ZOOM_LATITUDE = "ZoomLatitude";
    public static String PROPERTY_ZOOM_LONGITUDE = "ZoomLongitude";
    public static String PROPERTY_ITEM_LATITUDE = "ItemLatitude";
    public static String PROPERTY_ITEM_LONGITUDE = "ItemLongitude";

    public static String PROPERTY_ZOOM_LEVEL = "ZoomLevel";
    public static String PROPERTY_ZOOM_POINT = "ZoomPoint";
    public static String ZOOM_CUSTOM = "Custom";
    public static String ZOOM_CENTER = "Center";
    public static String ZOOM_CURRENT_LOC = "Current Location";
    public static String PROPERTY_WINDOW_ALIGNMENT = "WindowAlignment";
    public static String PROPERTY_WINDOW_WIDTH = "WindowWidth";
    public static String PROPERTY_WINDOW_HEIGHT = "WindowHeight";
    public static String PROPERTY_WINDOW_CLOSE_RESOURCE = "WindowCloseResource";
    public static String PROPERTY_WINDOW_CLOSE_ICON_WIDTH = "CloseIconWidth";

    /**
     * Cluster colours: the ints go to the cluster renderer and the strings are kept to be written
     * back as properties. Until set, the ints are 0 and the strings are null.
     */
    private int colorInner;
    private int colorBorder;
    private String strColorInner;
    private String strColorBorder;

    public static String MAP_ROADMAP = "ROADMAP";
    public static String MAP_SATELLITE = "SATELLITE";
    /**
     * Applied when the map becomes ready. Only the exact text "SATELLITE" gives a satellite map;
     * any other value gives the normal map.
     */
    public String mapType = MAP_SATELLITE;
    public String itemLatitude = "";
    public String itemLongitude = "";
    public String markerWidth = "";
    public String markerHeight = "";
    /**
     * Zoom used for a lone marker, for the follow-location camera and for every zoom point.
     */
    private int zoomLevel = 8;
    /**
     * One of ZOOM_CUSTOM, ZOOM_CENTER or ZOOM_CURRENT_LOC. It decides where applyZoomSettings and
     * getZoomingPoint move the camera, and whether follow mode starts on.
     */
    public String zoomPoint = ZOOM_CURRENT_LOC;


    /**
     * When false, the follow button is never created and imgFallowStatus stays null.
     */
    public boolean showCurrentLocation = true;
    /**
     * While true, every location update recentres the camera. A user drag turns it off, and so
     * does a zoom to an explicit coordinate.
     */
    public boolean fallowCurrentLocation = false;

    /**
     * Visibility flags for the two tool buttons. They only hide the buttons, so a later property
     * change can show them again.
     */
    public boolean fallowImageVisible = true;
    private ImageView imgFallowStatus;
    public boolean typeToogleVisible = true;
    private ImageView imgMapType;

    /**
     * Boxed so that null means unset; the custom zoom point is skipped until both values are
     * present.
     */
    public Double zoomLatitude;
    public Double zoomLongitude;


    /**
     * Static, so the first instance creates it and every later map instance shares it; onMapReady
     * starts it with the instance that became ready.
     */
    private static MapLocationManagerV2 mapLocationManager;
    /**
     * Set by attachMapToContentView. Its content view is used for the screen centre in the
     * center-coordinate getters.
     */
    public MapFragmentObject mGoogleMapFragment = null;
    private RelativeLayout mMapContentView;


    /**
     * Null until onMapReady. Most drawing and camera methods check it and do nothing before then.
     */
    private GoogleMap mMap;
    private Road road;
    /**
     * Info window root, kept and emptied between windows instead of being rebuilt each time.
     */
    private RelativeLayout mainLayout;

    private boolean isClusterEnabled = false;
    /**
     * Created only in onMapReady, and only when clustering is on at that moment.
     * resetClusterManager does nothing while it is null.
     */
    private ClusterManager<MapItemV2> mClusterManager;

    public MapObjectV2(Context context, Page _desFragment, int _sourceId) {
        super(context, _desFragment, _sourceId);

        // View and map setup must run on the main looper. A caller on another thread waits for
        // it, so mMarkerHelper, normalPage and mMapContentView are set when it gets the object.
        DynamicActivity.instance.runOnUiThreadAndWait(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Runs on the UI thread from the constructor. The annotation page and marker helper are
     * created before the map view, so the map callbacks that read them never see them null.
     */
    private void initialize() {
        this.objectType = ItemConsts.MAP;


        this.setPosition(0, 0, -2, -2);
        this.setGravity(Gravity.CENTER);

        // Only the first instance creates the shared location manager.
        if (mapLocationManager == null)
            mapLocationManager = new MapLocationManagerV2(context);

        this.markerResource = new Resource(-1);

        // The annotation page starts at 100 by 100 until the layout XML gives its real size
        // through reCalculatetActivePage.
        normalPage = initPage(STR_DEF, 100, 100);

        mMarkerHelper = new MarkerHelper();

        createMapView();
    }

    /**
     * load and refresh both reload the data source's filtered table; without a data source they do
     * nothing.
     */
    @Override
    public void load() {
        if (this.getDataSource() != null) {
            this.loadWithTable(this.getDataSource().getFilteredTable());
        }
    }

    @Override
    public void refresh() {
        if (this.getDataSource() != null)
            this.loadWithTable(this.getDataSource().getFilteredTable());
    }

    @Override
    public void unload() {

    }

    /**
     * The fragment is removed before the container is emptied, so the fragment transaction and the
     * view removal do not compete for the same views.
     */
    public void removeMapContainer() {
        if (mGoogleMapFragment != null && mGoogleMapFragment.isAdded()) {
            detachMapToContentView();
        }

        mMapContentView.removeAllViews();

        this.removeView(mMapContentView);

    }

    /**
     * The fields are nulled because createImgMapType and createImgFallowStatus only build a button
     * when its field is null.
     */
    public void removeToolViews() {
        this.removeView(imgFallowStatus);
        this.removeView(imgMapType);
        imgMapType = null;
        imgFallowStatus = null;
    }

    /**
     * Builds the grey container that will host the map fragment and adds it to this widget at the
     * widget's current width and height.
     */
    public void createMapView() {
        mMapContentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mapfragment_contentview, null);
        // A fragment can only be placed into a container that has a view id, so the container gets
        // a generated one.
        mMapContentView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
        mMapContentView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
        mMapContentView.setBackgroundColor(Color.GRAY);
        mMapContentView.setContentDescription("LinearLayout id => R.id.mapfragment_contentview_container");
        this.addView(mMapContentView);

        // The map fragment is attached once the container has been laid out
        mMapContentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("NewApi")
                public void onGlobalLayout() {

                    // Removed first so the fragment is attached on the first layout pass only;
                    // later passes would otherwise add another map fragment.
                    mMapContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Clears leftovers and any earlier fragment so the container ends up holding
                    // exactly one map fragment.
                    if (mMapContentView.getChildCount() > 0) {
                        mMapContentView.removeAllViews();
                    }
                    if (mGoogleMapFragment != null && mGoogleMapFragment.isAdded()) {
                        detachMapToContentView();
                    }
                    attachMapToContentView(mMapContentView.getId());
                }
            });
    }

    /**
     * The single current-location marker. It is replaced on every location update and redrawn by
     * redrawMapItems after the map has been cleared.
     */
    Marker locationMarker = null;

    /**
     * Ignores null. Otherwise it stores the location, passes it to SystemGPSObject and, once the
     * map exists, moves the camera if follow mode is on and replaces the location marker. Any
     * exception is printed and not thrown.
     */
    public void onLocationChanged(Location location) {

        if (location != null) {
            try {
                mLastCurrentLocation = location;

                Log.e("gpsobject", "location finded on map...");

                SystemGPSObject.instance.setCurrentLocation(location);

                if (mMap != null) {

                    // moveCamera jumps without animation, and onCameraMoveStarted does not count
                    // this move as a user gesture, so follow mode stays on.
                    if (this.fallowCurrentLocation) {
                        CameraPosition.Builder camBuilder = new CameraPosition.Builder();
                        camBuilder.target(new LatLng(location.getLatitude(), location.getLongitude()));
                        camBuilder.zoom(zoomLevel);

                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camBuilder.build()));
                    }
                    // The old marker is removed first so only one location marker is ever shown.
                    if (locationMarker != null) {
                        locationMarker.remove();
                    }
                    if (mLastCurrentLocation != null) {
                        locationMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(mLastCurrentLocation.getLatitude(), mLastCurrentLocation.getLongitude())).
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.current_loc)).anchor(0.5f, 0.5f));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setFallowCurrentLocation(boolean _fallowCurrentLocation) {
        this.fallowCurrentLocation = _fallowCurrentLocation;
    }

    /**
     * Each call creates a new fragment that holds this widget as its owner and adds it under a
     * generated tag.
     */
    private void attachMapToContentView(int containerId) {

        FragmentManager fm = DynamicActivity.instance.getFragmentManager();
        FragmentManager.enableDebugLogging(true);
        FragmentTransaction ft = fm.beginTransaction();
        // Keeps the map fragment out of the back stack, so the back key does not remove the map.
        ft.disallowAddToBackStack();
        mGoogleMapFragment = new MapFragmentObject(this);
        synchronized (mGoogleMapFragment) {
            ft.add(containerId, mGoogleMapFragment, MapFragmentObject.generateFragmentTag()).commit();
        }
    }

    /**
     * Clickability is also passed to the map fragment's view; it is skipped while the fragment has
     * no view yet.
     */
    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        if (mGoogleMapFragment != null && mGoogleMapFragment.getView() != null) {
            mGoogleMapFragment.getView().setClickable(enable);
        }
    }


    /**
     * Removal failures are printed and not thrown, so a caller carries on as if the fragment were
     * gone.
     */
    private void detachMapToContentView() {
        try {
            FragmentTransaction ft = DynamicActivity.instance.getFragmentManager().beginTransaction();

            synchronized (mGoogleMapFragment) {
                ft.remove(mGoogleMapFragment).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cluster manager must exist before refresh so a clustered load can use it. The tool
     * buttons are removed and rebuilt so that a second ready call does not add duplicates, and the
     * map-type button exists before its image is chosen below.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;

        // Clustering is fixed at this point; turning it on later does not create a manager.
        if (isClusterEnabled) {
            mClusterManager = new ClusterManager<MapItemV2>(context, googleMap);
            mClusterManager.setRenderer(new CustomClusterRenderer(context, mMap, mClusterManager, colorInner, colorBorder));
        }

        this.removeToolViews();
        this.createImgMapType();
        this.createImgFallowStatus();


        // Only the camera idle and camera move-started callbacks are registered here on the map.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);


        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.getUiSettings().setMapToolbarEnabled(false);

        /** Visual objects begin */

        if (mapLocationManager != null)
            mapLocationManager.start(this);

        // The button image is set to match the chosen type, using the same pairing that
        // changeMapType uses.
        if (mapType.compareTo(MapObjectV2.MAP_SATELLITE) == 0) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            if (imgMapType != null)
                imgMapType.setImageResource(R.drawable.harita);

        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            if (imgMapType != null)
                imgMapType.setImageResource(R.drawable.uydu);
        }


        // getInfoWindow returns a whole window built from the annotation page. Under the Maps API,
        // getInfoContents is then never consulted, so its null does not matter.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {

                // Reusing the one layout means old annotation views have to be removed before the
                // page fills it again.
                if (mainLayout == null)
                    mainLayout = new RelativeLayout(getContext());
                else
                    mainLayout.removeAllViews();

                mainLayout = normalPage.getLayout(mainLayout, true);

                return mainLayout;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

        });

        /** Visual objects end */

        setTrafficEnabled(false);

        setBuildingsEnable(false);

        // Loads the data now that mMap is set; earlier loads skipped drawing while the map was
        // null.
        this.refresh();

        // Fired last, so event handlers see the configured map with its data already loaded.
        performEvent(Event.ON_MAP_READY);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * The info window is shown first. Markers without a title, such as the location marker, are
     * closed again and the tap is consumed. Otherwise the title is used as the key in
     * MarkerHelper, and that item's row fills the annotation page before focus and touch events
     * fire. Returning false keeps the Maps default of centring on the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        try {
            marker.showInfoWindow();
            // Returning true here consumes the tap, so an untitled marker neither opens a window
            // nor moves the camera.
            if (marker.getTitle() == null) {
                marker.hideInfoWindow();
                return true;
            }
            // The title is the MarkerHelper key for the tapped item, so it goes to clickMarker to
            // find the item.
            MapItemV2 mapItem = mMarkerHelper.clickMarker(marker.getTitle());
            this.loadPageItemsWithTableRow(mapItem);

            setFocusedItem(mapItem);

            performEvent(Event.ON_TOUCH);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also reached after a caught exception, so the default marker behaviour still runs.
        return false;
    }

    /**
     * A tap on the window closes it and passes ON_TOUCH to every item view inside the annotation
     * layout.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();

        sendAnnotationWindowEvent(mainLayout, Event.ON_TOUCH);
    }

    /**
     * Zoom and target result of getZoomingPoint.
     */
    private class ZoomingPoint {
        public float zoom;
        public double lat;
        public double lng;
    }

    /**
     * Built only when showCurrentLocation is on and no button exists yet. It is 64 flex units
     * square, sits at the bottom left with 10 px margins, and each tap flips follow mode.
     */
    public void createImgFallowStatus() {


        if (this.showCurrentLocation) {
            if (this.imgFallowStatus == null) {
                this.imgFallowStatus = new ImageView(context);


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DynamicActivity.instance.getFlexWithByWideedge(64), DynamicActivity.instance.getFlexWithByWideedge(64));

                // Called after the ImageView is assigned, because changeCurrentLocationStatus sets
                // its image. Follow mode starts on only when the zoom point is the current
                // location.
                this.changeCurrentLocationStatus(this.zoomPoint.compareTo(ZOOM_CURRENT_LOC) == 0);

                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                params.setMargins(10, 0, 0, 10);


                imgFallowStatus.bringToFront();
                this.addView(imgFallowStatus, params);

                // The button is still created when hidden, so setPropertyValue can make it visible
                // later.
                if (!fallowImageVisible)
                    imgFallowStatus.setVisibility(View.GONE);

                imgFallowStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (imgFallowStatus != null)
                            changeCurrentLocationStatus(!fallowCurrentLocation);

                    }
                });
            }
        }
    }

    /**
     * Sets follow mode and the button image. When follow mode is turned on, it recentres at once
     * on SystemGPSObject's last location, and a null location there is ignored by
     * onLocationChanged. The follow button must exist before this is called.
     */
    public void changeCurrentLocationStatus(boolean fallow) {
        this.fallowCurrentLocation = fallow;

        if (this.fallowCurrentLocation != fallow) {
            this.setFallowCurrentLocation(fallow);
        }

        if (this.fallowCurrentLocation) {
            imgFallowStatus.setImageResource(R.drawable.fallow);

            this.onLocationChanged(SystemGPSObject.instance.getCurrentLocation());

        } else
            imgFallowStatus.setImageResource(R.drawable.notfallow);
    }

    /**
     * Builds the map-type button once, 128 flex units square at the top right; a tap toggles the
     * map type.
     */
    public void createImgMapType() {
        if (imgMapType == null) {
            imgMapType = new ImageView(context);


            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DynamicActivity.instance.getFlexWithByWideedge(128), DynamicActivity.instance.getFlexWithByWideedge(128));

            this.setMapType(mapType);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            this.addView(imgMapType, params);

            if (!this.typeToogleVisible)
                imgMapType.setVisibility(View.GONE);


            imgMapType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgMapType != null) {
                        changeMapType();
                    }
                }
            });

        }
    }

    /**
     * Switches on the map's actual type rather than the mapType field. The field is left
     * unchanged, so the MAP_TYPE property keeps reporting the configured value.
     */
    public void changeMapType() {
        if (mMap != null) {
            int type = mMap.getMapType();
            if (type == GoogleMap.MAP_TYPE_SATELLITE) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                imgMapType.setImageResource(R.drawable.uydu);
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                imgMapType.setImageResource(R.drawable.harita);
            }
        }
    }

    /**
     * A null type is ignored and any other text is stored unchecked; it is applied at the next
     * onMapReady.
     */
    public void setMapType(String _type) {
        if (_type != null)
            this.mapType = _type;

    }

    /**
     * These two setters do nothing until the map is ready.
     */
    public void setTrafficEnabled(boolean enable) {
        if (mMap != null) {
            mMap.setTrafficEnabled(enable);
        }
    }

    public void setBuildingsEnable(boolean b) {
        if (mMap != null)
            mMap.setBuildingsEnabled(b);
    }


    /**
     * Visible region at the last camera idle; it stays null until the camera has settled once.
     */
    LatLngBounds bounds;

    /**
     * Each time the camera settles, the visible bounds are stored and the clusters are rebuilt
     * from them.
     */
    @Override
    public void onCameraIdle() {
        bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        if (mClusterManager != null) {
            resetClusterManager();
        }
    }

    /**
     * Only items inside the stored bounds are clustered. For example, with 10 items of which 3 are
     * on screen, the manager gets 3. Before the first camera idle the bounds are null and the
     * clusters stay empty.
     */
    private void resetClusterManager() {
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            for (MapItemV2 mapItem : mMarkerHelper.idMapItemHashMap.values()) {
                if (bounds != null) {
                    if (bounds.contains(mapItem.getPosition())) {
                        mClusterManager.addItem(mapItem);
                    }
                }
            }

            mClusterManager.cluster();

        }
    }

    /**
     * A null table is ignored. The work is posted to the UI thread without waiting and does
     * nothing if the map is not ready; the refresh in onMapReady loads the data later.
     */
    public void loadWithTable(final AbstractTable table) {
        if (table == null) return;

        DynamicActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMap != null) {
                    // clear removes every marker, the location marker and any drawn polylines
                    // before the new items are built.
                    mMap.clear();

                    mMarkerHelper.clear();

                    int rowCount = table.getRowCount();

                    for (int i = 0; i < rowCount; i++) {
                        AbstractTableRow row = table.getTableRow(i);

                        // A null row is skipped, but its index is still used up, so keys can have
                        // gaps, for example 0, 1 and 3.
                        if (row != null) {
                            // Row index i becomes both the item id and its key. The latitude and
                            // longitude templates are resolved against this row.
                            MapItemV2 item = new MapItemV2(MapObjectV2.this, i, ItemBase.getReplaceStringWithTableRow(row, itemLatitude), ItemBase.getReplaceStringWithTableRow(row, itemLongitude), i + "", "", "");

                            item.loadWithTableRow(row);
                            mMarkerHelper.addMapItem(i + "", item);
                        }
                    }

                    // In clustered mode the markers come only from the cluster manager, so
                    // redrawMapItems and its location marker are skipped.
                    if (isClusterEnabled) {
                        resetClusterManager();

                        applyZoomSettings();
                    } else {
                        redrawMapItems();
                    }

                }
            }
        });
    }

    /**
     * Adds the location marker and one marker per item, whose icon comes from the item's bitmap,
     * then applies the zoom settings. It does not clear the map, so callers clear it first, as
     * loadWithTable does.
     */
    public void redrawMapItems() {
        if (mMap != null) {

            if (locationMarker != null) {
                locationMarker.remove();
            }
            if (mLastCurrentLocation != null) {
                locationMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(mLastCurrentLocation.getLatitude(), mLastCurrentLocation.getLongitude())).
                        icon(BitmapDescriptorFactory.fromResource(R.drawable.current_loc)).anchor(0.5f, 0.5f));
            }

            // Iterates under the helper's lock so the items are read as one set.
            synchronized (mMarkerHelper) {
                if (mMarkerHelper.idMapItemHashMap != null) {
                    for (MapItemV2 mapItem : mMarkerHelper.idMapItemHashMap.values()) {
                        MarkerOptions mkOptions = mapItem.getMarkerOptions();
                        Bitmap bgMarker = mapItem.getPointDrawable();
                        mkOptions.icon(BitmapDescriptorFactory.fromBitmap(bgMarker));
                        mMap.addMarker(mkOptions);
                    }
                }
            }

            applyZoomSettings();
        }
    }

    /**
     * With exactly one item, the camera zooms to it at zoomLevel. Otherwise, a "Center" zoom point
     * fits all markers, and the custom and current-location points leave the camera as it is. For
     * example, 5 items with "Center" call zoomFit.
     */
    private void applyZoomSettings() {
        if (mMarkerHelper.idMapItemHashMap.size() < 2 && mMarkerHelper.idMapItemHashMap.size() > 0) {
            Map.Entry<String, MapItemV2> entry = mMarkerHelper.idMapItemHashMap.entrySet().iterator().next();
            MapItemV2 mapItem = entry.getValue();

            zoomToCoordinate(mapItem.getLatLng(), this.zoomLevel);


        } else if (zoomPoint != null && zoomPoint.compareTo(ZOOM_CURRENT_LOC) != 0) {
            if (zoomPoint.compareTo(ZOOM_CENTER) == 0) {
                zoomFit();
            }
        }
    }

    /**
     * Pushes the marker's table row into every item of the annotation page. It returns quietly
     * when the item, the page, the row or the page's item list is null.
     */
    public void loadPageItemsWithTableRow(MapItemV2 mapItem) {
        if (mapItem == null || normalPage == null) return;

        AbstractTableRow row = mapItem.tableRow;

        if (row == null || normalPage.itemList == null) return;

        Enumeration<ItemBase> eSub = normalPage.itemList.elements();

        while (eSub.hasMoreElements()) {
            ItemBase object = eSub.nextElement();
            if (object == null) continue;
            object.loadWithTableRow(row);
        }
    }

    /**
     * Creates a page with id 0 at the given width and height, with no default focus.
     */
    public EmptyPage initPage(String name, int pageWidth, int pageHeight) {
        EmptyPage returnEmptyPage = new EmptyPage(context, 0);

        // Taken out of ScreenManagerV2's pages, since this page is shown only inside the map's
        // info window.
        ScreenManagerV2.sInstance.removePage(returnEmptyPage);

        returnEmptyPage.setPosition(0, 0, pageWidth, pageHeight);
        returnEmptyPage.setDeafultFocus(null);

        return returnEmptyPage;
    }

    /**
     * A click anywhere on the widget view runs the actions of its ON_TOUCH event.
     */
    public void setClickListener() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapObjectV2.this.getEvent(Event.ON_TOUCH).performActions(MapObjectV2.this);
            }
        });
    }

    /**
     * Utility functions *
     */
    public int getResourceId(Resource resource) {
        // -1 stands for no resource.
        if (resource != null)
            return resource.localResourceId;

        return -1;
    }

    /**
     * -1 is ignored, so it never overwrites an id that is already set.
     */
    public void setResourceId(Resource resource, int _localResourceId) {
        if (resource == null || _localResourceId == -1) return;
        resource.setLocalResourceId(_localResourceId);
    }

    /**
     * The marker size strings are flex values; any result of 0 or less falls back to 64.
     */
    public int getMarkerWidth() {
        int tempValue = DynamicActivity.instance.getFlexValue(markerWidth);

        if (tempValue <= 0) tempValue = 64;

        return tempValue;
    }

    public int getMarkerHeight() {
        int tempValue = DynamicActivity.instance.getFlexValue(markerHeight);

        if (tempValue <= 0) tempValue = 64;

        return tempValue;
    }

    /**
     * Linear search by item id, which loadWithTable sets to the row index. Returns null when no
     * item matches.
     */
    public MapItemV2 getItem(int id) {
        MapItemV2 rtnItem = null;

        if (mMarkerHelper.idMapItemHashMap != null) {

            List<MapItemV2> items = new ArrayList<MapItemV2>(mMarkerHelper.idMapItemHashMap.values());

            for (int i = 0; i < items.size(); i++) {
                MapItemV2 item = items.get(i);
                if (item == null) continue;
                if (item.id == id) {
                    rtnItem = item;
                    break;
                }
            }
        }
        return rtnItem;
    }

    public void setFocusedItem(int id) {
        setFocusedItem(getItem(id));
    }

    /**
     * If an item was already focused, it is deselected and the events go both to the annotation
     * views and to the widget. Re-selecting the same item fires ON_ITEM_SELECTED, while any other
     * item, or null, fires ON_ANNOTATION_CLOSE. A non-null item is then selected and fires
     * ON_ANNOTATION_OPEN. Example: tapping A then B gives CLOSE then OPEN; tapping A twice gives
     * ITEM_SELECTED then OPEN.
     */
    public void setFocusedItem(MapItemV2 item) {

        if (this.focusedMapItem != null) {
            this.focusedMapItem.setSelected(false);

            if (this.focusedMapItem.equals(item)) {
                sendAnnotationWindowEvent(mainLayout, Event.ON_ITEM_SELECTED);

                this.performEvent(Event.ON_ITEM_SELECTED);
            } else {
                sendAnnotationWindowEvent(mainLayout, Event.ON_ANNOTATION_CLOSE);

                this.performEvent(Event.ON_ANNOTATION_CLOSE);
            }
        }

        // With null, no open event fires and the focus ends up cleared.
        if (item != null) {
            item.setSelected(true);
            this.focusedMapItem = item;

            sendAnnotationWindowEvent(mainLayout, Event.ON_ANNOTATION_OPEN);

            this.performEvent(Event.ON_ANNOTATION_OPEN);
        }

        this.focusedMapItem = item;
    }

    /**
     * When IPolyline returns the route, it is drawn and the camera fits the marker items; the
     * route's own points are not part of that fit.
     */
    public void drawRoute(String pointStart, String pointStop) {
        Logger.logger(MapObjectV2.class.getName(), "drawRoute","pointStart = " + pointStart,"pointStop = " + pointStop);
        IPolyline.callGoogleDirectionPolyline(new IPolyline.PolylineCreateListener() {
            @Override
            public void onRoadCreated(PolylineOptions polylineOptions) {
                if (mMap != null) {
                    mMap.addPolyline(polylineOptions);
                    MapObjectV2.this.zoomFit();
                }
            }
        }, pointStart, pointStop);
    }

    /**
     * The table must not be null, since its row count is logged before the request. A null
     * polyline result is ignored.
     */
    public void drawPolyline(AbstractTable table, String keyStartPointColumn, String keyEndPointColumn) {

        Logger.logger(MapObjectV2.class.getName(), "drawPolyline","source count = " + table.getRowCount() + ", columns[" + keyStartPointColumn+keyEndPointColumn +"]");
        IPolyline.callDatasourcePolyline(new IPolyline.PolylineCreateListener() {
            @Override
            public void onRoadCreated(PolylineOptions polylineOptions) {
                if (mMap != null && polylineOptions != null) {
                    mMap.addPolyline(polylineOptions);
                    MapObjectV2.this.zoomFit();
                }
            }
        }, table, keyStartPointColumn, keyEndPointColumn);
    }

    /**
     * Walks the annotation view tree recursively and fires the event on every item found. The
     * first child of a ScrollView is treated as a RelativeLayout container. Any exception, such as
     * a failed cast, is printed and ends the walk at that level.
     */
    private void sendAnnotationWindowEvent(RelativeLayout layout, String event) {
        if (layout == null) return;
        int i = 0;
        try {
            while (i < layout.getChildCount()) {
                // Checked before the plain ItemBase case, so a container both receives the event
                // and has its children visited.
                if (layout.getChildAt(i) instanceof RelativeLayoutCustom) {
                    ((ItemBase) layout.getChildAt(i)).performEvent(event);
                    sendAnnotationWindowEvent(((RelativeLayoutCustom) layout.getChildAt(i)), event);

                } else if (layout.getChildAt(i) instanceof ScrollView) {
                    if (((ScrollView) layout.getChildAt(i)).getChildCount() > 0) {
                        sendAnnotationWindowEvent(((RelativeLayout) ((ScrollView) layout.getChildAt(i)).getChildAt(0)), event);
                    }

                } else if (layout.getChildAt(i) instanceof ItemBase) {
                    ((ItemBase) layout.getChildAt(i)).performEvent(event);

                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * "Annotation" marks an item inside the annotation page, and STR_DEF + "Page" marks the page
     * itself.
     */
    public static String STR_DEF = "Annotation";

    /**
     * For each element, finds the item in the annotation page, or the page itself, by remapped id
     * and reads its data XML. Relation ids are refreshed once, after every item has been read.
     */
    @Override
    public void readSubObjectsDataXML(Node objectsNode) {

        NodeList mNodeList = objectsNode.getChildNodes();

        for (int k = 0; k < mNodeList.getLength(); k++) {
            Node objectNode = mNodeList.item(k);
            if (objectNode.getNodeType() != Node.ELEMENT_NODE) continue;
            // Every child element is expected to carry a numeric Id, which is remapped through
            // IdGenerator in the same way as the layout pass so both passes resolve the same
            // items.
            int id = Integer.parseInt(objectNode.getAttributes().getNamedItem("Id").getNodeValue());
            id = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);

            ItemBase item = this.normalPage.getItem(id);
            if (item == null) {
                if (this.normalPage.getId() == id)
                    item = this.normalPage;
            }

            if (item != null) {
                item.readDataXML(objectNode);

                // The widget's data source id is passed to each annotation item. With no data
                // source the call fails and is ignored, and the item keeps its own setting.
                try {
                    item.setDataSourceId(getDataSource().id);
                } catch (Exception ex) {
                }
            }
        }

        normalPage.refreshRelationItemIds();
    }

    /**
     * Every element needs the Id, Name, RelativeLayoutId, Type and SubObjectMode attributes; a
     * missing one makes getNamedItem return null and the read throws. Elements with any other
     * SubObjectMode are skipped.
     */
    @Override
    public void readSubObjectsLayoutXML(Node objectsNode) {

        NodeList mNodeList = objectsNode.getChildNodes();

        for (int k = 0; k < mNodeList.getLength(); k++) {


            Node objectNode = mNodeList.item(k);
            if (objectNode.getNodeType() != Node.ELEMENT_NODE) continue;

            // Ids are remapped so that they match the ids the data pass resolves later.
            int id = Integer.parseInt(objectNode.getAttributes().getNamedItem("Id").getNodeValue());
            id = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, id);

            String name = objectNode.getAttributes().getNamedItem("Name").getNodeValue();
            int relativeLayoutId = Integer.parseInt(objectNode.getAttributes().getNamedItem("RelativeLayoutId").getNodeValue());

            relativeLayoutId = IdGenerator.getInstance().getNewIdIfChange(IdGenerator.GENERATOR_OBJECT, relativeLayoutId);
            String objectType = objectNode.getAttributes().getNamedItem("Type").getNodeValue();
            String subObjectMode = objectNode.getAttributes().getNamedItem("SubObjectMode").getNodeValue();

            ItemBase item = null;

            // Annotation items are created inside the page, and then their relative-layout id and
            // layout are applied below.
            if (subObjectMode.compareTo(STR_DEF) == 0) {
                item = this.normalPage.initAndAddObject(id, objectType, objectNode);

            } else if (subObjectMode.compareTo(STR_DEF + "Page") == 0) {
                // The page takes its id from the XML, so the data pass can match the page itself
                // by id.
                normalPage.id = id;
                normalPage.readLayoutXML(objectNode);
                this.reCalculatetActivePage(normalPage);
            }

            if (item != null) {
                item.setRelativeLayoutId(relativeLayoutId);
                item.readLayoutXML(objectNode);
            }
        }
    }

    /**
     * After reloading the page position, the inner layout is sized to the page and pinned to
     * custom 0 offsets on the left and top.
     */
    public void reCalculatetActivePage(EmptyPage returnPage) {
        returnPage.reloadPosition();

        returnPage.relativeLayout.setPosition(0, 0, returnPage.width, returnPage.height);
        returnPage.relativeLayout.setLeftRelation(ItemLayoutConsts.CUSTOM, null, "0", 0, "");
        returnPage.relativeLayout.setTopRelation(ItemLayoutConsts.CUSTOM, null, "0", 0, "");
    }

    /**
     * Reads only PROPERTY children; each unknown name is passed to the superclass one node at a
     * time. Clustering and map-type values take effect at the next onMapReady.
     */
    @Override
    public void readPropertiesXML(Node objectsNode) {

        NodeList mNodeList = objectsNode.getChildNodes();

        for (int i = 0; i < mNodeList.getLength(); i++) {
            Node propertyNode = mNodeList.item(i);

            if (propertyNode.getNodeName().compareTo("PROPERTY") != 0) continue;

            String propName = propertyNode.getAttributes().getNamedItem("Name").getNodeValue();
            String propValue = propertyNode.getAttributes().getNamedItem("Value").getNodeValue();

            if (propName.compareTo(ItemPropertyConsts.PROPERTY_MAP_TYPE) == 0) {
                setMapType(propValue);
            } else if (propName.compareTo(PROPERTY_ITEM_LATITUDE) == 0) {
                itemLatitude = propValue;
            } else if (propName.compareTo(PROPERTY_ITEM_LONGITUDE) == 0) {
                itemLongitude = propValue;
            } else if (propName.compareTo(PROPERTY_ZOOM_LEVEL) == 0) {
                // A non-integer zoom level throws here; the exception is not caught.
                this.zoomLevel = Integer.parseInt(propValue);
            } else if (propName.compareTo(PROPERTY_ZOOM_POINT) == 0) {
                this.zoomPoint = propValue;
            } else if (propName.compareTo(PROPERTY_MARKER_RESOURCE) == 0) {
                // The Value attribute holds the resource id, and the same node then supplies the
                // rest of the resource settings.
                setResourceId(markerResource, Integer.parseInt(propValue));
                markerResource.readXML(propertyNode);
            } else if (propName.compareTo(PROPERTY_MARKER_WIDTH) == 0) {
                markerWidth = propValue;
            } else if (propName.compareTo(PROPERTY_MARKER_HEIGHT) == 0) {
                markerHeight = propValue;
            } else if (propName.compareTo(PROPERTY_FALLOW_IMG_VISIBLE) == 0) {
                fallowImageVisible = Boolean.parseBoolean(propValue);
            } else if (propName.compareTo(PROPERTY_TYPE_TOOGLE_VISIBLE) == 0) {
                typeToogleVisible = Boolean.parseBoolean(propValue);
            } else if (propName.compareTo(PROPERTY_ZOOM_LATITUDE) == 0) {
                // A comma is accepted as the decimal mark, so "41,5" becomes 41.5. Text that
                // cannot be parsed gives 0.0.
                try {
                    this.zoomLatitude = Double.parseDouble(propValue.replace(",", "."));
                } catch (Exception ex) {
                    zoomLatitude = 0d;
                }
            } else if (propName.compareTo(PROPERTY_ZOOM_LONGITUDE) == 0) {
                try {
                    this.zoomLongitude = Double.parseDouble(propValue.replace(",", "."));
                } catch (Exception ex) {
                    zoomLongitude = 0d;
                }

            } else if (propName.compareTo(PROPERTY_CLUSTER_ENABLE) == 0) {
                this.isClusterEnabled = Boolean.parseBoolean(propValue);

            } else if (propName.compareTo(PROPERTY_CLUSTER_BACKGROUND_COLOR) == 0) {
                setBackgroundColor(propValue);

            } else if (propName.compareTo(PROPERTY_CLUSTER_BORDER_COLOR) == 0) {
                setBorderColor(propValue);

            } else {
                super.readPropertiesXML(propertyNode);
            }
        }
    }

    /**
     * The text is kept even when parsing fails, so it is written back unchanged. For example,
     * "#FF0000" gives red, and unreadable text gives Color.RED.
     */
    private void setBackgroundColor(String backgroundColor) {
        try {
            this.strColorInner = backgroundColor;
            this.colorInner = Color.parseColor(backgroundColor);
        } catch (Exception ex) {
            this.colorInner = Color.RED;
        }
    }

    /**
     * As for the background colour, the fallback here is Color.WHITE.
     */
    private void setBorderColor(String borderColor) {
        try {
            this.strColorBorder = borderColor;
            this.colorBorder = Color.parseColor(borderColor);
        } catch (Exception ex) {
            this.colorBorder = Color.WHITE;
        }
    }

    /**
     * Writes the properties under the same names that readPropertiesXML reads, after the
     * superclass's own properties.
     */
    @Override
    public Element createPropertiesXML(Document doc, Element parentNode) {
        Element eItem = super.createPropertiesXML(doc, parentNode);
        Element newProp;

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", ItemPropertyConsts.PROPERTY_MAP_TYPE);
        newProp.setAttribute("Value", this.mapType);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_ITEM_LATITUDE);
        newProp.setAttribute("Value", this.itemLatitude);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_ITEM_LONGITUDE);
        newProp.setAttribute("Value", this.itemLongitude);
        eItem.appendChild(newProp);

        // Value carries the resource id, or -1 when there is none. createXML then adds the
        // resource details to the same element for readXML.
        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_MARKER_RESOURCE);
        newProp.setAttribute("Value", "" + getResourceId(markerResource));
        markerResource.createXML(doc, newProp);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_MARKER_WIDTH);
        newProp.setAttribute("Value", this.markerWidth);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_MARKER_HEIGHT);
        newProp.setAttribute("Value", this.markerHeight);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_ZOOM_LEVEL);
        newProp.setAttribute("Value", "" + this.zoomLevel);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_ZOOM_POINT);
        newProp.setAttribute("Value", this.zoomPoint);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_FALLOW_IMG_VISIBLE);
        newProp.setAttribute("Value", "" + this.fallowImageVisible);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", MapObjectV2.PROPERTY_TYPE_TOOGLE_VISIBLE);
        newProp.setAttribute("Value", "" + this.typeToogleVisible);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", PROPERTY_CLUSTER_ENABLE);
        newProp.setAttribute("Value", "" + isClusterEnabled);
        eItem.appendChild(newProp);

        // The colour strings are written as they were given, not as the parsed ints.
        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", PROPERTY_CLUSTER_BACKGROUND_COLOR);
        newProp.setAttribute("Value", strColorInner);
        eItem.appendChild(newProp);

        newProp = doc.createElement("PROPERTY");
        newProp.setAttribute("Name", PROPERTY_CLUSTER_BORDER_COLOR);
        newProp.setAttribute("Value", strColorBorder);
        eItem.appendChild(newProp);

        return eItem;
    }

    /**
     * The superclass gets the first chance. Every name matched here returns true, including the
     * branches that fall through to the final return, and only an unknown name returns false.
     */
    @Override
    public boolean setPropertyValue(String propertyName, String value) {

        if (!super.setPropertyValue(propertyName, value)) {

            // The value is an item id, which is the row index. Non-numeric text throws.
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0) {
                setFocusedItem(Integer.parseInt(value));
                return true;
            } else if (propertyName.equalsIgnoreCase(ItemPropertyConsts.PROPERTY_SELECTED_TEXT) | propertyName.equalsIgnoreCase(ItemPropertyConsts.PROPERTY_SELECTED_DESCRIPTION) | propertyName.equalsIgnoreCase(ItemPropertyConsts.PROPERTY_SELECTED_VALUE)) {
                // These names are accepted and ignored.
                return true;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_COORDINATE) == 0) {
                if (focusedMapItem != null)
                    focusedMapItem.setCoordinate(value);
                return true;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MAP_TYPE) == 0) {
                this.mapType = value;
                return true;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_LEVEL) == 0) {
                // Zooms about the current camera target without storing zoomLevel. Values outside
                // 0 to 20 are ignored but still count as handled.
                int _zoomLevel = Integer.parseInt(value);
                if (_zoomLevel >= 0 && _zoomLevel <= 20) {
                    zoomToCoordinate(_zoomLevel);
                }
                return true;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_FALLOW_IMG_VISIBLE) == 0) {
                // Assumes the follow button exists; it stays null when showCurrentLocation is
                // false.
                fallowImageVisible = Boolean.parseBoolean(value);
                if (fallowImageVisible) {
                    imgFallowStatus.setVisibility(View.VISIBLE);
                } else {
                    imgFallowStatus.setVisibility(View.GONE);
                }
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_TYPE_TOOGLE_VISIBLE) == 0) {
                typeToogleVisible = Boolean.parseBoolean(value);
                if (typeToogleVisible) {
                    imgMapType.setVisibility(View.VISIBLE);
                } else {
                    imgMapType.setVisibility(View.GONE);
                }
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_RESOURCE) == 0) {
                // Marker look and cluster changes reload the table so the markers are redrawn with
                // the new settings.
                markerResource.setParams(value);

                this.refresh();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_WIDTH) == 0) {
                markerWidth = value;

                this.refresh();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_HEIGHT) == 0) {
                markerHeight = value;

                this.refresh();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_POINT) == 0) {
                // Zoom point and zoom coordinate changes re-apply the zoom at once.
                this.zoomPoint = value;

                loadChangeValueForZoom();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ITEM_LATITUDE) == 0) {
                this.itemLatitude = value;

            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ITEM_LONGITUDE) == 0) {
                this.itemLongitude = value;

            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_LATITUDE) == 0) {
                try {
                    this.zoomLatitude = Double.parseDouble(value.replace(",", "."));
                } catch (Exception ex) {
                    zoomLatitude = 0d;
                }
                loadChangeValueForZoom();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_LONGITUDE) == 0) {
                try {
                    this.zoomLongitude = Double.parseDouble(value.replace(",", "."));
                } catch (Exception ex) {
                    zoomLongitude = 0d;
                }
                loadChangeValueForZoom();
            } else if (propertyName.compareTo(PROPERTY_CLUSTER_ENABLE) == 0) {
                isClusterEnabled = Boolean.parseBoolean(value);
                refresh();
            } else if (propertyName.compareTo(PROPERTY_CLUSTER_BACKGROUND_COLOR) == 0) {
                setBackgroundColor(value);
            } else if (propertyName.compareTo(PROPERTY_CLUSTER_BORDER_COLOR) == 0) {
                setBorderColor(value);
            } else {
                return false;
            }
        }

        // Reached by every matched branch that does not return on its own.
        return true;
    }

    /**
     * Answers only names the superclass leaves null. An unset zoom latitude or longitude is
     * returned as the text "null", and unmatched names or a missing focus give null.
     */
    @Override
    public String getPropertyValue(String propertyName) {
        String _temp = super.getPropertyValue(propertyName);

        if (_temp == null) {
            if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_INDEX) == 0) {
                if (this.focusedMapItem != null)
                    return String.valueOf(this.focusedMapItem.id);
            } else if (propertyName.startsWith(ItemPropertyConsts.PROPERTY_SELECTED_TABLEROW)) {
                // Names starting with the selected-tablerow constant are split on '|' and must
                // have exactly two parts. The second part is the column, for example "…|Name"
                // reads the Name cell. The focused item is used, or the first item when nothing is
                // focused.
                MapItemV2 mapItem = this.focusedMapItem;
                if (mapItem == null)
                    mapItem = this.getFirstItem();


                if (mapItem != null && mapItem.tableRow != null) {
                    String[] paramArray = UtilityManager.split(propertyName, '|');

                    if (paramArray.length == 2) {
                        String cellValue = mapItem.tableRow.getCellWithColumName(paramArray[1]);

                        return cellValue;
                    }
                }
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SELECTED_COORDINATE) == 0) {
                if (this.focusedMapItem != null)
                    return this.focusedMapItem.getCoordinate();

            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_MAP_TYPE) == 0) {
                return this.mapType;
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_CENTER) == 0) {
                return getCenterCoordinate();
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_CENTER_LATITUDE) == 0) {
                return getCenterLatitude();
            } else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_CENTER_LONGITUDE) == 0) {
                return getCenterLongitude();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_FALLOW_IMG_VISIBLE) == 0) {
                return "" + fallowImageVisible;

            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_TYPE_TOOGLE_VISIBLE) == 0) {
                return "" + typeToogleVisible;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_RESOURCE) == 0) {
                return markerResource.getParams();
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_WIDTH) == 0) {
                return markerWidth;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_MARKER_HEIGHT) == 0) {
                return markerHeight;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_POINT) == 0) {
                return zoomPoint;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_LATITUDE) == 0) {
                return String.valueOf(this.zoomLatitude);
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ZOOM_LONGITUDE) == 0) {
                return String.valueOf(this.zoomLongitude);
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ITEM_LATITUDE) == 0) {
                return this.itemLatitude;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_ITEM_LONGITUDE) == 0) {
                return this.itemLongitude;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_CLUSTER_ENABLE) == 0) {
                return "" + isClusterEnabled;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_CLUSTER_BACKGROUND_COLOR) == 0) {
                return strColorInner;
            } else if (propertyName.compareTo(MapObjectV2.PROPERTY_CLUSTER_BORDER_COLOR) == 0) {
                return strColorBorder;
            }

        }

        return _temp;
    }

    /**
     * Projects the centre pixel of the map content view to a coordinate, for example (540, 960)
     * for a 1080 by 1920 view, and returns it as "lat;lng".
     */
    public String getCenterCoordinate() {
        if (mMap != null) {
            View view = mGoogleMapFragment.getContentView();

            if (view != null) {
                Point p = new Point();
                p.set(view.getWidth() / 2, view.getHeight() / 2);

                LatLng center = mMap.getProjection().fromScreenLocation(p);

                double latitude = center.latitude;
                double longitude = center.longitude;


                return String.valueOf(latitude) + ";" + String.valueOf(longitude);
            }
        }

        // Used before the map is ready or while the fragment has no content view.
        return DEFAULT_CENTER_COOR;
    }

    /**
     * Same projection as getCenterCoordinate, returning one part each.
     */
    public String getCenterLatitude() {
        if (mMap != null) {
            View view = mGoogleMapFragment.getContentView();

            if (view != null) {
                Point p = new Point();
                p.set(view.getWidth() / 2, view.getHeight() / 2);

                LatLng center = mMap.getProjection().fromScreenLocation(p);

                double latitude = center.latitude;

                return String.valueOf(latitude);
            }
        }

        return DEFAULT_CENTER_LATITUDE;
    }

    public String getCenterLongitude() {
        if (mMap != null) {
            View view = mGoogleMapFragment.getContentView();

            if (view != null) {
                Point p = new Point();
                p.set(view.getWidth() / 2, view.getHeight() / 2);

                LatLng center = mMap.getProjection().fromScreenLocation(p);

                double longitude = center.longitude;

                return String.valueOf(longitude);
            }
        }

        return DEFAULT_CENTER_LONGITUDE;
    }

    /**
     * Returns the first entry in the helper map's iteration order, or null when there are no
     * items.
     */
    public MapItemV2 getFirstItem() {
        if (mMarkerHelper.idMapItemHashMap != null && mMarkerHelper.idMapItemHashMap.size() > 0) {
            Map.Entry<String, MapItemV2> entry = mMarkerHelper.idMapItemHashMap.entrySet().iterator().next();
            MapItemV2 mapItem = entry.getValue();

            return mapItem;
        }
        return null;
    }

    /**
     * Last non-null location seen by onLocationChanged; it is used for the current-location zoom
     * point and the location marker.
     */
    private Location mLastCurrentLocation;

    /**
     * Only a user gesture turns follow mode off. Programmatic moves, including the follow camera
     * itself, leave it on.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            if (fallowCurrentLocation) {
                fallowCurrentLocation = false;
                imgFallowStatus.setImageResource(R.drawable.notfallow);
            }
        }
    }

    /**
     * A "Center" point reloads the data, which lets applyZoomSettings fit the markers. Other
     * points move the camera straight away.
     */
    private void loadChangeValueForZoom() {
        if (zoomPoint.compareTo(ZOOM_CENTER) == 0) {
            this.refresh();
        } else {
            applyZoomPoint();
        }
    }

    /**
     * Does nothing when getZoomingPoint has no target yet.
     */
    private void applyZoomPoint() {
        ZoomingPoint point = getZoomingPoint();

        if (point != null)
            zoomToCoordinate(new LatLng(point.lat, point.lng), point.zoom);
    }

    /**
     * Returns null while the map is not ready or the needed coordinates are not known yet. An
     * unrecognised zoomPoint leaves zoom, lat and lng
     * all at 0.
     */
    private ZoomingPoint getZoomingPoint() {
        ZoomingPoint returnPoint = new ZoomingPoint();

        if (mMap != null) {
            if (zoomPoint.compareTo(ZOOM_CURRENT_LOC) == 0) {
                if (mLastCurrentLocation == null) return null;
                returnPoint.zoom = zoomLevel;
                returnPoint.lat = mLastCurrentLocation.getLatitude();
                returnPoint.lng = mLastCurrentLocation.getLongitude();
            } else if (zoomPoint.compareTo(ZOOM_CUSTOM) == 0) {
                if (zoomLatitude == null || zoomLongitude == null) return null;
                returnPoint.zoom = zoomLevel;
                returnPoint.lat = zoomLatitude;
                returnPoint.lng = zoomLongitude;
            } else if (zoomPoint.compareTo(ZOOM_CENTER) == 0) {
                returnPoint.zoom = zoomLevel;
                returnPoint.lat = mMap.getCameraPosition().target.latitude;
                returnPoint.lng = mMap.getCameraPosition().target.longitude;
            }
        } else {
            return null;
        }

        return returnPoint;
    }

    /**
     * Keeps the current target and changes only the zoom. It is skipped while following, so it
     * does not fight the follow camera.
     */
    private void zoomToCoordinate(float zoom) {
        try {
            if (!fallowCurrentLocation) {
                if (mMap != null) {
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, zoom);

                    mMap.animateCamera(center);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An explicit target wins over follow mode: following is switched off and the button shows the
     * not-following image before the camera animates there.
     */
    private void zoomToCoordinate(LatLng coordinate, float zoom) {

        try {
            if (!fallowCurrentLocation) {
                if (mMap != null) {
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(coordinate, zoom);

                    mMap.animateCamera(center);
                }
            } else {
                // Requires the follow button to exist; a failure here is caught and printed below.
                fallowCurrentLocation = false;
                imgFallowStatus.setImageResource(R.drawable.notfallow);

                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(coordinate, zoom);

                mMap.animateCamera(center);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fits the camera around every item position. It is skipped while following or with no items.
     * Calling it before the map has been laid out makes newLatLngBounds throw, and that exception
     * is caught and printed.
     */
    private void zoomFit() {
        try {
            if (!fallowCurrentLocation) {
                if (mMarkerHelper.idMapItemHashMap.size() > 0 && mMap != null) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (MapItemV2 mapItem : mMarkerHelper.idMapItemHashMap.values()) {
                        builder.include(mapItem.getPosition());
                    }

                    // The 20 dp padding is converted to pixels, for example 60 px at a density of
                    // 3.0.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);

                    mMap.animateCamera(cu);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
