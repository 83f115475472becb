package com.example.service;

import com.example.model.ConfigState;

/**
 * The download manager's worker: takes the waiting rows one after another until none is left.
 */
class MusicDownloadRunner implements Runnable {
    private final MusicDownloadManager manager;

    MusicDownloadRunner(MusicDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ConfigState row;
        // Ends only when nextRow finds no waiting row, which also clears the worker so the next
        // queued song starts a new thread.
        while ((row = manager.nextRow()) != null) {
            manager.fetch(row);
        }
    }
}
