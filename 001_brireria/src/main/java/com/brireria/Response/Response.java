/*
 * Platform reply: a Meta status plus untyped data, read through getters only.
 */
package com.brireria.Response;

/**
 * 平台接口返回结果
 */
public class Response {
    private Meta meta;

    private Object data;

    public Meta getMeta() {
        return meta;
    }

    public Object getData() {
        return data;
    }
}
