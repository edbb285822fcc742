// Stand-in for Baidu map's LatLng: a point, latitude first.
package com.baidu.mapapi.model;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
