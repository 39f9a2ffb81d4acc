/*
 * Plain data holder for one advertisement: its identity, type, name, image, jump target and
 * tracking addresses. The fields are exposed through simple getters and setters with no logic.
 */
package com.galsatix.hktc.bean;

/**
 * One advertisement (splash, home banner or popup) as the ad server describes it.
 */
public class BannerAdInfo {
    private String id;
    private String adType;
    private String bannerName;
    private String bannerImageUrl;
    /**
     * A drawable resource id, which stays 0 unless set.
     */
    private int resourceId;
    private String jumpType;
    private String interactionUrl;
    /**
     * The link that HomepageFragmentActivity opens in WebViewActivity when a popup ad image is
     * tapped. An empty value makes the tap only close the popup.
     */
    private String interactiondeepUrl;
    private String interactionPackName;
    /**
     * The show, click and download tracking addresses are only stored here; this class does
     * nothing with them.
     */
    private String eventShowUrl;
    private String eventClickUrl;
    private String eventDownloadUrl;

    public void setId(String id) { this.id = id; }

    public String getAdType() { return adType; }

    public void setAdType(String adType) { this.adType = adType; }

    public String getBannerName() { return bannerName; }

    public void setBannerName(String bannerName) { this.bannerName = bannerName; }

    public String getBannerImageUrl() { return bannerImageUrl; }

    public void setBannerImageUrl(String bannerImageUrl) { this.bannerImageUrl = bannerImageUrl; }

    /** A local drawable shown instead of the image URL (0 when none). */
    public int getResourceId() { return resourceId; }

    public void setResourceId(int resourceId) { this.resourceId = resourceId; }

    public String getJumpType() { return jumpType; }

    public String getInteractionUrl() { return interactionUrl; }

    public void setInteractionUrl(String interactionUrl) { this.interactionUrl = interactionUrl; }

    public String getInteractiondeepUrl() { return interactiondeepUrl; }

    public void setInteractiondeepUrl(String interactiondeepUrl) { this.interactiondeepUrl = interactiondeepUrl; }

    public void setInteractionPackName(String interactionPackName) { this.interactionPackName = interactionPackName; }

    public String getEventShowUrl() { return eventShowUrl; }

    public void setEventShowUrl(String eventShowUrl) { this.eventShowUrl = eventShowUrl; }

    public String getEventClickUrl() { return eventClickUrl; }

    public void setEventClickUrl(String eventClickUrl) { this.eventClickUrl = eventClickUrl; }

    public String getEventDownloadUrl() { return eventDownloadUrl; }

    public void setEventDownloadUrl(String eventDownloadUrl) { this.eventDownloadUrl = eventDownloadUrl; }
}
