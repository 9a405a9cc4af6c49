/*
 * Reverse-geocodes a single Location on a background thread into a SessionManager.LocationData
 * holding a state and a postal code. Geocoder asks for at most one address. If a line in that
 * address starts with the locality, the state is taken from that line by stripping the locality,
 * the postal code and two further substrings. Otherwise, or if that parsing throws, the state
 * falls back to the address's admin area. A null location, a geocoder failure or an empty result
 * gives null.
 */
package module.session.asyncTasks.impl;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import me.actv8.core.util.CLog;

import module.session.impl.SessionManager;

public class GetAdressTask extends AsyncTask<Location, Void, SessionManager.LocationData> {
    /**
     * Context used to build the Geocoder on each doInBackground call.
     */
    Context mContext;

    public GetAdressTask(Context context) {
        super();
        mContext = context;
    }

    /**
     * Get a Geocoder instance and look up the address of the
     * first location
     *
     * @return The state and zip code of the location, or null
     * if no address can be found or an error occurs
     * @param params Locations, of which only the first is used
     */
    @Override
    protected SessionManager.LocationData doInBackground(Location... params) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        // Only the first location is used; calling execute with no locations throws
        // ArrayIndexOutOfBoundsException here.
        Location loc = params[0];
        List<Address> addresses = null;

        if (loc == null) {
            return null;
        }

        try {
            // Geocoder throws IOException when the lookup service or network is unavailable, and
            // IllegalArgumentException when latitude is outside -90..90 or longitude outside
            // -180..180; both give a null result.
            addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
        } catch (IOException e1) {
            CLog.e(pushTokenTask$ReplyServerRequestTask.decode(""), pushTokenTask$ReplyServerRequestTask.decode(""));
            e1.printStackTrace();
            return null;
        } catch (IllegalArgumentException e2) {

            // Message built from the rejected coordinates so the log shows which latitude and
            // longitude were out of range.
            String errorString = pushTokenTask$ReplyServerRequestTask.decode("") +
                    Double.toString(loc.getLatitude()) + pushTokenTask$ReplyServerRequestTask.decode("") +
                    Double.toString(loc.getLongitude()) + pushTokenTask$ReplyServerRequestTask.decode("");
            CLog.e(pushTokenTask$ReplyServerRequestTask.decode(""), errorString);
            // Log the error and print the stack trace
            e2.printStackTrace();
            return null;
        }
        // A null or empty list means the geocoder found no address for the point.
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);

            // getMaxAddressLineIndex is -1 when the address has no lines, which leads to a null
            // result rather than a state-only LocationData.
            if (address.getMaxAddressLineIndex() >= 0) {
                String stateAbbrv = null;
                try {
                    // The bound is inclusive because getMaxAddressLineIndex is the index of the
                    // last line, not a count; a null line stops the scan early.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                        String line = address.getAddressLine(i);
                        if (line == null) {
                            break;
                        }
                        // For example, with locality "Springfield" and postal code "62701", the
                        // line "Springfield, IL 62701" becomes ", IL " before the last two
                        // substrings are also removed. A null locality or postal code throws, and
                        // the catch below resets the state.
                        if (line.startsWith(address.getLocality())) {
                            stateAbbrv = line
                                    .replace(address.getLocality(), "")
                                    .replace(address.getPostalCode(), "")
                                    .replace(pushTokenTask$ReplyServerRequestTask.decode(""), "")
                                    .replace(pushTokenTask$ReplyServerRequestTask.decode(""), "");

                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any parsing exception discards a partial result, so the admin-area fallback
                    // applies.
                    stateAbbrv = null;
                }
                // Build the location data from the address
                SessionManager.LocationData locData = new SessionManager.LocationData();
                if (stateAbbrv != null) {
                    locData.state = stateAbbrv;
                } else {
                    locData.state = address.getAdminArea();
                }
                // The postal code is copied as the address reports it and may be null.
                locData.zip = address.getPostalCode();

                return locData;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
