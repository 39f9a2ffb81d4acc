package com.galsatix.hktc;

import com.galsatix.hktc.common.Constants;

import java.net.URI;
import java.util.List;
import java.util.Properties;

/**
 * Starts the backend replacement (stubs/server) once per test run, at the address the app is
 * pointed at (surefire sets hktc.baseUrl). Its class is taken from the JVM's own class loader, so
 * that every Robolectric sandbox talks to the same server.
 */
public final class TestBackend {
    private static final String KEY = "hktc.backend.instance";

    private TestBackend() {
    }

    public static Object start() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object server = properties.get(KEY);
            if (server == null) {
                try {
                    server = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer")
                            .getMethod("start", int.class).invoke(null, URI.create(Constants.BASE_URL).getPort());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("backend replacement did not start", e);
                }
                properties.put(KEY, server);
            }
            return server;
        }
    }

    /** The ad-tracking addresses the server was called at, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> tracked() {
        Object server = start();
        try {
            return (List<String>) server.getClass().getMethod("tracked").invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
