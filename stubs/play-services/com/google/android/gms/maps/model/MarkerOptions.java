/*
 * Stand-in for Google Maps' MarkerOptions: a marker's title, anchor and position.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;
    float anchorU;
    float anchorV;
    LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
