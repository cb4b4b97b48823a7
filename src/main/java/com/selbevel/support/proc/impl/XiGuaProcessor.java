/*
 * Extracts a numeric group id from the shared url, fetches an info page for it, and reports a
 * result object through the ProcessResult callback. start runs the steps in a fixed order:
 * setItemId must succeed before dataRequest builds its url from itemId, and export is built only
 * after the request. Any exception from these steps is logged and passed to onError instead of
 * onSuccess.
 */
package com.selbevel.support.proc.impl;

import android.text.TextUtils;
import android.util.Log;

import com.selbevel.support.proc.BaseProcessor;
import com.selbevel.support.proc.ProcessResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class XiGuaProcessor extends BaseProcessor {
    private final String TAG = HuoShanProcessor.class.getSimpleName();

    private String itemId;

    public XiGuaProcessor(String url) {
        super(url);
    }


    /**
     * Takes the first run of digits after "group/", so ".../group/123/" gives "123"; if nothing
     * matches and itemId is still empty, it throws, which stops start before any request is made.
     */
    public void setItemId() throws Exception {
        String regex = "group\\/([0-9]+)\\/?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            itemId = matcher.group(1);
        }

        if(TextUtils.isEmpty(itemId)){
            throw new Exception("itemId is null");
        }
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            setItemId();

            Log.d(TAG, "start: item id: " + itemId);

            dataRequest();

            JSONObject exp = export();

            // Success needs a non-empty video_url; any other result object is passed to onError as
            // its JSON text.
            if (exp != null && !TextUtils.isEmpty(exp.optString("video_url"))) {
                callback.onSuccess(exp);
            } else {
                callback.onError(new Exception(exp != null ? exp.toString() : "null"));
            }

        } catch (Exception e) {
            Log.e(TAG, "start: ", e);
            callback.onError(e);
        }
    }

    public JSONObject export() throws JSONException {
        JSONObject exp = new JSONObject();
        try {
            // The value stored is the hex MD5 of the URL's bytes in the default charset, so the
            // result serializes as text. If MD5 is unavailable, the key is simply left out.
            exp.put("md5", new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        exp.put("message", url);
        exp.put("user_name", "");
        exp.put("user_head_img", "");
        exp.put("desc", "");
        exp.put("img_url", getVideoImage());
        exp.put("video_url", getVideoUrl());
        exp.put("duration", 0);
        exp.put("type", "video");
        return exp;
    }

    /**
     * Builds the info url from itemId, so setItemId must run first; the response body is read and
     * logged, and data is then reset to an empty object.
     */
    public void dataRequest() throws Exception {
        String targetUrl = "https://m.365yg.com/i"+itemId+"/info/";
        Map<String, Object> headers = new HashMap<>();
        headers.put("Referer", targetUrl);
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
        Map<String, Object> params = new HashMap<>();
        params.put("i",itemId);
        String resStr = nc.get(targetUrl, params, headers)
                .body().string();

        Log.d(TAG, "dataRequest: res body: "+resStr);

        data = new JSONObject();
    }

    public String getVideoImage() {
        return "";
    }

    public String getVideoUrl() {
        return "";
    }
}
