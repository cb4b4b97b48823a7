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
 * Resolves a share page to video metadata by pulling the embedded page JSON out of the HTML and
 * reading fields from it.
 */
public class KuaiShouProcessor extends BaseProcessor {

    private final String TAG = DyProcessor.class.getSimpleName();
    private JSONObject data;

    public KuaiShouProcessor(String url) {
        super(url);
    }

    /**
     * Fetches the share page and fills data from its data-pagedata attribute or, without one, from
     * the window.pageData script block. data stays unset when neither pattern matches, so every
     * getter then falls into its catch branch.
     */
    public void dataRequest() throws Exception {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
        headers.put("cookie", "did=web_YOUR_DID; didv=1591109751000; clientid=3; client_key=YOUR_CLIENT_KEY; Hm_lvt_86a27b7db2c5c0ae37fee4a8a35033ee=1591109757,1591970427; kuaishou.live.bfb1s=YOUR_BFB1S; userId=YOUR_USER_ID; userId=YOUR_USER_ID; kuaishou.live.web_st=YOUR_WEB_ST; kuaishou.live.web_ph=YOUR_WEB_PH");

        Response response = nc.get(url, null, headers);
        String string = response.body().string();

        Log.d(TAG, "dataRequest: " + string);

        // The lazy group stops at the first quote followed by a slash, so the capture is the
        // attribute value only.
        Pattern pattern = Pattern.compile("data-pagedata=\"(.*?)\"/");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            String group = matcher.group(1);
            Log.d(TAG, "dataRequest: mr1: " + group);
            data = new JSONObject(group);
        } else {
            // The second pattern is tried only when data-pagedata is absent. Its capture runs from
            // after "pageData= " up to the first closing script tag, and must parse as a JSON
            // object or JSONException propagates.
            Pattern pageDataPattern = Pattern.compile("window\\.pageData= (.*?)<\\/script>");
            Matcher pageDataMatcher = pageDataPattern.matcher(string);
            if (pageDataMatcher.find()) {
                String group = pageDataMatcher.group(1);
                Log.d(TAG, "dataRequest: mr2: " + group);
                data = new JSONObject(group);
            }
        }
    }

    /**
     * Returns the literal text "null", not a null reference, when the user object or data is
     * missing.
     */
    public String getUsername() {
        try {
            return data.optJSONObject("user").optString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    @Override
    public void start(ProcessResult callback) {
        try {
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

    /**
     * Reads srcNoMark from the video object. An empty result here makes start report an error.
     */
    public String getVideoUrl() {
        try {
            return data.optJSONObject("video").optString("srcNoMark");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoImage() {
        try {
            return data.optJSONObject("video").optString("poster");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoDesc() {
        try {
            return data.optJSONObject("video").optString("caption");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null here while the other getters return empty text. JSONObject.put with a null
        // value removes the key, so desc is then absent from the export.
        return null;
    }

    public String getUserPic() {
        try {
            return data.optJSONObject("user").optString("avatar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Builds the common result shape shared by the processors. The md5 entry holds the hex digest
     * of the url.
     */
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
