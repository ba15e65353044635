/*
 * Status part of a platform reply: success flag and message, read through getters only.
 */
package com.brireria.Response;

/**
 * 返回结果的状态信息
 */
public class Meta {
    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
