/*
 * Carries a code, level, sender, receiver, content and remark; the strings start null.
 */
package com.example.conference.model;

public class ConferCallInfo {
    public int code;
    public int level;
    public String from;
    public String to;
    public String content;
    public String remark;
}
