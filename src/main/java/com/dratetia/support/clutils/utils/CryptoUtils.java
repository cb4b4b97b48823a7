package com.dratetia.support.clutils.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具。
 */
public class CryptoUtils {

    public static class HASH {

        /** Lower-case hex MD5 of the bytes. */
        public static String md5(byte[] data) {
            try {
                return hex(MessageDigest.getInstance("MD5").digest(data));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /** MD5 of everything left in the stream; the stream is read to its end and stays open. */
        public static String md5(InputStream in) throws IOException {
            return md5(IOUtils.readBytes(in));
        }

        private static String hex(byte[] bytes) {
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
    }
}
