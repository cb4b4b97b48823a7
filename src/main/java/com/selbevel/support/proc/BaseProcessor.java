/*
 * Base type for link processors. It keeps the share link and the parsed JSON for the subclass.
 * Each instance builds its own NetClient, and so its own OkHttpClient.
 */
package com.selbevel.support.proc;

import org.json.JSONObject;

/**
 * 分享链接解析器的基类：保存链接（url）、解析得到的数据（data）和网络请求工具（nc）。
 * start 在调用线程上同步请求网络，结果只通过一次回调给出。
 */
public abstract class BaseProcessor {
    protected String url;
    /**
     * Subclasses fill this during their request step. It stays null if nothing could be parsed.
     */
    protected JSONObject data;
    protected NetClient nc = new NetClient();

    public BaseProcessor(String url) {
        this.url = url;
    }

    public abstract void start(ProcessResult callback);
}
