/*
 * Runs the map and location jobs of examples/maps.xml through AppHost and checks each result in
 * one of two places: the Text of a label, or the text that MapSteps.describe gives for a map item.
 * Before each test, the static mapLocationManager field of MapObjectV2 is cleared and the app is
 * started again, so every test begins from the same content. The step helper feeds one scripted
 * line to AppHost.step, and the test fails if that call returns false. Several tests depend on the
 * order of their steps, such as a gps fix before the follow button or a wait between two fixes.
 */
package com.quaberix.flexcoder2.mapv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.host.AppHost;
import com.quaberix.host.MapSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/** The map and location jobs on the example content examples/maps.xml. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

	@Before
	public void startApp() throws Exception {
		// a new process: the map's location manager is made again for this app
		Field manager = MapObjectV2.class.getDeclaredField("mapLocationManager");
		// getDeclaredField with setAccessible reaches the field whatever its access modifier.
		manager.setAccessible(true);
		// The null target works only because the field is static; for an instance field, Field.set
		// would throw NullPointerException here.
		manager.set(null, null);
		// The path is relative, so the test must run with the project directory as its working
		// directory.
		AppHost.start(new String(Files.readAllBytes(Paths.get("examples/maps.xml")), "UTF-8"));
	}

	/**
	 * The cast assumes the found item is an ItemBase; any other type throws ClassCastException.
	 */
	private static String shown(String item) {
		return ((ItemBase) AppHost.find(item)).getPropertyValue("Text");
	}

	private static String map(String item) {
		return MapSteps.describe(AppHost.find(item));
	}

	private static void step(String line) throws Exception {
		// The script line itself is the assertion message, so a failing step names the command
		// that failed.
		assertTrue(line, AppHost.step(line));
	}

	@Test
	public void placesShowAMarkerPerRowAndTheTappedRowInTheAnnotation() throws Exception {
		step("tap btnPlaces");
		// "40,9903" reads as 40.9903; a row whose coordinates are no numbers stands at 0,0
		String places = map("map");
		// The ';' after the last marker pins the list to exactly these four, in row order, each
		// shown as index @ latitude,longitude.
		assertTrue(places, places.contains("markers: [0 @41.0256,28.9741] [1 @40.9903,29.029] [2 @41.0422,29.0083] [3 @0.0,0.0];"));
		// Tapping marker 3 does two things: it writes that row into lblSelected and opens the info
		// window on it. Tapping the info window then replaces the label text and closes the
		// window.
		step("marker map 3");
		assertEquals("selected 3: Nowhere at 0.0;0.0", shown("lblSelected"));
		assertTrue(map("map").contains("info window on 3"));
		step("infowindow map");
		assertEquals("info window tapped", shown("lblSelected"));
		assertFalse(map("map").contains("info window"));
	}

	@Test
	public void aMapOnTheFirstPageShowsItsMarkersAndAnnotationWithThePage() throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get("examples/maps.xml")), "UTF-8");
		// the map's page 100002 becomes the first page, 100001 the second
		AppHost.start(Pattern.compile("\"10000([12])\"").matcher(xml).replaceAll(page -> "\"10000" + (3 - Integer.parseInt(page.group(1))) + "\""));
		// No button is tapped here; the markers are present as soon as the map's page is the first
		// page.
		assertTrue(map("map"), map("map").contains("markers: [0 @41.0256,28.9741] [1 @40.9903,29.029] [2 @41.0422,29.0083] [3 @0.0,0.0];"));
		step("marker map 3");
		assertEquals("selected 3: Nowhere at 0.0;0.0", shown("lblSelected"));
		step("infowindow map");
		assertEquals("info window tapped", shown("lblSelected"));
	}

	@Test
	public void routeComesFromTheDirectionsServiceAndPolylineFromTheTable() throws Exception {
		step("tap btnPlaces");
		step("tap btnRoute");
		AppHost.settle(3000);
		// the stand-in service's straight line: a point about every kilometre of the 6 km
		assertTrue(map("map"), map("map").contains("polylines: [8 points]"));
		step("tap btnLine");
		// The route's 8-point polyline stays, and the table's 3-point polyline is listed after it.
		assertTrue(map("map"), map("map").contains("polylines: [8 points] [3 points]"));
	}

	@Test
	public void nearbyRowsOnScreenAreClustered() throws Exception {
		step("tap btnClusters");
		// five shops within 300 m make one cluster; two are too few to cluster
		String shops = map("clusterMap");
		// The cluster shows its count, 5, in place of a row index. The two close shops keep their
		// own indexes, 3 and 4. The last marker is shown with null as its index.
		for (String marker : new String[]{"[5 @41.0,29.3]", "[3 @40.8,29.0]", "[4 @40.801,29.001]", "[null @41.2,29.0]"}) {
			assertTrue(shops, shops.contains(marker));
		}
		// split("@") gives one more piece than there are '@' signs when text follows the last one,
		// so this pins the total at four markers.
		assertEquals(shops, 4, shops.split("@").length - 1);
		// dragged north, the southern shops leave the screen and are no longer drawn
		step("drag clusterMap 0 200");
		assertTrue(map("clusterMap"), map("clusterMap").contains("markers: [null @41.2,29.0];"));
	}

	@Test
	public void navigateStartsTheInstalledNavigationAppAndDistanceIsInMetres() throws Exception {
		step("tap btnNavigate");
		// Until the navigation app's package is installed, the tap produces no intent line on the
		// screen.
		assertFalse(AppHost.screen().contains("intent"));
		step("install com.google.android.apps.maps");
		step("tap btnNavigate");
		// The destination 41.0422, 29.0083 is the coordinate pair of place row 2 in the marker
		// list.
		assertTrue(AppHost.screen().contains("intent action=android.intent.action.VIEW data=google.navigation:q=41.0422, 29.0083"));

		step("tap btnDistance");
		assertEquals("6052", shown("lblDistance"));
		// "41,5;29" and "41.5;29.0" are the same point once the comma is read as a decimal point,
		// so the distance is 0. A value with no ';', such as "41.5", gives -1.
		assertEquals(0, UtilityManager.calculateDistanceOfCoordinates("41,5;29", "41.5;29.0"));
		assertEquals(-1, UtilityManager.calculateDistanceOfCoordinates("41.5", "41.5;29.0"));
	}

	@Test
	public void startGpsGivesTheNextFixOrAnErrorWithoutProviders() throws Exception {
		shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		// With location permission granted but both providers disabled, the first tap finds no
		// fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		step("tap btnGps");
		assertEquals("gps: no fix", shown("lblGps"));

		step("gps 41.0082 28.9784");
		step("wait 1100");
		step("tap btnGps");
		// After a fix and a wait of more than a second, the tap shows "searching" until the next
		// fix arrives.
		assertEquals("gps: searching", shown("lblGps"));
		step("gps 41.0100 28.9800");
		// The fix is written as latitude;longitude with trailing zeros dropped: 41.0100 becomes
		// 41.01 and 28.9800 becomes 28.98.
		assertEquals("41.01;28.98", shown("lblGps"));
	}

	@Test
	public void followingMovesTheCameraWithEachFixUntilTheMapIsDragged() throws Exception {
		step("gps 41.0082 28.9784");
		step("tap btnPlaces");
		step("mapbutton map follow");
		// Following centres the camera on the last fix, at zoom 12.0.
		assertTrue(map("map"), map("map").contains("map at 41.0082,28.9784 zoom 12.0"));
		step("gps 41.0150 28.9900");
		assertTrue(map("map"), map("map").contains("map at 41.015,28.99 zoom 12.0"));
		step("drag map 40 0");
		// the map asks for a fix a second at most
		step("wait 1100");
		step("gps 41.0200 29.0000");
		// Once the map has been dragged, the new fix no longer moves the camera; it only places a
		// marker, checked on the next line.
		assertFalse(map("map"), map("map").contains("map at 41.02,29.0"));
		assertTrue(map("map"), map("map").contains("[null @41.02,29.0]"));
		step("mapbutton map type");
		// The type button switches the map to satellite, which the description puts at its very
		// start.
		assertTrue(map("map"), map("map").startsWith(" (satellite map"));
	}
}
