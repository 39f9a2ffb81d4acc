package com.galsatix.hktc.bean;

/**
 * A point given latitude first; the values are boxed and may be null.
 */
public class LatLonPointBean {
    private final Double latitude;
    private final Double longitude;

    public LatLonPointBean(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }
}
