/*
 * Declares the same fields, types and empty-string defaults as ConferDetail, field for field, so
 * values map across one to one.
 */
package com.example.conference.model;

public class ConferDetailExt {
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
