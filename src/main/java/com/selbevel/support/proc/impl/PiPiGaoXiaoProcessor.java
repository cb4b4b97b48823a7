package com.selbevel.support.proc.impl;

import android.text.TextUtils;

import com.selbevel.support.proc.BaseProcessor;
import com.selbevel.support.proc.ProcessResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a post link by extracting the numeric post id, posting it to the fetch_content endpoint
 * and reading the first image id.
 */
public class PiPiGaoXiaoProcessor extends BaseProcessor {

    private String postId;
    private String id;

    public PiPiGaoXiaoProcessor(String url) {
        super(url);
    }

    /**
     * Throws when the url has no pp/post/<digits> segment, so a later Long.valueOf never sees a
     * missing id.
     */
    public void setPostId() throws Exception {
        Pattern pt = Pattern.compile("pp\\/post\\/([0-9]+)");
        Matcher mr = pt.matcher(url);
        if (mr.find()) {
            postId = mr.group(1);
        }
        if (TextUtils.isEmpty(postId)) {
            throw new Exception("postId is null");
        }
    }

    /**
     * Failures are printed and rethrown, so start reports their cause.
     */
    public void dataRequest() throws Exception {
        try {
            JSONObject json = new JSONObject();
            json.put("pid", Long.valueOf(postId));
            json.put("type", "post");
            // Putting null removes the key, so mid is left out of the request body.
            json.put("mid", null);
            HashMap<String, Object> headers = new HashMap<>();
            headers.put("Referer", "http://share.ippzone.com/ppapi/share/fetch_content");
            headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
            Response response = nc.post("http://share.ippzone.com/ppapi/share/fetch_content", json, headers);
            String string = response.body().string();
            data = new JSONObject(string);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes the id of the first entry in imgs. The same id is the key in the videos map and the
     * path in the cover url.
     */
    public void parseId() {
        try {
            JSONArray ja = data.optJSONObject("data")
                    .optJSONObject("post").optJSONArray("imgs");
            JSONObject jo = ja.optJSONObject(0);
            id = jo.optString("id");
        } catch (Exception e) {
            e.printStackTrace();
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
        jo.put("user_name", "");
        jo.put("user_head_img", "");
        jo.put("desc", getVideoDesc());
        jo.put("img_url", getVideoImage());
        jo.put("video_url", getVideoUrl());
        jo.put("duration", 0);
        jo.put("type", "video");
        return jo;
    }

    /**
     * Looks up the video by the image id from parseId. When id is null, optJSONObject returns null
     * and the chained call throws into the catch.
     */
    public String getVideoUrl() {
        try {
            return data.optJSONObject("data").optJSONObject("post").optJSONObject("videos").optJSONObject(id).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoImage() {
        try {
            // Gives no cover url until parseId has found an id.
            if (!TextUtils.isEmpty(id)) {
                return "https://file.ippzone.com/img/view/id/" + id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoDesc() {
        try {
            return data.optJSONObject("data").optJSONObject("post").optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            setPostId();
            dataRequest();
            parseId();
            JSONObject json = export();
            if (null == json || TextUtils.isEmpty(json.optString("video_url"))) {
                callback.onError(new Exception(null != json ? json.toString() : "null"));
            } else {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
