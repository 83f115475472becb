/*
 * Holds an int flag and a text that starts empty rather than null.
 */
package com.example.conference.model;

public class ReplyInfo {
    public int flag;
    public String text="";
}
