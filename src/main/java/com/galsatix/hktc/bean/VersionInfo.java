/*
 * Describes the newest app version on the server in four mutable fields. The version text and
 * download address stay strings. isMandatory is a plain boolean that defaults to false.
 * getVersionDesc returns the ';'-joined description without splitting it.
 */
package com.galsatix.hktc.bean;

/**
 * The newest app version on the server.
 */
public class VersionInfo {
    private String appLatestVersion;
    private String downLoadUrl;
    private boolean isMandatory;
    private String versionDesc;

    public String getAppLatestVersion() { return appLatestVersion; }

    public void setAppLatestVersion(String appLatestVersion) { this.appLatestVersion = appLatestVersion; }

    public String getDownLoadUrl() { return downLoadUrl; }

    public void setDownLoadUrl(String downLoadUrl) { this.downLoadUrl = downLoadUrl; }

    public boolean getIsMandatory() { return isMandatory; }

    public void setIsMandatory(boolean isMandatory) { this.isMandatory = isMandatory; }

    /** Lines separated by ';'. */
    public String getVersionDesc() { return versionDesc; }

    public void setVersionDesc(String versionDesc) { this.versionDesc = versionDesc; }
}
