package com.galsatix.hktc.bean;

/**
 * One car-service entry: its page address and its type ("0" to "4").
 */
public class CarServiceItemInfo {
    private String itemUrl;
    private String itemType;

    public String getItemUrl() { return itemUrl; }

    public String getItemType() { return itemType; }
}
