/*
 * Reads the pixel size encoded in an image URL, such as "pic_640_480.jpg".
 */
package com.dratetia.libraries.clui.tab

import android.text.TextUtils
import com.dratetia.support.clutils.utils.img.MSize
import java.util.regex.Pattern

object ImgUtils {

    val IMG_SIZE_PATTERN: Pattern = Pattern.compile("(\\d+_\\d+\\.)")

    /**
     * 获取网络图片的大小
     */
    fun getSizeFromUrl(url: String): MSize {
        val size = MSize()
        if (!TextUtils.isEmpty(url)) {
            val m = IMG_SIZE_PATTERN.matcher(url)
            if (m.find()) {
                val group = m.group()
                // "640_480." splits into "640" and "480."; the height goes through toFloat to
                // accept the trailing dot. On a parse failure the size keeps whatever fields were
                // already set.
                val sizes = group.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()
                try {
                    size.width = sizes[0].toInt()
                    size.height = sizes[1].toFloat().toInt()
                } catch (e: Exception) {
                }
            }
        }
        return size
    }
}
