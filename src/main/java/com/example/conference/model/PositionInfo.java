/*
 * A position report: latitude, longitude, altitude and speed as doubles, plus address, code and
 * remark strings.
 */
package com.example.conference.model;

public class PositionInfo {
    public String address;
    public int kind;
    public int level;
    public double latitude;
    public double longitude;
    public String code;
    public double altitude;
    public double speed;
    public String remark;
}
