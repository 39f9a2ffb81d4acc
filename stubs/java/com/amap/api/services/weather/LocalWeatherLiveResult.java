/*
 * Stand-in for AMap's LocalWeatherLiveResult (a weather server's answer).
 */
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final LocalWeatherLive mLive;

    LocalWeatherLiveResult(LocalWeatherLive live) {
        mLive = live;
    }

    /** The weather found, or null for an unknown city. */
    public LocalWeatherLive getLiveResult() {
        return mLive;
    }
}
