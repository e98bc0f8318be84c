/*
 * Robolectric tests that drive MapActivity with fake GPS fixes, a fake rotation-vector sensor and
 * touch events, then read back the map view's marker layers, its camera and the location text. The
 * @Before step fills history_table with four sightings before any activity opens. Each test then
 * creates the activity, usually with location permission granted first, and calls fix only
 * afterwards, because fix runs the main looper to deliver the update. The tests read layer 1 as
 * the own-place marker and layer 2 as the sighting markers.
 */
package com.melnerex.birdident.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.ui.MapViewOSM3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.map.SphericalMercator;
import database.HistoryDatabaseHelper;
import layers.MarkerLayer;
import map.MapRenderer;
import markers.MapMarker;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    private final BirdIdent app = (BirdIdent) RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final Sensor compass = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);

    @Before
    public void sightingsAndSensors() {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(compass);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every media source reports a 300 ms duration and no preparation delay, so a player given
        // a sighting's sound path can be prepared although no such file exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SQLiteDatabase db = new HistoryDatabaseHelper(app).getWritableDatabase();
        // The first two sightings lie 0.0003 degrees of longitude apart, about 22 m at latitude
        // 48.85. The third is about 16 km away and the last is at 0, 0. Only the first has a sound
        // path; the others have an empty string or null.
        sighting(db, "avifauna_93", 48.85, 2.35, "/sdcard/blackbird.wav");
        sighting(db, "avifauna_35", 48.85, 2.3503, "");
        sighting(db, "avifauna_57", 48.95, 2.50, "");
        sighting(db, "avifauna_3", 0, 0, null);
        db.close();
    }

    private void sighting(SQLiteDatabase db, String key, double latitude, double longitude, String sound) {
        // Every row gets the same JPEG of a blank 40 by 30 bitmap, so the photo column is never
        // empty. The name repeats resid, and all rows share one date.
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues row = new ContentValues();
        row.put("resid", key);
        row.put("name", key);
        row.put("date", "2026-05-01 07:30");
        row.put("latitude", latitude);
        row.put("longitude", longitude);
        row.put("photo", jpeg.toByteArray());
        row.put("sound", sound);
        db.insert("history_table", null, row);
    }

    private void fix(double latitude, double longitude, Float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(35);
        // Without a call to setAccuracy the Location reports no accuracy. The tests pair that case
        // with red text, 10 m with green and 50 m with yellow.
        if (accuracy != null) fix.setAccuracy(accuracy);
        // The main looper's clock moves on 2 s before the fix is stamped, so each fix carries a
        // later elapsed-realtime value than the one before it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // Runs the location callbacks queued on the main looper, so the views are updated before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static MarkerLayer layer(MapViewOSM3D map, int index) {
        // Throws ClassCastException if the layer at that index is not a MarkerLayer, so the tests
        // depend on the order of the view's layers.
        return (MarkerLayer) map.getLayers().getAllLayers().get(index);
    }

    private static MapRenderer camera(MapViewOSM3D map) {
        return map.getLayers().getBaseLayer().getMap().controller.getRenderer();
    }

    private static void tap(MapViewOSM3D map, MapMarker marker) {
        // Projects the marker's map point to screen pixels with the current camera. It then sends
        // a down and an up at that same pixel 50 ms apart, with no movement between them.
        float[] at = camera(map).toScreen(marker.getPoint().x, marker.getPoint().y);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    private MapActivity openWithPermission() {
        // Both permissions are granted before the activity is created, so it starts without the
        // permission request that the last test covers.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.setupActivity(MapActivity.class);
    }

    @Test
    public void fixesMoveTheOwnMarkerAndSightingsShowOnceInClusters() {
        MapActivity screen = openWithPermission();
        MapViewOSM3D map = screen.findViewById(R.id.mapViewOSM3D);
        // There is no fix yet, so there are no sighting markers; the first fix fills layer 2.
        assertTrue(layer(map, 2).getMarkers().isEmpty());

        fix(48.85, 2.35, null);
        TextView place = screen.findViewById(R.id.map_location);
        assertEquals("lat: 48.85 \nlon: 2.35 \naltitude: 35", place.getText().toString());
        assertEquals(app.getColor(R.color.primary_dark_red), place.getCurrentTextColor());
        MapMarker me = layer(map, 1).getMarkers().get(0);
        // The own marker's y must match the spherical Mercator projection of the fix, which takes
        // longitude first. The next check expects the camera to be centred on that marker.
        assertEquals(new SphericalMercator().projectCoords(2.35, 48.85).y, me.getPoint().y, 0.01);
        assertEquals(me.getPoint().x, camera(map).getFocusX(), 0.01);

        assertEquals(4, layer(map, 2).getMarkers().size());

        // A second fix about 0.001 degrees away must move the single own marker rather than add
        // one, and must not load the sightings a second time.
        fix(48.851, 2.351, 10f);
        assertEquals(app.getColor(R.color.primary_dark_green), place.getCurrentTextColor());
        assertEquals(1, layer(map, 1).getMarkers().size());
        assertEquals(4, layer(map, 2).getMarkers().size());

        // At zoom 16 the test expects three markers, the first without a label, because the two
        // sightings 22 m apart are grouped. At zoom 10 it expects two markers.
        map.setZoom(16);
        List<MapMarker> birds = layer(map, 2).getMarkers();
        assertEquals(3, birds.size());
        assertNull(birds.get(0).getLabel());
        map.setZoom(10);
        assertEquals(2, layer(map, 2).getMarkers().size());
    }

    @Test
    public void theCompassTurnsTheMapAndRecenterReturnsToTheOwnPlace() {
        MapActivity screen = openWithPermission();
        MapViewOSM3D map = screen.findViewById(R.id.mapViewOSM3D);
        fix(48.85, 2.35, 50f);
        assertEquals(app.getColor(R.color.primary_dark_yellow), ((TextView) screen.findViewById(R.id.map_location)).getCurrentTextColor());

        // This is a rotation vector for a turn of -90 degrees about the vertical axis: z =
        // sin(-45°) ≈ -0.707 and w = cos(-45°) ≈ 0.707. The camera is expected to report it as
        // 270, the same turn expressed within 0 to 360.
        double half = Math.toRadians(-90) / 2;
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] {0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        assertEquals(270, camera(map).getRotation(), 0.5);

        // The camera is moved away to 0, 0 by hand, and the recenter button must bring the focus
        // back to the x it had before.
        double x = camera(map).getFocusX();
        camera(map).moveTo(0, 0, 0, 0, true);
        screen.findViewById(R.id.recenter).performClick();
        assertEquals(x, camera(map).getFocusX(), 0.01);
    }

    @Test
    public void tappingABirdShowsItsBubbleAndPlaysAndTappingAClusterZoomsIn() {
        MapActivity screen = openWithPermission();
        MapViewOSM3D map = screen.findViewById(R.id.mapViewOSM3D);
        fix(48.85, 2.35, 5f);
        MarkerLayer birds = layer(map, 2);
        assertEquals(4, birds.getMarkers().size());
        MapMarker blackbird = null;
        // The blackbird marker is found by its sound path while all four sightings are separate
        // markers, and markers without user data are skipped. The test relies on the same marker
        // object staying in layer 2 across zoom changes.
        for (MapMarker marker : birds.getMarkers()) {
            if (marker.getUserData() != null && "/sdcard/blackbird.wav".equals(((mapui.SoundInfo) marker.getUserData()).getSoundPath())) blackbird = marker;
        }
        map.setZoom(16);
        assertEquals(3, birds.getMarkers().size());
        // At zoom 16 the first marker is expected to be the group. Tapping it zooms the camera to
        // 18, and the four sightings show separately again.
        tap(map, birds.getMarkers().get(0));
        assertEquals(18, camera(map).getZoom(), 0);
        assertEquals(4, birds.getMarkers().size());

        // Tapping a single sighting must show its bubble and start app.mediaPlayer on its sound
        // path, which the @Before media info lets the player prepare.
        tap(map, blackbird);
        assertEquals(blackbird, birds.getShownLabel());
        assertTrue(app.mediaPlayer.isPlaying());
    }

    @Test
    public void theMapOpensAndRecentersWithoutAFixAndStartsFixesOnceThePromptIsGranted() {
        MapActivity screen = Robolectric.setupActivity(MapActivity.class);
        // Without a prior grant, creating the activity asks for fine location first; recentering
        // with no fix must still not throw.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        MapViewOSM3D map = screen.findViewById(R.id.mapViewOSM3D);
        screen.findViewById(R.id.recenter).performClick();

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The test grants the permissions itself and delivers the result, using 100 as the request
        // code. Only after that does a fix produce the own marker.
        screen.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        fix(48.85, 2.35, 5f);
        assertEquals(1, layer(map, 1).getMarkers().size());
    }
}
