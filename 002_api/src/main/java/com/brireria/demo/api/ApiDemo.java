/*
 * Demonstrates device queries against a service through one shared HttpRequest client. Each public
 * method fills a map with fixed string parameters, calls the matching HttpRequest method and
 * passes the returned JSON to analysisResp. analysisResp maps the JSON to a Response and prints
 * either its data or its meta message. main builds one client and runs only the first two queries,
 * in order.
 */
package com.brireria.demo.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.brireria.Response.Response;
import com.brireria.http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiDemo {

    //查询设备资料信息列表
    public static void getDevInfo(HttpRequest httpRequest) throws IOException {

        // Initial capacity matches the three entries; every value is a String, including the
        // numeric page fields.
        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("devState", "-1");
        // Any IOException from the request propagates to the caller before anything is printed.
        String respJson = httpRequest.getDevInfo(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备实时数据配置信息
    public static void getDevRTDConfig(HttpRequest httpRequest) throws IOException {

        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "100021");
        String respJson = httpRequest.getDevRTDConfig(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备特定实时数据
    public static void getDevRTDData(HttpRequest httpRequest) throws IOException {

        // Only two entries here, with no paging fields, unlike the list queries.
        Map<String,Object> paraMap = new HashMap<>(2);
        paraMap.put("dataCode", "1");
        paraMap.put("snCode", "10");
        String respJson = httpRequest.getDevRTDData(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //设置设备实时采集数据
    public static void setDeviceRTD(HttpRequest httpRequest) throws IOException {
        // This call sends a value to set rather than paging fields; the reply goes through the
        // same printing path.
        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("dataCode", "1");
        paraMap.put("value", "10");
        paraMap.put("snCode", "-1");
        String respJson = httpRequest.setDeviceRTD(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备报警配置信息列表
    public static void getDevAlarmConfig(HttpRequest httpRequest) throws IOException {
        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "-1");
        String respJson = httpRequest.getDevAlarmConfig(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备报警数据列表
    public static void getDevAlarmData(HttpRequest httpRequest) throws IOException {
        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "-1");
        String respJson = httpRequest.getDevAlarmData(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备报警历史数据
    public static void getDevAlarmHistoryData(HttpRequest httpRequest) throws IOException {
        // Five entries for paging, device code and a time range; the values are sent exactly as
        // written.
        Map<String,Object> paraMap = new HashMap<>(5);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "-1");
        paraMap.put("startTime", "-1");
        paraMap.put("endTime", "-1");
        String respJson = httpRequest.getDevAlarmHistoryData(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备历史数据配置信息列表
    public static void getDevHistoryConfig(HttpRequest httpRequest) throws IOException {
        Map<String,Object> paraMap = new HashMap<>(3);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "-1");
        String respJson = httpRequest.getDevHistoryConfig(paraMap);

        //解析返回的json数据
        analysisResp(respJson);

    }

    //查询设备历史数据
    public static void getDevHistoryData(HttpRequest httpRequest) throws IOException {
        // Capacity 6 covers the history-config parameters plus the time range and groupId.
        Map<String,Object> paraMap = new HashMap<>(6);
        paraMap.put("currPage", "1");
        paraMap.put("perPage", "10");
        paraMap.put("snCode", "-1");
        paraMap.put("startTime", "-1");
        paraMap.put("endTime", "-1");
        paraMap.put("groupId", "-1");

        String respJson = httpRequest.getDevHistoryData(paraMap);
        //解析返回的json数据
        analysisResp(respJson);

    }

    /**
     * A null or empty reply is skipped without any output, so a caller cannot tell it apart from a
     * skipped call.
     */
    private static void analysisResp(String respJson) throws JsonProcessingException {
        if (null!=respJson&&respJson.length()>0) {
            ObjectMapper mapper = new ObjectMapper();
            // Malformed JSON throws JsonProcessingException, a subclass of IOException, so each
            // public method's throws clause covers it.
            Response response = mapper.readValue(respJson, Response.class);
            // Success decides the branch: data is printed on success, and the message otherwise.
            if(response.getMeta().isSuccess()){
                Object data = response.getData();
                // A successful response without a data field prints "null".
                System.out.println(data);
            }
            else{
                // The error path prints the meta message text, not a numeric code.
                String message = response.getMeta().getMessage();
                System.out.println(message);
            }
        }
    }


    public static void main(String[] args) {

        // One client instance is reused for every call below.
        HttpRequest httpRequest = new HttpRequest("http://127.0.0.1:8080","YOUR_APP_KEY","YOUR_APP_SECRET",10);
        // The calls run in sequence, so an exception in getDevInfo means getDevRTDConfig never
        // runs.
        try {
            getDevInfo(httpRequest);
            getDevRTDConfig(httpRequest);

        } catch (IOException e) {
            // The failure is only printed, and main then returns normally.
            e.printStackTrace();
        }

    }
}
