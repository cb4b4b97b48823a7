/*
 * Immutable snapshot of an update offer, read once in the constructor from the server JSON.
 */
package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 新版本信息，来自服务器 config/update：版本号、安装包地址与 MD5、说明，forceType 大于 1 为强制更新。
 */
public class VersionInfo {
    private final int ver;
    private final String link;
    private final String md5;
    private final String desc;
    private final int forceType;

    public VersionInfo(JSONObject json) {
        ver = json.optInt("ver");
        link = json.optString("link");
        md5 = json.optString("md5");
        desc = json.optString("desc");
        // Missing keys read as 0 or an empty string. An absent force_type therefore gives 0, which
        // is not above 1, and an absent ver also gives 0.
        forceType = json.optInt("force_type");
    }

    public int getVer() {
        return ver;
    }

    public String getLink() {
        return link;
    }

    public String getMd5() {
        return md5;
    }

    public String getDesc() {
        return desc;
    }

    public int getForceType() {
        return forceType;
    }
}
