/*
 * Sends HTTP GET and POST requests with Apache HttpClient and returns each response body as a
 * string. The public methods turn header and parameter maps into a query string, a JSON body or a
 * URL-encoded form body. They then pass the result to the private doGet or doPost, which opens a
 * new client per call, applies the shared timeout config, executes the request and reads the body.
 * getHeaders is the shared step that converts a header map into an array. The two executors are
 * static synchronized, so requests through this class run one at a time.
 */
package com.brireria.utils;

import com.brireria.entity.constants.BasicConstants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * http get/post请求封装
 */
public class HttpUtils {

    private static final String URL_PARAM_CONNECT_FLAG = "&";

    // 设置超时
    private static final RequestConfig REQUEST_CONFIG = RequestConfig.
            custom().setSocketTimeout(60000).setConnectTimeout(60000).setConnectionRequestTimeout(60000).build();

    /**
     * get请求,请求参数经URL编码后拼接到路径的查询串上
     * @param url 域名路径
     * @param headerMap 请求头参数
     * @param paraMap 请求参数
     * @return 响应内容字符串
     * @throws IOException io异常
     */
    public static String doGet(String url, Map<String, String> headerMap, Map<String, Object> paraMap) throws IOException {
        // Only the URL is checked; a null or empty url fails here with IllegalArgumentException
        // before any request is built.
        Assert.isTrue(StringUtils.hasLength(url),"域名不能为空");
        StringBuilder reqBuilder = new StringBuilder();
        String path = url;
        String req = "";

        if (!CollectionUtils.isEmpty(paraMap)) {
            for (Map.Entry<String, Object> entry : paraMap.entrySet()) {
                // Values are URL-encoded as UTF-8, but keys are appended as given; a null value
                // becomes the text "null". The pair order follows the map's iteration order.
                reqBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append(URL_PARAM_CONNECT_FLAG);
            }
            req = reqBuilder.toString();
            // The loop leaves a separator after every pair, so the final character is dropped. For
            // example, {a="x y", b=1} gives "a=x+y&b=1&", which is trimmed to "a=x+y&b=1".
            if (StringUtils.endsWithIgnoreCase(req, URL_PARAM_CONNECT_FLAG)) {
                req = req.substring(BasicConstants.ZERO, req.length() - BasicConstants.ONE);
            }
        }

        // With no parameters req stays empty and the URL is sent unchanged. The code appends "?"
        // itself, so a url that already has a query string would get a second "?".
        if (StringUtils.hasLength(req)) {
            path = path + "?" + req;
        }

        Header[] headers = getHeaders(headerMap);
        return doGet(path, headers);
    }

    /**
     * Both the client and the response are closed by try-with-resources, response first, so no
     * connection outlives the call.
     */
    private static synchronized String doGet(String url, Header[] headers) throws IOException {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpGet httpGet = new HttpGet(url);
            httpGet.setConfig(REQUEST_CONFIG);
            // getHeaders returns null for an absent or empty map, so this guard leaves the
            // request's default headers in place.
            if (Objects.nonNull(headers) && headers.length > BasicConstants.ZERO) {
                httpGet.setHeaders(headers);
            }
            try (CloseableHttpResponse httpResponse = httpClient.execute(httpGet)) {
                HttpEntity httpEntity = httpResponse.getEntity();
                return EntityUtils.toString(httpEntity);
            }
        }
    }

    /**
     * post 请求，内容格式为json
     * @param url 域名路径
     * @param headerMap 请求头参数
     * @param json json字符串
     * @return 响应内容字符串
     * @throws IOException io异常
     */
    public static String doPostJson(String url, Map<String, String> headerMap, String json) throws IOException {
        StringEntity entity = null;

        // A null or empty json sends the POST with no body rather than an empty JSON document.
        if (StringUtils.hasLength(json)) {
            entity = new StringEntity(json, "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
        }
        Header[] headers = getHeaders(headerMap);
        return doPost(url, headers, entity);
    }

    /**
     * post 请求，内容格式为key-value
     * @param url 域名路径
     * @param headerMap 请求头参数
     * @param paraMap key-value格式的对象
     * @return 响应内容字符串
     * @throws IOException io异常
     */
    public static String doPostForm(String url, Map<String, String> headerMap, Map<String, Object> paraMap) throws IOException {
        StringEntity entity = null;
        List<BasicNameValuePair> params = new ArrayList<>();

        if (!CollectionUtils.isEmpty(paraMap)) {
            for (Map.Entry<String, Object> mapEntry : paraMap.entrySet()) {
                // String.valueOf turns each value into text, so a null value is sent as the
                // literal "null".
                params.add(new BasicNameValuePair(mapEntry.getKey(), String.valueOf(mapEntry.getValue())));
            }

            // UrlEncodedFormEntity extends StringEntity, which lets doPost accept both the form
            // body and the JSON body through one parameter.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        }
        Header[] headers = getHeaders(headerMap);
        return doPost(url, headers, entity);
    }

    /**
     * 执行post请求
     * @param url 域名路径
     * @param headers 请求头
     * @param entity 请求体,可为空
     * @return 响应内容字符串
     * @throws IOException io异常
     */
    private static synchronized String doPost(String url, Header[] headers, StringEntity entity) throws IOException {
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setConfig(REQUEST_CONFIG);
            if (Objects.nonNull(headers) && headers.length > BasicConstants.ZERO) {
                httpPost.setHeaders(headers);
            }

            // A null entity comes from an empty json string or an empty parameter map; the POST is
            // then sent without a body.
            if (Objects.nonNull(entity)) {
                httpPost.setEntity(entity);
            }

            try (CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
                HttpEntity httpEntity = httpResponse.getEntity();
                return EntityUtils.toString(httpEntity);
            }
        }
    }

    /**
     * 获取请求头
     * @param headerMap 请求头
     * @return 请求头数组,无请求头时为null
     */
    private static Header[] getHeaders(Map<String, String> headerMap) {
        // Returning null instead of an empty array is what the callers' nonNull checks expect.
        Header[] headers = null;
        if (!CollectionUtils.isEmpty(headerMap)) {
            headers = new Header[headerMap.size()];
            int i = BasicConstants.ZERO;
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                // The index follows the entry set, so the array is filled in the map's iteration
                // order and its length equals the map size.
                headers[i] = new BasicHeader(entry.getKey(), entry.getValue());
                i++;
            }
        }
        return headers;
    }

}
