/*
 * Header subclass pairing a String label with an int code; label starts null.
 */
package com.example.packet;

public class NameReply extends Header {
    public String label;
    public int code;
}
