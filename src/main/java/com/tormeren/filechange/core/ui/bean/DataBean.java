/*
 * Banner page model holding one drawable resource id in a public, mutable field.
 */
package com.tormeren.filechange.core.ui.bean;

import com.tormeren.filechange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的一页：imageRes 是图片资源。
 */
public class DataBean {
    public Integer imageRes;

    public DataBean(Integer imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Builds a new list on each call, with the three banner drawables in the order banner_1,
     * banner_2, banner_3.
     */
    public static List<DataBean> getTestData() {
        List<DataBean> list = new ArrayList<>();
        list.add(new DataBean(R.drawable.banner_1));
        list.add(new DataBean(R.drawable.banner_2));
        list.add(new DataBean(R.drawable.banner_3));
        return list;
    }
}
