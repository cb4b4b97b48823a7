/*
 * Immutable holder for one template image URL; the constructor's imgUrl is returned by getImgpath.
 */
package com.tormeren.filechange.core.ui.bean;

/**
 * 服务器上的一个动态模板图片（template/list 的 img_url）。
 */
public class DynamicBean {
    private final String imgpath;

    public DynamicBean(String imgUrl) {
        this.imgpath = imgUrl;
    }

    public String getImgpath() {
        return imgpath;
    }
}
