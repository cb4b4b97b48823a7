/*
 * Turns emoji names into drawables, keeping decoded bitmaps in one process-wide cache. getInstance
 * creates the single factory the first time it is called. A lookup checks the cache first. On a
 * miss it decodes the file of that name from the emoji directory and caches the bitmap. The bitmap
 * is shared, but each call wraps it in a new BitmapDrawable.
 */
package com.dratetia.libraries.clui.text;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.dratetia.libraries.clui.text.emoji.EmojiDownloader;

import java.io.File;

/**
 * 表情图缓存：按名字从 EmojiDownloader 解压出的 emoji 目录读取位图并缓存，每次返回新的 Drawable。
 */
public class ForumTextDrawableCacheFactory {
    private static ForumTextDrawableCacheFactory instance;
    /**
     * LruCache counts entries by default, so this keeps at most 100 bitmaps, whatever their size.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(100);

    /**
     * The method is synchronized, so threads racing on the first call still end up with one
     * instance.
     */
    public static synchronized ForumTextDrawableCacheFactory getInstance() {
        if (instance == null) {
            instance = new ForumTextDrawableCacheFactory();
        }
        return instance;
    }

    /** The emoji file's drawable (a name such as "emoji_1"), or null when it is not unpacked. */
    public Drawable getEmojiDrawbale(String resourceName) {
        Context context = application();
        Bitmap bitmap = bitmaps.get(resourceName);
        if (bitmap == null) {
            File file = new File(EmojiDownloader.emojiDir(context), resourceName);
            // A missing file, or one that fails to decode, gives null. Null is never cached, so a
            // later call tries the file again.
            bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap == null) {
                return null;
            }
            bitmaps.put(resourceName, bitmap);
        }
        // A new drawable on each call means bounds or state set by one caller are not shared with
        // others.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The running application: the spans that ask for emoji carry no Context. */
    private static Context application() {
        // The application is reached through ActivityThread.currentApplication by reflection. A
        // reflection failure comes back as an IllegalStateException.
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
