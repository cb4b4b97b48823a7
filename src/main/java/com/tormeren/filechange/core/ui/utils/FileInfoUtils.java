/*
 * Turns a Uri into a readable local file path, using a direct path where one exists and otherwise
 * copying the content into the app's external "image" folder.
 */
package com.tormeren.filechange.core.ui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dratetia.support.clutils.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 对应的本地文件。
 */
public class FileInfoUtils {
    static final String TAG = FileInfoUtils.class.getSimpleName();

    /**
     * file: 直接取路径；content: 先查 _data 列，查不到或读不了就把内容复制到应用的 image 目录；
     * asset:///（应用自带的图片）也复制过去。失败时返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // The _data path is used only when that file is readable. Otherwise, or if the
                // query throws, the method goes on to copy the content.
                if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).canRead()) {
                    return c.getString(0);
                }
            } catch (Exception e) {
                Log.d(TAG, "getPath: no _data for " + uri);
            }
        }
        File out = new File(context.getExternalFilesDir("image"), uri.getPath().substring(1).replace('/', '_'));
        try (InputStream in = "asset".equals(scheme) ? context.getAssets().open(uri.getPath().substring(1))
                : context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            IOUtils.copy(in, os);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "getPath: cannot copy " + uri, e);
            // Failure is reported only as null, so callers must check for it.
            return null;
        }
    }
}
