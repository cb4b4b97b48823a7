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
 * Extracts a feed id from the url itself, without any network call, then reads the first feed from
 * the play page API.
 */
public class WeiShiProcessor extends BaseProcessor {

    private final String TAG = WeiShiProcessor.class.getSimpleName();
    private String itemId;

    public WeiShiProcessor(String url) {
        super(url);
    }

    /**
     * Tries the path form feed/<id>/wsfeed first, then the query form feedid=<id>&. The query form
     * needs a trailing "&" to match.
     */
    public void requestItemId() throws Exception {
        Pattern pt = Pattern.compile("feed\\/(.*?)\\/wsfeed");
        Matcher mr = pt.matcher(url);
        if (mr.find()) {
            itemId = mr.group(1);
        }

        if (TextUtils.isEmpty(itemId)) {
            pt = Pattern.compile("feedid=(.*?)\\&");
            mr = pt.matcher(url);
            if (mr.find()) {
                itemId = mr.group(1);
            }
        }

        if (TextUtils.isEmpty(itemId)) {
            throw new Exception("feed id is null");
        }
    }

    public void dataRequest() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedid", itemId);

        HashMap<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");

        // The t and g_tk values stay fixed in the url, and feedid is added through params.
        Response response = nc.get("https://h5.qzone.qq.com/webapp/json/weishi/WSH5GetPlayPage?t=0.4185745904612037&g_tk=", params, headers);
        String string = response.body().string();
        data = new JSONObject(string);
    }

    /**
     * Has no try/catch, unlike the other getters. A missing poster throws out of export, and start
     * reports it through onError.
     */
    public String getUsername() {
        JSONObject jo = data.optJSONObject("data").optJSONArray("feeds").optJSONObject(0).optJSONObject("poster");
        return jo.optString("nick");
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


    public String getVideoUrl() {
        try {
            // getJSONObject(0) throws on an empty feeds array, and the catch returns empty text,
            // which start treats as failure.
            return data.optJSONObject("data")
                    .optJSONArray("feeds")
                    .getJSONObject(0)
                    .optString("video_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoImage() {
        try {
            return data.optJSONObject("data")
                    .optJSONArray("feeds")
                    .optJSONObject(0)
                    .optJSONArray("images")
                    .optJSONObject(0)
                    .optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the first share body_map entry's desc. On any failure it returns null, so desc is then
     * left out of the export.
     */
    public String getVideoDesc() {
        try {
            return data.optJSONObject("data")
                    .optJSONArray("feeds")
                    .optJSONObject(0)
                    .optJSONObject("share_info")
                    .optJSONArray("body_map")
                    .optJSONObject(0)
                    .optString("desc");
        } catch (Exception e) {
        }
        return null;
    }


    public String getUserPic() {
        try {
            return data.optJSONObject("data")
                    .optJSONArray("feeds")
                    .optJSONObject(0)
                    .optJSONObject("poster")
                    .optString("avatar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
