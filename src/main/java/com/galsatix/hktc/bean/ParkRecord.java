package com.galsatix.hktc.bean;

/**
 * One parking order, filled by Gson from parkingRecordBeanList: the field names are the JSON keys.
 * Times are "yyyy-MM-dd HH:mm:ss"; orderAmount is in cents.
 */
public class ParkRecord {
    private String recordId;
    private String recordType;
    private String carNo;
    private String parkName;
    private String orderAmount;
    private String startTime;
    private String systemTime;

    public String getRecordId() { return recordId; }

    public String getRecordType() { return recordType; }

    public String getCarNo() { return carNo; }

    public String getParkName() { return parkName; }

    public String getOrderAmount() { return orderAmount; }

    public String getStartTime() { return startTime; }

    public String getSystemTime() { return systemTime; }
}
