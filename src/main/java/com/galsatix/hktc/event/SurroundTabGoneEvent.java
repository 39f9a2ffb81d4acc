package com.galsatix.hktc.event;

/**
 * Posted when the map opens a search result, so the tab bar is hidden (true).
 */
public class SurroundTabGoneEvent {
    private final boolean gone;

    public SurroundTabGoneEvent(boolean gone) {
        this.gone = gone;
    }

    public boolean isGone() {
        return gone;
    }
}
