/*
 * Base holder of four numeric fields, inherited by the packet classes that extend it.
 */
package com.example.packet;

public class Header {
    public int   kind;
    public short flags;
    public int   size;
    public short version;
}
