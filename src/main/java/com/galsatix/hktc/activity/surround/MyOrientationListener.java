package com.galsatix.hktc.activity.surround;

/**
 * 方向传感器监听（地图定位点朝向）。ParkingShowOldActivity只声明了该类型的字段，未使用。
 */
public class MyOrientationListener {
}
