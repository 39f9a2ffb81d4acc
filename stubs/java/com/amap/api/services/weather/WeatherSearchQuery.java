/*
 * Stand-in for AMap's WeatherSearchQuery (a weather server's request): the city (or district) name
 * to look up. Only live weather is served.
 */
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    final String mCity;

    public WeatherSearchQuery(String city, int type) {
        mCity = city;
    }
}
