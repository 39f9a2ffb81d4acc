package com.galsatix.hktc.event;

/**
 * Posted when the account tab's dot is to be shown (true) or hidden (false).
 */
public class MyDotEvent {
    private final boolean show;

    public MyDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
