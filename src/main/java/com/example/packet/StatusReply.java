/*
 * Header subclass adding an int status and a short level, with no logic.
 */
package com.example.packet;

public class StatusReply extends Header {
    public int status;
    public short level;
}
