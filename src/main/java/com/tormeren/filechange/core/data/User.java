/*
 * Read-only view of the signed-in user, built only through parse and exposed through getters.
 */
package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 登录用户，来自服务器 users/getUserInfo 的 data。
 */
public class User {
    private String openid;
    private String nickname;
    private String headimgurl;
    private boolean vip;
    private boolean superVip;
    private int count;

    /**
     * json must not be null, because there is no null check as Course.parse has. Missing string
     * keys become empty strings and a missing count becomes 0.
     */
    public static User parse(JSONObject json) {
        User user = new User();
        user.openid = json.optString("openid");
        user.nickname = json.optString("nickname");
        user.headimgurl = json.optString("headimgurl");
        // Each VIP flag is true only when the server sends the integer 1. A missing key, 0 or any
        // other number reads as false.
        user.vip = json.optInt("vip") == 1;
        user.superVip = json.optInt("super_vip") == 1;
        user.count = json.optInt("count");
        return user;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSuperVip() {
        return superVip;
    }

    public int getCount() {
        return count;
    }
}
