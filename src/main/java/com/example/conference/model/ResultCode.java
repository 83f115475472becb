package com.example.conference.model;

/**
 * 对讲发起请求 处理结果 ASCII值
 */
public class ResultCode {
    /**
     * Single-field holder; code starts at zero.
     */
    public int code; //结果值
}
