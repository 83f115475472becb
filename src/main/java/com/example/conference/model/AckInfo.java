/*
 * Holds a single int result code, which is 0 until set.
 */
package com.example.conference.model;

public class AckInfo {
    public int code;
}
