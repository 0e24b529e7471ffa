/*
 * Starts turn-by-turn navigation to a point taken from the action's properties, choosing between
 * two navigation packages by which of them are installed. perform reads the Title, Cancel Text and
 * Point Stop properties and splits the point into latitude and longitude. It then asks
 * isApplicationInstalled about com.google.android.apps.maps and ru.yandex.yandexnavi. If exactly
 * one is installed, that package is launched directly; if both are, a chooser dialog calls the
 * same launch methods; if neither is, nothing happens. Every launch and the dialog go through the
 * shared DynamicActivity.instance.
 */
package com.quaberix.flexcoder2.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.items.Action;
import com.quaberix.flexcoder2.items.ItemProperty;
import com.quaberix.flexcoder2.tools.Logger;

public class MapNavigateAction extends Action {
    /**
     * Property names passed to getActionProperty. The same strings are returned by sourceParam,
     * CancelTextStartParam and pointStopParam.
     */
    private static String TITLE = "Title";
    private static String CANCEL_TEXT = "Cancel Text";

    private final String POINT_STOP = "Point Stop";

    public MapNavigateAction(Context context) {
        super(context, Action.NAVIGATE);
    }

    /**
     * Always returns null. Any failure, including a malformed point, is logged in the catch and
     * nothing is launched.
     */
    public String perform() {
        try {

            ItemProperty itemPropertyTitle = getActionProperty(TITLE);
            ItemProperty itemPropertyCancelText = getActionProperty(CANCEL_TEXT);
            ItemProperty itemPropertyPointStop = getActionProperty(POINT_STOP);


            // Logs only whether each property was found, which traces missing ones. Each missing
            // property falls back to an empty string below.
            Logger.logger(MapNavigateAction.class.getName(), "perform", "itemPropertyTitle is null ", itemPropertyTitle == null ? "true" : "false");
            Logger.logger(MapNavigateAction.class.getName(), "perform", "itemPropertyCancelText is null ", itemPropertyCancelText == null ? "true" : "false");
            Logger.logger(MapNavigateAction.class.getName(), "perform", "itemPropertyPointStop is null ", itemPropertyPointStop == null ? "true" : "false");

            String title = "";
            String cancelText = "";
            String pointStopText = "";

            // Concatenating with an empty string turns a null property value into the text null
            // instead of throwing.
            if (itemPropertyCancelText != null) cancelText = "" + itemPropertyCancelText.getPropertyValue();
            if (itemPropertyPointStop != null) pointStopText = "" + itemPropertyPointStop.getPropertyValue();
            if (itemPropertyTitle != null) title = "" + itemPropertyTitle.getPropertyValue();


            // point stop is given as "latitude;longitude"
            String[] splitString = pointStopText.split(";");

            // For "55.75;37.61" this gives latitude "55.75" and longitude "37.61". The parts are
            // neither trimmed nor parsed as numbers, so they reach the launch methods as text.
            String latitude = splitString[0];
            String longitude = splitString[1];

            boolean isGoogleMapsInstalled = isGoogleMapsInstalled();
            boolean isYandexNaviInstalled = isYandexNaviInstalled();

            // The branches cover one package, the other, and both. When neither package is found,
            // no branch runs and perform still returns null.
            if (isGoogleMapsInstalled && !isYandexNaviInstalled) {
                startGoogleMapsNavigation(latitude, longitude);
            } else if (!isGoogleMapsInstalled && isYandexNaviInstalled) {
                startYandexNavigation(latitude, longitude);
            } else if (isGoogleMapsInstalled && isYandexNaviInstalled) {
                showApplicationSelectionPopup(title, cancelText, latitude, longitude);
            }

        } catch (Exception e) {
            Logger.logger(MapNavigateAction.class.getName(), "perform", "exception ", String.valueOf(e));
        }
        return null;
    }

    //check whether google maps and yandex navi are installed
    private boolean isApplicationInstalled(String packageName) {
        // getApplicationInfo throws NameNotFoundException for a package that is not installed, so
        // catching that exception is how a false answer is produced.
        PackageManager packageManager = DynamicActivity.instance.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startGoogleMapsNavigation(String latitude, String longitude) {

        // Builds a URI such as google.navigation:q=55.75, 37.61 and pins the intent to the maps
        // package, so no other app receives it.
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + ", " + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        DynamicActivity.instance.startActivity(mapIntent);

    }

    private void startYandexNavigation(String latitude, String longitude) {
        String yandexNavigationUri = "ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP";
        // Uses the navigator's route-building action and passes the destination as string extras
        // lat_to and lon_to.
        Intent intent = new Intent(yandexNavigationUri);
        intent.setPackage("ru.yandex.yandexnavi");
        intent.putExtra("lat_to", latitude);
        intent.putExtra("lon_to", longitude);
        DynamicActivity.instance.startActivity(intent);
    }

    private void showApplicationSelectionPopup(String title, String cancelText, String latitude, String longitude) {

        // Item positions matter: onClick matches 0 and 1. The cancel text sits at 2, which falls
        // to the default branch and launches nothing, while the list click still closes the
        // dialog.
        CharSequence[] items = {"Google Maps", "Yandex Navi", cancelText};


        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicActivity.instance);

        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0: //google maps
                        startGoogleMapsNavigation(latitude, longitude);
                        break;
                    case 1: //yandex navi
                        startYandexNavigation(latitude, longitude);
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private boolean isGoogleMapsInstalled() {
        return isApplicationInstalled("com.google.android.apps.maps");
    }

    private boolean isYandexNaviInstalled() {
        return isApplicationInstalled("ru.yandex.yandexnavi");
    }


    /**
     * Returns the name of the Title property, not its value.
     */
    public String sourceParam() {
        return TITLE;
    }

    public String CancelTextStartParam() {
        return CANCEL_TEXT;
    }

    public String pointStopParam() {
        return POINT_STOP;
    }

}
