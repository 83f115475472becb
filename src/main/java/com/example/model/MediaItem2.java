/*
 * Makes a playlist item as a field-by-field copy of a library item. Reference fields such as the
 * Date values are shared with the source, not cloned.
 */
package com.example.model;

/**
 * One media item of the playlist (T_PMMediaPlay), made from a library item.
 */
public class MediaItem2 extends MediaItem {
    public MediaItem2() {
    }

    /**
     * Copies all sixteen fields of MediaItem; a field added there must be copied here too.
     */
    public MediaItem2(MediaItem item) {
        recId = item.recId;
        timeStamp = item.timeStamp;
        mediaName = item.mediaName;
        singer = item.singer;
        prefixNo = item.prefixNo;
        type = item.type;
        publishTime = item.publishTime;
        album = item.album;
        factory = item.factory;
        genres = item.genres;
        size = item.size;
        quality = item.quality;
        playTime = item.playTime;
        localUrl = item.localUrl;
        intro = item.intro;
        memo = item.memo;
    }
}
