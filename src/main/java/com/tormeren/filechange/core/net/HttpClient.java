/*
 * Builds JSON POST calls to a backend whose URLs come from formatting a host template with each
 * endpoint path. Each API method starts from newParams, which holds the channel and the base
 * request object. It adds its own fields, often the logged-in user's openid from App, and passes
 * the object to post. post sends the object through HttpUtils.post and parses the reply into a
 * Response holding code, msg and data. Static helpers also send multipart uploads through OkHttp,
 * and downloadVideo wraps HttpUtils.download.
 */
package com.tormeren.filechange.core.net;

import android.text.TextUtils;
import android.util.Log;

import com.tormeren.filechange.App;
import com.tormeren.filechange.core.data.User;
import com.tormeren.filechange.core.utils.Logger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpClient {

    public final String TAG = HttpClient.class.getSimpleName();

    final String SP_KEY_VERSION_INFO_BACKUP = "version_check_data";

    public HttpClient(String host, JSONObject baseReq) {
        this.host = host;
        this.baseReq = baseReq;
    }

    /**
     * baseReq goes out under the key "_" in every post; channel goes out under "chn" only when it
     * is not empty.
     */
    JSONObject baseReq;
    String host;
    String channel;

    /**
     * Example: channel "x" and a base object B give {"chn":"x","_":B}; JSON errors while filling
     * are swallowed, so the object is returned anyway.
     */
    public JSONObject newParams() {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(channel)) {
                params.put("chn", channel);
            }
            if (baseReq != null) {
                params.put("_", baseReq);
            }
        } catch (Exception e) {
        }
        return params;
    }

    public Response checkVersion() throws Exception {
        return post("config/update", newParams());
    }

    //报名课程
    public HttpClient.Response courseRecord(int couseId) throws Exception {
        JSONObject params = newParams();
        params.put("course_id", couseId);
        // Needs a logged-in user: getOpenid is called on whatever getUser_2 returns, with no null
        // check here.
        params.put("openid", App.getInst().getUser_2().getOpenid());
        return post("course/record", params);
    }

    //获取是所有课程
    public HttpClient.Response getCourse(int mTypeId, int page, int limit) throws Exception {
        JSONObject params = newParams();
        params.put("type_id", mTypeId);
        params.put("page", page);
        params.put("limit", limit);
        return post("course/course_name", params);
    }

    public HttpClient.Response getCourseByCourseName(String kw, int page, int limit) throws Exception {
        JSONObject params = newParams();
        params.put("course_name", kw);
        params.put("page", page);
        params.put("limit", limit);
        return post("course/query_by_course_name", params);
    }

    public HttpClient.Response getTemplate(int mTypeId, int page, int limit) throws Exception {
        JSONObject params = newParams();
        params.put("type_id", mTypeId);
        params.put("page", page);
        params.put("limit", limit);
        return post("template/list", params);
    }

    //报名课程所有类型
    public HttpClient.Response courseRecordType() throws Exception {
        return post("course/type", newParams());
    }

    //获取报名列表
    public HttpClient.Response courseRecordList() throws Exception {
        JSONObject params = newParams();
        params.put("openid", App.getInst().getUser_2().getOpenid());
        return post("course/record_list", params);
    }

    //获取资源
    public HttpClient.Response templateType() throws Exception {
        return post("template/type", newParams());
    }

    public HttpClient.Response resumeCount(String url) throws Exception {
        JSONObject params = newParams();
        params.put("openid", App.getInst().getUser_2().getOpenid());
        params.put("url", url);
        return post("users/reportResumeCount", params);
    }

    /**
     * 下载视频
     *
     * @param url
     * @param filePath
     */
    public void downloadVideo(String url, File filePath, HttpUtils.DLProcess dlProcess) throws Exception {
        // Creates the target folder first; download then runs a single attempt with no JSON body,
        // so the request is a plain GET.
        filePath.getParentFile().mkdirs();
        HttpUtils.download(url, filePath, null, 1, dlProcess);
    }

    //***获取支付列表
    public Response payList() throws Exception {
        JSONObject params = newParams();
        User user = App.getInst().getUser_2();
        if (user != null) {
            params.put("openid", user.getOpenid());
        } else {
            return null;
        }
        return post("pay/goodsList", params);
    }

    //开通服务
    public Response pay(int goods_id, int paytype) throws Exception {
        JSONObject params = newParams();
        User user = App.getInst().getUser_2();
        if (user != null) {
            params.put("openid", user.getOpenid());
            params.put("goods_id", goods_id);
            params.put("pay_type", paytype);
        } else {
            return null;
        }
        return post("pay/createOrder", params);
    }


    //微信授权码登录
    public Response wxCodeAuth(String code) throws Exception {
        Log.d(TAG, "wxCodeAuth");
        JSONObject params = newParams();
        params.put("code", code);
        return post("users/login", params);
    }

    //获取用户信息
    public Response userInfo() throws Exception {
        JSONObject params = newParams();
        params.put("openid", App.getInst().getUser_2().getOpenid());
        return post("users/getUserInfo", params);
    }

    /**
     * Sends the object's text as one form field named "json" and returns the body on a 2xx status,
     * or null otherwise; the timeouts are in minutes, not seconds.
     */
    public static String uploadJson(String url, JSONObject obj) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("json", obj.toString());

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.MINUTES) //设置超时时间
                .readTimeout(60, TimeUnit.MINUTES) //设置读取超时时间
                .writeTimeout(60, TimeUnit.MINUTES) //设置写入超时时间
                .build();
        Request request = new Request.Builder().url(url).post(builder.build()).addHeader("Connection", "keep-alive").build();
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            String res = response.body().string();
            Logger.logD("success upload" + res);
            return res;
        } else {
            Logger.logD("upload filed: " + response.message());
            response.close();
        }
        return null;
    }

    /**
     * Each text pair becomes a form field, followed by the file under the field "file" with its
     * own name; the reply is only logged, and network failures come back as exceptions.
     */
    public static void uploadFile(String url, Map<String, String> texts, File file) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (Map.Entry<String, String> entity : texts.entrySet()) {
            builder.addFormDataPart(entity.getKey(), entity.getValue());
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        okhttp3.Response response = mOkHttpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            Logger.logD("success upload" + response.body().string());
        } else {
            Logger.logD("upload filed: " + response.message());
            response.close();
        }
    }

    /**
     * data holds whatever the reply's "data" member was: a JSONObject, a JSONArray, another value
     * or null; getDataArray and getDataObject cast it and throw ClassCastException when the type
     * differs.
     */
    public static class Response {
        int code;
        Object data;
        String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getData() {
            return data;
        }

        public JSONArray getDataArray() {
            return (JSONArray) data;
        }

        public JSONObject getDataObject() {
            return (JSONObject) data;
        }

        public boolean success() {
            return code == 0;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }

        /**
         * A reply with no "code" member gives 0 and counts as success. Example:
         * {"code":1,"msg":"x"} yields success() false, msg "x" and data null.
         */
        public static Response parse(String dat) throws Exception {
            JSONObject obj = new JSONObject(dat);
            Response ret = new Response();
            ret.code = obj.optInt("code");
            if (ret.code != 0) {
                ret.msg = obj.optString("msg");
            }
            ret.data = obj.opt("data");
            return ret;
        }

    }

    /**
     * "_" is put again even though newParams already did; with a null baseReq, JSONObject.put
     * removes the key. The call uses a 20 s timeout and no extra headers.
     */
    public Response post(String path, JSONObject req) throws Exception {
        String str_url = url(path);
        req.put("_", baseReq);

        Logger.logD("url: " + str_url);
        Logger.logD("req: " + req.toString());

        String dat_ret = HttpUtils.post(str_url, req.toString(), "", 20000);

        Logger.logD("res: " + dat_ret);
        return Response.parse(dat_ret);
    }

    /**
     * host must be a format string with one %s: "base/%s" with "course/type" gives
     * "base/course/type".
     */
    String url(String path) {
        return String.format(host, path);
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Affects only the parameter objects that newParams builds after this call.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }
}
