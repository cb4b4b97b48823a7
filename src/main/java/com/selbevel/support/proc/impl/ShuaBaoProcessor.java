package com.selbevel.support.proc.impl;

import android.text.TextUtils;
import android.util.Log;

import com.selbevel.support.proc.BaseProcessor;
import com.selbevel.support.proc.ProcessResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a share link through its redirect to a show_id, then reads details from the detail API.
 */
public class ShuaBaoProcessor extends BaseProcessor {

    private final String TAG = ShuaBaoProcessor.class.getSimpleName();
    private String itemId;

    public ShuaBaoProcessor(String url) {
        super(url);
    }

    /**
     * Requires show_id to be followed by "&" in the redirect target. A show_id at the very end of
     * the url does not match and throws.
     */
    public void requestItemId() throws Exception {
        String originalUrl = nc.redirects(url, null, null);
        Log.d(TAG, "requestItemId: ori: " + originalUrl);
        Pattern pt = Pattern.compile("show_id=(.*?)&");
        Matcher mr = pt.matcher(originalUrl);
        if (mr.find()) {
            itemId = mr.group(1);
        }
        if (TextUtils.isEmpty(itemId)) {
            throw new Exception("showId is null");
        }
    }

    /**
     * provider is sent as a fixed value with every request alongside show_id.
     */
    public void dataRequest() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("show_id", itemId);
        params.put("provider", "weixin");

        HashMap<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");

        Response response = nc.get("http://h5.shua8cn.com/api/video/detail", params, headers);
        String string = response.body().string();

        data = new JSONObject(string);
    }


    /**
     * Getters log and return empty text when any level of the chain is missing, since
     * optJSONObject yields null and the next call throws.
     */
    public String getUsername() {
        try {
            return data.optJSONObject("data")
                    .optJSONObject("user_info").optString("nickname");
        } catch (Exception e) {
            Log.e(TAG, "getUsername: empty");
        }
        return "";
    }

    /**
     * The avatar and cover maps are keyed by size text. Only the "720" entry is read.
     */
    public String getUserPic() {
        try {
            return data.optJSONObject("data")
                    .optJSONObject("user_info")
                    .optJSONObject("avatar")
                    .optString("720");
        } catch (Exception e) {
            Log.e(TAG, "getUserPic: empty");
        }
        return "";
    }

    public String getVideoDesc() {
        try {
            return data.optJSONObject("data")
                    .optString("description");
        } catch (Exception e) {
            Log.e(TAG, "getVideoDesc: empty");
        }

        return "";
    }

    public String getVideoImage() {
        try {
            return data.optJSONObject("data")
                    .optJSONObject("cover_pic")
                    .optString("720");
        } catch (Exception e) {
            Log.e(TAG, "getVideoImage: empty");
        }
        return "";
    }

    public String getVideoUrl() {
        try {
            return data.optJSONObject("data")
                    .optString("video_url");
        } catch (Exception e) {
            Log.e(TAG, "getVideoUrl: empty");
        }
        return "";
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            requestItemId();
            Log.d(TAG, "start: item id: " + itemId);
            dataRequest();
            JSONObject json = export();
            if (null == json || TextUtils.isEmpty(json.optString("video_url"))) {
                callback.onError(new Exception(null != json ? json.toString() : "null"));
            } else {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            Log.e(TAG, "start: ", e);
            callback.onError(e);
        }
    }

    public JSONObject export() throws JSONException {
        JSONObject jo = new JSONObject();
        try {
            jo.put("md5", new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        jo.put("message", url);
        jo.put("user_name", getUsername());
        jo.put("user_head_img", getUserPic());
        jo.put("desc", getVideoDesc());
        jo.put("img_url", getVideoImage());
        jo.put("video_url", getVideoUrl());
        jo.put("duration", getDuration());
        jo.put("type", "video");
        return jo;
    }

    public long getDuration() {
        return 0l;
    }
}
