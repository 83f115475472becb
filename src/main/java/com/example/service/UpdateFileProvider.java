/*
 * Answers content-resolver opens of one fixed URI by opening the update package at
 * NetworkMonitor.apkPath read-only; every other provider operation does nothing and reports no
 * rows or changes.
 */
package com.example.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the downloaded update package to the installer, read-only, as a content URI: a file URI
 * may not leave the app. It serves that one file and no other.
 */
public class UpdateFileProvider extends ContentProvider {
    /**
     * The URI an install intent carries; openFile compares against the whole of it, so a different
     * path, authority or an added query is refused.
     */
    public static final Uri APK_URI = Uri.parse("content://com.example.pmyihang.update/PMYiHang.apk");

    @Override
    public boolean onCreate() {
        // There is nothing to load at creation, since the file is opened fresh on each request.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!APK_URI.equals(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        // The path is read at call time, so the package must already be written then; a missing
        // file makes open throw FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(new File(NetworkMonitor.apkPath), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No table stands behind the provider, so queries return no cursor and writes change
        // nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
