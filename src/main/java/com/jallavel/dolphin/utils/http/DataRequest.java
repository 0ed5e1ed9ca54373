/*
 * Sends the app's form-encoded POST calls through the shared Volley queue and reports most replies
 * through a single three-argument callback. Each endpoint method packs its arguments into a string
 * map and passes it, with a fixed URL, to postRequest. postRequest checks connectivity, logs the
 * call, attaches the headers from getHeaderParams and queues a StringRequest that times out after
 * 40 seconds and never retries. Replies go to onResponseCallback, which treats any JSON object
 * carrying an "err" key as a failure. Transport errors go to onErrorCallback, which takes a "msg"
 * text from the error body when it can. The two upload methods build a MultipartRequest instead
 * and hand the caller's Volley listeners to it directly.
 */
package com.jallavel.dolphin.utils.http;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jallavel.dolphin.DolphinApp;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.utils.AppUtil;
import com.jallavel.dolphin.utils.DevicesIdUtil;
import com.jallavel.dolphin.utils.NetUtil;
import com.jallavel.dolphin.utils.ToastUtil;
import com.jallavel.dolphin.utils.log.JGLog;
import com.jallavel.dolphin.utils.sp.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

public class DataRequest {

    /**
     * Log tags keep outgoing calls and incoming replies apart in the log.
     */
    private static final String REQUEST_TAG = "Dolphin-Request";
    private static final String RESPONSE_TAG = "Dolphin-Response";
    /**
     * Fallback failure text given to callbacks when a body is empty, cannot be parsed, or an error
     * carries no usable message.
     */
    private static final String DATA_ERROR ="数据错误";

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DataRequest() {
    }

    /**
     * On success, response is the raw body and jsonObject is that body parsed. On every failure
     * path below, response holds a message and jsonObject is null.
     */
    public interface Callback {
        void onResponse(boolean success, String response, JSONObject jsonObject);
    }

    /**
     * When the device is offline, a toast is shown and the method returns without calling the
     * callback, so callers get no reply at all. A null params map becomes an empty map, which
     * sends an empty form body.
     */
    public static void postRequest(final String url, Map<String, String> params, final Callback callback) {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showTextToast(DolphinApp.APP.getResources().getString(R.string.no_net));
            return;
        }

        final Map<String, String> multiMap = params == null ? new HashMap<String, String>() : params;
        // The string built here is only for the log, and its order follows the map's iteration.
        // For example, {phone=123} logs as "&phone=123", while the body itself is produced by
        // getParams.
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entries = multiMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append("&");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        // keep the login ticket out of the log
        Map<String, String> loggedHeaders = getHeaderParams();
        // getHeaderParams returns a new map on each call, so removing the key here does not affect
        // the headers actually sent.
        loggedHeaders.remove("Authorization");
        JGLog.i(REQUEST_TAG, url + "\n请求参数:" + sb.toString() + "\n请求头:" + loggedHeaders.toString());

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JGLog.i(RESPONSE_TAG, url + "\n返回:" + response);
                        onResponseCallback(response, callback);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onErrorCallback(error, callback);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt when the request is dispatched, so the login ticket sent is
                // the one stored at send time, not at queue time.
                return getHeaderParams();
            }

            @Override
            protected Map<String, String> getParams() {
                // The caller's map is used as is, not copied, so changing it after this call and
                // before dispatch changes the body that is sent.
                return multiMap;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // The initial timeout is 40 s with zero retries, so the backoff multiplier never applies
        // and a timeout goes straight to onErrorCallback.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1f));
        // With no queue, the request is dropped and the callback is never called.
        if (DolphinApp.QUEUE != null)
            DolphinApp.QUEUE.add(request);
    }

    /**
     * Shared with MultipartRequest, so uploads and form posts carry identical headers. The
     * User-Agent looks like "ANDROID|<version name>|<OS release>|<brand> <model>|WIFI".
     * x-client-id is the MD5 of the device id rather than the id itself. Authorization is added
     * only while logged in.
     */
    public static Map<String, String> getHeaderParams() {
        String networkType = NetUtil.getNetworkState(DolphinApp.APP);
        // The constant-first comparison means a null or any non-"WIFI" state, including no
        // network, is reported as CELLULAR.
        if (!"WIFI".equals(networkType)) {
            networkType = "CELLULAR";
        }

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("User-Agent", "ANDROID|" + AppUtil.getVersionName() + "|" + Build.VERSION.RELEASE + "|" + Build.BRAND + " " + Build.MODEL + "|" + networkType);
        headerParams.put("x-client-id", MD5.md5(DevicesIdUtil.getDeviceId(DolphinApp.APP)));
        if (LoginPrefs.isLogin())
            headerParams.put("Authorization", LoginPrefs.getTicket());

        return headerParams;
    }

    /**
     * A null callback means nothing is parsed. The mere presence of "err" marks failure, whatever
     * its value. For example, {"err":1,"msg":"x"} gives (false, "x", null), and {"data":[]} gives
     * (true, raw body, parsed object). A JSON array or other non-object body throws and takes the
     * catch path.
     */
    private static void onResponseCallback(final String response, final Callback callback) {
        if (callback == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(response)) {
                callback.onResponse(false, DATA_ERROR, null);
                return;
            }

            JSONObject responseJson = new JSONObject(response);
            if (responseJson.has("err")) {
                callback.onResponse(false, responseJson.has("msg") ? responseJson.getString("msg") : DATA_ERROR, null);
            } else {
                callback.onResponse(true, response, responseJson);
            }
        } catch (Exception e) {
            // The catch also covers exceptions thrown by the callback on the success path, in
            // which case the callback is called again with a failure. The inner try keeps a second
            // throw from escaping into Volley's delivery.
            try {
                callback.onResponse(false, DATA_ERROR, null);
            } catch (Exception ignore) {
            }
            JGLog.v(RESPONSE_TAG, "parse json failed = " + e.getMessage());
        }
    }

    /**
     * Timeouts and lost connections carry no networkResponse, so they report the fallback text.
     */
    private static void onErrorCallback(VolleyError error, Callback callback) {
        if (callback == null)
            return;
        String responseError = DATA_ERROR;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The bytes are decoded with the platform default charset. A JSON body with "msg"
                // yields that text, a JSON body without it yields the whole body text, and a
                // non-JSON body leaves the fallback unchanged.
                String s = new String(error.networkResponse.data);
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("msg"))
                    responseError = jsonObject.getString("msg");
                else
                    responseError = s;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        callback.onResponse(false, responseError, null);
        // Logged after the callback has already run.
        JGLog.v(RESPONSE_TAG, "VolleyError = " + error.getMessage() + " ;Response = " + responseError);

    }

    /**
     * 验证码
     */
    public static void sendVerificationCode(String phone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Like most methods below, it only maps its arguments to form keys and posts to one fixed
        // endpoint.
        postRequest("http://api.app-backend.example/login/send-verification-code", params, callback);
    }

    /**
     * 添加地址
     */
    public static void addAddress(Map<String, String> map, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Only these five keys are copied from the caller's map, and any other entries in it are
        // not sent.
        params.put("phone", map.get("phone"));
        params.put("detailAddr", map.get("detailAddr"));
        params.put("nickname", map.get("nickname"));
        params.put("orderNo", map.get("orderNo"));
        params.put("grade", map.get("grade"));
        postRequest("http://api.app-backend.example/order/updateOrderAddr", params, callback);
    }

    /**
     * 课程详情
     */
    public static void getCourseById(String id, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", id);
        postRequest("http://api.app-backend.example/course/queryCourseById", params, callback);
    }

    /**
     * 搜索课程
     */
    public static void getLessonByKeyword(String keyword, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", keyword);
        postRequest("http://api.app-backend.example/lesson/queryLessonListByKeyWord", params, callback);
    }

    /**
     * 绑定优惠码
     */
    public static void bindCode(String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("couponCode", code);
        postRequest("http://api.app-backend.example/coupon/bindingCouponCode", params, callback);
    }

    /**
     * 编辑用户信息
     */
    public static void editUserInfo(Map<String, String> map, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Only gender, grade, age and nickname are taken from the caller's map.
        params.put("gender", map.get("gender"));
        params.put("grade", map.get("grade"));
        params.put("age", map.get("age"));
        params.put("nickname", map.get("nickname"));
        postRequest("http://api.app-backend.example/user/updateUser", params, callback);
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Map<String, String> map, boolean isBindPhone, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gender", map.get("gender"));
        params.put("age", map.get("age"));
        params.put("nickname", map.get("nickname"));
        params.put("avatarUrl", map.get("avatarUrl"));
        // The phone number is sent only when a phone is being bound, otherwise the key is left out
        // entirely.
        if (isBindPhone)
            params.put("phone", map.get("phone"));
        postRequest("http://api.app-backend.example/user/collectUser", params, callback);
    }

    /**
     * 手机登录
     */
    public static void phoneLogin(String phone, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        postRequest("http://api.app-backend.example/login/phone", params, callback);
    }

    /**
     * 首页推荐作品
     */
    public static void getRecommendWork(long cursorId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The cursor is sent as a decimal string, for example 0 becomes "0".
        params.put("cursorId", String.valueOf(cursorId));
        postRequest("http://api.app-backend.example/work/recommend", params, callback);
    }

    /**
     * 课程详情
     */
    public static void getLessonDetail(String id, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a String passes it through, and a null id is sent as the text "null".
        params.put("courseId", String.valueOf(id));
        postRequest("http://api.app-backend.example/course/queryCourseDetails", params, callback);
    }

    /**
     * 产品详情
     */
    public static void getProductDetail(String id, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The product id is sent under the "courseId" key.
        params.put("courseId", String.valueOf(id));
        postRequest("http://api.app-backend.example/product/queryProduct", params, callback);
    }

    /**
     * 收藏作品
     */
    public static void collectWork(long workId, boolean isAdd, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // "1" adds the work to the collection and "0" removes it.
        params.put("flag", isAdd ? "1" : "0");
        params.put("workId", String.valueOf(workId));
        postRequest("http://api.app-backend.example/user/collect", params, callback);
    }

    /**
     * 请求首页数据
     */
    public static void getHomeData(Callback callback) {
        // A null map makes postRequest send an empty form body. The parameterless methods below do
        // the same.
        postRequest("http://api.app-backend.example/banner/queryHomeBanners", null, callback);
    }

    /**
     * 请求联系电话
     */
    public static void getHomeTel(Callback callback) {
        postRequest("http://api.app-backend.example/dict/queryTelephone", null, callback);
    }

    /**
     * 请求全部课程
     */
    public static void getAllCourse(Callback callback) {
        postRequest("http://api.app-backend.example/course/queryCourseMapByKeyWord", null, callback);
    }

    /**
     * 请求已买课程
     */
    public static void getMyCourse(Callback callback) {
        postRequest("http://api.app-backend.example/course/queryCourseListByUserId", null, callback);
    }

    /**
     * 推荐课程
     */
    public static void getRecommendCourse(Callback callback) {
        postRequest("http://api.app-backend.example/course/recommend", null, callback);
    }

    /**
     * 请求广告配置
     */
    public static void getADInfo(Callback callback) {
        postRequest("http://api.app-backend.example/banner/queryIndexBanner", null, callback);
    }

    /**
     * 关于我们
     */
    public static void getAboutUs(Callback callback) {
        postRequest("http://api.app-backend.example/dict/queryAboutUs", null, callback);
    }

    /**
     * 未结业课程期
     */
    public static void getUnFinishedTerm(Callback callback) {
        postRequest("http://api.app-backend.example/user/unfinished-term", null, callback);
    }

    /**
     * 已结业课程期
     */
    public static void getFinishedTerm(Callback callback) {
        postRequest("http://api.app-backend.example/user/complete-course", null, callback);
    }

    /**
     * 请求用户作品
     */
    public static void getUserWork(long id, boolean isMy, long userId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursorId", String.valueOf(id));
        // isMy is sent as the "recommend" flag, "1" or "0".
        params.put("recommend", isMy ? "1" : "0");
        // A userId of 0 leaves "uid" out of the body.
        if (userId != 0)
            params.put("uid", String.valueOf(userId));
        postRequest("http://api.app-backend.example/user/work", params, callback);
    }

    /**
     * 用户收藏作品
     */
    public static void getCollectWork(long id, long userId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursorId", String.valueOf(id));
        // As in getUserWork, a userId of 0 sends no "uid".
        if (userId != 0)
            params.put("uid", String.valueOf(userId));
        postRequest("http://api.app-backend.example/user/favors", params, callback);
    }

    /**
     * 请求用户信息
     */
    public static void getUserData(long userId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // With a userId of 0 the body is empty.
        if (userId != 0)
            params.put("uid", String.valueOf(userId));
        postRequest("http://api.app-backend.example/user/whoami", params, callback);
    }

    /**
     * 购买课程
     */
    public static void buyCourse(Map<String, String> map, Callback callback) {
        // The caller's whole map is the form body, with no key filtering.
        postRequest("http://api.app-backend.example/product/buyProduct", map, callback);
    }

    /**
     * 查询订单号状态
     */
    public static void checkOrderNo(String no, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", no);
        postRequest("http://api.app-backend.example/course/payment/query", params, callback);
    }

    /**
     * 分期信息
     */
    public static void getTermDetail(long termId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The term id is sent as a decimal string.
        params.put("termId", String.valueOf(termId));

        postRequest("http://api.app-backend.example/course/term", params, callback);
    }

    /**
     * 课件详情
     */
    public static void getClassVideo(long classId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The class id goes under "classId", sent as a decimal string.
        params.put("classId", String.valueOf(classId));
        postRequest("http://api.app-backend.example/course/video", params, callback);
    }

    /**
     * 请求班级作品
     */
    public static void getWorkClass(long id, long classId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursorId", String.valueOf(id));
        // The cursor and class id are both sent as decimal strings.
        params.put("classId", String.valueOf(classId));
        postRequest("http://api.app-backend.example/work/class", params, callback);
    }

    /**
     * 上传作品
     */
    public static void uploadWork(long workId,
                                  String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The work id is part of the URL path, so 42 gives ".../work/upload/42". The single path
        // becomes one "file" part.
        MultipartRequest request = new MultipartRequest("http://api.app-backend.example/work/upload/" + workId, paths, listener, errorListener);
        // Uploads get 60 s and no retry. This path skips the connectivity check, and its replies
        // reach the given listeners without the err/msg handling.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        DolphinApp.QUEUE.add(request);
    }

    /**
     * 查看作品详情
     */
    public static void getWorkDetail(long workId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Sends only the work id, as a decimal string.
        params.put("workId", String.valueOf(workId));
        postRequest("http://api.app-backend.example/work/view", params, callback);
    }

    /**
     * 删除作品
     */
    public static void deleteWork(long workId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Sends only the work id to the delete endpoint.
        params.put("workId", String.valueOf(workId));
        postRequest("http://api.app-backend.example/work/delete", params, callback);
    }

    /**
     * 请求老师评论
     */
    public static void requestWorkComment(long workId, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Sends only the work id, as a decimal string.
        params.put("workId", String.valueOf(workId));
        postRequest("http://api.app-backend.example/work/comment", params, callback);
    }

    /**
     * 修改作品名称
     */
    public static void changeWorkName(long workId, String name, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("workId", String.valueOf(workId));
        // The new name is sent as given, with no trimming or empty check.
        params.put("name", name);
        postRequest("http://api.app-backend.example/work/rename", params, callback);
    }

    /**
     * 上传头像
     */
    public static void uploadAvatar(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // Same multipart path as uploadWork, with a fixed URL and the same 60 s, no-retry policy.
        MultipartRequest request = new MultipartRequest("http://api.app-backend.example/upload/head", paths, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        DolphinApp.QUEUE.add(request);
    }

    /**
     * 微信登录
     */
    public static void wxLogin(String authCode, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The auth code is passed through unchanged for the server to exchange.
        params.put("authCode", authCode);
        postRequest("http://api.app-backend.example/login/wechat/app", params, callback);
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(String phone, String code, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Same keys as phoneLogin, but posted to the bind endpoint.
        params.put("code", code);
        postRequest("http://api.app-backend.example/user/bind/phone", params, callback);
    }

    /**
     * 绑定微信
     */
    public static void wxBind(String authCode, Callback callback) {
        Map<String, String> params = new HashMap<>();
        // Same key as wxLogin, but posted to the bind endpoint.
        params.put("authCode", authCode);
        postRequest("http://api.app-backend.example/user/bind/wechat", params, callback);
    }

}
