package com.baidu.location;

import android.location.Location;

/** Collects request flags and the distance between a reference point and
 *  a later accepted location, and exposes them as query-parameter pairs
 *  ({@code osr} and {@code oac}). */
class LocationFilter implements LocationObserver, Lifecycle {
    private static LocationFilter instance = null;

    double refLongitude = 0;
    double refLatitude = 0;
    boolean waitingFix = false;
    long fixTime = 0;

    double longitude = 0;
    double latitude = 0;

    // Distance in metres between the reference point and the latest
    // accepted location; -1 when unset, -2 once reported.
    volatile int distanceMoved = -1;
    // Bit-mask set by recordFix: 1 and 2; -1 when unset.
    int osrFlags = -1;

    private LocationFilter() {}

    public static LocationFilter getInstance(){
        if (instance == null) {
            instance = new LocationFilter();
        }
        return instance;
    }

    /**
     * @return fragment of the HTTP query string, starting with an
     * ampersand (e.g. {@code "&osr=3&oac=85"}), or {@code null}
     */
    public String buildLocationParams() {
        // Each value is sent once: osrFlags returns to -1 and distanceMoved to -2, so the next
        // call returns null until new data is recorded.
        if (osrFlags < 0 && distanceMoved < 0) {
            return null;
        }

        boolean include = false;
        StringBuffer params = new StringBuffer(128);
        if (osrFlags >= 0) {
            params.append("&osr=");
            params.append(osrFlags);
            osrFlags = -1;
            include = true;
        }

        if (distanceMoved >= 0) {
            params.append("&oac=");
            params.append(distanceMoved);
            // Kept below zero so the value is sent only once.
            distanceMoved = -2;
            include = true;
        }

        return include ? params.toString() : null;
    }

    /**
     * Records the distance between the reference point and the given
     * location, if a reference was set within the last four seconds.
     */
    public void updateDistance(BDLocation fusedFix) {
        // Only a fix that arrives within 4000 ms of the reference point is measured.
        if (! waitingFix || (System.currentTimeMillis() - fixTime) > 4000) {
            return;
        }

        // Only location type 161 is measured.
        if (fusedFix == null || fusedFix.getLocType() != 161) {
            return;
        }

        // Require a Wi-Fi-sourced fix, or a tightly-bounded position.
        if (! "wf".equals(fusedFix.getNetworkLocationType()) &&
            fusedFix.getRadius() >= 300.f) {
            return;
        }

        longitude = fusedFix.getLongitude();
        latitude = fusedFix.getLatitude();

        float[] delta = new float[1];
        Location.distanceBetween(refLatitude, refLongitude, latitude, longitude, delta);
        // The cast truncates, e.g. 85.9 m is sent as oac=85.
        distanceMoved = (int) delta[0];

        // Cleared so that at most one distance is measured per reference point.
        waitingFix = false;
    }

    /**
     * Sets request flags and, if requested, a new reference point.
     *
     * @param emitFused        sets flag 1
     * @param promoteToRef     sets flag 2 and stores
     *                         {@code (refLongitude, refLatitude)}
     * @param currentLongitude reference longitude
     * @param currentLatitude  reference latitude
     */
    public void recordFix(boolean emitFused, boolean promoteToRef, double currentLongitude, double currentLatitude){
        // Flags accumulate until buildLocationParams sends them; e.g. recordFix(true, true, ...)
        // gives 1|2 = 3, sent as osr=3.
        if (osrFlags < 0) {
            osrFlags = 0;
        }

        if (emitFused) {
            osrFlags |= 1;
        }

        if (promoteToRef) {
            osrFlags |= 2;
            refLongitude = currentLongitude;
            refLatitude = currentLatitude;
            // Opens the four-second window in which updateDistance measures from this point.
            waitingFix = true;
            fixTime = System.currentTimeMillis();
        }
    }
}
