package com.example.conference.model;

/**
 * Plain holder for the offered update's values, read from the update check; all strings start as
 * null.
 */
public class AccountInfo {
    public String updateTime;
    public String size;
    public String version;
    public String updateUrl;
    public String memo;
}
