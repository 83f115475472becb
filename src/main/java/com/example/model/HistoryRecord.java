/*
 * Holds one system-log row in public fields. An empty constructor allows filling fields one by
 * one, and a second constructor sets all six.
 */
package com.example.model;

import java.util.Date;

/**
 * One row of the system log (T_PMSysLog).
 */
public class HistoryRecord {
    public int id;
    public Date time;
    public int opCode;
    public String objName;
    public int retCode;
    public String memo;

    public HistoryRecord() {
    }

    public HistoryRecord(int id, Date time, int opCode, String objName, int retCode, String memo) {
        this.id = id;
        this.time = time;
        this.opCode = opCode;
        this.objName = objName;
        this.retCode = retCode;
        this.memo = memo;
    }
}
