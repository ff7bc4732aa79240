/*
 * Lets the user pick a point on a map and returns it to the calling activity as a Place. onCreate
 * asks for the map asynchronously, creates the geocoder and builds the location client; onStart
 * connects that client and onStop disconnects it. Once the client is connected, the last known fix
 * recentres the map through onLocationChanged. Whenever the camera comes to rest, the point under
 * its centre is reverse-geocoded in a MyRoboAsyncTask and its title is shown. The latest lookup is
 * kept in currentAddress, which the apply button packs into a Place in the result Intent before
 * finishing with RESULT_OK.
 */
package com.miretor.wings.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.data.GeoAddress;
import com.miretor.wings.data.Place;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PermissionUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own map callback, location-client callback and location listener, so every callback
 * below works on the same map, camera and address state.
 */
public class MyMapActivity extends DialogFragmentActivity
        implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until onMapReady; code that may run earlier, such as onLocationChanged and
     * enableMyLocation, checks it before use.
     */
    private GoogleMap googleMap;

    /**
     * Built once in onCreate. onStart, onStop and onConnectionSuspended use it without a null
     * check, so it must exist before onStart.
     */
    private GoogleApiClient apiClient;

    private SupportMapFragment mapFragment;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean permissionDenied = false;

    /**
     * Last fix from the fused provider. onConnected assigns it from the completed task, and
     * setLastLocation can assign it directly.
     */
    private Location lastLocation;

    /**
     * Created with the device's default locale, which is the locale the address text is requested
     * in.
     */
    private Geocoder geocoder;

    /**
     * Result of the most recent reverse-geocode, or null after a miss or a failure. onDone returns
     * nothing while it is null.
     */
    private GeoAddress currentAddress;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.tv_title)
    TextView textView;

    @BindView(R.id.btn_apply)
    Button btnApply;

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Check if location permissions are granted and if so enable the
        // location data layer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the check in onRequestPermissionsResult, which ignores any
            // other code. Once the permission is granted there, this method runs again and takes
            // the else branch.
            PermissionUtils.requestPermission(this, 1,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (googleMap != null) {
            // Access to the location has been granted to the app.
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Resolves one address for the point into currentAddress. With no match, or when the lookup
     * fails, it clears currentAddress and returns null.
     */
    private GeoAddress reverseGeocode(LatLng latlng) {
        Address address;
        try {
            // Asks for at most one match, and only the first one is used.
            List<Address> addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);

                StringBuilder result = new StringBuilder("");
                boolean hasText = false;
                // Joins every address line with a comma separator, so lines "A" and "B" give "A,
                // B". When there are no lines the maximum index is -1, the loop does not run and
                // the title is empty.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (hasText)
                        result.append(", ");
                    result.append(address.getAddressLine(i));
                    hasText = true;
                }
                currentAddress = new GeoAddress();

                currentAddress.setCountryCode(address.getCountryCode());
                currentAddress.setLatLng(latlng);
                currentAddress.setTitle(result.toString());

                // Post code and street fall back to an empty string when absent, while city and
                // country code may stay null.
                currentAddress.setPostCode(address.getPostalCode() != null ? address.getPostalCode() : "");
                currentAddress.setCityName(address.getLocality());
                currentAddress.setStreetName(address.getThoroughfare() != null ? address.getThoroughfare() : "");
                return currentAddress;
            }
            currentAddress = null;
            return null;
        } catch (IOException e) {
            // The last address belongs to another point, so it is not kept.
            currentAddress = null;
        }
        // Only reached after an IOException, when currentAddress has just been cleared, so null is
        // returned.
        return currentAddress;
    }

    /**
     * Looks up the point under the centre of the screen. It is only called from the camera-idle
     * listener set in onMapReady, after googleMap has been assigned.
     */
    private void updateCenterAddress() {
        CameraPosition camera = googleMap.getCameraPosition();
        loadAddress(camera.target);
    }

    /**
     * Runs the lookup in a MyRoboAsyncTask. A null result clears the title; an exception leaves
     * the title as it was.
     */
    private void loadAddress(LatLng latLng) {
        // The task's result reaches onSuccess. The lookup also stores currentAddress, which onDone
        // reads later.
        new MyRoboAsyncTask<GeoAddress>(this) {

            @Override
            protected void onSuccess(GeoAddress geoAddress) {
                super.onSuccess(geoAddress);

                if (geoAddress != null) {
                    textView.setText(geoAddress.getTitle());
                } else {
                    textView.setText("");
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

            }

            @Override
            public GeoAddress call() {
                // Runs through fetchAddress on the enclosing activity.
                return fetchAddress(MyMapActivity.this, latLng);
            }

        }.execute();
    }

    /**
     * Registers this activity for connection callbacks and failures and adds the location services
     * API. The client is not connected here.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * The listener assigns lastLocation when the task completes and centres the map on it; the
     * check below uses whatever location was stored earlier.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Without fine location permission, no last-location request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(final Task<Location> task) {
                    // Overwrites lastLocation even when the task yields null; only a non-null fix
                    // recentres the map.
                    MyMapActivity.this.lastLocation = task.getResult();
                    if (MyMapActivity.this.lastLocation != null) {
                        onLocationChanged(MyMapActivity.this.lastLocation);
                    }
                }
            });
        }
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first so the later callbacks that check googleMap can use it.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        // Looks up the map view's child with id 2 through findMapChild. When that child sits in a
        // RelativeLayout, its params are changed in place.
        View locationButton = findMapChild(2);
        if (locationButton != null) {

            if (locationButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                // position on top right
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // margins in dp
                final int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                // Converts density-independent pixels to pixels and truncates the result. At a
                // density of 2.0, 10 dp gives 20 px and 50 dp gives 100 px.
                final int topMarginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                // These params are the object the view already holds, so the new margins apply on
                // its next layout pass.
                layoutParams.rightMargin = marginPixels;
                layoutParams.topMargin = topMarginPixels;
            }
        }

        // Each time the camera stops moving, whether after a gesture or after onLocationChanged,
        // the centre is looked up again.
        googleMap.setOnCameraIdleListener(() -> updateCenterAddress());
        // Called after googleMap is set, so an already granted permission turns the My Location
        // layer on at once.
        enableMyLocation();
    }

    /**
     * Bound to the back button; the exit animation slides this screen down while the one below
     * stays.
     */
    @OnClick(R.id.backButton)
    public void onBank(View view) {
        onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enter animation: this screen slides up while the previous one stays.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_map_demo);
        // Fills textView and btnApply. The typeface call at the end of onCreate needs textView, so
        // binding must come first.
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later with the map; until then googleMap stays null.
        mapFragment.getMapAsync(this);

        geocoder = new Geocoder(this, Locale.getDefault());

        // Must happen here, before onStart calls connect on the client.
        buildApiClient();

        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", this.textView);
    }

    @OnClick(R.id.btn_apply)
    public void onDone(View view) {
        // Does nothing until a lookup has succeeded, because a miss or an I/O failure leaves
        // currentAddress null.
        if (currentAddress != null) {
            Place place = new Place();
            place.setAddress(currentAddress.getTitle());
            place.setLatitude(currentAddress.getLatLng().latitude);
            place.setLongitude(currentAddress.getLatLng().longitude);
            place.setCountryCode(currentAddress.getCountryCode());

            // return data
            Intent intent = new Intent();
            // The Place is stored under the key "GOOGLE_PLACE", and the caller has to read the
            // same key.
            intent.putExtra("GOOGLE_PLACE", place);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);

        if (googleMap != null) {
            // moveCamera centres the map at once, and then the zoom to level 15 animates. The
            // address is loaded even when the map is not ready yet.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0F));
        }
        // The camera moves above also end in an idle event, and that event triggers another lookup
        // of the centre.
        loadAddress(latLng);
    }

    /**
     * Provider and status events are not used; these bodies only satisfy LocationListener.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right after a suspension.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Refer to the javadoc for ConnectionResult to see what error codes might
        // be returned in onConnectionFailed.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results for any request code other than 1, the one enableMyLocation uses.
        if (requestCode != 1) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            permissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (permissionDenied) {
            // Permission was not granted, display error dialog.
            showPermissionDeniedDialog();
            // Cleared after showing, so the dialog appears once per denial and not on every
            // resume.
            permissionDenied = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A successful connection leads to onConnected, which is where the last location is
        // requested.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips disconnect when the connection never completed.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    /**
     * Sets lastLocation directly; the check at the end of onConnected reads this field.
     */
    static void setLastLocation(MyMapActivity activity, Location location) {
        activity.lastLocation = location;
    }

    /**
     * Static entry point used by the lookup task's call(). It runs reverseGeocode, which also
     * writes currentAddress.
     */
    static GeoAddress fetchAddress(MyMapActivity activity, LatLng latLng) {
        return activity.reverseGeocode(latLng);
    }

    private View findMapChild(int resId) {

        // Searches within whatever view the map fragment returns from getView().
        return mapFragment.getView().findViewById(resId);
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showPermissionDeniedDialog() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }
}
