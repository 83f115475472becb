/*
 * Header subclass holding layout ints, scale floats and short values. Its five String fields start
 * as empty strings rather than null, so reading them needs no null check.
 */
package com.example.packet;

public class ProfileInfo extends Header {
    public String name = "";
    public String path = "";
    public int top;
    public int left;
    public int bottom;
    public int right;
    public String icon = "";
    public short opacity;
    public float scaleX;
    public float scaleY;
    public short rotation;
    public String note = "";
    public String caption = "";
    public short layer;
}
