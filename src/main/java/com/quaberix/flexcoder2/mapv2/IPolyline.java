/*
 * Builds blue, 5-pixel, geodesic polyline options in two ways and delivers them through
 * PolylineCreateListener. callDatasourcePolyline reads latitude and longitude columns from a table
 * on a background AsyncTask and reports on the main thread, passing null when no rows yield
 * points. callGoogleDirectionPolyline parses two "lat;lng" strings, asks FindDirections for a car
 * route between them, and adds the points of the first returned route to the options it reports.
 */
package com.quaberix.flexcoder2.mapv2;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.map.FindDirections;
import com.quaberix.flexcoder2.map.FindDirectionsListener;
import com.quaberix.flexcoder2.system.TableExtensions;
import com.weltetor.datasource.AbstractTable;
import com.weltetor.datasource.AbstractTableRow;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IPolyline {

    public interface PolylineCreateListener {
        void onRoadCreated(PolylineOptions opt);
    }

    /**
     * The result arrives later through the listener, never as a return value.
     */
    public static void callDatasourcePolyline(PolylineCreateListener listener, AbstractTable source,
                                              String columnLatName, String columnLongName) {
        DataSourcePolylineTask task = new DataSourcePolylineTask();
        // initialize() validates the parameters and starts the task
        task.initialize(listener, source, columnLatName, columnLongName);
    }

    public static void callGoogleDirectionPolyline(final PolylineCreateListener listener,
                                                   String startPosition, String endPosition) {
        double lat_orgin = 0D;
        double lng_orgin = 0D;
        // Commas become dots before splitting on ';', so "41,01;28,97" parses as latitude 41.01
        // and longitude 28.97. A string without ';' or with non-numeric parts throws here, before
        // any route is requested.
        startPosition = startPosition.replace(",", ".");
        String[] orginCordinat = UtilityManager.split(startPosition, ';');
        lat_orgin = Double.parseDouble(orginCordinat[0]);
        lng_orgin = Double.parseDouble(orginCordinat[1]);

        double lat_dest = 0D;
        double lng_dest = 0D;
        endPosition = endPosition.replace(",", ".");
        String[] destCordinat = UtilityManager.split(endPosition, ';');
        lat_dest = Double.parseDouble(destCordinat[0]);
        lng_dest = Double.parseDouble(destCordinat[1]);

        final PolylineOptions options = new PolylineOptions().width(5).
                color(Color.BLUE).geodesic(true);

        new FindDirections(new LatLng(lat_orgin, lng_orgin),
                new LatLng(lat_dest, lng_dest), "car", new FindDirectionsListener() {
            @Override
            public void onResult(LinkedList<LinkedList<LatLng>> route) {
                // Only the first route is used; with no routes the listener still gets the
                // options, just with no points.
                if (route.size() > 0) {
                    LinkedList<LatLng> rootPoints = route.get(0);
                    for (LatLng p : rootPoints) {
                        options.add(p);
                    }
                }
                listener.onRoadCreated(options);
            }
        });
    }

    private static class DataSourcePolylineTask extends AsyncTask<Void, Void, List<LatLng>> {
        String columnLat;
        String columnLong;
        AbstractTable source;
        PolylineCreateListener listener;

        public void initialize(PolylineCreateListener listener, AbstractTable source,
                               String columnLatName, String columnLongName) {
            this.listener = listener;
            this.source = source;
            this.columnLat = columnLatName;
            this.columnLong = columnLongName;

            // The fields are assigned before this check, but execute is reached only when all four
            // arguments are non-null.
            if (listener == null || source == null || columnLatName == null || columnLongName == null) {
                throw new NullPointerException("Control initialize parameter, maybe null value contains");
            }
            execute();
        }

        @Override
        protected List<LatLng> doInBackground(Void[] params) {
            List<LatLng> latlngs = new ArrayList<>();
            // Column indexes are looked up once by name and reused for every row.
            int lat_index = TableExtensions.getFieldIndex(source, columnLat);
            int long_index = TableExtensions.getFieldIndex(source, columnLong);

            // Null rows are skipped and null cells count as "0", so such a cell puts the point at
            // 0 on that axis. Cells are parsed with Double.parseDouble, which expects a dot as the
            // decimal separator.
            for (int i = 0; i < source.getRowCount(); i++) {
                AbstractTableRow row = source.getTableRow(i);
                if (row == null) continue;

                String lat_str = row.getCellWithIndex(lat_index);
                String lng_str = row.getCellWithIndex(long_index);

                lat_str = lat_str == null ? "0" : lat_str;
                lng_str = lng_str == null ? "0" : lng_str;
                double lat = Double.parseDouble(lat_str);
                double lng = Double.parseDouble(lng_str);

                LatLng latlon = new LatLng(lat, lng);
                latlngs.add(latlon);
            }
            return latlngs;
        }

        @Override
        protected void onPostExecute(List<LatLng> latlngs) {
            // An empty list yields null rather than empty options, so listeners must handle null.
            PolylineOptions options = null;
            if(!latlngs.isEmpty()) {
                options = new PolylineOptions().width(5).
                        color(Color.BLUE).geodesic(true);
                options.addAll(latlngs);
            }
            listener.onRoadCreated(options);
        }
    }

}
