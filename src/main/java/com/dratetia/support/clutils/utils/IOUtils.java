/*
 * Reads and writes streams and files. copy is the loop that readBytes and, through it, readString
 * build on. The file methods open their own stream and close it in finally, while the stream
 * methods leave their arguments open. closeQuietly is the shared close step.
 */
package com.dratetia.support.clutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 流与文件读写工具。
 */
public class IOUtils {

    /** Copies until the end of in; neither stream is closed. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Data moves in chunks of up to 8192 bytes, so memory use here does not grow with the
        // stream's size.
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream. A smaller count just means a short chunk,
        // so only n bytes are written.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /** Reads in to its end; the stream stays open. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static String readString(File file, String charset) throws IOException {
        // The stream is opened before try, so if opening fails there is nothing to close.
        InputStream in = new FileInputStream(file);
        try {
            // A charset name Java does not know throws UnsupportedEncodingException, which is an
            // IOException.
            return new String(readBytes(in), charset);
        } finally {
            closeQuietly(in);
        }
    }

    /** Replaces the file's content with the text in UTF-8. */
    public static void writeString(File file, String text) throws IOException {
        // FileOutputStream creates the file, or empties an existing one, before anything is
        // written.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A null argument is ignored, and IOExceptions from close are dropped.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
