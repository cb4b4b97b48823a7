package com.dratetia.support.clutils.utils;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 摘要工具。
 */
public class CryptoUtils {

    public static class HASH {

        /** Lower-case hex MD5 of the bytes. */
        public static String md5(byte[] data) {
            // Always 32 hex characters.
            return DigestUtils.md5Hex(data);
        }

        /** MD5 of everything left in the stream; the stream is read to its end and stays open. */
        public static String md5(InputStream in) throws IOException {
            // The whole stream is held in memory before hashing.
            return md5(IOUtils.readBytes(in));
        }
    }
}
