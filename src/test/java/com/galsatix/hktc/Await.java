package com.galsatix.hktc;

import com.galsatix.hktc.http.HttpUtils;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /**
     * Runs the action while the requests sent through HttpUtils wait to connect (OkHttp's
     * connection pool is held), then lets them be answered; answers what their callbacks threw on
     * OkHttp's threads, or null.
     */
    public static Throwable thrownByAnswersAfter(Runnable action) {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            synchronized (ReflectionHelpers.getField(client().connectionPool(), "delegate")) {
                action.run();
            }
            until(() -> true);
            Thread.sleep(100); // a callback's exception reaches the handler just after its call ends
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        return thrown.isEmpty() ? null : thrown.get(0);
    }

    private static OkHttpClient client() {
        try {
            Field field = HttpUtils.class.getDeclaredField("CLIENT");
            field.setAccessible(true);
            return (OkHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int pendingRequests() {
        OkHttpClient client = client();
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }
}
