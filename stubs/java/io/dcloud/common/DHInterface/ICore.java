/*
 * Stand-in for the DCloud 5+ runtime's core handle (io.dcloud, an engine): the app only passes it
 * on, and listens to the core's start-up through ICoreStatusListener.
 */
package io.dcloud.common.DHInterface;

public interface ICore {

    interface ICoreStatusListener {

        /** The core has started; the listener may now start web apps. Called after onCoreReady. */
        void onCoreInitEnd(ICore core);

        /** The core is ready for SDK set-up. */
        void onCoreReady(ICore core);

        boolean onCoreStop();
    }
}
