/*
 * Holds an int code and an int value, both starting at 0.
 */
package com.example.conference.model;

public class StatusInfo {
    public int code;
    public int value;
}
