/*
 * Builds JSON requests for guest and user login, registration, usage statistics, periodical,
 * recommendation and ad lists, feedback and engine version reporting, and sends each as a string
 * on a new HttpRequestThread. Every request starts from buildBaseRequest, which fills engine and
 * device fields from AppConfig and from the static fields set through the static setters, so those
 * setters should run before the first request. Each method then puts its own payload under "body".
 * loginUser and registerUser store userId and secInfo on the instance, and the three list requests
 * reuse them, so those requests need the same instance that logged in.
 */
package alretra.yt.yht.nyxhd.image;

import android.content.Context;

import alretra.yt.yht.nyxhd.UI.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 统计相关
 *
 */
public final class StatisticsClient {

    /**
     * Holds only the most recently started thread; each post replaces it without waiting for or
     * stopping the earlier one.
     */
    private HttpRequestThread requestThread;
    private Context context;

    private String userName; // 用户显示名字
    private String engineVersion = "";
    private String userId; // 用户id
    private String secInfo; // 验证信息
    /**
     * Static device fields are shared by every instance. Until their setters run, screen, type and
     * model are null, and org.json's put removes a key whose value is null, so those keys are left
     * out.
     */
    private static String screen; // 应用客户端界面尺寸
    private static String type; // UI类型（android类型)
    private static String imei = "";// 手机imei号
    /**
     * No setter exists for msisdn, so every request sends this default.
     */
    private static String msisdn = "10000000000";// 手机号
    private static String model; // 应用客户端机型

    public StatisticsClient(Context context) {
        this.context = context;
    }

    public static void setType(String type) {
        StatisticsClient.type = type;
    }

    public static void setScreen(String screen) {
        StatisticsClient.screen = screen;
    }

    public static void setModel(String model) {
        StatisticsClient.model = model;
    }

    public static void setImei(String imei) {
        StatisticsClient.imei = imei;
    }

    /**
     * A new object per call keeps one request's body from appearing in another. If a put throws,
     * the error is printed and the partly filled object is still returned.
     */
    private static JSONObject buildBaseRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("engine_id", AppConfig.engineId);
            // Both the key and the value of this entry come from AppConfig.
            request.put(AppConfig.extraParamName, AppConfig.extraParamValue);
            request.put("type", StatisticsClient.type);
            request.put("msisdn", StatisticsClient.msisdn);
            request.put("imei", StatisticsClient.imei);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("model", StatisticsClient.model);
            deviceInfo.put("screen", StatisticsClient.screen);
            request.put("device_info", deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private void post(String jsonRequest) {
        requestThread = new HttpRequestThread(context, jsonRequest);
        // Returns at once; the caller gets no result or error back from this method.
        requestThread.start();
    }

    /**
     * 游客登录
     */
    public final void loginGuest() {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("user_type", "0"); // 游客：0；用户：1
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 用户登录
     * @param userId str 用户id
     * @param secInfo str 验证信息
     */
    public final void loginUser(String userId, String secInfo) {
        // Stores the credentials so that the periodical, recommend and ad list requests can reuse
        // them. Until a login or registration runs they are null, and those requests then omit
        // user_id and sec_info.
        this.userId = userId;
        this.secInfo = secInfo;
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("user_type", "1"); // 游客：0；用户：1
            body.put("user_id", this.userId);
            body.put("sec_info", this.secInfo);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 用户注册
     * @param userId str 用户id
     * @param secInfo str 验证信息
     * @param userName str 用户显示名字
     * @param mail str 用户邮箱
     */
    public final void registerUser(String userId, String secInfo,
            String userName, String mail) {
        // Like loginUser, this stores the credentials for later list requests; the mail address is
        // sent but not kept.
        this.userId = userId;
        this.secInfo = secInfo;
        this.userName = userName;
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("user_id", this.userId);
            body.put("sec_info", this.secInfo);
            body.put("user_name", this.userName);
            body.put("mail", mail);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 使用时长统计功能
     *
     * @param serviceStatsArray 存储各个service的统计信息的数组
     * 数组的一个item包含的属性：
     *  service_id str
     *  type str
     *  pv int
     *  last_datetime 日期的str
     */
    public final void reportServiceStats(ArrayList serviceStatsArray) {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();

            JSONArray servicePvs = new JSONArray();
            for (int i = 0; i < serviceStatsArray.size(); i++) {
                HashMap item = (HashMap) serviceStatsArray.get(i);
                // A missing key throws a NullPointerException and a non-numeric pv a
                // NumberFormatException; both jump to the catch before body is attached, so the
                // request is still posted with no body.
                String serviceId = item.get("service_id").toString();
                String type = item.get("type").toString();
                // pv is read through toString, so both the string "12" and the Integer 12 become
                // the JSON number 12.
                int pv = Integer.parseInt(item.get("pv").toString());
                String lastDatetime = item.get("last_datetime").toString();

                JSONObject servicePv = new JSONObject();
                servicePv.put("service_id", serviceId);
                servicePv.put("type", type);
                servicePv.put("pv", pv);
                servicePv.put("last_datetime", lastDatetime);
                servicePvs.put(servicePv);

                // Putting the same array again on each pass only replaces the entry with itself;
                // with an empty list the loop never runs and body has no service_pvs key.
                body.put("service_pvs", servicePvs);
            }

            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        post(request.toString());
    }

    /**
     * 获取期刊列表
     */
    public final void requestPeriodicalList() {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            // This body is built the same way in requestRecommendList and requestAdList, so the
            // three methods produce identical JSON.
            body.put("user_id", this.userId);
            body.put("sec_info", this.secInfo);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 意见反馈
     *
     * @param userId str 用户id
     * @param content str 意见内容
     */
    public final void sendFeedback(String userId, String content) {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            // Uses the userId passed in rather than the stored one, and sends no sec_info.
            body.put("user_id", userId);
            body.put("content", content);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 获取推荐列表
     */
    public final void requestRecommendList() {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("user_id", this.userId);
            body.put("sec_info", this.secInfo);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 获取广告列表
     */
    public final void requestAdList() {
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("user_id", this.userId);
            body.put("sec_info", this.secInfo);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }

    /**
     * 引擎版本上报功能
     *
     * @param engineVersion 引擎版本
     */
    public final void reportEngineVersion(String engineVersion) {
        // The version is kept on the instance as well as sent.
        this.engineVersion = engineVersion;
        JSONObject request = buildBaseRequest();
        try {
            JSONObject body = new JSONObject();
            body.put("engine_version", this.engineVersion);
            request.put("body", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post(request.toString());
    }
}
