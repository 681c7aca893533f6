/*
 * Lets the user choose a place on an embedded Tencent map and returns it, with a cropped snapshot
 * of the map, to the calling activity. After the permission check, a one-shot fix reveals the map
 * and the center pin. That fix centers the map on the device and stores the first center in
 * mapCenter. Every finished camera move redraws the device overlays and reverse-geocodes the new
 * target into the embedded AddressListFragment. Picking a list entry or a search result animates
 * the camera there. The commit button takes the selected entry from that list, snapshots the map
 * and finishes with RESULT_OK.
 */
package com.caltavan.nn.im.location;

import bolts.Continuation;
import bolts.Task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.im.ui.TemplateTitle;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.KeyboardUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 位置选择
 */

public class LocationPickerFragment extends BaseFragment implements TencentLocationListener,
        TencentMap.OnMapCameraChangeListener, EasyPermissions.PermissionCallbacks {


    /**
     * Extra keys of the result intent built in saveAndReturnResult; KEY_IMAGE carries the path of
     * the JPEG snapshot.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_IMAGE = "image";


    /**
     * Opens the picker through startFragmentActivityForResult, passing the request code and the
     * text for the title bar's commit button.
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode, String commitTxt) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", LocationPickerFragment.class.getName());
        bundle.putInt("requestCode", requestCode);
        bundle.putString("commitTxt", commitTxt);
        DelegateFragmentActivity.startFragmentActivityForResult(fragment, bundle);
    }

    /**
     * Same bundle as above, launched from an activity through startFragmentActivity.
     */
    public static void startForResult(Activity activity, int requestCode, String commitTxt) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", LocationPickerFragment.class.getName());
        bundle.putInt("requestCode", requestCode);
        bundle.putString("commitTxt", commitTxt);
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    /**
     * Launches without commitTxt, so the title bar keeps its own commit text.
     */
    public static void start(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", LocationPickerFragment.class.getName());
        bundle.putInt("requestCode", requestCode);
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    private static final int REQUEST_LOCATION_PERMISSION = 101;
    TencentSearch searcher;
    TencentLocationManager locationManager;
    MapView mapView;
    ImageView locationButton;
    ImageView centerPinView;
    /**
     * Embedded list of nearby places, created in onCreateView; every reverse geocode and the
     * commit button go through it.
     */
    AddressListFragment poiFragment;

    /**
     * Map center right after the first fix. The location button animates back to it, and later
     * fixes never overwrite it.
     */
    LatLng mapCenter;
    TencentLocation currentLocation;
    private String commitText;
    /**
     * One-shot request listener, removed before each new request and in onDestroy.
     */
    private TencentLocationListener locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = TencentLocationManager.getInstance(getActivity());
        int coordinate = 1;
        locationManager.setCoordinateType(coordinate);
        searcher = new TencentSearch(getActivity());

        Bundle arguments = getArguments();
        // Arguments are optional here; without them commitText stays null and the title bar text
        // is left as it is.
        if (arguments != null) {
            commitText = arguments.getString("commitTxt");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_location, container, false);
        poiFragment = new AddressListFragment();
        // The list fragment is added with commitAllowingStateLoss, so the commit raises no
        // exception after state has been saved; its listener is set right after.
        getFragmentManager().beginTransaction().add(R.id.container, poiFragment).commitAllowingStateLoss();
        poiFragment.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Detaches the camera listener before the move, so arriving at the chosen place
                // does not reverse-geocode again and rebuild the list being picked from.
                // animateToLocation attaches it back once the move finishes.
                mapView.getMap().setOnMapCameraChangeListener(null);
                Geo2AddressResultObject.ReverseAddressResult.Poi poi = poiFragment.getPoi(position);
                animateToLocation(poi.location.lat, poi.location.lng);
            }
        });

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search needs a fix because the search fragment is given currentLocation; before
                // the first fix the tap does nothing.
                if (currentLocation != null) {
                    final SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setLocation(currentLocation);
                    searchFragment.setListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            SearchResultObject.SearchResultData selectedResult = searchFragment.getSelectedResult();
                            // A null result is ignored and the search stays open.
                            if (selectedResult != null) {
                                KeyboardUtils.hideKeyboard(getActivity());
                                // Closes the search overlay, moves the camera and reverse-geocodes
                                // the chosen point directly, so the list shows places around it.
                                getFragmentManager().beginTransaction().remove(searchFragment).commitAllowingStateLoss();
                                animateToLocation(selectedResult.location.lat, selectedResult.location.lng);
                                LatLng latLng = new LatLng(selectedResult.location.lat, selectedResult.location.lng);
                                poiFragment.reverseGeocode(latLng);
                            }
                        }
                    });
                    // The search fragment is placed over the whole activity content rather than
                    // inside this layout.
                    getFragmentManager().beginTransaction().add(android.R.id.content, searchFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
        mapView = view.findViewById(R.id.map);
        centerPinView = view.findViewById(R.id.location_center);
        locationButton = view.findViewById(R.id.btn_location);
        locationButton.setOnClickListener(this);

        TencentMap map = mapView.getMap();
        map.setOnMapCameraChangeListener(this);
        map.setSatelliteEnabled(false);
        map.setTrafficEnabled(false);

        UiSettings uiSettings = mapView.getUiSettings();
        // Camera moves jump until the location button turns animation on.
        uiSettings.setAnimationEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        map.setZoom(16);
        // The map, the pin and the button stay hidden until the first fix.
        locationButton.setVisibility(View.INVISIBLE);
        centerPinView.setVisibility(View.INVISIBLE);
        mapView.setVisibility(View.INVISIBLE);

        TemplateTitle title = view.findViewById(R.id.titlebar);

        // An empty or missing commitTxt keeps the title bar's default text.
        if (!TextUtils.isEmpty(commitText)) {
            title.setMoreText(commitText);
        }

        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (poiFragment != null) {
                    // Commits only when the list has a selected place; otherwise the tap does
                    // nothing.
                    Geo2AddressResultObject.ReverseAddressResult.Poi poi = poiFragment.getSelectedPoi();
                    if (poi != null) {
                        saveAndReturnResult(poi.title, poi.address, poi.location.lat, poi.location.lng);
                    }
                }
            }
        });

        title.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        return view;
    }

    /**
     * Clears overlays, then after SNAPSHOT_DELAY ms snapshots map_layout and writes a JPEG to
     * the cache. It finishes with RESULT_OK, carrying the place and the image path.
     */
    private static final long SNAPSHOT_DELAY = 200;

    /**
     * Clearing the overlays first keeps the circle and device marker out of the snapshot. The
     * delayed continuation runs on Task.UI_THREAD_EXECUTOR because it reads and draws the view and
     * finishes the activity.
     */
    public void saveAndReturnResult(final String title, final String address, final double latitude, final double longitude) {
        clearOverlays();
        Task.delay(SNAPSHOT_DELAY).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                View mapLayout = getView().findViewById(R.id.map_layout);
                // RGB_565 has no alpha channel, so the canvas is painted white first and any part
                // the layout leaves transparent comes out white.
                Bitmap bitmap = Bitmap.createBitmap(mapLayout.getWidth(), mapLayout.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                canvas.drawPaint(paint);
                mapLayout.draw(canvas);

                // The name is "0." plus the current milliseconds, e.g. 0.12345. A leftover file
                // with that name is deleted before writing.
                File file = new File(Niuren.getCache(), "0." + System.currentTimeMillis());
                if (file.exists()) {
                    file.delete();
                }
                try {
                    // keep a 200x100dp snapshot around the map center
                    int width = DensityUtils.dpToPx(getContext(), 200);
                    int height = DensityUtils.dpToPx(getContext(), 100);
                    // Each offset is half the spare size on its axis. For example, a 1080x600 px
                    // bitmap and a 600x300 px target give x = 240 and y = 150, which centers the
                    // kept area.
                    Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
                    // The full bitmap is recycled as soon as the crop exists and is not touched
                    // again.
                    bitmap.recycle();

                    FileOutputStream fos = new FileOutputStream(file);
                    // Writes JPEG at quality 50.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.putExtra(KEY_TITLE, title);
                intent.putExtra(KEY_ADDRESS, address);
                intent.putExtra(KEY_LATITUDE, latitude);
                intent.putExtra(KEY_LONGITUDE, longitude);
                intent.putExtra(KEY_IMAGE, file.getPath());
                // RESULT_OK carries the title, address, coordinates and image path to the caller;
                // then the host activity finishes.
                activity.setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // After every camera move the device overlays are rebuilt and the new target is
        // reverse-geocoded, so the list follows the map center. Moves started from the list skip
        // this, because the listener is detached during them.
        showLocationMarkers();
        LatLng latLng = cameraPosition.getTarget();
        poiFragment.reverseGeocode(latLng);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestLocationWithPermission();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_location:
                // Animated camera moves stay on from now on. The button goes back to mapCenter,
                // the first fix's center, or asks for a fix when none has been stored.
                mapView.getUiSettings().setAnimationEnabled(true);
                if (mapCenter != null) {
                    double lat = mapCenter.getLatitude();
                    double lng = mapCenter.getLongitude();
                    animateToLocation(lat, lng);
                } else {
                    requestLocationWithPermission();
                }
                break;
        }
    }

    private boolean isCurrentLocationCentered() {
        // True only when the current map center equals mapCenter exactly, and false before the
        // first fix; it picks the location button icon.
        if (mapCenter != null) {
            LatLng center = mapView.getMap().getMapCenter();
            return mapCenter.equals(center);
        }
        return false;
    }

    /**
     * Clears every overlay and redraws the circle and device marker at currentLocation, then
     * updates the button icon. Clearing first keeps markers from stacking over repeated camera
     * moves. Nothing happens before the first fix.
     */
    private void showLocationMarkers() {
        if (currentLocation != null) {
            LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            TencentMap map = mapView.getMap();
            map.clearAllOverlays();
            CircleOptions circle = new CircleOptions();
            circle.center(myLocation);
            circle.fillColor(0x1F0000FF);
            circle.radius(250);
            circle.strokeWidth(0);
            map.addCircle(circle);
            map.addMarker(new MarkerOptions().position(myLocation).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_my)).draggable(false));
            locationButton.setImageResource(isCurrentLocationCentered() ? R.drawable.ic_map_location_my : R.drawable.ic_map_location);
        }
    }

    private void clearOverlays() {
        // Does nothing before the first fix, when showLocationMarkers has drawn nothing yet.
        if (currentLocation != null) {
            mapView.getMap().clearAllOverlays();
        }
    }

    /**
     * Animates the camera to the point with duration argument 200. After a further 100 delay it
     * registers this fragment as camera listener again, undoing the detach done by a list pick. A
     * cancelled move skips that step.
     */
    public void animateToLocation(double latitude, double longitude) {
        final TencentMap map = mapView.getMap();
        map.animateTo(new LatLng(latitude, longitude), 200, new CancelableCallback() {
            @Override
            public void onFinish() {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.setOnMapCameraChangeListener(LocationPickerFragment.this);
                    }
                }, 100);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Requests updates but keeps only the first fix, since the listener removes itself when
     * called. Removing any earlier listener first matters because requestLocation can run twice
     * after a grant: once from onPermissionsGranted and once from the annotated method.
     */
    public void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowGPS(true);
        request.setAllowCache(true);
        request.setRequestLevel(4);

        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                locationManager.removeUpdates(this);
                centerPinView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                TencentMap map = mapView.getMap();

                // The map centers on the device itself, and the list is filled from that point at
                // once.
                currentLocation = tencentLocation;
                LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                map.setCenter(latLng);
                poiFragment.reverseGeocode(latLng);
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationButton.setVisibility(View.VISIBLE);
                    }
                }, 200);

                // Only the first fix sets mapCenter, and its value is read back from the map after
                // setCenter.
                if (mapCenter == null) {
                    mapCenter = map.getMapCenter();
                }
                showLocationMarkers();

            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        };
        locationManager.requestLocationUpdates(request, locationListener);
    }

    @Override
    public void onDestroy() {
        // Destroys the MapView, then unregisters both the fragment and the one-shot listener from
        // the location manager.
        mapView.onDestroy();
        locationManager.removeUpdates(this);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView saves its state into the same bundle before super runs.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fixes arrive through locationListener, so these interface callbacks are left empty.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the system result into the granted or denied callbacks and, once
        // all are granted, calls the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; otherwise nothing more happens.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限不足").setRationale("您需要授予权限吗?").build().show();
        }
    }

    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    public void requestLocationWithPermission() {
        // Asks for coarse location, phone state and external storage together. When all are held
        // it hides the keyboard and requests a fix. Otherwise EasyPermissions prompts, and it
        // calls this method again once all are granted.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            KeyboardUtils.hideKeyboard(getActivity());
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_LOCATION_PERMISSION, permissions);
        }
    }

}
