/*
 * Builds avatar image URLs and loads them into views. An https URL whose host ends in one of three
 * domains gets a size suffix appended. The suffix is chosen from the target width, and two sizes
 * smaller when not on Wi-Fi. Other URLs pass through unchanged. The two handleUAvatar overloads
 * apply this rewrite with a 50dp target, then hand the URL to ImageLoader or to a
 * SimpleDraweeView.
 */
package com.dratetia.libraries.clui.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dratetia.libraries.clui.R;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserImgUtils {

    private static final String ECLICKS = "eclicks.cn";
    private static final String DRATETIA = "dratetia.com";
    private static final String TORMEREN = "tormeren.com";

    /**
     * Suffixes ordered from smallest to largest; appendAvatarUrl returns the index into this
     * array.
     */
    public static String[] avtarUrl = new String[] {
            "_50_50.jpg", "_70_70.jpg", "_100_100.jpg", "_140_140.jpg", "_200_200.jpg", "_320_320.jpg"
    };

    // thumbUrl
    public static String getAvatarUrl(Context context, String url, int targetWidth) {
        // Null or empty input yields null, not the original string.
        if (TextUtils.isEmpty(url)) return null;

        if (url.startsWith("http")) {
            // A plain http URL fails this check and is returned unchanged at the end.
            if (url.startsWith("https")) {
                if (isEclicksHost(url)) {
                    int index = appendAvatarUrl(targetWidth);
                    if (NetworkUtils.isWifi(context)) {
                        // appendAvatarUrl returns 0 to 5, so a suffix is always appended here.
                        return index < avtarUrl.length ? url.concat(avtarUrl[index]) : url;
                    }
                    // Off Wi-Fi, drop two sizes; e.g. width 150 gives index 3, then 1,
                    // "_70_70.jpg". Indices 0 and 1 are kept as they are.
                    index = index >= 2 ? index - 2 : index;
                    index = index < 0 ? 0 : index;

                    index = index > avtarUrl.length - 1 ? avtarUrl.length - 1 : index;
                    return url.concat(avtarUrl[index]);
                }
            }
        }
        return url;
    }

    public static boolean isEclicksHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isEclicksHost(Uri.parse(url));
    }

    public static boolean isEclicksHost(Uri uri) {
        String host = uri.getHost();
        // Case-insensitive suffix match on the host, so any subdomain of the three domains also
        // matches.
        return !TextUtils.isEmpty(host)
                && ((host.toLowerCase().endsWith(ECLICKS)) || host.toLowerCase().endsWith(DRATETIA) || host.toLowerCase().endsWith
                (TORMEREN));
    }

    /**
     * ImageView数据绑定
     *
     * @param imageView
     * @param url
     */
    public static void handleUAvatar(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                // The width passed is 50dp converted to pixels, compared against the thresholds in
                // appendAvatarUrl.
                url = getAvatarUrl(imageView.getContext(), url, DipUtils.dip2px(50));
            }
        }
        // The default avatar drawable is the placeholder, and the load is not animated.
        ImageConfig config = new ImageConfig.Builder().url(url).into(imageView).placeholder(R.drawable.clui_profile_icon_defalut_avatar)
                .dontAnimate().build();
        ImageLoader.displayImage(imageView.getContext(), config);
    }

    /**
     * SimpleDraweeView数据绑定
     *
     * @param simpleDraweeView
     * @param url
     */
    public static void handleUAvatar(SimpleDraweeView simpleDraweeView, String url) {
        if (simpleDraweeView == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http") || url.startsWith("https")) {
                url = getAvatarUrl(simpleDraweeView.getContext(), url, DipUtils.dip2px(50));
            }
        }
        // The URL may still be null or unchanged here.
        simpleDraweeView.setImageURI(url);
    }


    /**
     * ≤50 → 0, ≤70 → 1, ≤100 → 2, ≤200 → 3, ≤300 → 4, else 5. The suffix can be smaller than the
     * width; e.g. 180 picks "_140_140.jpg".
     */
    private static int appendAvatarUrl(int width) {
        if (width <= 50) {
            return 0;
        }
        if (width <= 70) {
            return 1;
        }
        if (width <= 100) {
            return 2;
        }
        if (width <= 200) {
            return 3;
        }
        if (width <= 300) {
            return 4;
        }

        return 5;
    }
}
