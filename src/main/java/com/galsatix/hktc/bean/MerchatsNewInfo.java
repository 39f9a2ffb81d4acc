package com.galsatix.hktc.bean;

/**
 * One merchant shown on the old parking map.
 */
public class MerchatsNewInfo {
    private String merchatsId;

    public String getMerchatsId() { return merchatsId; }
}
