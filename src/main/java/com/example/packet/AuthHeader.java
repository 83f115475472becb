/*
 * Header subclass carrying three public int fields as a plain data holder.
 */
package com.example.packet;

public class AuthHeader extends Header {
    public int timeout;
    public int retries;
    public int interval;
}
