/*
 * Holds an int code and a message string that starts null.
 */
package com.example.conference.model;

public class UserInfo {
    public int code;
    public String message;
}
