/*
 * Static helpers that share no state beyond the log tag. They render text to a PNG, rotate
 * bitmaps, look for an installed package, launch an APK install and record processed files in the
 * database keyed by raw path. They also format durations, read the device id, hash a package
 * signature and check permissions. For signatures, getSign fetches them with getRawSignature, and
 * getMessageDigest hashes the first one, building the algorithm name with rvt.
 */
package com.tormeren.filechange.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tormeren.filechange.core.db.DbHelper;
import com.tormeren.filechange.core.db.VideoItem;
import com.tormeren.filechange.core.ui.utils.Util;
import com.tormeren.filechange.core.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.List;

public class AppUtils {
    final static String TAG = AppUtils.class.getSimpleName();

    /**
     * Sizes the bitmap exactly to the text at 40sp, and a color of 0 falls back to black. Returns
     * true only if the PNG was written. Write failures are printed and give false. The text must
     * be non-empty, because a zero width makes Bitmap.createBitmap throw before the try block.
     */
    public static boolean drawBitmap(Context context, String text, int color, String outPath) {
        Log.d(TAG, "drawBitmap: outpath: " + outPath + ", text: " + text);
        Paint paint = new Paint();
        paint.setColor(color == 0 ? Color.BLACK : color);
        paint.setTextSize(Util.sp2px(context, 40));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Spans font-metric top to bottom, so ascenders and descenders both fit inside the bitmap.
        int textHeight = (int) (fm.bottom - fm.top);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // fm.top is negative, so a baseline at -fm.top puts the tallest glyph at row 0; with
        // CENTER alignment, x is the horizontal middle.
        canvas.drawText(text, textWidth / 2, -fm.top, paint);
        boolean ret = false;
        {
            canvas.save();
            canvas.restore();
            try (FileOutputStream fos = new FileOutputStream(outPath)) {
                // PNG is lossless, so compress ignores the quality value 80.
                ret = bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A null input gives null. Otherwise a new bitmap is drawn through a rotation matrix with
     * filtering, and its size follows the rotated bounds: 100x50 turned 90 degrees becomes 50x100.
     */
    public static Bitmap rotateBitmap(Bitmap origin, int degree) {
        if (origin != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } else {
            return null;
        }
    }

    /**
     * Scans every installed package for an exact name match; a null list or no match gives false.
     */
    public static boolean isQQAvailable(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageString = packageInfos.get(i).packageName;
                if (packageString.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 调用系统方法安装apk的解决方案
     */
    public static void installApk(Context context, File apkFile){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK lets this start from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 保存已处理好的文件到数据库
     */
    public static void saveToDb(String rawPath, String path, int editType) {
        //获取数据判断是否需要添加
        List<VideoItem> videoItems = DbHelper.queryByRawPath(rawPath);

        // Only the first row matching rawPath is used. A new row gets createTime set to now, while
        // an update keeps the row's original createTime.
        VideoItem findItem = null;
        if (videoItems != null && videoItems.size() > 0){
            findItem = videoItems.get(0);
        }

        //不存在保存即可
        if (findItem == null){
            VideoItem videoItem = new VideoItem();
            long timeMillis = System.currentTimeMillis();
            videoItem.rawPath = rawPath;
            videoItem.path = path;
            videoItem.downloaded = true;
            videoItem.createTime = timeMillis;
            videoItem.editType = editType;
            DbHelper.inserVideoItem(videoItem);
        } else {

            //修改数据
            findItem.rawPath = rawPath;
            findItem.path = path;
            findItem.downloaded = true;
            findItem.editType = editType;
            DbHelper.updateVideoItem(findItem);
        }

    }

    /**
     * 保存已处理好的文件到数据库
     */
    public static void saveToDb(String rawPath, int editType) {

        //获取数据判断是否需要添加
        List<VideoItem> videoItems = DbHelper.queryByRawPath(rawPath);
        // With no matching row, the call delegates to the three-argument version with path equal
        // to rawPath and inserts; videoItem stays null, so the update below is skipped. With an
        // existing row, its path is kept and only downloaded and editType change.
        VideoItem videoItem = null;

        //没有数据
        if (videoItems == null || videoItems.size() <= 0){
            //保存数据
            saveToDb(rawPath, rawPath, editType);

        } else {
            videoItem = videoItems.get(0);
        }

        // 更新已经下载
        if (videoItem != null){
            videoItem.downloaded = true;
            videoItem.editType = editType;
            DbHelper.updateVideoItem(videoItem);
        }
    }

    /**
     * True when at least one activity accepts the intent with the default category.
     */
    public static boolean detectIntent(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Input is milliseconds, and each unit is taken modulo the next larger one, so whole days drop
     * out. For 3,725,000 ms: sec = 5, min = 2, hour = 1, giving "01:02:05". For 90,000 ms the
     * result is "01:30". For 90,000,000 ms the hour wraps to 1, giving "01:00:00".
     */
    public static String getDurationString(long duration) {
        long sec = (duration % (1000 * 60)) / 1000;
        long min = (duration % (1000 * 60 * 60)) / (60 * 1000);
        long hour = (duration % (1000 * 60 * 60 * 24)) / (60 * 60 * 1000);
        String str;
        // Pads each part to at least two digits; the hour part appears only when nonzero.
        String secString = (sec < 10) ? "0" + sec : sec + "";
        String minString = (min < 10) ? "0" + min : min + "";
        String hourString = (hour < 10) ? "0" + hour : hour + "";
        if (hour != 0) {
            str = hourString + ":" + minString + ":" + secString;
        } else {
            str = minString + ":" + secString;
        }
        return str;
    }

    /**
     * Needs READ_PHONE_STATE, which App.PERMISSIONS_REQUIRED lists.
     */
    public static String getDeviceID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns null for an empty name, an unknown package or no signatures; otherwise only the
     * first signature's bytes are hashed.
     */
    public static String getSign(Context context, String pkgName) {
        Signature[] signatures = getRawSignature(context, pkgName);
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return AppUtils.getMessageDigest(signatures[0].toByteArray());
    }

    /**
     * 获取签名的原始数据
     */
    private static Signature[] getRawSignature(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0))
            return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null)
            return null;
        return packageInfo.signatures;
    }

    /**
     * Any failure, such as an unknown algorithm, is logged under "md" and gives null. On success
     * the output has two characters per digest byte.
     */
    private final static String getMessageDigest(byte[] data) {
        char[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        try {
            // character codes of the digest algorithm name
            int[] value = new int[]{77, 68, 53};
            MessageDigest messageDigest = MessageDigest
                    .getInstance(rvt(value));
            messageDigest.update(data);
            byte[] digest = messageDigest.digest();
            char[] hexChars = new char[2 * digest.length];
            int i = 0;
            byte b;
            for (int j = 0; i < digest.length; i++) {
                b = digest[i];
                // Shift binds tighter than &, and b is sign-extended to int, so masking keeps just
                // the high nibble. For b = (byte) 0xA3, b >>> 4 is 0x0FFFFFFA, which masks to
                // index 10; the low nibble gives index 3.
                hexChars[j++] = hexDigits[(0xF & b >>> 4)];
                hexChars[j++] = hexDigits[(b & 0xF)];
            }
            return new String(hexChars);
        } catch (Exception e) {
            Logger.logE("md", e);
        }
        return null;
    }

    /**
     * Casts each int to a char and joins them in order; an empty array gives an empty string.
     */
    public static String rvt(int[] value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            sb.append((char) value[i]);
        }
        return sb.toString();
    }



    /**
     * A null context gives false and an empty array gives true. Otherwise the check stops at the
     * first permission not granted to this package and returns false, and returns true only if
     * every permission is granted.
     */
    public static boolean hasPermissions(Context context,
                                         String[] permissions) {
        if (context == null) {
            return false;
        }
        boolean flag = true;
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            if (flag) {
                if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                }
            } else {
                break;
            }
        }
        return flag;
    }

}
