/*
 * Standalone pair of an int code and a long time; it does not extend Header.
 */
package com.example.packet;

public class RosterItem {
    public int code;
    public long time;
}
