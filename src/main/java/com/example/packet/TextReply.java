/*
 * Header subclass adding a message String, null by default, and an int error code.
 */
package com.example.packet;

public class TextReply extends Header {
    public String message;
    public int errorCode;
}
