package com.selbevel.support.proc.impl;

import android.text.TextUtils;
import android.util.Base64;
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
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the share redirect to find the item id, loads item details, then requests a signed play
 * url and decodes its base64 main_url.
 */
public class PiPiXiaProcessor extends BaseProcessor {

    private final String TAG = PiPiXiaProcessor.class.getSimpleName();
    private String originalUrl;
    private String itemId;
    private String videoId;
    private String videoUrl;

    public PiPiXiaProcessor(String url) {
        super(url);
    }

    /**
     * Needs the redirect target to contain item/<digits> followed by "?". Throws when no id is
     * found.
     */
    public void requestItemId() throws Exception {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
        originalUrl = nc.redirects(url, null, headers);

        Pattern pt = Pattern.compile("item\\/([0-9]+)\\?");
        Matcher mr = pt.matcher(originalUrl);
        if (mr.find()) {
            itemId = mr.group(1);
            Log.d(TAG, "requestItemId: " + itemId);
        }

        if (TextUtils.isEmpty(itemId)) {
            throw new Exception("itemId is null");
        }
    }

    // Hex MD5 over the play parameters plus the signing salt
    private static String checksum(String videoId, long timestamp) {
        String text = ("ts" + timestamp + "userbdsversion1" + "video" + videoId + "vtype" + "mp4" + "YOUR_SIGNING_SALT");
        try {
            return new String(Hex.encodeHex(DigestUtils.md5(text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void dataRequest() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("Referer", "https://h5.pipix.com/bds/webapi/item/detail/");
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        String wapUrl = "https://is.snssdk.com/bds/cell/detail/?cell_type=1&aid=1319&app_name=super&cell_id=" + itemId;
        Response response = nc.get(wapUrl, params, headers);
        String string = response.body().string();
        JSONObject json = new JSONObject(string);

        // The outer data wrapper is kept, so the getters still go through data.data.item.
        data = json.optJSONObject("data");

        videoId = data.optJSONObject("data").optJSONObject("item").optJSONObject("video").optString("video_id");
        // The same timestamp must go both into the checksum and into the play path, or the
        // signature will not match.
        long timestamp = System.currentTimeMillis();
        String signature = checksum(videoId, timestamp);

        // Path layout: /bds/<ts>/<checksum>/mp4/<videoId>.
        String playUrl = "https://i.snssdk.com/video/play/1/bds/" + timestamp + "/" + signature + "/mp4/" + videoId;
        Response playResponse = nc.get(playUrl, null, null);
        JSONObject playJson = new JSONObject(playResponse.body().string());

        // This local shadows the field data, so the field keeps the item details.
        JSONObject data = playJson.optJSONObject("video_info").optJSONObject("data");
        // getJSONObject throws when video_list is missing, which start reports through onError.
        JSONObject videoList = data.getJSONObject("video_list");
        JSONObject video = null;
        // prefer video_2, fall back to video_1 when it is absent
        if (videoList.optJSONObject("video_2") != null) {
            video = videoList.getJSONObject("video_2");
        } else {
            video = videoList.getJSONObject("video_1");
        }
        String base64Url = video.getString("main_url");
        // main_url arrives base64-encoded. The decoded bytes are taken in the platform default
        // charset.
        videoUrl = new String(Base64.decode(base64Url, Base64.DEFAULT));
    }

    public String getUsername() {
        try {
            return data.optJSONObject("data").optJSONObject("item").optJSONObject("author").optString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getUserPic() {
        try {
            return data.optJSONObject("data").optJSONObject("item").optJSONObject("author").optJSONObject("avatar").optJSONArray("url_list").optJSONObject(0).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoDesc() {
        try {
            return data.optJSONObject("data").optJSONObject("item").optJSONObject("share").optString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoImage() {
        try {
            return data.optJSONObject("data").optJSONObject("item").optJSONObject("video").optJSONObject("cover_image").optJSONArray("url_list").optJSONObject(0).optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getVideoUrl() {
        try {
            return videoUrl;
        } catch (Exception e) {
            e.printStackTrace();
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
