/*
 * Shows a fixed place on an embedded Tencent map, with its title and address, next to the device's
 * own position. onCreate reads the place from the arguments written by start. Once the view
 * exists, a permission check leads to a single location fix. That fix reveals the map, centers it
 * on the place and draws the markers. Each finished camera move rebuilds every overlay from
 * currentLocation and the stored coordinates. The location button moves back to the device
 * position, and the skip button hands the coordinates to whatever app opens geo URIs.
 */
package com.caltavan.nn.im.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.ui.DelegateFragmentActivity;
import com.caltavan.nn.ui.base.BaseFragment;
import com.caltavan.nn.utils.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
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

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 查看地图
 */

public class LocationDetailFragment extends BaseFragment implements TencentLocationListener,
        TencentMap.OnMapCameraChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Packs the place into a bundle, with this class name under fname, and opens it through
     * DelegateFragmentActivity; onCreate reads these same keys back.
     */
    public static void start(Activity activity, String title, String address, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        bundle.putString("fname", LocationDetailFragment.class.getName());
        bundle.putSerializable("title", title);
        bundle.putSerializable("address", address);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        DelegateFragmentActivity.startFragmentActivity(activity, bundle);
    }

    /**
     * Request code shared by requestPermissions and the AfterPermissionGranted annotation, so
     * EasyPermissions can call requestLocationWithPermission again once every permission is
     * granted.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 101;
    TencentSearch searcher;
    TencentLocationManager locationManager;
    MapView mapView;
    ImageView locationButton;
    TextView nameView;
    TextView addressView;
    String title;
    String address;
    double latitude;
    double longitude;
    /**
     * Last device fix. It stays null until oneShotListener first fires, and every marker routine
     * and the location button check it first.
     */
    TencentLocation currentLocation;
    /**
     * Listener of the pending one-shot request, kept so it can be removed before a new request or
     * when the view is destroyed.
     */
    TencentLocationListener oneShotListener;

    String[] mapNames = {"腾讯地图", "百度地图", "高德地图"};
    String[] mapPackages = {"com.tencent.map", "com.baidu.BaiduMap", "com.autonavi.minimap"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = TencentLocationManager.getInstance(getActivity());
        int coordinate = 1;
        locationManager.setCoordinateType(coordinate);
        searcher = new TencentSearch(getActivity());
        // Arguments are read without a null check, so the fragment must be opened through start or
        // with an equal bundle; missing coordinates default to 0.
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        address = arguments.getString("address");
        latitude = arguments.getDouble("latitude", 0);
        longitude = arguments.getDouble("longitude", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_location_detail, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.map_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInThirdPartyMap();
            }
        });

        nameView = view.findViewById(R.id.name);
        addressView = view.findViewById(R.id.address);
        mapView = view.findViewById(R.id.map);
        locationButton = view.findViewById(R.id.btn_location);
        // The fragment itself handles this click in onClick below, which first passes the view to
        // BaseFragment's onClick.
        locationButton.setOnClickListener(this);

        TencentMap map = mapView.getMap();
        map.setOnMapCameraChangeListener(this);
        map.setSatelliteEnabled(false);
        map.setTrafficEnabled(false);

        UiSettings uiSettings = mapView.getUiSettings();
        // Camera moves jump without animation until the location button first turns animation on
        // in onClick.
        uiSettings.setAnimationEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        map.setZoom(16);
        // The map and its button stay hidden until the first fix arrives and the map has been
        // centered.
        locationButton.setVisibility(View.INVISIBLE);
        mapView.setVisibility(View.INVISIBLE);
        nameView.setText(title);
        addressView.setText(address);
        return view;
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs after every camera move, including the animated move from the location button, so
        // the overlays are rebuilt each time.
        showLocationMarkers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the permission check as soon as the view exists; when the permissions are already
        // held it ends in requestLocation.
        requestLocationWithPermission();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_location:
                // Animation stays on for this and every later camera move. With no fix yet, the
                // tap asks for one instead of moving.
                mapView.getUiSettings().setAnimationEnabled(true);
                if (currentLocation != null) {
                    double lat = currentLocation.getLatitude();
                    double lng = currentLocation.getLongitude();
                    animateToLocation(lat, lng);
                } else {
                    requestLocationWithPermission();
                }
                break;
        }
    }

    /**
     * False until a fix exists; after that the result is whatever currentLocation.equals gives for
     * the current map center.
     */
    private boolean isCurrentLocationCentered() {
        if (currentLocation != null) {
            LatLng center = mapView.getMap().getMapCenter();
            return currentLocation.equals(center);
        }
        return false;
    }

    /**
     * Rebuilds the overlays from scratch, because clearing first keeps repeated camera moves from
     * stacking circles and markers. Nothing is drawn before the first fix.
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
            map.addMarker(new MarkerOptions().position(myLocation).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_map_my)).anchor(0.5f, 0.5f).draggable(false));

            // The target comes from the arguments, not from the fix, so it gets a marker of its
            // own beside the device marker.
            LatLng centerLatLng = new LatLng(latitude, longitude);
            //显示中心位置
            map.addMarker(new MarkerOptions().position(centerLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_center)).draggable(false));
            // The button icon is chosen again after each redraw.
            locationButton.setImageResource(isCurrentLocationCentered() ? R.drawable.ic_map_location_my : R.drawable.ic_map_location);
        }
    }

    private void clearOverlays() {
        if (currentLocation != null) {
            mapView.getMap().clearAllOverlays();
        }
    }

    /**
     * Moves the camera to the point with duration argument 200. When the move finishes, the
     * fragment registers itself again as camera listener after a 100 delay, through BaseFragment's
     * postRunnableDelayed. A cancelled move skips that step.
     */
    public void animateToLocation(double latitude, double longitude) {
        final TencentMap map = mapView.getMap();
        map.animateTo(new LatLng(latitude, longitude), 200, new CancelableCallback() {
            @Override
            public void onFinish() {
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.setOnMapCameraChangeListener(LocationDetailFragment.this);
                    }
                }, 100);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Requests updates but treats the first callback as the only one, since the listener removes
     * itself on arrival. Any earlier pending listener is removed first. Repeated calls, such as
     * one from onPermissionsGranted and one from the annotated method, therefore leave at most one
     * request open.
     */
    public void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowGPS(true);
        request.setAllowCache(true);
        request.setRequestLevel(4);

        if (oneShotListener != null) {
            locationManager.removeUpdates(oneShotListener);
        }
        oneShotListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                locationManager.removeUpdates(this);
                mapView.setVisibility(View.VISIBLE);
                TencentMap map = mapView.getMap();

                // The map centers on the stored target coordinates, not on the fix. The fix is
                // kept only for the markers and the location button.
                currentLocation = tencentLocation;
                map.setCenter(new LatLng(latitude, longitude));
                // The button appears 200 after the map, through postRunnableDelayed.
                postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationButton.setVisibility(View.VISIBLE);
                    }
                }, 200);

                showLocationMarkers();

            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        };
        locationManager.requestLocationUpdates(request, oneShotListener);
    }

    /**
     * Forwards destruction to the MapView before super and unregisters the fragment itself from
     * the location manager.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        locationManager.removeUpdates(this);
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
        // Removes a still-pending one-shot request, so a late fix is not delivered after the
        // MapView's view is gone.
        if (oneShotListener != null) {
            locationManager.removeUpdates(oneShotListener);
        }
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
        // The MapView writes its state into the same bundle before super runs.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fixes are handled by oneShotListener, so these interface callbacks do nothing.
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
        // Hands the system result to EasyPermissions. It then calls onPermissionsGranted or
        // onPermissionsDenied and, once all are granted, the method annotated with
        // REQUEST_LOCATION_PERMISSION.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        requestLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing more
        // here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限不足").setRationale("您需要授予权限吗?").build().show();
        }
    }

    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    public void requestLocationWithPermission() {
        // Coarse location, phone state and external storage are checked together. When all three
        // are held it goes straight to requestLocation; otherwise it asks for all three under
        // REQUEST_LOCATION_PERMISSION.
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            requestLocation();
        } else {
            EasyPermissions.requestPermissions(this, "权限不足,您需要授予权限吗?", REQUEST_LOCATION_PERMISSION, permissions);
        }
    }

    private void openInThirdPartyMap() {
        try {
            // Builds a geo URI from the stored target; for example, latitude 31.2 and longitude
            // 121.5 give geo:31.2,121.5. When no app handles ACTION_VIEW for it, startActivity
            // throws and the toast is shown instead.
            String latLng = latitude + "," + longitude;
            Uri uri = Uri.parse("geo:" + latLng);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mapIntent);
        } catch (Exception e) {
            ToastUtils.show("没有第三方地图");
        }
    }

    /**
     * True when the package manager finds the named package; any lookup failure is printed and
     * gives false.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

}
