/*
 * Wraps the signed platform API. Each constructor builds or accepts an ApiRequestBasic and copies
 * its PubKey, TS, TTL and SIG into a header map once. Each endpoint method checks its required
 * parameters and then calls request. request picks the HTTP verb from the RequestPathEnum
 * constant, builds the URL with ApiConstants.getUrl, and hands the headers and parameters to
 * HttpUtils, returning the response as a string. All calls on an instance share the header map, so
 * every request from it carries the same timestamp and signature.
 */
package com.brireria.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brireria.entity.api.RequestPathEnum;
import com.brireria.entity.api.request.ApiRequestBasic;
import com.brireria.entity.constants.ApiConstants;
import com.brireria.entity.constants.BasicConstants;
import com.brireria.utils.HttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

public class HttpRequest {
    /**
     * Supplies the domain for every URL; the headers are read from it only at construction.
     */
    private ApiRequestBasic apiRequestBasic;

    /**
     * Filled in the constructor and then sent unchanged with every request from this instance, so
     * TS and SIG stay fixed for its lifetime.
     */
    private final Map<String, String> headerMap = new HashMap<>(BasicConstants.FOUR);

    /**
     * 请求数据类型的枚举值
     */
    public enum ParaTypeEnum {
        /**
         * Also chosen when request receives a null type.
         */
        JSON,
        FORM
    }

    /**
     * Uses a timestamp and signature supplied by the caller. The base constructor asserts that
     * each of them, including sig, is non-empty.
     */
    public HttpRequest(String domain, String pubKey, String priKey, String ts, int ttl, String sig) {
        apiRequestBasic = new ApiRequestBasic(domain, pubKey, priKey, ts, ttl, sig);

        headerMap.put("PubKey", apiRequestBasic.getPubKey());
        headerMap.put("TS", apiRequestBasic.getTs());
        headerMap.put("TTL", String.valueOf(apiRequestBasic.getTtl()));
        // SIG is read after the other values are set, so a computed signature covers the same
        // PubKey, TS and TTL sent in those headers.
        headerMap.put("SIG", apiRequestBasic.getSig());
    }

    /**
     * Stamps the current time and computes SIG from the private key through
     * ApiRequestBasic.getSig.
     */
    public HttpRequest(String domain, String pubKey, String priKey, int ttl) {
        apiRequestBasic = new ApiRequestBasic(domain, pubKey, priKey, ttl);

        headerMap.put("PubKey", apiRequestBasic.getPubKey());
        headerMap.put("TS", apiRequestBasic.getTs());
        headerMap.put("TTL", String.valueOf(apiRequestBasic.getTtl()));
        headerMap.put("SIG", apiRequestBasic.getSig());
    }

    /**
     * Reuses an ApiRequestBasic that is already built. Its getSig either returns its stored
     * signature or signs its own PubKey, TS and TTL.
     */
    public HttpRequest(ApiRequestBasic apiRequestBasic) {
        Assert.notNull(apiRequestBasic, "对象不能为空");
        this.apiRequestBasic = apiRequestBasic;

        headerMap.put("PubKey", this.apiRequestBasic.getPubKey());
        headerMap.put("TS", this.apiRequestBasic.getTs());
        headerMap.put("TTL", String.valueOf(this.apiRequestBasic.getTtl()));
        headerMap.put("SIG", this.apiRequestBasic.getSig());
    }

    public HttpRequest(String domain, String pubKey, String priKey, int ttl, Map<String, String> otherHeaderMap) {
        apiRequestBasic = new ApiRequestBasic(domain, pubKey, priKey, ttl);

        headerMap.put("PubKey", apiRequestBasic.getPubKey());
        headerMap.put("TS", apiRequestBasic.getTs());
        headerMap.put("TTL", String.valueOf(apiRequestBasic.getTtl()));
        headerMap.put("SIG", apiRequestBasic.getSig());

        // These headers are added last, so a key named PubKey, TS, TTL or SIG here replaces the
        // signed value. A null map makes HashMap.putAll throw NullPointerException.
        headerMap.putAll(otherHeaderMap);
    }

    /**
     * 获取已配置的设备列表
     *
     * @param paraMap get请求参数
     *                currPage 当前页
     *                perPage 每页显示条数
     *                devState 设备状态
     * @return json
     * @throws IOException
     */
    public String getDevInfo(Map<String, Object> paraMap) throws IOException {
        // Spring's Assert throws IllegalArgumentException when the map is null or a required key
        // is missing or mapped to null. Values are not otherwise checked, and extra keys are
        // passed through.
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("devState"), "devState为空");
        // The null type has no effect, because the GET branch ignores paraType.
        return request(RequestPathEnum.V1_GET_DEV_INFO, paraMap, null);
    }

    /**
     * 获取远程控制配置列表
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevRTDConfig(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        return request(RequestPathEnum.V1_GET_RTD_CONFIG, paraMap, null);
    }

    /**
     * 获取远程控制点最近数据
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevRTDData(Map<String, Object> paraMap) throws IOException {
        // Unlike the list endpoints, this one needs no paging keys, only the point code and device
        // code.
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("dataCode"), "dataCode为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        return request(RequestPathEnum.V1_GET_RTD_DATA, paraMap, null);
    }

    /**
     * 远程控制设备
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String setDeviceRTD(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("dataCode"), "dataCode为空");
        Assert.notNull(paraMap.get("value"), "value为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        // This is the only POST endpoint, and it is sent as form fields rather than a JSON body.
        return request(RequestPathEnum.V1_POST_RTD_WRITE, paraMap, ParaTypeEnum.FORM);
    }

    /**
     * 获取报警点列表
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevAlarmConfig(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        return request(RequestPathEnum.V1_GET_ALARM_CONFIG, paraMap, null);
    }

    /**
     * 获取报警点实时数据
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevAlarmData(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        return request(RequestPathEnum.V1_GET_ALARM_REAL_DATA, paraMap, null);
    }

    /**
     * 获取报警历史记录
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevAlarmHistoryData(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        // The time-range keys are only checked for presence; their format is left to the server.
        Assert.notNull(paraMap.get("startTime"), "startTime为空");
        Assert.notNull(paraMap.get("endTime"), "endTime为空");
        return request(RequestPathEnum.V1_GET_ALARM_HISTORY_DATA, paraMap, null);
    }

    /**
     * 获取采集点历史组列表
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevHistoryConfig(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        return request(RequestPathEnum.V1_GET_HISTORY_CONFIG, paraMap, null);
    }

    /**
     * 查询采集点历史数据
     *
     * @param paraMap
     * @return
     * @throws IOException
     */
    public String getDevHistoryData(Map<String, Object> paraMap) throws IOException {
        Assert.notNull(paraMap, "参数map为空");
        Assert.notNull(paraMap.get("currPage"), "currPage为空");
        Assert.notNull(paraMap.get("perPage"), "perPage为空");
        Assert.notNull(paraMap.get("snCode"), "snCode为空");
        Assert.notNull(paraMap.get("startTime"), "startTime为空");
        Assert.notNull(paraMap.get("endTime"), "endTime为空");
        // This endpoint alone also requires groupId, on top of the paging, device and time-range
        // keys.
        Assert.notNull(paraMap.get("groupId"), "groupId为空");
        return request(RequestPathEnum.V1_GET_HISTORY_DATA, paraMap, null);
    }

    /**
     * 调用数据请求接口
     *
     * @param requestPathEnum 请求路径和请求方式的枚举
     * @param paraMap         参数数据
     * @param paraType        请求数据类型，POST请求的时候用到的
     *                        如果json请求值为null或者JSON,如果form请求值为FORM
     * @return
     * @throws IOException
     */
    public String request(RequestPathEnum requestPathEnum, Map<String, Object> paraMap, ParaTypeEnum paraType) throws IOException {
        // Callers can reach any endpoint through this method directly, without the per-endpoint
        // parameter checks.
        Assert.notNull(requestPathEnum, "请求路径枚举不能为空");
        // The verb comes from the enum constant, not from the caller.
        switch (requestPathEnum.getMethod()) {
            case POST:
                // A null paraType is treated as JSON, so only an explicit FORM sends form fields.
                switch (paraType == null ? ParaTypeEnum.JSON : paraType) {
                    case FORM:
                        return HttpUtils.doPostForm(ApiConstants.getUrl(apiRequestBasic.getDomain(),
                                requestPathEnum), headerMap, paraMap);
                    default:
                        // A new ObjectMapper serialises the whole map as the JSON body on each
                        // call; a null map becomes the text "null".
                        ObjectMapper objectMapper = new ObjectMapper();
                        return HttpUtils.doPostJson(ApiConstants.getUrl(apiRequestBasic.getDomain(),
                                requestPathEnum), headerMap, objectMapper.writeValueAsString(paraMap));
                }
            // The parameter map and the headers go to HttpUtils.doGet, and paraType is ignored.
            case GET:
                return HttpUtils.doGet(ApiConstants.getUrl(apiRequestBasic.getDomain(),
                        requestPathEnum), headerMap, paraMap);
            // PUT and DELETE reach this branch and return an empty string without sending
            // anything; no RequestPathEnum constant uses them.
            default:
                return "";
        }
    }
}
