/*
 * One membership product parsed from JSON. Every field except selected stays fixed after parse,
 * while setSelected lets a list move the choice between products.
 */
package com.tormeren.filechange.core.data;

import org.json.JSONObject;

/**
 * 会员商品，来自服务器 pay/goodsList；selected 为默认选中的商品。
 */
public class VipPay {
    private int id;
    private String title;
    private String price;
    private String oriPrice;
    private String preference;
    private boolean selected;

    public static VipPay parse(JSONObject json) {
        VipPay pay = new VipPay();
        pay.id = json.optInt("id");
        pay.title = json.optString("title");
        pay.price = json.optString("price");
        // Prices stay as the strings the server sent; nothing here parses them as numbers.
        pay.oriPrice = json.optString("ori_price");
        pay.preference = json.optString("preference");
        // Only the integer 1 marks the default choice. Any other value or a missing key means not
        // selected.
        pay.selected = json.optInt("selected") == 1;
        return pay;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getOriPrice() {
        return oriPrice;
    }

    public String getPreference() {
        return preference;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
