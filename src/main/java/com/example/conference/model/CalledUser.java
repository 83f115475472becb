package com.example.conference.model;

/**
 * A dial-out target: the name shown and the number dialled, both kept as strings.
 */
public class CalledUser {
    public String name;
    public String number;
}
