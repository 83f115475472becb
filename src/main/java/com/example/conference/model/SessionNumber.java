/*
 * Wraps a single int count of sessions, which is 0 until set.
 */
package com.example.conference.model;

/**
 * 对讲会话数目
 */
public class SessionNumber {
    public int sessionNumber;//会话数目
}
