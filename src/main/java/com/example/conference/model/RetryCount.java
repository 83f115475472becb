package com.example.conference.model;

/**
 * 发送类型 会议时分复用器上报被叫用户响应参数
 */
public class RetryCount {
    /**
     * Single-field holder; the retry count starts at zero.
     */
    public int code; //重试次数
}
