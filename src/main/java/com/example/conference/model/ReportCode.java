package com.example.conference.model;

/**
 * 对讲发起请求 上报结果 ASCII值
 */
public class ReportCode {
    /**
     * Single-field holder; code starts at zero.
     */
    public int code; //结果值
}
