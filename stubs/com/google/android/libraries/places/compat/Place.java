package com.google.android.libraries.places.compat;

/**
 * Stand-in for the Places compat library's place (not served): its address and position.
 */
public class Place {

    private final CharSequence address;
    private final LatLng latLng;

    public Place(CharSequence address, double latitude, double longitude) {
        this.address = address;
        this.latLng = new LatLng(latitude, longitude);
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** A position in degrees. */
    public static class LatLng {
        public final double latitude;
        public final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
