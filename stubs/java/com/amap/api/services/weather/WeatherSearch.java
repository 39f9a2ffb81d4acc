/*
 * Stand-in for AMap's WeatherSearch (a weather server): looks the query's city up in the table
 * weather.properties beside this class on the class path (stubs/resources; "name = weather,
 * temperature") and answers onWeatherLiveSearched on the main thread: rCode 1000 with the weather,
 * or 1802 with no live weather for a name not in the table.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class WeatherSearch {
    private static final int CODE_OK = 1000;
    private static final int CODE_UNKNOWN_CITY = 1802;
    private static Properties sTable;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener mListener;
    private WeatherSearchQuery mQuery;

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        mListener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        mQuery = query;
    }

    public void searchWeatherAsyn() {
        final String city = mQuery == null ? null : mQuery.mCity;
        mHandler.post(() -> {
            String row = city == null ? null : table().getProperty(city);
            LocalWeatherLive live = null;
            if (row != null) {
                String[] parts = row.split(",");
                live = new LocalWeatherLive(parts[0].trim(), parts[1].trim());
            }
            if (mListener != null) {
                mListener.onWeatherLiveSearched(new LocalWeatherLiveResult(live),
                        live != null ? CODE_OK : CODE_UNKNOWN_CITY);
            }
        });
    }

    private static synchronized Properties table() {
        if (sTable == null) {
            Properties table = new Properties();
            try (InputStream in = WeatherSearch.class.getResourceAsStream("weather.properties")) {
                table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sTable = table;
        }
        return sTable;
    }
}
