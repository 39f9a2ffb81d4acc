package com.galsatix.hktc.bean;

/**
 * The occupancy of one park; only named as a list type by the old parking map.
 */
public class ParkingStatusInfo {
}
