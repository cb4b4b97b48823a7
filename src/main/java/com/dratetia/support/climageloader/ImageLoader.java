package com.dratetia.support.climageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 图片加载，交给 Glide 执行。
 */
public class ImageLoader {

    /** Loads config's url into its target; must run on the main thread. */
    public static void displayImage(Context context, ImageConfig config) {
        // Glide.with(context) ties the request to that context's lifecycle.
        RequestBuilder<Drawable> request = Glide.with(context).load(config.url);
        // Resource id 0 is never valid, so it stands for "no placeholder".
        if (config.placeholder != 0) {
            request = request.placeholder(config.placeholder);
        }
        if (config.dontAnimate) {
            request = request.dontAnimate();
        }
        request.into(config.target);
    }
}
