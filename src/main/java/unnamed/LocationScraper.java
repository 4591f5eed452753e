/*
 * Scraper that fills locationInfo from whichever enabled provider reported the newest fix. It
 * first requires fine or coarse location permission. It then compares the last known fixes by time
 * and turns the winner's latitude, longitude, accuracy and time into a LocationInfo.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dormevo.messages.payload.LocationInfo;

import java.util.Date;

/**
 * Scrapes the device's last known location into the {@link ScrapeResult}. Nothing is requested
 * from the location providers; without a permission or a known location the result's location
 * stays empty.
 */
public final class LocationScraper implements Scraper {

    private final LocationManager locationManager;
    private final Context context;

    public LocationScraper(LocationManager locationManager, Context context) {
        this.locationManager = locationManager;
        this.context = context;
    }

    @Override
    public void scrape(ScrapeResult result) {
        // Either permission is enough. With neither, the method returns before the LocationManager
        // is touched.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        // The most recent fix of any enabled provider is taken.
        Location latest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Fixes at times 100 and 250 give the 250 one. On equal times the earlier provider in
            // the list is kept, since only a strictly later time replaces it.
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest != null) {
            result.locationInfo = new LocationInfo(latest.getLatitude(), latest.getLongitude(),
                    latest.getAccuracy(), new Date(latest.getTime()));
        }
    }

    private boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
