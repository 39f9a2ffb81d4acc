package com.galsatix.hktc.event;

/**
 * Posted by the nearby-parks map to go back to the home tab.
 */
public class SurroundBackEvent {
    private final boolean back;

    public SurroundBackEvent(boolean back) {
        this.back = back;
    }

    public boolean isBack() {
        return back;
    }
}
