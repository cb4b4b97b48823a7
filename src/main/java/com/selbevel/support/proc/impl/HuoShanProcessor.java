/*
 * Turns a share link that carries an item_id query value into video details. start runs three
 * steps in order. setItemId takes the numeric id out of the link, and throws before any network
 * call if there is none. dataRequest sends that id to the item info API and stores the parsed
 * reply in data. export reads the cover and video url from that reply. The callback gets the
 * exported JSON when video_url is non-empty, and an error otherwise.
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

/**
 * Takes the item id out of the share link and reads the video and cover from the item info API.
 */
public class HuoShanProcessor extends BaseProcessor {
    private final String TAG = HuoShanProcessor.class.getSimpleName();

    /**
     * This is set only by setItemId and is read by dataRequest, so setItemId must run first.
     */
    private String itemId;

    public HuoShanProcessor(String url) {
        super(url);
    }

    public void setItemId() throws Exception {
        // The first digit run after "item_id=" is taken. Example: "...?item_id=123&x=1" gives
        // "123".
        Matcher matcher = Pattern.compile("item_id=([0-9]+)").matcher(url);
        if (matcher.find()) {
            itemId = matcher.group(1);
        }
        // When nothing matched, itemId is still null. The request is stopped here and the
        // exception reaches onError.
        if (TextUtils.isEmpty(itemId)) {
            throw new Exception("itemId is null");
        }
    }

    @Override
    public void start(ProcessResult callback) {
        try {
            setItemId();
            dataRequest();
            JSONObject exp = export();
            // An empty video url is reported as an error, with the exported JSON as the message.
            if (!TextUtils.isEmpty(exp.optString("video_url"))) {
                callback.onSuccess(exp);
            } else {
                callback.onError(new Exception(exp.toString()));
            }
        } catch (Exception e) {
            // Exceptions from all three steps, including a body that is not JSON, are passed to
            // onError.
            Log.e(TAG, "start: ", e);
            callback.onError(e);
        }
    }

    public JSONObject export() throws JSONException {
        JSONObject exp = new JSONObject();
        try {
            // The MD5 is taken over the share link's bytes in the default charset and written as
            // lower-case hex. If MD5 is not available, the key is left out.
            exp.put("md5", new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes()))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        exp.put("message", url);
        // The API reply is not read for the user or the text, so those fields are always empty.
        exp.put("user_name", "");
        exp.put("user_head_img", "");
        exp.put("desc", "");
        exp.put("img_url", getItem("cover"));
        exp.put("video_url", getItem("url"));
        exp.put("duration", 0);
        exp.put("type", "video");
        return exp;
    }

    public void dataRequest() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The id is sent as the item_id query parameter. NetClient appends it to the API url.
        params.put("item_id", itemId);
        Map<String, Object> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.25 Mobile Safari/537.36");
        // A reply that is not a JSON object makes the JSONObject constructor throw. start catches
        // that.
        data = new JSONObject(nc.get("http://share.huoshan.com/api/item/info", params, headers).body().string());
    }

    private String getItem(String key) {
        // The path read is data → "data" → "item_info". A missing level at any depth gives "".
        JSONObject item = data == null || data.optJSONObject("data") == null ? null
                : data.optJSONObject("data").optJSONObject("item_info");
        return item == null ? "" : item.optString(key);
    }
}
