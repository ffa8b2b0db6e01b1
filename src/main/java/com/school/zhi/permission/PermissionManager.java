package com.school.zhi.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.school.zhi.service.LocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and acts on the answers the activity hands back.
 */
public class PermissionManager {
	public static final int REQUEST_CODE = 100;
	private static PermissionManager instance;

	public static synchronized PermissionManager getInstance() {
		if (instance == null) {
			instance = new PermissionManager();
		}
		return instance;
	}

	/**
	 * Asks only for those not granted yet; the answer comes to the activity's
	 * onRequestPermissionsResult.
	 */
	public void request(Activity activity, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		}
	}

	/**
	 * Starts the location updates once a location permission is granted.
	 */
	public void handleResult(String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED
					&& (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
					|| Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]))) {
				LocationService.getInstance().startLocation();
				return;
			}
		}
	}
}
