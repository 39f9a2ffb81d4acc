package com.galsatix.hktc.bean;

/**
 * A navigation end point: an address and its coordinates.
 */
public class TipBean {
    private final String address;
    private final LatLonPointBean point;

    public TipBean(String address, LatLonPointBean point) {
        this.address = address;
        this.point = point;
    }

    public String getAddress() { return address; }

    public LatLonPointBean getPoint() { return point; }
}
