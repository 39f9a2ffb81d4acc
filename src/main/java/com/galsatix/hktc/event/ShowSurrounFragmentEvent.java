package com.galsatix.hktc.event;

/**
 * Asks the nearby-parks map to show all parks (false) or only recommended ones (true).
 */
public class ShowSurrounFragmentEvent {
    private final boolean recommendParking;

    public ShowSurrounFragmentEvent(boolean recommendParking) {
        this.recommendParking = recommendParking;
    }

    public boolean isRecommendParking() {
        return recommendParking;
    }
}
