/*
 * Lists the HTTP verbs that each RequestPathEnum constant can be bound to.
 */
package com.brireria.entity.api;

/**
 * 接口请求方式枚举
 */
public enum RequestMethodEnum {
    POST,
    PUT,
    GET,
    DELETE
}
