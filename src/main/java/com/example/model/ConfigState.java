/*
 * Plain mutable holder for text, width, retry and version counters.
 */
package com.example.model;

public class ConfigState {
    public String label;

    public String description;

    public int width;

    public int retryCount = 0;

    public int maxRetries = 0;

    public int version = 0;
}
