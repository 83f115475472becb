/*
 * Streams the update APK from the monitor's updateUrl to external storage on a worker thread and
 * reports each stage to the UI handler. It aborts early when free space is below the size
 * advertised in AppConfig.updateInfo, posts a percentage after every 1 KB read, and offers the
 * file for installation only if its signature matches the installed package.
 */
package com.example.service;

import android.content.pm.Signature;
import android.os.StatFs;

import com.example.util.AppConfig;
import com.example.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
    /**
     * owner.owner supplies the downloading flag, uiHandler, context and updateUrl that this thread
     * reads and writes.
     */
    final MonitorHandler owner;

    DownloadThread(MonitorHandler monitorHandler) {
        super();
        owner = monitorHandler;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(owner.owner.updateUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            connection.setConnectTimeout(5000);
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            File sdDir = new File(NetworkMonitor.storageDir);
            if (!sdDir.exists()) {
                sdDir.mkdir();
            }
            StatFs fs = new StatFs(NetworkMonitor.storageDir);
            // Used when the advertised size is missing or malformed; "8.5MB" parses as 8.5, taken
            // from the text before "MB".
            double requiredMb = 11.2d;

            try {
                String size = AppConfig.updateInfo.size;
                requiredMb = Float.valueOf(size.substring(0, size.indexOf("MB"))).floatValue();
            } catch (Exception e) {
            }

            // Integer division floors free space to whole megabytes: 2000 blocks of 4096 bytes is
            // 8192000 bytes, which becomes 7 and fails a requirement of 8.5.
            if (((((long) fs.getAvailableBlocks()) * ((long) fs.getBlockSize())) / 1048576) < requiredMb) {
                owner.owner.downloading = false;
                owner.owner.uiHandler.sendMessage(owner.owner.uiHandler.obtainMessage(1082, 504, 0));
                input.close();
                connection.disconnect();
                return;
            }

            String apkPath = NetworkMonitor.apkPath;
            File file = new File(apkPath);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int transferred = 0;
            while (true) {
                int size = input.read(buffer);
                // read returns -1 at end of stream, so clamping keeps the count from shrinking;
                // 512000 of 1024000 bytes reports 50.
                transferred += Math.max(size, 0);
                owner.owner.uiHandler.sendMessage(owner.owner.uiHandler.obtainMessage(1025, (int) ((((float) transferred) / ((float) length)) * 100), 0));
                if (size <= 0) {
                    // At end of stream, only a matching signature sends the file path; otherwise
                    // code 501 goes to the UI.
                    Signature signature1 = CommonUtil.getApkSignature(NetworkMonitor.apkPath);
                    Signature signature2 = CommonUtil.getPackageSignature(owner.owner.context, owner.owner.context.getPackageName());
                    if (signature1 != null && signature2 != null && signature1.toCharsString().equals(signature2.toCharsString()))
                        owner.owner.uiHandler.sendMessage(owner.owner.uiHandler.obtainMessage(1026, NetworkMonitor.apkPath));
                    else
                        owner.owner.uiHandler.sendMessage(owner.owner.uiHandler.obtainMessage(1082, 501, 0));
                    break;
                }
                fos.write(buffer, 0, size);
                // When downloading is cleared elsewhere, the loop stops here, skipping
                // verification and sending no result message.
                if (!owner.owner.downloading)
                    break;
            }
            fos.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one in the signature step, is reported to the UI with code
            // 502.
            owner.owner.uiHandler.sendMessage(owner.owner.uiHandler.obtainMessage(1082, 502, 0));
        }
    }
}
