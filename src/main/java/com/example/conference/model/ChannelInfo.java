/*
 * Holds an int code and a text that starts empty rather than null.
 */
package com.example.conference.model;

public class ChannelInfo {
    public int code;
    public String text="";
}
