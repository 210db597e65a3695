/*
 * Builds one analytics event as a flat list, turns it into a JSON array string, encrypts that into
 * request parameters and hands them to Network for an asynchronous send with a retrying callback.
 * logEvent drives the whole path: buildLogList, printLogList, toJsonString, buildLogParams, then
 * Network.send(...).start(). Every step shares one list layout. Indexes 0 to 2 hold the action
 * code, the network type and the log time in seconds, and every later pair of entries is a key
 * followed by its value. The synchronized block in logEvent means only one event at a time is
 * built on a given Analytics object.
 */
package analytics;

import app.util2.SdkUtils;

import app.util.AdvertisingIdHelper;

import common.DeviceInfo;
import common.LogUtils;

import sdk.SdkInfo;

import network.Network;

import paysdk.Environment;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Analytics {
    /**
     * Shared object created lazily by getInstance; it is public and mutable, so other code can
     * also replace it directly.
     */
    public static Analytics instance = null;
    public static final LogUtils.LogTag logTag = new LogUtils.LogTag("Analytics");

    /**
     * Always returns exactly three params: request_time in whole seconds, a fresh random UUID as
     * log_id, and log_data. log_data holds the encrypted JSON, or null when logData is empty or
     * SdkUtils.encrypt throws.
     */
    public final ParamList buildLogParams(String logData){
        ParamList params = new ParamList();
        long requestTime = System.currentTimeMillis() / 1000;
        params.add(new Param("request_time",String.valueOf(requestTime)));
        String logID = "";
        // The UUID is made while holding the SdkUtils class lock, so it is serialised with any
        // other code that locks on that class.
        synchronized (SdkUtils.class) {
            logID = UUID.randomUUID().toString();
        }
        params.add(new Param("log_id",logID));
        try {
            String encryptLog = null;
            if(!TextUtils.isEmpty(logData)){
                try {
                    encryptLog = SdkUtils.encrypt(logData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            params.add(new Param("log_data",encryptLog));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return params;
    }

    /**
     * params must alternate key and value. An odd length makes params[i + 1] throw, and a
     * non-String key throws ClassCastException at the cast. logEvent swallows both, so the event
     * is dropped. A null value becomes the text "null", and other non-strings go through toString,
     * so {"level", 3} adds "level", "3".
     */
    public final ArrayList buildLogList(Context context, String actionCode, Object[] params) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(actionCode);//第1个参数是默认值
        String networkType = DeviceInfo.getNetworkType(context);
        arrayList.add(networkType);//第2个参数是默认值
        long log_time = System.currentTimeMillis() / 1000;
        arrayList.add(String.valueOf(log_time));//第3个参数是默认值
        for (int i = 0; i < params.length; i += 2) {
            Object key = params[i];
            Object value = params[i + 1];
            if (value == null) {
                value = "null";
            }
            arrayList.add((String) key);
            if (value instanceof String) {
                String valueObj = (String) value;
                arrayList.add(valueObj);
            } else {
                arrayList.add(value.toString());
            }
        }

        // 添加增加的参数
        arrayList.add(SdkInfo.versionKey);
        arrayList.add("2.9.4-5");
        arrayList.add(SdkInfo.buildKey);
        arrayList.add(String.valueOf(294));

        String gameName = DeviceInfo.getAppName(context);
        if (!TextUtils.isEmpty(gameName)) {
            arrayList.add("game_name");
            arrayList.add(gameName);
        }
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            arrayList.add("game_pkg");
            arrayList.add(packageName);
        }
        String versionName = DeviceInfo.getVersionName(context);
        if (!TextUtils.isEmpty(versionName)) {
            arrayList.add("game_ver_name");
            arrayList.add(versionName);
        }
        int versionCode = DeviceInfo.getVersionCode(context);
        // String.valueOf of an int is never empty, so game_ver_code is always added, even when the
        // version code is 0.
        String versionCodeStr = String.valueOf(versionCode);
        if (!TextUtils.isEmpty(versionCodeStr)) {
            arrayList.add("game_ver_code");
            arrayList.add(versionCodeStr);
        }
        String gaid = AdvertisingIdHelper.getAdvertisingId();
        // A gaid entry is always present: the helper's id when the validator accepts it, otherwise
        // DeviceInfo's fallback id.
        if(SdkInfo.validator.isValid(gaid))
        {
            arrayList.add("gaid");
            arrayList.add(gaid);
        }
        else
        {
            arrayList.add("gaid");
            arrayList.add(DeviceInfo.getFallbackAdvertisingId());
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            arrayList.add("model");
            arrayList.add(model);
        }
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            arrayList.add("brand");
            arrayList.add(brand);
        }
        String ver = String.valueOf(Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(ver)) {
            arrayList.add("os_ver");
            arrayList.add(ver);
        }
        String sid = DeviceInfo.getSessionId();
        if (!TextUtils.isEmpty(sid)) {
            arrayList.add("sid");
            arrayList.add(sid);
        }
        // client_time is in milliseconds, unlike log_time at index 2, which is in seconds; for
        // example, 12345678 ms here pairs with 12345 s there.
        arrayList.add("client_time");
        arrayList.add(String.valueOf(System.currentTimeMillis()));
        return arrayList;
    }


    /**
     * Creation is not synchronized, so the first calls from two threads at once can each build
     * their own Analytics.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The debug flag is read once and passed to both send and the callback, so retries use the
     * same flag. Any exception is swallowed, and a null JSON string means nothing is sent.
     */
    public void logEvent(Context context, String actionCode,String logUrl, Object... params) {
        boolean isDebug = Environment.getInstance().isDebug();
        synchronized (this) {
            try {
                // 构建日志列表
                ArrayList logItems = buildLogList(context, actionCode, params);
                printLogList(logItems);
                // 构建日志JSON数组
                String jsonStr = toJsonString(logItems);

                if (jsonStr != null) {
                    ParamList logParams = buildLogParams(jsonStr);
                    // The callback keeps logParams, so retries resend the identical encrypted
                    // payload with the same log_id and request_time.
                    Network.send(context, logParams, logUrl, isDebug, new ReportCallback(this,context,isDebug,logUrl,logParams)).start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 日志信息打印
     */
    public final void printLogList(ArrayList actionList){
        // The header line reads indexes 0 to 2. The loop then walks key/value pairs from index 3,
        // which relies on the list holding an even count of entries after the header.
        LogUtils.debug(logTag,"---action["+actionList.get(0)+"]["+actionList.get(1)+"]["+actionList.get(2)+"]");
        for(int i=3; i<actionList.size(); i+=2){
            LogUtils.debug(logTag,"---add:"+actionList.get(i)+"="+actionList.get(i+1));
        }
        LogUtils.debug(logTag,"--------");
    }

    /**
     * 日志信息转换json
     */
    public final String toJsonString(ArrayList actionList) {
        // Returns a one-element array,
        // [{"action_code":..,"network_type":..,"log_time":..,"log_content":{key:value,..}}], with
        // every value kept as a string. Any exception gives null, which logEvent treats as nothing
        // to send.
        try {
            // 构建参数内容
            JSONArray logJsonArray = new JSONArray();
            JSONObject log = new JSONObject();
            log.put("action_code", actionList.get(0));
            log.put("network_type", actionList.get(1));
            log.put("log_time", actionList.get(2));
            // log_content is left out when the list holds only the three header entries.
            if (actionList.size() > 3) {
                JSONObject contentObject = new JSONObject();
                for (int i = 3; i < actionList.size(); i += 2) {
                    String key = (String) actionList.get(i);
                    Object value = actionList.get(i + 1);
                    contentObject.put(key, value);
                }
                log.put("log_content", contentObject);
            }
            logJsonArray.put(log);
            return logJsonArray.toString();
        } catch (Exception ex) {
        }
        return null;
    }
}
