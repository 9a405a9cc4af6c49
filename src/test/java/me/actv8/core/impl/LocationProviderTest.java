package me.actv8.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.actv8.core.classes.User;
import me.actv8.core.util.RecordingActivity;

import module.session.SessionInterface;
import module.session.impl.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

	/**
	 * The session manager asks the user for its location (LocationProvider: the activity's fused client,
	 * then the LocationManager) and reverse-geocodes it into each request's zip and state. The fused client is not
	 * connected (no last location) and the LocationManager's service name is hidden (LocationProvider.java:18), so
	 * the device's GPS fix is never read: no location, no zip or state.
	 */
	@Test
	public void userGetsNoLocationAndRequestsNoZip() {
		RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.7817);
		fix.setLongitude(-89.6501);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);

		LocationProvider provider = new LocationProvider(CoreLibrary.getInstance(), activity);
		User user = new User(null, provider);
		SessionManager session = new SessionManager();
		session.init("owner", "1", "1", user, new SessionInterface.DeviceInfo(null, "model", "android", "15"),
				activity, "key");

		assertNull(provider.locationManager);
		assertNull(activity.returnLocation());
		assertNull(user.getLocation());
		List<NameValuePair> request = new ArrayList<NameValuePair>();
		session.assignLocationPostData(request);
		assertEquals(0, request.size());
	}
}
