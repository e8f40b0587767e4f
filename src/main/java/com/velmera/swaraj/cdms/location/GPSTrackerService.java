package com.velmera.swaraj.cdms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Supplies the device position attached to new leads, through the platform LocationManager. The
 * last fix is kept in a static field, so getLatLng works from any screen once a tracker has run.
 * Callers must hold ACCESS_FINE_LOCATION (or COARSE) before calling connectGoogleApiClient.
 */
public class GPSTrackerService implements LocationListener {

    /**
     * A position in decimal degrees.
     */
    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    private static volatile Location lastLocation;

    private final LocationManager locationManager;

    public GPSTrackerService(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Takes the newest last-known position of any provider at once and asks each enabled provider
     * for one fresh fix. Does nothing when location permission is missing.
     */
    @SuppressLint("MissingPermission")
    public void connectGoogleApiClient() {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.getAllProviders().contains(provider)) {
                    onLocationChanged(locationManager.getLastKnownLocation(provider));
                }
            }
            for (String provider : PROVIDERS) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The newest known position, or null before any fix has been received.
     */
    public static LatLng getLatLng() {
        Location location = lastLocation;
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && (lastLocation == null || location.getTime() >= lastLocation.getTime())) {
            lastLocation = location;
        }
    }

    /**
     * The three callbacks below are abstract before API 30, so they must exist; provider changes
     * need no action, since connectGoogleApiClient checks the providers each time.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
