/*
 * Singleton that looks up the phone's position once per setAddressCallback call. The lookup runs
 * on the main thread and takes the last known fix, trying GPS before network. If neither has one,
 * it registers for updates on each enabled provider and stops at the first fix. resolve then
 * geocodes on a new thread and posts the address, which may be null, with the coordinates to the
 * callback. Only one callback is kept, so a new call takes over any fix that has not been
 * delivered yet.
 */
package com.calvora.uss.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The phone's position from the system location service (last known fix, else the next one), with its
 * address when the geocoder finds one. Callable from any thread; the callback runs on the main thread.
 */
public class LocationUtil {
    private static LocationUtil sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AddressCallback mAddressCallback;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The same listener is registered on both providers, so removing it on the first fix
            // stops both.
            locationManager().removeUpdates(this);
            resolve(location);
        }
    };

    public static synchronized LocationUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationUtil();
        }
        // The application context is kept so the singleton holds no activity; it is refreshed on
        // each call.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /** Starts one lookup; the callback gets its result. */
    public void setAddressCallback(AddressCallback callback) {
        mAddressCallback = callback;
        // Posting makes the lookup run on the main thread whichever thread calls this.
        mHandler.post(this::locate);
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locate() {
        LocationManager manager = locationManager();
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
                if (last != null) {
                    resolve(last);
                    return;
                }
            }
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    // A zero interval and zero distance ask for the next fix as soon as possible.
                    manager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException noPermission) {
            // without the location permission there is no position
        }
    }

    private void resolve(final Location location) {
        // Callback and context are captured now, so a later setAddressCallback cannot redirect
        // this result.
        final AddressCallback callback = mAddressCallback;
        final Context context = mContext;
        new Thread(() -> {
            Address address = null;
            try {
                // The geocoder may block on the network, so it runs off the main thread; only the
                // first match is requested.
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (Exception noAddress) {
                // no geocoder service or no network: the position comes without an address
            }
            final Address result = address;
            mHandler.post(() -> {
                if (callback != null) {
                    callback.onGetAddress(result, location.getLatitude(), location.getLongitude());
                }
            });
        }).start();
    }

    public interface AddressCallback {
        void onGetAddress(Address address, double lat, double lng);
    }
}
