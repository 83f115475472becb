/*
 * Data holder that adds one public int field to Header, without behavior.
 */
package com.example.packet;

public class AckReply extends Header {
    public int extra;
}
