/*
 * Holds one home-page news item as four strings with plain accessors; no field is parsed or
 * checked, so newsTime keeps whatever format the setter received.
 */
package com.galsatix.hktc.bean;

/**
 * One news item of the home page.
 */
public class MainNewsInfo {
    private String newsId;
    private String newsName;
    private String newsTime;
    private String newsPicture;

    public String getNewsId() { return newsId; }

    public void setNewsId(String newsId) { this.newsId = newsId; }

    public String getNewsName() { return newsName; }

    public void setNewsName(String newsName) { this.newsName = newsName; }

    public String getNewsTime() { return newsTime; }

    public void setNewsTime(String newsTime) { this.newsTime = newsTime; }

    public String getNewsPicture() { return newsPicture; }

    public void setNewsPicture(String newsPicture) { this.newsPicture = newsPicture; }
}
