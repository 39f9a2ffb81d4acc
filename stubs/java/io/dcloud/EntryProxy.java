/*
 * Stand-in for the DCloud 5+ runtime's entry (io.dcloud, an engine): the host activity boots the
 * core through it. The stand-in core is ready at once: the listener gets onCoreReady, then
 * onCoreInitEnd, before init returns.
 */
package io.dcloud;

import android.app.Activity;

import io.dcloud.common.DHInterface.ICore;

public final class EntryProxy {

    private EntryProxy() {
    }

    public static void init(Activity activity, ICore.ICoreStatusListener listener) {
        ICore core = new ICore() {
        };
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }
}
