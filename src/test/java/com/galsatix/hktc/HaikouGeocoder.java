package com.galsatix.hktc;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for tests: every position is in Haikou's Longhua district, where the
 * backend replacement's parks are (Robolectric's own ShadowGeocoder answers per instance, and the
 * location stand-in makes its own).
 */
@Implements(Geocoder.class)
public class HaikouGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "海南省海口市龙华区国贸大道");
        address.setAdminArea("海南省");
        address.setLocality("海口市");
        address.setSubLocality("龙华区");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
