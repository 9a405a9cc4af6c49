package module.session.asyncTasks.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import module.session.impl.SessionManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GetAdressTaskTest.DeviceGeocoder.class)
public class GetAdressTaskTest {

	/** The device's geocoder backend: answers with the test's address, or fails (no network) when there is none. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static Address address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			if (address == null)
				throw new IOException("no geocoder service");
			return Arrays.asList(address);
		}
	}

	private static Address address(String... lines) {
		Address address = new Address(Locale.US);
		address.setLocality("Springfield");
		address.setPostalCode("62701");
		address.setAdminArea("Illinois");
		for (int i = 0; i < lines.length; i++)
			address.setAddressLine(i, lines[i]);
		return address;
	}

	private static SessionManager.LocationData reverseGeocode(Address answer) throws Exception {
		DeviceGeocoder.address = answer;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(39.7817);
		location.setLongitude(-89.6501);
		// as SessionManager.getLocationData runs it, on an executor of its own
		return new GetAdressTask(RuntimeEnvironment.getApplication())
				.executeOnExecutor(command -> new Thread(command).start(), location).get();
	}

	/**
	 * The zip is the address' postal code, the state is the line that starts with the locality, less the
	 * locality and the postal code; the separators to strip are hidden strings (GetAdressTask.java:74-75), so they stay.
	 */
	@Test
	public void zipAndStateFromTheLocalityLine() throws Exception {
		SessionManager.LocationData data = reverseGeocode(address("100 Main St", "Springfield, IL 62701", "USA"));
		assertEquals("62701", data.zip);
		assertEquals(", IL ", data.state);
	}

	/**
	 * The locality line may be the last one; without one the state is the admin area, also for a single-line
	 * address, and no street line is taken for it; no data when the geocoder fails.
	 */
	@Test
	public void stateFromAnyLineOrTheAdminArea() throws Exception {
		assertEquals(", IL ", reverseGeocode(address("100 Main St", "Springfield, IL 62701")).state);
		assertEquals("Illinois", reverseGeocode(address("100 Main St", "Suite 2", "USA")).state);
		SessionManager.LocationData single = reverseGeocode(address("100 Main St, Springfield, IL 62701"));
		assertEquals("Illinois", single.state);
		assertEquals("62701", single.zip);
		assertNull(reverseGeocode(null));
	}
}
