package com.example.model;

import java.util.Date;

/**
 * One media item of the library (T_PMMedia); PrefixNO is its key.
 */
public class MediaItem {
    public int recId;
    public Date timeStamp;
    public String mediaName;
    public String singer;
    /**
     * The key of the library row, so two items with the same prefixNo stand for the same media.
     */
    public int prefixNo;
    public int type;
    public Date publishTime;
    public String album;
    public String factory;
    public int genres;
    public int size;
    public int quality;
    public int playTime;
    /**
     * Starts with "http" while the file is only on the server; downloadMusic queues such items for
     * download.
     */
    public String localUrl;
    public String intro;
    public String memo;
}
