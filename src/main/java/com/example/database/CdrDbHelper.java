/*
 * Opens CallRecord.db at version 1 and creates T_PMPTTCDR when the database is first made; CdrDao
 * works on that table. Every column except RecordID is not null with a default, so CallingTime and
 * AcceptTime become '' when an insert omits them.
 */
package com.example.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CdrDbHelper extends SQLiteOpenHelper {

    private String createTableSql = "CREATE TABLE IF NOT EXISTS T_PMPTTCDR" +
            "(RecordID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "TimeStamp datetime DEFAULT (datetime('now','localtime')) not null," +
            "CallingTime datetime DEFAULT '' not null," +
            "AcceptTime datetime DEFAULT '' not null, CID VARCHAR(20) DEFAULT '' not null, ConferID VARCHAR(10) DEFAULT '' not null, DID VARCHAR(20) DEFAULT '' not null," +
            "Duration INTEGER DEFAULT 0 not null," +
            "Count INTEGER DEFAULT 0 not null,Status INTEGER DEFAULT 0 not null)";

    public CdrDbHelper(Context context) {
        super(context, "CallRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    /**
     * Version 1 is the only version given to the superclass, so there is no upgrade step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
