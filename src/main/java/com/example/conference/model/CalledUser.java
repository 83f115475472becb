package com.example.conference.model;

/**
 * Unlike the other holders, both identifiers here are kept as strings.
 */
public class CalledUser {
    public String connectId;
    public String imsi;
}
