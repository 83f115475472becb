/*
 * Keeps one status-bar notification for offline-data downloads and redraws it whenever the offline
 * data manager reports progress. init must run first. It stores the application context, the tap
 * intent, the icon, the RemoteViews and the ids of its title, bar and percent views, creates the
 * channel where needed, and only then registers the observer. Every progress event rewrites those
 * same RemoteViews and posts them under one fixed id, so each post replaces the last.
 * clearNotification removes the notification.
 */
package com.baidu.navisdk.ui.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;

/**
 * Status-bar notification of the offline-data download: shows the running package's name and
 * progress in the given RemoteViews, and opens the given intent when tapped.
 */
public class BNDownloadNotifyManager {
    /**
     * notify and cancel share this one fixed id, so there is a single download notification.
     */
    private static final int NOTIFY_ID = 0xd0d1;
    private static final String CHANNEL_ID = "offline_data_download";

    private static BNDownloadNotifyManager sInstance;

    private Context mContext;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    private int mSmallIconRes;
    private RemoteViews mViews;
    private int mTitleViewId;
    private int mProgressBarViewId;
    private int mProgressTextViewId;

    private final BNOfflineDataObserver mObserver = new BNOfflineDataObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object data) {
            // Only events of type 2 that carry a DownloadArg are shown; any other event from the
            // offline data manager is ignored.
            if (type == 2 && data instanceof DownloadArg) {
                showProgress((DownloadArg) data);
            }
        }
    };

    public static synchronized BNDownloadNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNDownloadNotifyManager();
        }
        return sInstance;
    }

    public void init(Context context, Intent contentIntent, int smallIconRes, RemoteViews views,
            int titleViewId, int progressBarViewId, int progressTextViewId) {
        // The application context is stored, so the singleton does not keep the caller's activity.
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 23 the pending intent is marked immutable. FLAG_UPDATE_CURRENT lets a later
        // init replace the extras of an earlier intent.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        mContentIntent = PendingIntent.getActivity(mContext, 0, contentIntent, flags);
        mSmallIconRes = smallIconRes;
        mViews = views;
        mTitleViewId = titleViewId;
        mProgressBarViewId = progressBarViewId;
        mProgressTextViewId = progressTextViewId;
        // From API 26 a notification needs a channel. Low importance posts progress updates
        // without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "离线地图下载", NotificationManager.IMPORTANCE_LOW));
        }
        BNOfflineDataManager.getInstance().addObserver(mObserver);
    }

    private void showProgress(BNOfflineDataObserver.DownloadArg arg) {
        mViews.setTextViewText(mTitleViewId, arg.mName);
        // The progress value is treated as a percentage on a 0 to 100 bar.
        mViews.setProgressBar(mProgressBarViewId, 100, arg.mProgress, false);
        mViews.setTextViewText(mProgressTextViewId, arg.mProgress + "%");
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(mContext, CHANNEL_ID)
                : new Notification.Builder(mContext);
        builder.setSmallIcon(mSmallIconRes)
                .setContent(mViews)
                .setContentIntent(mContentIntent)
                .setOngoing(arg.mProgress < 100)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }

    public void clearNotification() {
        // Does nothing if init has never run.
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }
}
