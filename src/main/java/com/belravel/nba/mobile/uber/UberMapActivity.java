/*
 * Shows a map of venue pick-up and drop-off locations described by an XML config whose URL arrives
 * in the launching intent, and opens a detail screen when a marker's info window is tapped. The
 * map arrives through onMapReady while the config is fetched and parsed on a background thread;
 * mapLoaded and configFileLoaded are both set on the main thread, so whichever finishes second
 * calls populate. A location client connected in onStart and disconnected in onStop supplies the
 * user's last known position once permission is granted. On a tap that position is compared with
 * the departing region, and the result goes to the detail screen.
 */
package com.belravel.nba.mobile.uber;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.bobcats.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class UberMapActivity extends YinzMenuActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Read from the launching intent in onCreate; the two analytics values are returned unchanged
     * by the analytics getters.
     */
    protected String page_title;
    protected String config_filename;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;

    SupportMapFragment mapFragment;

    /**
     * Stays null unless the config has an InitialLocation element, in which case populate skips
     * moving the camera.
     */
    LatLngBounds mapBounds;
    GoogleMap map;

    /**
     * Stays null when the config has no Locations element; markers are only created from this
     * list.
     */
    ArrayList<Location> locations;

    /**
     * Both flags are written only on the main thread, which is what lets onMapReady and the config
     * callback decide safely which one calls populate.
     */
    boolean configFileLoaded = false;
    boolean mapLoaded = false;

    /**
     * Center and radius of the region from which the user counts as departing; the radius is
     * compared with meters from distanceBetween and defaults to 500 when the config has no Radius.
     */
    double departingLat;
    double departingLon;
    double radius;

    String infoText;

    /**
     * Intent extra keys a caller must use to pass the title, analytics strings and config URL.
     */
    public static final String EXTRA_TITLE = "submenu activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res";
    public static final String EXTRA_CONFIG = "submenu activity extra config file";


    /**
     * Request codes for the permission dialogs; onRequestPermissionsResult treats both the same
     * way.
     */
    private static final int  REQUEST_FINE_LOCATION = 1;
    private static final  int REQUEST_COARSE_LOCATION = 2;

    GoogleApiClient mGoogleApiClient;

    /**
     * Remain 0.0 until a last location is obtained, so a tap before that measures distance from
     * latitude 0, longitude 0.
     */
    double userLat;
    double userLon;



    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uber_map_activity);
        Intent intent = getIntent();
        page_title = intent.getStringExtra(EXTRA_TITLE);
        setTitle(page_title); // populateTitlebar ran in super.onCreate, before page_title was read
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        config_filename = intent.getStringExtra(EXTRA_CONFIG);
        FragmentManager sfm = getSupportFragmentManager();
        mapFragment = (SupportMapFragment) sfm.findFragmentById(R.id.map);
        // onMapReady is called later on the main thread, possibly before or after the config
        // thread finishes.
        mapFragment.getMapAsync(this);

        // Does nothing for a null or empty filename, in which case populate never runs and the map
        // stays empty.
        loadConfig(config_filename);

        // Built once per activity instance; connecting is left to onStart so it pairs with the
        // disconnect in onStop.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        setTitle(page_title);
        // The info icon toggles the same overlay that populate fills with the config's Info text.
        titlebar.setAdditionalRightIconButton(this, R.drawable.icon_info, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlayView.getVisibility() == View.VISIBLE) {
                    overlayView.setVisibility(View.GONE);
                } else {
                    overlayView.setVisibility(View.VISIBLE);
                }
            }
        }, 1);
    }

    @Override
    protected void onStart() {
        // A successful connect leads to onConnected, which fetches the user's location.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // If the config thread already finished, this is the only chance to populate; otherwise
        // the config callback will do it because mapLoaded is set below.
        if (configFileLoaded) {
            populate();
        }

        mapLoaded = true;
    }

    private void loadConfig(String filename) {
        final String uri = filename;

        // Returns before showing the spinner, so no hide call is needed for this case.
        if(uri == null || uri.length() == 0)
            return;

        // The spinner is hidden by loadConfigSync after both a successful and a failed response.
        super.showSpinner();
        new Thread(){
            public void run(){
                loadConfigSync(uri);
            }
        }.start();
    }

    /**
     * Runs on the worker thread: fetches the config, parses it into fields, then posts to the main
     * thread to populate. The fields are written before the post, so the main thread reads them
     * after they are set.
     */
    private void loadConfigSync(final String uri) {
        Connection conn = ConnectionFactory.getConnection(uri, ConnectionFactory.RequestMethod.GET, null, null, null, true);
        if (conn.successfulResponse()) {
            DLog.v("Data is valid");

            Node data = NodeFactory.nodeFromBytes(conn.data);

            if (data.hasChildWithName("InitialLocation")) {
                Node initialLocation = data.getChildWithName("InitialLocation");
                Node northeast = initialLocation.getChildWithName("Northeast");
                Node southwest = initialLocation.getChildWithName("Southwest");

                // LatLngBounds takes the southwest corner first, then the northeast one, so the
                // two nodes are read in that order.
                mapBounds = new LatLngBounds(new LatLng(southwest.getFloatAttributeWithName("Latitude"), southwest.getFloatAttributeWithName("Longitude")),
                        new LatLng(northeast.getFloatAttributeWithName("Latitude"), northeast.getFloatAttributeWithName("Longitude")));
            }

            Node departingRegion = data.getChildWithName("DepartingRegion");
            Node center = departingRegion.getChildWithName("Center");
            departingLat = center.getFloatAttributeWithName("Latitude");
            departingLon = center.getFloatAttributeWithName("Longitude");
            // Radius is a child element, not an attribute like the center coordinates; 500.0 is
            // used when it is absent.
            radius = departingRegion.getFloatChildWithName("Radius", 500.0f);

            infoText = data.getTextForChild("Info");
            // The venue name is read once and copied into every Location so the detail screen has
            // it with the location.
            String venueName = data.getTextForChild("VenueName");
            Node node;
            if (data.hasChildWithName("Locations")) {
                node = data.getChildWithName("Locations");
                // Presized to the number of Location children, which is also how many the loop
                // adds.
                locations = new ArrayList<Location>(node.countChildrenWithName("Location"));
                for (Node childNode : node.getChildrenWithName("Location")) {
                    Location location = new Location(childNode);
                    location.venueName = venueName;
                    locations.add(location);
                }
            }
            // populate touches views and the map, so it must run on the main thread; setting
            // configFileLoaded here lets a later onMapReady call populate instead.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mapLoaded) {
                        populate();
                    }
                    configFileLoaded = true;
                }
            });
        }
        else {
            DLog.v("Data NOT valid: response code: " + conn.code);
        }

        // Hiding is posted rather than done directly because this method runs off the main thread.
        super.postHideSpinner();
    }

    /**
     * Needs both map and config: shows the info overlay, which a tap hides, moves the camera to
     * the configured bounds with no padding, starts one icon download per location, and finally
     * registers for info window taps.
     */
    private void populate() {
        overlayView.setVisibility(View.VISIBLE);
        overlayLabel.setText(infoText);

        overlayView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                overlayView.setVisibility(View.GONE);
            }
        });

        if (mapBounds != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
        }

        if (locations != null) {
            for (Location location : locations) {
                // Each marker is added when its own icon download finishes, so markers can appear
                // one by one.
                new AddMarker(this).execute(location);
            }
        }

        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Finds the location whose title equals the marker's title; if several locations share that
     * title, a detail screen is started for each.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        DLog.v("In onInfoWindowClick");
        String markerTitle = marker.getTitle();
        for (Location location : locations) {
            if (markerTitle.equals(location.title)) {
                Intent intent = new Intent(this, UberLocationDetailActivity.class);
                float[] distanceResults = new float[2];
                DLog.v("Location lat = " + departingLat);
                DLog.v("Location lon = " + departingLon);
                // distanceResults[0] gets the meters from the user to the departing center; with
                // radius 500, a distance of 320 gives true and 740 gives false for the
                // inside-radius extra.
                android.location.Location.distanceBetween(userLat, userLon, departingLat, departingLon, distanceResults);
                if (distanceResults[0] > radius) {
                    DLog.v("Outside the radius, distance = " + distanceResults[0]);
                    intent.putExtra("Uber Location Detail Activity Extra Inside Radius", false);
                } else {
                    DLog.v("Inside the radius, distance = " + distanceResults[0]);
                    intent.putExtra("Uber Location Detail Activity Extra Inside Radius", true);
                }
                // The chosen location travels through a static field on the detail activity, not
                // through the intent.
                UberLocationDetailActivity.location = location;
                startActivity(intent);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle connectionHint) {
        getLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        // Fine location is checked first; when permission is requested, the result callback calls
        // getLocation again, so this check repeats until the permission is granted or denied.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCATION);
        } else {
            // getLastLocation can return null, in which case userLat and userLon keep their
            // previous values.
            android.location.Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                userLat = mLastLocation.getLatitude();
                userLon = mLastLocation.getLongitude();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both request codes share one branch; only a grant re-runs getLocation, while a denial
        // leaves the user's position unset.
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
            case REQUEST_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }

        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return this.analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return this.analyticsMinorRes;
    }

    /**
     * Loads one location's icon off the main thread in doInBackground, then adds the marker on the
     * main thread in onPostExecute, since the map may only be changed there.
     */
    class AddMarker extends AsyncTask<Location, Integer, MarkerOptions> {
        private Context context;
        private Location location;

        public AddMarker(Context context) {
            this.context = context;
        }

        @Override
        protected MarkerOptions doInBackground(Location... params) {
            MarkerOptions options;
            location = params[0];
            Bitmap mark = null;
            try {
                // Picasso's get() blocks until the image is downloaded, which is why it runs in
                // doInBackground; the icon is scaled to 100 by 100 pixels.
                mark = Picasso.get().load(location.iconUrl).resize(100, 100).get();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(mark);
                options = new MarkerOptions().position(new LatLng(location.latitude, location.longitude))
                    .title(location.title)
                    .snippet(location.locationDescription)
                    .icon(icon);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed download returns null, which onPostExecute checks before adding a
                // marker.
                options = null;
            }
            return options;
        }

        @Override
        protected void onPostExecute(MarkerOptions options) {
            // No marker when the icon could not be loaded
            if (options != null) {
                map.addMarker(options);
            }
        }
    }

    /**
     * One location parsed from a Location element; it is Serializable and is handed to the detail
     * screen together with its services.
     */
    public class Location implements Serializable {
        private static final long serialVersionUID = 1L;
        int ID;
        String title;
        String description;
        String locationDescription;
        String iconUrl;
        String imageUrl;
        float latitude;
        float longitude;
        public boolean pickUpOnly;
        public boolean dropOffOnly;
        String venueName;
        ArrayList<Service> services;

        public Location(Node node) {
            // ID falls back to 0 when the attribute is missing.
            ID = node.getIntAttributeWithName("ID", 0);
            title = node.getTextForChild("Title");
            description = node.getTextForChild("Description");
            locationDescription = node.getTextForChild("LocationDescription");
            iconUrl = node.getTextForChild("IconURL");
            imageUrl = node.getTextForChild("ImageURL");
            // Marker position comes from the Latitude and Longitude attributes of the Coordinate
            // child.
            Node coordinateNode = node.getChildWithName("Coordinate");
            latitude = coordinateNode.getFloatAttributeWithName("Latitude");
            longitude = coordinateNode.getFloatAttributeWithName("Longitude");

            // Type "a" marks a drop-off-only location, "d" a pick-up-only one
            Node typeNode = node.getChildWithName("Type");
            String typeString = typeNode.text;
            // An empty type or any other value leaves both pickUpOnly and dropOffOnly false.
            if (!TextUtils.isEmpty(typeString)) {
                if ("a".equals(typeString)) {
                    dropOffOnly = true;
                } else if ("d".equals(typeString)) {
                    pickUpOnly = true;
                }
            }

            // services stays null when there is no Services element, and holds one entry per
            // Service child otherwise.
            if (node.hasChildWithName("Services")) {
                typeNode = node.getChildWithName("Services");
                services = new ArrayList<Service>(typeNode.countChildrenWithName("Service"));
                for (Node childNode : typeNode.getChildrenWithName("Service")) {
                    Service service = new Service(childNode);
                    services.add(service);
                }
            }
        }

        /**
         * One service offered at a location, read from a Service element: Type is an attribute,
         * while the other values come from child element text.
         */
        class Service implements Serializable {
            private static final long serialVersionUID = 1L;
            String type;
            String logoURL;
            String majorResource;
            String title;
            String buttonText;
            String clientID;
            public Service(Node node) {
                type = node.getAttributeWithName("Type");
                logoURL = node.getTextForChild("LogoURL");
                majorResource = node.getTextForChild("MajorResource");
                title = node.getTextForChild("Title");
                buttonText = node.getTextForChild("ButtonText");
                clientID = node.getTextForChild("ClientID");
            }
        }
    }
}
