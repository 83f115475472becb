package com.example.conference.model;

/**
 * Plain holder for account values; all strings start as null.
 */
public class AccountInfo {
    public String imsi;
    public String msisdn;
    public String account;
    public String token;
    public String nickname;
}
