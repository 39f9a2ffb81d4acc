/*
 * Stand-in for the DCloud 5+ runtime's web-app handle (io.dcloud, an engine).
 */
package io.dcloud.common.DHInterface;

public interface IApp {

    void setIAppStatusListener(IAppStatusListener listener);

    interface IAppStatusListener {

        void onPause(IApp current, IApp next);

        void onStart();

        boolean onStop();

        String onStoped(boolean isStoped, String appId);
    }
}
