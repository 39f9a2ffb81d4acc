package com.galsatix.hktc.bean;

/**
 * One park of queryParkListBeanList, filled by Gson: the field names are the server's JSON keys.
 * gps is "longitude,latitude"; range is metres; freeTime is minutes and firstRoundFee cents;
 * parkType is "1" roadside or "2" indoor; the if* flags are "0"/"1".
 */
public class ParkingNewInfo {
    private String parkNo;
    private String parkName;
    private String parkType;
    private String address;
    private String gps;
    private String range;
    private String billRuleId;
    private String balanceSpaceNum;
    private String totalSpaceNum;
    private String freeTime;
    private String firstRoundFee;
    private String ifFav;
    private String ifHold;
    private String ifMonth;
    private String ifBook;
    private String ifRecommend;
    /** Position in the screen's list; kept on the client, not in the JSON. */
    private transient int parkInListIndex;

    public String getParkNo() { return parkNo; }

    public String getParkName() { return parkName; }

    public String getParkType() { return parkType; }

    public String getAddress() { return address; }

    public String getGps() { return gps; }

    /** The latitude part of gps, or null when gps is empty. */
    public Double getParkLatitude() { return gpsPart(1); }

    /** The longitude part of gps, or null when gps is empty. */
    public Double getParkLongtitude() { return gpsPart(0); }

    private Double gpsPart(int index) {
        return gps == null || gps.isEmpty() ? null : Double.valueOf(gps.split(",")[index].trim());
    }

    public String getRange() { return range; }

    public String getBillRuleId() { return billRuleId; }

    public String getBalanceSpaceNum() { return balanceSpaceNum; }

    public String getTotalSpaceNum() { return totalSpaceNum; }

    public String getFreeTime() { return freeTime; }

    public String getFirstRoundFee() { return firstRoundFee; }

    public String getIfFav() { return ifFav; }

    public String getIfHold() { return ifHold; }

    public String getIfMonth() { return ifMonth; }

    public String getIfBook() { return ifBook; }

    public String getIfRecommend() { return ifRecommend; }

    public void setParkInListIndex(int parkInListIndex) { this.parkInListIndex = parkInListIndex; }
}
