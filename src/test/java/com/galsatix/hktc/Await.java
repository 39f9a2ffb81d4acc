package com.galsatix.hktc;

import com.galsatix.hktc.http.HttpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Waits for the app's asynchronous work: requests run on OkHttp's threads and post their results
 * to the main looper, which the test thread has to run.
 */
public final class Await {
    private static final long TIMEOUT_MS = 10_000;

    private Await() {
    }

    /**
     * Runs the main looper (without moving its clock) until no request sent through HttpUtils is
     * pending and the condition holds; fails after 10 s.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (pendingRequests() == 0) {
                ShadowLooper.idleMainLooper(); // runs what the answered requests posted
                if (pendingRequests() == 0 && condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int pendingRequests() {
        try {
            Field field = HttpUtils.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
