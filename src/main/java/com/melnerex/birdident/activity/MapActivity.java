/*
 * Shows a tilted, rotatable street map with the user's position and clustered markers for saved
 * bird sightings, and re-centres and rotates the map as location and orientation updates arrive.
 * onCreate builds the map, its tile base layer, a layer for the own-position marker and a cluster
 * layer over birdItems, then builds the marker and label styles and registers for location
 * callbacks. Each location fix runs updateMapLocation(true), which moves the focus, replaces the
 * own-position marker and, at the first fix, loads the history table into birdItems. Orientation
 * callbacks only rotate the map.
 */
package com.melnerex.birdident.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melnerex.birdident.BirdIdent;
import com.melnerex.birdident.R;
import com.melnerex.birdident.ui.MapViewOSM3D;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.image.GeoPoint;
import app.image.MapComponents;
import layer.Layer;
import app.map.SphericalMercator;
import app.overlay.BitmapMarkerOptions;
import app.overlay.TextStyle;
import app.overlay2.BubbleOverlay;
import app.overlay2.ViewOverlay;
import app.photos.PhotoLoader;
import app.photos.ThemeManager;
import app.raster.RasterLayer;
import markers.MapMarker;
import tiles.UrlTileSource;
import application.AppContext;
import database.HistoryDatabaseHelper;
import bitmaps.BitmapUtils;
import collections.MarkerCollection;
import layers.MarkerLayer;
import listeners.MapEventListener;
import listeners.PositionListener;
import sensors.OrientationData;
import mapui.ClusterManager;
import mapui.MapGestureHandler;
import mapui.SoundInfo;

public class MapActivity extends AppCompatActivity implements PositionListener, MapEventListener {
    private MapViewOSM3D mapView;
    /**
     * The own-position marker for the latest fix; it is removed from locationLayer and rebuilt on
     * each fix.
     */
    private MapMarker locationItem;
    private TextView locationText;
    private OrientationData orientation;
    private Location currentLocation;
    private MarkerLayer locationLayer;
    /**
     * Guards loadHistory so the sightings are added to birdItems only once, even though both fixes
     * and onResume ask for them.
     */
    private boolean historyLoaded = false;

    /**
     * Static styles, rebuilt in every onCreate; they are sized with markerScale, so they must be
     * built after applyDensityScale.
     */
    private static BitmapMarkerOptions myLocationIcon;
    private static TextStyle myLocationLabelStyle;
    private static BitmapMarkerOptions birdIcon;
    private static TextStyle birdLabelStyle;
    /**
     * Marker scale derived from screen density in applyDensityScale; shared by the own-position,
     * bird and cluster icons.
     */
    private float markerScale;
    String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Sightings read from the history table; the cluster layer draws them, grouped, through a
     * ClusterManager.
     */
    MarkerCollection<MapMarker> birdItems;

    /**
     * Wraps birdItems in a ClusterManager whose renderer turns each group of nearby markers into
     * one marker, drawn as the cluster drawable with the group's count written on it.
     */
    private void addClusterLayer() {
        birdItems = new MarkerCollection<>(mapView.getLayers().getBaseLayer().getSource());
        ClusterManager.ClusterRenderer<MapMarker> clusterRenderer = new ClusterManager.ClusterRenderer<MapMarker>() {

            @Override
            public GeoPoint getLocation(MapMarker marker) {
                return marker.getPoint();
            }

            // One cluster icon per cluster size
            private final Map<Integer, BitmapMarkerOptions> styleCache = new TreeMap<>();

            @Override
            public synchronized MapMarker createCluster(List<MapMarker> markers, GeoPoint location) {
                // Icons are cached by marker count, so every cluster of, say, 7 markers reuses one
                // bitmap instead of drawing a new one.
                BitmapMarkerOptions style = styleCache.get(markers.size());
                if (style == null) {
                    Bitmap bitmap = Bitmap.createBitmap(BitmapUtils.loadBitmap(getResources(), R.drawable.cluster));
                    // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a
                    // mutable bitmap.
                    Bitmap countBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(countBitmap);
                    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFont2Size));
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    textPaint.setColor(Color.BLACK);
                    textPaint.setAlpha(200);
                    textPaint.setStyle(Paint.Style.FILL);
                    // The count is centred horizontally; the y value is the text baseline, set at
                    // half the height plus 2 dp.
                    canvas.drawText(Integer.toString(markers.size()), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f + dpToPx(2), textPaint);
                    style = BitmapMarkerOptions.newBuilder()
                            .setBitmap(countBitmap)
                            .setScale(markerScale)
                            .build();
                    styleCache.put(markers.size(), style);
                }
                // A cluster marker carries only the count icon, with no overlay and no sound info.
                return new MapMarker(location, null, style, null);
            }
        };
        ClusterManager<MapMarker> clusterManager =
                new ClusterManager<>(birdItems, 0.05f, 2, clusterRenderer);
        MarkerLayer clusterLayer = new MarkerLayer(clusterManager);

        mapView.getLayers().addLayer(clusterLayer);
    }

    /**
     * Sets the map's zoom offset and the marker scale from screen density. With densityDpi 480,
     * log2(480/240) is 1, so myZoom is -1, the zoom offset -0.5 and markerScale 1.0. With
     * densityDpi 240, myZoom is 0, the offset 0 and markerScale 0.5.
     */
    private void applyDensityScale() {
        final float myDpi = this.getResources().getDisplayMetrics().densityDpi;
        final float normalDpi = 240.0f;
        final float myZoom = (float) -(Math.log(myDpi / normalDpi) / Math.log(2));
        mapView.getOptions().setZoomOffset(myZoom / 2.0f);
        markerScale = myDpi / 480.0f;
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating; on a display with density
     * factor 3, dpToPx(150) gives 450.
     */
    private int dpToPx(int dip) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * projectCoords takes longitude first, then latitude. Before the first fix there is no place
     * to go back to.
     */
    private void recenterOnLocation(View view) {
        if (currentLocation == null) return;
        GeoPoint focusPoint = mapView.getLayers().getBaseStyle().projectCoords(currentLocation.getLongitude(), currentLocation.getLatitude());
        mapView.setFocusPoint(focusPoint);
    }

    /**
     * Reads every history row, sorted by name descending, and turns each into a bird marker in
     * birdItems. Each marker has a popup view with the rotated photo, the date and, when the row
     * has a sound, a play button.
     */
    private void loadHistory() {
        HistoryDatabaseHelper dbHelper = new HistoryDatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Query HISTORY table
        Cursor cursor = db.query("history_table",
                null,  // All columns
                null,  // No WHERE clause
                null,  // No WHERE arguments
                null,  // No GROUP BY
                null,  // No HAVING
                "name DESC"
        );

        // Process the results
        if (cursor.moveToFirst()) {
            // Looked up once before the loop; "resid" holds a string resource name, not a display
            // name.
            int resName = cursor.getColumnIndex("resid");
            int resDate = cursor.getColumnIndex("date");
            int resLat = cursor.getColumnIndex("latitude");
            int resLon = cursor.getColumnIndex("longitude");
            int resPhoto = cursor.getColumnIndex("photo");
            int resSound = cursor.getColumnIndex("sound");
            // Rows with no stored position are put side by side, east of the current location: the
            // first at +0.001 degrees of longitude, the next at +0.002, and so on.
            double dispShift = 0.001;
            do {
                String resNameValue = cursor.getString(resName);
                // Turns the stored resource name into a string resource id in this package, so the
                // marker title follows the device language.
                @SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(resNameValue, "string", getPackageName());
                String itemName = getString(resId);
                String itemDate = cursor.getString(resDate);
                double itemLatitude = cursor.getDouble(resLat);
                double itemLongitude = cursor.getDouble(resLon);
                byte[] itemPhoto = cursor.getBlob(resPhoto);
                String itemSound = cursor.getString(resSound);

                // For now no history geo tags
                if ((itemLatitude == 0) && (itemLongitude == 0)) {
                    // currentLocation is non-null here because ensureHistoryLoaded is the only
                    // caller and it checks for a fix first.
                    itemLatitude = currentLocation.getLatitude();
                    itemLongitude = currentLocation.getLongitude() + dispShift;
                    dispShift += 0.001;
                }

                /* Map geo point */
                GeoPoint markerPoint = mapView.getLayers().getBaseLayer().getSource().projectCoords(itemLongitude, itemLatitude);

                /* Photo item */
                Matrix matrix = new Matrix();
                // Every stored photo is turned a quarter turn clockwise before it is shown.
                matrix.postRotate(90);
                Bitmap photoBitmap = BitmapFactory.decodeByteArray(itemPhoto, 0, itemPhoto.length);
                Bitmap rotatedBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
                // The decoded bitmap can be freed because createBitmap with a rotation matrix
                // returns a separate rotated bitmap.
                photoBitmap.recycle();

                // These views are never attached to a window, so each is measured and laid out by
                // hand. The container is 150 by 150 dp.
                LinearLayout ll = new LinearLayout(this);
                ll.measure(dpToPx(150), dpToPx(150));
                ll.layout(0, 0, dpToPx(150), dpToPx(150));

                ImageView iv = new ImageView(this);
                iv.measure(dpToPx(80), dpToPx(80));
                // The 80 dp image spans 35 to 115 dp horizontally, which centres it in the 150 dp
                // container.
                iv.layout(dpToPx(35), dpToPx(5), dpToPx(115), dpToPx(85));
                iv.setImageBitmap(rotatedBitmap);

                TextView tv = new TextView(this);
                tv.setWidth(dpToPx(150));
                tv.setHeight(dpToPx(125));
                tv.layout(dpToPx(5), dpToPx(125), dpToPx(150), dpToPx(150));
                tv.setText(itemDate);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.myFont0Size));
                ll.addView(iv);
                // The play button is shown only when the row names a sound; it sits under the
                // photo, between 85 and 117 dp.
                if ((itemSound != null) && (!itemSound.isEmpty())) {
                    ImageButton ib = new ImageButton(this);
                    ib.measure(dpToPx(32), dpToPx(32));
                    ib.layout(dpToPx(55), dpToPx(85), dpToPx(87), dpToPx(117));
                    ib.setImageDrawable(getResources().getDrawable(R.drawable.preview_start));
                    ll.addView(ib);
                }
                ll.addView(tv);

                // The overlay shows the laid-out view as the marker's popup, titled with the bird
                // name.
                ViewOverlay overlay = new ViewOverlay(itemName, ll, new Handler(), birdLabelStyle);

                /* Sound overlay */
                SoundInfo soundInfo = new SoundInfo(itemName, itemSound);

                /* Map element */
                MapMarker mapMarker = new MapMarker(markerPoint, overlay, birdIcon, soundInfo);
                // Markers go into the collection that the ClusterManager reads, so they are drawn
                // clustered rather than one by one.
                birdItems.add(mapMarker);


            } while (cursor.moveToNext());
        }
        // Close the cursor and database
        cursor.close();
        // Closing the helper also closes the writable database it opened.
        dbHelper.close();
        // Set on every call; ensureHistoryLoaded only calls once.
        historyLoaded = true;
    }

    /**
     * Loads the history once, at the first fix: rows without a place are put beside it. A last
     * known location in onCreate therefore loads history and sets the flag before the first
     * onResume.
     */
    private void ensureHistoryLoaded() {
        if (!historyLoaded && currentLocation != null) {
            loadHistory();
        }
    }

    /**
     * true handles a new fix in currentLocation: status text, map focus, own-position marker,
     * cluster refresh and the one-time history load. false only rotates the map to match
     * orientation.
     */
    private void updateMapLocation(boolean location) {
        if (location) {

            // Update location status.
            if (locationText != null) {
                // Text colour shows fix quality: red with no accuracy, yellow above 30 m, green at
                // 30 m or less. For example, an accuracy of 12 m shows green.
                if (!currentLocation.hasAccuracy()) {
                    locationText.setTextColor(getResources().getColor(R.color.primary_dark_red));
                } else {
                    if (currentLocation.getAccuracy() > 30f) {
                        locationText.setTextColor(getResources().getColor(R.color.primary_dark_yellow));
                    } else {
                        locationText.setTextColor(getResources().getColor(R.color.primary_dark_green));
                    }
                }
                locationText.setText(String.format(Locale.US, "lat: %.2f \nlon: %.2f \naltitude: %.0f", currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAltitude()));
            }

            // The focus point is projected with the base style, while the marker below is
            // projected with the base layer's source.
            GeoPoint focusPoint = mapView.getLayers().getBaseStyle().projectCoords(currentLocation.getLongitude(), currentLocation.getLatitude());
            mapView.setFocusPoint(focusPoint);

            // The old marker is removed first so that only one own-position marker exists at a
            // time.
            if (locationItem != null) {
                locationLayer.removeMarker(locationItem);
            }

            GeoPoint locationPoint = mapView.getLayers().getBaseLayer().getSource().projectCoords(currentLocation.getLongitude(), currentLocation.getLatitude());
            BubbleOverlay overlay = new BubbleOverlay(getResources().getString(R.string.your_location), "", myLocationLabelStyle);
            locationItem = new MapMarker(locationPoint, overlay, myLocationIcon, null);
            locationLayer.addMarker(locationItem);

            // The clusters are recomputed after the location layer changes.
            birdItems.refresh();
            ensureHistoryLoaded();

        } else {
            // The map turns opposite to the heading: an azimuth of 90 degrees gives a map rotation
            // of 270.
            float azimuth = 360f - (float) orientation.getAzimuth();
            mapView.setMapRotation(azimuth);
        }
    }

    @Override
    public void onOrientationChanged(OrientationData orientationData) {
        orientation = orientationData;
        updateMapLocation(false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix with latitude exactly 0 is dropped, and the previous location is kept.
        if (location.getLatitude() != 0) {
            currentLocation = location;
            updateMapLocation(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ThemeManager.init(this);
        // Hides the navigation bar and status bar for a full-screen map.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.activity_map);


        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));


        // Permissions, with a fallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is matched in onRequestPermissionsResult, which starts updates once
            // the user grants the permission.
            requestPermissions(locationPermissions, 100);
        } else {
            // Below Android 6, or when already granted, the location permission needs no runtime
            // request.
            BirdIdent.purchaseManager.startLocationUpdates();
        }


        mapView = findViewById(R.id.mapViewOSM3D);

        mapView.setComponents(new MapComponents());

        // Map source
        UrlTileSource tileSource = new UrlTileSource(new SphericalMercator(),
                0, 21,
                "https://a.tile.openstreetmap.fr/osmfr/{zoom}/{x}/{y}.png");

        // Layer for map tiles
        Layer baseLayer = new RasterLayer(tileSource, 0);
        // Own positions and sightings are projected with this layer's source, so it must be set
        // before any marker is made.
        mapView.getLayers().setBaseLayer(baseLayer);

        // Where to look at
        applyDensityScale();
        mapView.getOptions().setRenderThreads(4);
        mapView.setMapRotation(0.0f);
        mapView.setZoom(18.0f);
        mapView.setTilt(20f);
        mapView.getOptions().setCompassEnabled(true);
        mapView.getOptions().setRotationEnabled(true);
        mapView.getOptions().setTiltEnabled(true);
        mapView.getOptions().setZoomEnabled(true);
        mapView.getOptions().setPanEnabled(true);
        mapView.getOptions().setFlingEnabled(true);
        mapView.getOptions().setAntialiasLevel(2);

        //Orientation Camera angle
        mapView.getOptions().setFieldOfView(4.86f);

        // Sky
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 20) {
            // From 20:00 to midnight the sky_off image is used; from midnight to 19:59 it is
            // sky_on.
            mapView.getOptions().setSkyBitmap(BitmapUtils.loadBitmap(getResources(), R.drawable.sky_off));
        } else {
            mapView.getOptions().setSkyBitmap(BitmapUtils.loadBitmap(getResources(), R.drawable.sky_on));
        }

        mapView.getOptions().setCullMode(2);
        mapView.getOptions().setBackgroundBitmap(BitmapUtils.loadBitmap(getResources(), R.drawable.background_plane));
        mapView.getOptions().setBackgroundColor(Color.WHITE);

        // Memory limits
        mapView.getOptions().setMaxTextureMemory(40 * 1024 * 1024);
        // Caps GPU texture memory at 40 MiB and the in-memory tile cache at 8 MiB.
        mapView.getOptions().setMaxTileCacheBytes(8 * 1024 * 1024);

        // Offline cache
        mapView.getOptions().setCachePath(AppContext.getInstance().getDatabasePath("mapcache").getPath());
        // Map tiles are also cached on disk under the app's database directory, up to 100 MiB.
        mapView.getOptions().setMaxCacheSize(100 * 1024 * 1024);

        // Own location
        locationLayer = new MarkerLayer(baseLayer.getSource());
        // The own-position marker gets a layer of its own, so replacing it leaves the bird
        // clusters untouched.
        mapView.getLayers().addLayer(locationLayer);

        // And cluster layer
        addClusterLayer();

        ///////////////////////// MY LOCATION STYLE /////////////////////////

        final Bitmap myLocationBitmap = BitmapUtils.loadBitmap(getResources(), R.drawable.its_me);
        // markerScale was set by applyDensityScale earlier in onCreate. The cluster icons read it
        // lazily, when clusters are drawn.
        myLocationIcon = BitmapMarkerOptions.newBuilder()
                .setBitmap(myLocationBitmap)
                .setScale(markerScale)
                .build();

        myLocationLabelStyle = TextStyle.newBuilder()
                .setLargeText(Typeface.create("Arial", Typeface.BOLD), getResources().getDimensionPixelSize(R.dimen.myFont2Size))
                .setSmallText(Typeface.create("Arial", Typeface.BOLD_ITALIC), getResources().getDimensionPixelSize(R.dimen.myFont2Size))
                .build();

        ///////////////////////// BIRD STYLE /////////////////////////

        final Bitmap birdBitmap = BitmapUtils.loadBitmap(getResources(), R.drawable.a_bird);
        birdIcon = BitmapMarkerOptions.newBuilder()
                .setBitmap(birdBitmap)
                .setScale(markerScale)
                .build();

        // Bird popups allow up to 10 lines of text.
        birdLabelStyle = TextStyle.newBuilder()
                .setLargeText(Typeface.create("Arial", Typeface.BOLD), getResources().getDimensionPixelSize(R.dimen.myFont2Size))
                .setSmallText(Typeface.create("Arial", Typeface.NORMAL), getResources().getDimensionPixelSize(R.dimen.myFont2Size))
                .setMaxLines(10)
                .build();

        ///////////////////////// OTHER STUFF /////////////////////////

        // Init photo handling.
        PhotoLoader.initialize(MapActivity.this, findViewById(R.id.photo_border), findViewById(R.id.photos_on_map));

        // App gestures
        MapGestureHandler mapGestureHandler = new MapGestureHandler(mapView, this);
        // Touch input goes through MapGestureHandler, which is given this activity as well as the
        // map view.
        mapView.getOptions().setTouchListener(mapGestureHandler);


        // Rendering starts here; onDestroy pauses it again.
        mapView.resumeMap();

        // Your location.
        locationText = findViewById(R.id.map_location);


        // From here on, fixes arrive at onLocationChanged; the listener is removed in onDestroy.
        BirdIdent.purchaseManager.addLocationListener(this);

        // Request ads.
        BirdIdent.adManager.attach(this);

        // And last location
        currentLocation = BirdIdent.purchaseManager.getLastLocation();
        // This comes after the layers and styles are built because updateMapLocation uses
        // locationLayer, birdItems and, through the history load, birdIcon and birdLabelStyle.
        if (currentLocation != null) {
            updateMapLocation(true);
        }

        View recenterButton = findViewById(R.id.recenter);
        // The button re-centres the map on the last fix and does nothing before one exists.
        recenterButton.setOnClickListener(v -> recenterOnLocation(v));
    }

    @Override
    public void onDestroy() {
        // The location listener is removed before the map is paused, so no fix reaches a paused
        // map.
        BirdIdent.adManager.detach(this);
        BirdIdent.purchaseManager.removeLocationListener(this);
        PhotoLoader.clearPhotos();
        mapView.pauseMap();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Updates start only if the first, and only, requested permission was granted; a denial
        // leaves location off.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BirdIdent.purchaseManager.startLocationUpdates();
        }
    }

    @Override
    public void onLowMemory() {
        // Cached photos are dropped when memory runs low.
        PhotoLoader.clearPhotos();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Photos are also cleared on pause, so they are not held while the map is off screen.
        PhotoLoader.clearPhotos();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also covers the case where a fix came in before any history load was done.
        ensureHistoryLoaded();
        mapView.onResume();
    }

}
