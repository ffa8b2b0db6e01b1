/*
 * Checks that the app starts LocationService when it starts. It then checks that, once the
 * location permission is granted and handed to PermissionManager, a simulated GPS fix reaches
 * AppContext as longitude and latitude strings.
 */
package com.school.zhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.school.zhi.domain.LocationBean;
import com.school.zhi.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	@Test
	public void fixesAreStoredOnceLocationIsGranted() {
		Application app = RuntimeEnvironment.getApplication();
		// The service start has to be the first one queued by application start-up.
		assertEquals("com.school.zhi.service.LocationService", shadowOf(app).getNextStartedService().getAction());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Besides the shadow's grant, the result is passed to PermissionManager the way a
		// permission dialog's answer would be.
		PermissionManager.getInstance().handleResult(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.397128);
		fix.setLatitude(39.916527);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idles the main looper so the location callback runs before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		LocationBean stored = AppContext.getInstance().getLocation();
		// Stored as strings that keep the fix's digits unchanged.
		assertEquals("116.397128", stored.getLongitude());
		assertEquals("39.916527", stored.getLatitude());
	}
}
