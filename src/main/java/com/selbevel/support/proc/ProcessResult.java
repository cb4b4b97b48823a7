/*
 * Receives the outcome of a processor's start.
 */
package com.selbevel.support.proc;

/**
 * 解析结果回调：成功时是导出的 JSONObject（user_name、user_head_img、desc、img_url、video_url、md5、
 * duration、type），失败时是异常。
 */
public interface ProcessResult {
    void onSuccess(Object result);

    void onError(Exception e);
}
