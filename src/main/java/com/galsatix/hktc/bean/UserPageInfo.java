/*
 * Carries the signed-in user's account summary as mutable fields with accessors. Every count and
 * the balance stay strings exactly as given, and nothing here parses or validates them.
 */
package com.galsatix.hktc.bean;

/**
 * The signed-in user's account summary.
 */
public class UserPageInfo {
    private String couponCount;
    private String integralCount;
    private String headPhoto;
    private boolean isCerVerify;
    /**
     * The balance is stored as given, with no unit conversion or formatting in this class.
     */
    private String userBalance;
    private String userPhone;
    private String nickName;
    /**
     * The unread-message, parking and collection counts have getters but no setters here, so they
     * read as null unless filled from outside the setters.
     */
    private String msgUnReadCount;
    private String parkingCount;
    private String collectionCount;

    public String getCouponCount() { return couponCount; }

    public void setCouponCount(String couponCount) { this.couponCount = couponCount; }

    public String getIntegralCount() { return integralCount; }

    public void setIntegralCount(String integralCount) { this.integralCount = integralCount; }

    public String getHeadPhoto() { return headPhoto; }

    public void setHeadPhoto(String headPhoto) { this.headPhoto = headPhoto; }

    public void setIsCerVerify(boolean isCerVerify) { this.isCerVerify = isCerVerify; }

    public String getUserBalance() { return userBalance; }

    public void setUserBalance(String userBalance) { this.userBalance = userBalance; }

    public String getUserPhone() { return userPhone; }

    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getMsgUnReadCount() { return msgUnReadCount; }

    public String getParkingCount() { return parkingCount; }

    public String getCollectionCount() { return collectionCount; }
}
