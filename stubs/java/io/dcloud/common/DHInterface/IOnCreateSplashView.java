/*
 * Stand-in for the DCloud 5+ runtime's splash hook (io.dcloud, an engine): lets the host supply
 * the splash view shown while a web app loads.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {

    Object onCreateSplash(Context context);

    void onCloseSplash();
}
