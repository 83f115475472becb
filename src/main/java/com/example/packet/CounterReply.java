/*
 * Header subclass holding three int values: fields only, no methods or checks.
 */
package com.example.packet;

public class CounterReply extends Header {
    public int step;
    public int begin;
    public int end;
}
