/*
 * Pairs a text with a boxed Long amount, which may be null.
 */
package com.example.model;

public class KeyValueRecord {
    public String text;

    public Long amount;
}
