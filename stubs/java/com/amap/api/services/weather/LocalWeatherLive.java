/*
 * Stand-in for AMap's LocalWeatherLive (a weather server's answer): the weather now in one place.
 */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String mWeather;
    private final String mTemperature;

    LocalWeatherLive(String weather, String temperature) {
        mWeather = weather;
        mTemperature = temperature;
    }

    /** The weather in Chinese words, e.g. 多云. */
    public String getWeather() {
        return mWeather;
    }

    /** Degrees Celsius, as text. */
    public String getTemperature() {
        return mTemperature;
    }
}
