/*
 * Holds the settings for one image load. They are set through the nested Builder and copied into
 * final fields when build() is called. ImageLoader reads the package-private fields directly.
 */
package com.dratetia.support.climageloader;

import android.widget.ImageView;

/**
 * 一次图片加载的参数：地址、目标控件、占位图、是否关闭过渡动画。由 {@link ImageLoader} 执行。
 */
public class ImageConfig {
    final String url;
    final ImageView target;
    final int placeholder;
    final boolean dontAnimate;

    /**
     * The values are copied at build time, so changing the Builder afterwards does not affect
     * configs already built.
     */
    private ImageConfig(Builder b) {
        url = b.url;
        target = b.target;
        placeholder = b.placeholder;
        dontAnimate = b.dontAnimate;
    }

    public static class Builder {
        private String url;
        private ImageView target;
        /**
         * 0 is the default and means no placeholder. ImageLoader skips the placeholder call when
         * it sees 0.
         */
        private int placeholder;
        private boolean dontAnimate;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder into(ImageView target) {
            this.target = target;
            return this;
        }

        /** Shown while loading, and in place of an empty or failed url. */
        public Builder placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        /**
         * The flag can only be switched on. There is no call that clears it again.
         */
        public Builder dontAnimate() {
            this.dontAnimate = true;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
