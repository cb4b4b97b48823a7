/*
 * Turns a share link into video details for the calling thread. start runs three steps in order.
 * dataRequest fetches the page with a mobile browser User-Agent, and NetClient follows the link's
 * redirects on the way. It then pulls the "item" object out of the script data into data. export
 * reads fields from that object into the result JSON. The callback gets that JSON when it has a
 * video_url; otherwise the JSON travels as an error.
 */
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
 * Resolves a share link (following its redirects) to the video page and reads the item JSON the
 * page embeds in window._ROUTER_DATA.
 */
public class DyProcessor extends BaseProcessor {

    private final String TAG = DyProcessor.class.getSimpleName();

    public DyProcessor(String url) {
        super(url);
    }

    public void dataRequest() throws Exception {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");

        // The body is read with string() once. The page text is what the pattern searches.
        Response response = nc.get(url, null, headers);
        String string = response.body().string();

        // The non-greedy group stops at the first </script> after the marker, so only that
        // script's data is parsed.
        Matcher matcher = Pattern.compile("window\\._ROUTER_DATA = (.*?)</script>").matcher(string);
        if (matcher.find()) {
            // With no match, data stays null and export fills every text field with an empty
            // string. start then reports an error.
            data = new JSONObject(matcher.group(1)).optJSONObject("item");
        }
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            dataRequest();
            JSONObject json = export();
            // Without a video url the call counts as failed. The exception's message is the whole
            // exported JSON, so the fields that were found can be seen.
            if (TextUtils.isEmpty(json.optString("video_url"))) {
                callback.onError(new Exception(json.toString()));
            } else {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            // Any failure, in the network, the parsing or the JSON, ends up in onError.
            Log.e(TAG, "start: ", e);
            callback.onError(e);
        }
    }

    /**
     * A null parent reads from the item itself. A missing data object, parent or key each gives
     * "".
     */
    private String get(String parent, String key) {
        if (data == null) {
            return "";
        }
        JSONObject from = parent == null ? data : data.optJSONObject(parent);
        return from == null ? "" : from.optString(key);
    }

    public JSONObject export() throws JSONException {
        JSONObject jo = new JSONObject();
        try {
            // The MD5 is taken over the share link's bytes in the default charset and written as
            // lower-case hex. If MD5 is not available, the key is left out.
            jo.put("md5", new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The share link is echoed back under "message".
        jo.put("message", url);
        jo.put("user_name", get("author", "nickname"));
        jo.put("user_head_img", get("author", "avatar"));
        jo.put("desc", get(null, "desc"));
        jo.put("img_url", get(null, "cover"));
        jo.put("video_url", get(null, "play_addr"));
        // The duration is not read from the page, so it is always 0.
        jo.put("duration", 0);
        jo.put("type", "video");
        return jo;
    }
}
