package com.baidu.location;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tracks the device clock against server-reported wall-clock timestamps.
 *
 * <p>Protocol:</p>
 * <ol>
 *   <li>Call {@link #markStart()} to record a local timestamp.</li>
 *   <li>Pass a server wall-clock string {@code "yyyy-MM-dd HH:mm:ss"} to
 *       {@link #applyServerTime(String)} to compute the clock offset.</li>
 * </ol>
 */
class TimeSync implements Lifecycle, ServerTimeListener {

    /**
     * Created lazily with no locking, so one instance is assumed only if all calls come from a
     * single thread.
     */
    private static TimeSync instance = null;

    /**
     * Clock offset in milliseconds between the server's wall clock and the
     * device's wall clock.
     */
    public long timeOffset = 0L;

    /**
     * Local wall-clock timestamp recorded by {@link #markStart()}; defines
     * the origin of the half-RTT timing estimate.
     */
    private long startTime = 0L;

    /**
     * Local wall-clock timestamp recorded when the server's time arrives;
     * combined with {@link #startTime} to estimate network round-trip time.
     */
    private long endTime = 0L;

    private TimeSync() {
    }

    public static TimeSync getInstance() {
        if (instance == null) {
            instance = new TimeSync();
        }
        return instance;
    }

    /**
     * Records the sync starting timestamp.
     */
    public void markStart() {
        if (!timeSynced) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Parses a server timestamp string of the form {@code "yyyy-MM-dd HH:mm:ss"}.
     *
     * @param timestampString server-reported wall-clock time
     * @return milliseconds since epoch, or {@code -1} if parsing fails
     */
    public long parseTimestamp(String timestampString) {
        long result = -1L;
        try {
            // A new formatter is built per call because SimpleDateFormat keeps mutable state.
            // Parsing uses the device's default time zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsed = formatter.parse(timestampString);
            result = parsed.getTime();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Completes a sync cycle by supplying the server-reported wall-clock
     * time. If half the time elapsed since {@link #markStart()} is within
     * {@code [0, 3000ms]}, computes
     * {@code timeOffset = serverTime + halfRtt - currentTime}.
     *
     * @param timestamp server-echoed wall-clock time in
     *                  {@code "yyyy-MM-dd HH:mm:ss"} form
     */
    public void applyServerTime(String timestamp) {
        if (timeSynced) {
            return;
        }

        endTime = System.currentTimeMillis();

        // Half the local elapsed time estimates the one-way delay; e.g. start 10,000 and end
        // 10,800 give halfRtt 400 ms. If markStart was never called, startTime is 0 and the large
        // difference is discarded below.
        long halfRtt = (endTime - startTime) / 2;
        if (halfRtt > 3000L || halfRtt < 0L) {
            // Discard outliers.
            return;
        }

        long parsed = parseTimestamp(timestamp);
        // Rejects the -1 parse failure and any time at or before the epoch.
        if (parsed > 0L) {
            // E.g. server 1,000,000 plus 400 minus local 999,000 gives an offset of +1,400 ms.
            timeOffset = parsed + halfRtt - System.currentTimeMillis();
            timeSynced = true;
        }
    }

    /**
     * While {@code true}, {@link #markStart()} and
     * {@link #applyServerTime(String)} do nothing.
     */
    public boolean timeSynced = false;
}
