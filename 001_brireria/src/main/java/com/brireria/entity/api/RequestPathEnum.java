/*
 * Binds each platform endpoint to its path below the API prefix and to the HTTP verb that
 * HttpRequest.request uses to send it. Every constant is a GET except the remote-control write,
 * which is a POST.
 */
package com.brireria.entity.api;

/**
 * 平台接口调用枚举
 *
 */
public enum RequestPathEnum {
    /**
     * 获取已配置的设备列表
     */
    V1_GET_DEV_INFO("/v1/dev", RequestMethodEnum.GET),
    /**
     * 查询采集点历史数据
     */
    V1_GET_HISTORY_DATA("/v1/dev/history/data", RequestMethodEnum.GET),
    /**
     * 获取采集点历史组列表
     */
    V1_GET_HISTORY_CONFIG("/v1/dev/history/config", RequestMethodEnum.GET),
    /**
     * 获取报警点列表
     */
    V1_GET_ALARM_CONFIG("/v1/dev/alarm/config", RequestMethodEnum.GET),
    /**
     * 获取报警点实时数据
     */
    V1_GET_ALARM_REAL_DATA("/v1/dev/alarm/data", RequestMethodEnum.GET),
    /**
     * 获取报警历史记录
     */
    V1_GET_ALARM_HISTORY_DATA("/v1/dev/alarm/history", RequestMethodEnum.GET),
    /**
     * 获取远程控制配置列表
     */
    V1_GET_RTD_CONFIG("/v1/dev/rtd/config", RequestMethodEnum.GET),
    /**
     * 获取远程控制点实时数据
     */
    V1_GET_RTD_DATA("/v1/dev/rtd/data", RequestMethodEnum.GET),
    /**
     * 远程控制设备
     */
    V1_POST_RTD_WRITE("/v1/dev/rtd/write", RequestMethodEnum.POST);

    /**
     * Each constant is built with a fixed path and verb, and ApiConstants.getUrl later prefixes
     * that path with the domain and the project name.
     */
    RequestPathEnum(String path, RequestMethodEnum method) {
        this.path = path;
        this.method = method;
    }

    private String path;
    private RequestMethodEnum method;

    public String getPath() {
        return path;
    }

    /**
     * Enum constants are single shared instances, so a path changed here applies to every later
     * caller that uses this constant in the same JVM.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public RequestMethodEnum getMethod() {
        return method;
    }

    public void setMethod(RequestMethodEnum method) {
        this.method = method;
    }
}
