/*
 * Header subclass with three ints, three strings and a page count; the strings default to null.
 */
package com.example.packet;

public class LoginRequest extends Header {
    public int width;
    public int height;
    public int depth;
    public String title;
    public String author;
    public int pageCount;
    public String summary;
}
