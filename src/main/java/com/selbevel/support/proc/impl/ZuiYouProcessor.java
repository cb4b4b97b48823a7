/*
 * Turns a shared post url into a result object: the pid is read from the url, posted as JSON to
 * the post detail endpoint, and the parsed reply is kept in data. start calls requestItemId,
 * dataRequest, parseId and export in that order; parseId and the getters read data, and
 * getVideoUrl also needs the id that parseId stores. Most getters catch their own exceptions and
 * fall back to an empty string, and start calls onSuccess only when video_url is non-empty.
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

import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuiYouProcessor extends BaseProcessor {
    private final String TAG = ZuiYouProcessor.class.getSimpleName();

    /**
     * Id of the first image in the post; getVideoUrl uses it as the key under data.post.videos.
     */
    private String id;
    private String itemId;

    public ZuiYouProcessor(String url) {
        super(url);
    }


    /**
     * optJSONObject and optJSONArray return null for a missing key, so a missing step in the path
     * throws here; the catch leaves id unchanged (null on first use).
     */
    public void parseId() {
        try {
            this.id = data.optJSONObject("data").optJSONObject("post").optJSONArray("imgs").optJSONObject(0).optString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the digits after "pid=", so "?pid=42" gives "42"; with no match, itemId stays empty
     * and the throw stops start before the request.
     */
    public void requestItemId() throws Exception {
        String regex = "pid=([0-9]+)\\/?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            itemId = matcher.group(1);
        }

        if(TextUtils.isEmpty(itemId)){
            throw new Exception("pid is null");
        }
    }

    public void dataRequest() throws Exception {
        String targetUrl = "https://share.izuiyou.com/api/post/detail";
        Map<String, Object> headers = new HashMap<>();
        headers.put("Referer", targetUrl);
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
        JSONObject req = new JSONObject();
        // The pid is sent as a JSON number; Long.valueOf throws on a digit string too long for a
        // long, and start reports that through onError.
        req.put("pid", Long.valueOf(itemId));
        Response response = nc.post(targetUrl, req, headers);

        // The reply must be JSON; any other body throws JSONException, which reaches onError.
        data = new JSONObject(response.body().string());
    }

    public String getUsername() {
        try {
            return data.optJSONObject("data").optJSONObject("post").optJSONObject("member").optString("name");
        } catch (Exception e) {
            Log.e(TAG, "getUsername: empty");
            return "";
        }
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            requestItemId();

            Log.d(TAG, "start: item id: " + itemId);

            dataRequest();
            parseId();
            JSONObject exp = export();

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

    /**
     * A missing path or missing video entry for id throws inside the try and gives an empty
     * string, which makes start report an error.
     */
    public String getVideoUrl() {
        try {
            return data.optJSONObject("data").optJSONObject("post").optJSONObject("videos").optJSONObject(id).optString("url");
        } catch (Exception e) {
            Log.e(TAG, "getVideoUrl: empty");
            return "";
        }
    }

    public String getVideoImage() {
        try {
            // Reads the same first-image id that parseId reads; an id of "abc" gives the frame url
            // ending in "/id/abc".
            String id = data.optJSONObject("data").optJSONObject("post").optJSONArray("imgs").optJSONObject(0).optString("id");
            if (!TextUtils.isEmpty(id)) {
                return "http://tbfile.izuiyou.com/img/frame/id/" + id;
            }
        } catch (Exception e) {
            Log.d(TAG, "getVideoImage: empty");
        }
        return "";
    }

    public String getVideoDesc() {
        try {
            return data.optJSONObject("data").optJSONObject("post").optString("content");
        } catch (Exception e) {
            Log.e(TAG, "getVideoDesc: empty");
            return "";
        }
    }

    public long getDuration() {
        return 0;
    }

    public String getUserPic() {
        try {
            // getString(0) throws on an empty url list, and the catch turns that into an empty
            // string, as it does for any missing step in the path.
            return data.optJSONObject("data").optJSONObject("post").optJSONObject("member").optJSONObject("avatar_urls").optJSONObject("aspect_low").optJSONArray("urls").getString(0);
        } catch (Exception e) {
            Log.e(TAG, "getUserPic: empty");
            return "";
        }
    }

    public JSONObject export() throws JSONException {
        JSONObject exp = new JSONObject();
        try {
            // Same hex md5 as the other processors; it is left out if MD5 is unavailable.
            exp.put("md5", new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        exp.put("message", url);
        exp.put("user_name", getUsername());
        exp.put("user_head_img", getUserPic());
        exp.put("desc", getVideoDesc());
        exp.put("img_url", getVideoImage());
        exp.put("video_url", getVideoUrl());
        exp.put("duration", getDuration());
        exp.put("type","video");
        return exp;
    }

}
