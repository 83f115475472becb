package com.example.service;

import android.os.Handler;
import android.os.Looper;

import com.example.database.MediaDao;
import com.example.model.ConfigState;
import com.example.model.MediaItem;
import com.example.pmyihang.CMusicManageActivity;
import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Downloads songs over HTTP into the media folder, one at a time, and files each finished song in
 * the media library (MediaDao). The download list is kept as ConfigState rows the way
 * DownloadingAdapter shows them: label = song name, description = singer, version = PrefixNO of
 * the song (the row key), width = total bytes, maxRetries = bytes done, retryCount = DownloadStatus
 * code (0 preparing, 1 paused, 2 waiting, 4 failed, 5 error, 6 downloading).
 * The handler takes 1106 (continue the row given as version), 1107 (delete it), 1112 (pause it)
 * and 1110 (send the list to the music screen as 1109).
 */
public class MusicDownloadManager {
    public Handler handler;
    /**
     * rows and songs always change together under this object's lock. The worker writes the width
     * and byte counts of the active row without the lock.
     */
    final ArrayList<ConfigState> rows = new ArrayList<ConfigState>();
    private final HashMap<Integer, MediaItem> songs = new HashMap<Integer, MediaItem>();
    private Thread worker;
    /** The row the worker is downloading now, or null. */
    private ConfigState active;

    public MusicDownloadManager() {
        // On the main looper, so resume, pause and delete run on the UI thread.
        handler = new MusicDownloadHandler(this, Looper.getMainLooper());
    }

    /**
     * Queues a song; its URL is the item's localUrl until the file is here. A song that is
     * already in the list is not queued twice.
     */
    public synchronized void download(MediaItem song) {
        // Keyed by prefixNo. A finished song leaves both maps, so it can be queued again.
        if (songs.containsKey(song.prefixNo)) {
            return;
        }
        ConfigState row = new ConfigState();
        row.label = song.mediaName;
        row.description = song.singer;
        row.version = song.prefixNo;
        // New rows start as waiting (2) so the worker picks them up.
        row.retryCount = 2;
        rows.add(row);
        songs.put(song.prefixNo, song);
        // startWorker is not synchronized itself. Every caller holds this lock, which keeps the
        // worker check and start in one step.
        startWorker();
    }

    /** A copy of the list, for the music screen. */
    synchronized ArrayList<ConfigState> copyRows() {
        return new ArrayList<ConfigState>(rows);
    }

    synchronized ConfigState findRow(int version) {
        for (ConfigState row : rows) {
            if (row.version == version) {
                return row;
            }
        }
        return null;
    }

    /** 1106: a paused or failed row waits for the worker again. */
    synchronized void resume(int version) {
        ConfigState row = findRow(version);
        // Downloading (6) and preparing (0) rows are left alone. Paused, failed and error rows go
        // back to waiting.
        if (row != null && row.retryCount != 6 && row.retryCount != 0) {
            row.retryCount = 2;
            startWorker();
        }
    }

    /** 1112: the worker stops after the block it is writing; the part stays for a resume. */
    synchronized void pause(int version) {
        ConfigState row = findRow(version);
        // A preparing row (0) cannot be paused. The worker sees 1 in its read loop and stops after
        // the current block.
        if (row != null && (row.retryCount == 6 || row.retryCount == 2)) {
            row.retryCount = 1;
        }
    }

    /** 1107: drops the row; the part file goes too (by the worker, if it is writing it). */
    synchronized void delete(int version) {
        ConfigState row = findRow(version);
        if (row == null) {
            return;
        }
        rows.remove(row);
        MediaItem song = songs.remove(version);
        // The active row's part file is left to the worker, which finds -1 after its loop and
        // deletes the file.
        if (row != active) {
            new File(filePath(song)).delete();
        }
    }

    private synchronized int statusOf(ConfigState row) {
        // -1 means the row has been deleted.
        return rows.contains(row) ? row.retryCount : -1;
    }

    private synchronized void setStatus(ConfigState row, int status) {
        row.retryCount = status;
    }

    private void startWorker() {
        if (worker == null) {
            worker = new Thread(new MusicDownloadRunner(this), "MusicDownload");
            worker.start();
        }
    }

    /** The next waiting row, now marked preparing; null (and the worker ends) when none waits. */
    synchronized ConfigState nextRow() {
        // Cleared first, so between two downloads delete() removes the file itself.
        active = null;
        for (ConfigState row : rows) {
            if (row.retryCount == 2) {
                row.retryCount = 0;
                active = row;
                return row;
            }
        }
        // The worker is cleared in the same locked step that finds nothing waiting. A download()
        // after this starts a new thread instead of relying on one that is ending.
        worker = null;
        return null;
    }

    static String filePath(MediaItem song) {
        return CommonUtil.buildFilePath(song.prefixNo, song.mediaName,
                CommonUtil.getFileExtension(song.localUrl));
    }

    /** Runs on the worker thread: downloads one row, continuing a part file that is there. */
    void fetch(ConfigState row) {
        MediaItem song;
        synchronized (this) {
            song = songs.get(row.version);
        }
        // The song was deleted between nextRow and here.
        if (song == null) {
            return;
        }
        String path = filePath(song);
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            // The length of the part file is the resume offset, e.g. 300000 bytes on disk asks for
            // "bytes=300000-".
            long done = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(song.localUrl).openConnection();
            conn.setConnectTimeout(AppConfig.requestTimeout);
            conn.setReadTimeout(AppConfig.responseTimeout);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 200 means the whole file is coming. The count restarts and the file is
                // overwritten, since append is only used when done > 0.
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other code marks the row as an error (5). The part file stays.
                setStatus(row, 5);
                return;
            }
            int length = conn.getContentLength();
            // A 206 body holds only the rest of the file, so total = done + length, e.g. 300000 +
            // 700000 = 1000000. An unknown length (-1) gives 0.
            row.width = length < 0 ? 0 : (int) (done + length);
            row.maxRetries = (int) done;
            // Set even if the row was deleted during the connect. statusOf still reports -1
            // because it checks membership first.
            setStatus(row, 6);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            byte[] buffer = new byte[8192];
            int n;
            try {
                // Status is checked before every read, so a pause or delete takes effect within
                // one 8192-byte block.
                while (statusOf(row) == 6 && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    row.maxRetries += n;
                }
            } finally {
                out.close();
                in.close();
            }
            int status = statusOf(row);
            // Deleted while writing: delete() skipped this file because the row was active.
            if (status == -1) {
                file.delete();
                return;
            }
            // Paused: the part file stays for a resume.
            if (status != 6) {
                return;
            }
            // localUrl now points to the local file before the song is filed.
            song.localUrl = path;
            song.size = row.maxRetries;
            if (song.publishTime == null) {
                song.publishTime = new Date();
            }
            MediaDao.saveMedia(song);
            synchronized (this) {
                rows.remove(row);
                songs.remove(row.version);
            }
            if (CMusicManageActivity.mHandler != null) {
                CMusicManageActivity.mHandler.sendEmptyMessage(1108);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failed (4) unless the row was deleted meanwhile. The part file stays for a resume.
            if (statusOf(row) != -1) {
                setStatus(row, 4);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (this) {
                active = null;
            }
        }
    }
}
