package me.actv8.core.impl;

import android.content.Context;
import android.location.LocationManager;

import me.actv8.core.classes.User;
import me.actv8.core.util.Actv8Activity;
import me.actv8.core.util.CLog;

class LocationProvider implements User.LocationInterface {
    final Context context;
    final CoreLibrary coreLibrary;
    LocationManager locationManager;

    LocationProvider(CoreLibrary coreLibrary, Context context) {
        this.coreLibrary = coreLibrary;
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(StringDecryptor.decrypt(""));
    }

    @Override
    public void refreshLocation() {
        if (context != null)
            coreLibrary.location = ((Actv8Activity) context).returnLocation();
        if (coreLibrary.location == null && locationManager != null) {
            coreLibrary.location = locationManager.getLastKnownLocation(StringDecryptor.decrypt(""));
            if (coreLibrary.location == null) {
                CLog.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                coreLibrary.location = locationManager.getLastKnownLocation(StringDecryptor.decrypt(""));
            }
        }
    }

    @Override
    public Object getLocation() {
        return coreLibrary.location;
    }

    @Override
    public double getLatitude() {
        return coreLibrary.location.getLatitude();
    }

    @Override
    public double getLongitude() {
        return coreLibrary.location.getLongitude();
    }
}
