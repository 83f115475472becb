/*
 * Mutable record of one item: index, texts, position, size, icon path, type and extra string.
 */
package com.example.model;

public class ItemInfo {
    public int index;

    public String title;

    public String subtitle;

    public float positionX;

    public float positionY;

    public String iconPath;

    public float itemWidth;

    public float itemHeight;

    public int itemType;

    public String extra;
}
