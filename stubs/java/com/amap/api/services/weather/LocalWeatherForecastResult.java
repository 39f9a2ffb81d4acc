/*
 * Stand-in for AMap's LocalWeatherForecastResult (a weather server's answer). The stand-in server
 * serves no forecasts, so it is never made.
 */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private LocalWeatherForecastResult() {
    }
}
