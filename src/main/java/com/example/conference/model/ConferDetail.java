/*
 * Groups numeric fields, including a short mode, with six strings that each start as an empty
 * string rather than null.
 */
package com.example.conference.model;

public class ConferDetail {
    public int kind;
    public int startTime;
    public int level;
    public int seq;
    public short mode;
    public int data;
    public String title="";
    public String subject="";
    public String host="";
    public String address="";
    public String comment="";
    public String extra="";
}
