/*
 * Holds the default server domain and joins a domain, the "/api" project prefix and an endpoint
 * path into a full URL.
 */
package com.brireria.entity.constants;

import com.brireria.entity.api.RequestPathEnum;

public class ApiConstants {
    /**
     * 项目名称
     */
    private static final String PROJECT_NAME = "/api";
    public static final String MAIN_SERVER_DOMAIN = "https://www.iot-platform.example";

    /**
     * For domain "d" and V1_GET_DEV_INFO the result is "d/api/v1/dev", with the three parts
     * concatenated exactly as given.
     */
    public static String getUrl(String domain, RequestPathEnum requestPathEnum) {
        return domain + PROJECT_NAME + requestPathEnum.getPath();
    }
}
