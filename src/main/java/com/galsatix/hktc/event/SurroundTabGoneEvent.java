package com.galsatix.hktc.event;

/**
 * Posted when the map opens a search result, so the tab bar is hidden (true).
 */
public class SurroundTabGoneEvent {

    public SurroundTabGoneEvent(boolean gone) {
    }
}
