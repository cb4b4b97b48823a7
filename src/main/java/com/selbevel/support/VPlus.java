/*
 * Picks a link processor by the host of a share link and starts it on the calling thread. submit
 * passes the url to processor(), which tests a fixed list of domains in order; the first match
 * wins. The chosen processor's start receives the callback. A link that matches no domain throws
 * from submit before any callback is called.
 */
package com.selbevel.support;

import android.content.Context;
import android.net.Uri;

import com.selbevel.support.proc.BaseProcessor;
import com.selbevel.support.proc.ProcessResult;
import com.selbevel.support.proc.impl.DyProcessor;
import com.selbevel.support.proc.impl.HuoShanProcessor;
import com.selbevel.support.proc.impl.KuaiShouProcessor;
import com.selbevel.support.proc.impl.PiPiGaoXiaoProcessor;
import com.selbevel.support.proc.impl.PiPiXiaProcessor;
import com.selbevel.support.proc.impl.ShuaBaoProcessor;
import com.selbevel.support.proc.impl.WeiShiProcessor;
import com.selbevel.support.proc.impl.XiGuaProcessor;
import com.selbevel.support.proc.impl.ZuiYouProcessor;

/**
 * 按分享链接的站点选出解析器并在调用线程上运行；不支持的链接抛出异常。
 */
public class VPlus {

    public static void submit(Context context, String url, ProcessResult callback) throws Exception {
        processor(url).start(callback);
    }

    static BaseProcessor processor(String url) throws Exception {
        // getHost returns null for links without a host, such as relative ones. Those fall through
        // to the exception.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            if (isSite(host, "douyin.com", "iesdouyin.com")) {
                return new DyProcessor(url);
            } else if (isSite(host, "huoshan.com")) {
                return new HuoShanProcessor(url);
            } else if (isSite(host, "kuaishou.com", "gifshow.com")) {
                return new KuaiShouProcessor(url);
            } else if (isSite(host, "ippzone.com")) {
                return new PiPiGaoXiaoProcessor(url);
            } else if (isSite(host, "pipix.com")) {
                return new PiPiXiaProcessor(url);
            } else if (isSite(host, "shua8cn.com")) {
                return new ShuaBaoProcessor(url);
            } else if (isSite(host, "weishi.qq.com", "qzone.qq.com")) {
                return new WeiShiProcessor(url);
            } else if (isSite(host, "ixigua.com", "365yg.com")) {
                return new XiGuaProcessor(url);
            } else if (isSite(host, "izuiyou.com")) {
                return new ZuiYouProcessor(url);
            }
        }
        // Both a null host and a host that matches nothing end up here.
        throw new Exception("unsupported link: " + url);
    }

    private static boolean isSite(String host, String... domains) {
        for (String domain : domains) {
            // A host matches its domain exactly or as a subdomain. Example: "v.douyin.com" ends
            // with ".douyin.com" and matches. "notdouyin.com" does not, because the leading dot is
            // required.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
