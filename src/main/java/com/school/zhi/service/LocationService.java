package com.school.zhi.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.school.zhi.DemoApplication;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.util.UserPrefs;

/**
 * Keeps the stored location (UserPrefs.saveLocation) up to date from Android's LocationManager.
 * The service Android starts hands over to the shared instance of getInstance, which works on the
 * application context and can be used before the service runs.
 */
public class LocationService extends Service {
	private static LocationService instance;
	private LocationManager locationManager;
	private LocationListener listener;

	public static synchronized LocationService getInstance() {
		if (instance == null) {
			instance = new LocationService();
		}
		return instance;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getInstance().startLocation();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Saves the newest last known fix at once, then every fix of each enabled provider. Without a
	 * location permission it does nothing; PermissionManager calls it again once one is granted.
	 */
	public synchronized void startLocation() {
		Context context = DemoApplication.getContext();
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
		listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				saveLocation(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		Location newest = null;
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (newest == null || last.getTime() > newest.getTime())) {
				newest = last;
			}
			locationManager.requestLocationUpdates(provider, 10000, 0, listener, Looper.getMainLooper());
		}
		if (newest != null) {
			saveLocation(newest);
		}
	}

	public synchronized void stopLocation() {
		if (locationManager != null && listener != null) {
			locationManager.removeUpdates(listener);
		}
		listener = null;
		Context context = DemoApplication.getContext();
		context.stopService(new Intent(context, LocationService.class));
	}

	private static void saveLocation(Location location) {
		LocationBean bean = new LocationBean();
		bean.setLongitude(String.valueOf(location.getLongitude()));
		bean.setLatitude(String.valueOf(location.getLatitude()));
		UserPrefs.getInstance().saveLocation(bean);
	}
}
