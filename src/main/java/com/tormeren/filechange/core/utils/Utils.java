/*
 * Computes a file's MD5 digest and returns it as uppercase hexadecimal text.
 */
package com.tormeren.filechange.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Reads the file in 1 KB chunks and returns 32 hex characters, or null if the file cannot be
     * opened or read.
     */
    public static String md5sum(File f){

        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        int len;
        try (InputStream in = new FileInputStream(f)) {

            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) > 0) {
                // 该对象通过使用 update（）方法处理数据
                digest.update(buffer, 0, len);
            }
            // 完成哈希计算，产生摘要信息
            return Utils.toHexString(digest.digest());
        } catch (Exception e) {

        }
        return null;
    }

    private static String toHexString(byte[] data) {
        StringBuilder r = new StringBuilder(data.length*2);
        for (int i = 0; i < data.length; i++) {
            // Masking before the shift keeps negative bytes from giving a negative index: byte
            // 0xFF (-1) gives 0xF0>>>4 = 15 and 0x0F = 15, so "FF", and 0x3A gives "3A".
            r.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
            r.append(HEX_DIGITS[data[i] & 0x0f]);

        }

        return r.toString();
    }
}
