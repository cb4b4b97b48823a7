/*
 * Static helpers built on HttpURLConnection: a JSON POST and a form GET that return the body as
 * text, and a retrying file download with progress callbacks. They also extract a zip inside a
 * target folder, compute a file's MD5 and parse "k=v&k=v" strings. Optional hooks let a caller
 * encode the request body, read the reply itself or look at the connection after the reply
 * arrives. When the static userAgent is non-empty, it is added to every request.
 */
package com.tormeren.filechange.core.net;

import android.text.TextUtils;
import android.util.Log;

import com.tormeren.filechange.core.utils.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HttpUtils {

    static final String TAG = "s";

    /**
     * Its bytes are written as they are; without an encoder, the body goes through a PrintWriter
     * in the platform's default charset.
     */
    public static interface RequestBodyEncoder {
        public byte[] encode(String body);
    }

    /**
     * Replaces stream2string, so it must read, and should close, the connection's input itself.
     */
    public static interface ResponseReader {
        public String read(HttpURLConnection conn);
    }

    /**
     * Called after the body is read but before disconnect, so the status and headers can still be
     * read.
     */
    public static interface ResponseListener {
        public void onResponse(HttpURLConnection conn, String text);
    }

    static String userAgent;


    public static String post(String url, String data, String headers, long timeout) throws Exception {
        return post(url, data, headers, timeout, null, null);
    }

    public static String post(String url, String data, String headers, long timeout, HttpUtils.ResponseReader responseReader, HttpUtils.RequestBodyEncoder requestBodyEncoder) throws Exception {
        return post(url, data, headers, timeout, null, responseReader, requestBodyEncoder);
    }

    public static String post(String url, String data, String headers,
                              long timeout, HttpUtils.ResponseListener responseListener,
                              HttpUtils.ResponseReader responseReader, HttpUtils.RequestBodyEncoder requestBodyEncoder) throws Exception {
        // A zero timeout means 100 s for both the connect and read timeouts.
        if (timeout == 0) {
            timeout = 100000;
        }
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setConnectTimeout((int) timeout);
        urlConnection.setReadTimeout((int) timeout);
        // These defaults are set before set_headers, which uses addRequestProperty, so a header
        // also given in headers is added next to the default instead of replacing it.
        urlConnection.setRequestProperty(CONST_CONTENT_TYPE, CONST_CONTENT_TYPE_JSON);
        urlConnection.setRequestProperty(CONST_ACCEPT, CONST_ACCEPT_ALL);
        if (!TextUtils.isEmpty(userAgent)) {
            urlConnection.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
        }
        set_headers(urlConnection, headers);
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        if (requestBodyEncoder == null) {
            PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
            pw.print(data);
            pw.flush();
        } else {
            urlConnection.getOutputStream().write(requestBodyEncoder.encode(data));
        }
        // Closing the output ends the body before the reply is read; getInputStream throws
        // IOException for a 4xx or 5xx status, so error replies reach the caller as exceptions.
        urlConnection.getOutputStream().close();
        String ret;
        if (responseReader == null) {
            ret = stream2string(urlConnection.getInputStream(), null);
        } else {
            ret = responseReader.read(urlConnection);
        }
        if (responseListener != null) {
            responseListener.onResponse(urlConnection, ret);
        }
        urlConnection.disconnect();
        return ret;
    }

    public static String get(String url, String headers) throws Exception {
        return get(url, headers, null);
    }

    /**
     * Reads the body only when the status is below 300; otherwise it throws with the status code.
     * Only a 10 s connect timeout is set.
     */
    public static String get(String url, String headers, HttpUtils.ResponseListener responseListener) throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestProperty(CONST_ACCEPT_CHARSET, CONST_CHARSET_UTF8);
        urlConnection.setRequestProperty(CONST_CONTENT_TYPE, CONST_CONTENT_TYPE_FORM);
        urlConnection.setConnectTimeout(10000);
        if (!TextUtils.isEmpty(userAgent)) {
            urlConnection.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
        }
        set_headers(urlConnection, headers);
        if (urlConnection.getResponseCode() < 300) {
            String data = stream2string(urlConnection.getInputStream(), null);
            if (responseListener != null) {
                responseListener.onResponse(urlConnection, data);
            }
            urlConnection.disconnect();
            return data;
        } else {
            throw new Exception("HTTP Request is not success, Response code is" + urlConnection.getResponseCode());

        }
    }

    public static final String BOUNDARY = "AaB03x";

    /**
     * Makes at least one attempt even when tryMaxTimes is zero or less. Example with tryMaxTimes
     * 3: if the first attempt fails and the second succeeds, times is 1, so it returns true; if
     * all three fail, times is 3, so it returns false and throws nothing. A JSON reply ends the
     * loop and its text is thrown as an exception.
     */
    public static boolean download(String url, File file, String json, int tryMaxTimes, DLProcess dlProcess) throws Exception {
        String msg = null;
        int times = 0;
        do {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setConnectTimeout(10000);

                if (!TextUtils.isEmpty(userAgent)) {
                    urlConnection.setRequestProperty(USER_AGENT_HEADER_NAME, userAgent);
                }

                // A non-empty json turns the request into a POST with a JSON body; otherwise it
                // stays a GET.
                if (!TextUtils.isEmpty(json)) {

                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);

                    urlConnection.setRequestProperty(CONST_CONTENT_TYPE, CONST_CONTENT_TYPE_JSON);
                    urlConnection.setRequestProperty(CONST_ACCEPT, CONST_ACCEPT_ALL);

                    PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
                    pw.print(json);
                    pw.flush();
                }

                // Reading a header sends the request, so the json body must already be written at
                // this point.
                String content_type = urlConnection.getHeaderField("content-type");
                Log.d(TAG, "d content_type: " + content_type);
                // A JSON type, with or without parameters such as its charset; no header means a file.
                if (content_type != null && content_type.toLowerCase().startsWith("application/json")) {
                    // a JSON reply carries an error message instead of the file
                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        os.flush();
                    }
                    os.close();
                    inputStream.close();
                    // Kept to throw after the loop; the break below means a JSON error reply is
                    // never retried. The bytes are decoded with the default charset.
                    msg = os.toString();
                } else {
                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    // write the inputStream to a FileOutputStream
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // getContentLength returns -1 when the length is unknown or does not fit in an
                    // int, and that value goes to setMax unchanged.
                    int contentLength = urlConnection.getContentLength();
                    if (dlProcess != null) {
                        dlProcess.setMax(contentLength);
                    }
                    int cur = 0;
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                        cur += read;
                        if (dlProcess != null) {
                            dlProcess.setProcess(cur);
                        }
                    }
                    if (dlProcess != null) {
                        dlProcess.setFinish();
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    msg = null;
                }
                break;
            } catch (Exception ex) {
                // Any failure, including one from opening the file, deletes a partly written file,
                // waits 3 s and counts as an attempt; the wait also happens after the last
                // attempt.
                Logger.logE("error",ex);
                if (file.exists()) {
                    file.delete();//排除不完整的情况
                }

                try {
                    //暂停3s
                    Thread.sleep(3000);
                } catch (Exception e) {}

                times++;
            } finally {
                // Each attempt's connection is released here, whether it succeeded or failed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } while (times < tryMaxTimes);


        if (msg != null) {
            throw new Exception(msg);
        }

        // A successful attempt leaves the loop before times reaches tryMaxTimes.
        return times < tryMaxTimes;
    }

    /**
     * setMax gets the content length once (it can be -1), setProcess gets the running byte total
     * after each chunk, and setFinish follows the last chunk before the file is closed; all of
     * them run on the downloading thread.
     */
    public static interface DLProcess {
        public void setMax(long max);

        public void setProcess(long process);

        public void setFinish();
    }


    /**
     * A missing charset falls back to UTF-8. A read error is thrown to the caller.
     */
    public static String stream2string(InputStream in, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = CONST_CHARSET_UTF8;
        }
        // The whole stream is held in memory as one string.
        StringBuffer sb = new StringBuffer();
        InputStreamReader r = null;
        try {
            r = new InputStreamReader(in, charset);
            char[] c = new char[1024];
            int l;
            while ((l = r.read(c, 0, c.length)) >= 0) {
                sb.append(c, 0, l);
            }
        } finally {
            // the streams are closed whether reading succeeds or fails
            try {
                if (r != null) r.close();
                if (in != null) in.close();
            } catch (Exception closeEx) {
            }
        }
        return sb.toString();
    }

    public static final String USER_AGENT_HEADER_NAME = "User-Agent";


    /**
     * Each pair is split on every "=", so "a=b=c" adds header a with value b, and a pair without
     * "=" adds its key with a null value.
     */
    public static void set_headers(HttpURLConnection conn, String headers) {
        //this should be format 'k=v&k=v'
        if (!TextUtils.isEmpty(headers)) {
            String[] kvs = headers.split("&");
            for (String s : kvs) {
                String[] kv = s.split("=");
                conn.addRequestProperty(
                        kv.length > 0 ? kv[0] : null,
                        kv.length > 1 ? kv[1] : null);
            }
        }
    }

    /**
     * Values are not URL-encoded, and null or empty values become empty. Example: {a:"1", b:null}
     * gives "a=1&b=", in the map's own order; a null map gives "".
     */
    public static String args2kvstr(Map<String, String> args) {
        StringBuffer sb = new StringBuffer();
        if (args != null) {
            int i = 0;
            for (Map.Entry<String, String> e : args.entrySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                i++;
                String key = e.getKey();
                String val = e.getValue();
                sb.append(String.format("%s=%s", key, (TextUtils.isEmpty(val) ? "" : val)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for empty input. "b=" maps b to null, because split drops the trailing empty
     * part, and a repeated key keeps its last value.
     */
    public static Map<String, String> args2kvmap(String args) {
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(args)) {
            map = new HashMap<String, String>();
            String[] kvs = args.split("&");
            for (int i = 0; i < kvs.length; i++) {
                String[] kv = kvs[i].split("=");
                map.put(kv.length > 0 ? kv[0] : null, kv.length > 1 ? kv[1] : null);
            }
        }
        return map;
    }

    public static String CONST_ACCEPT_CHARSET = "Accept-Charset";
    public static String CONST_CHARSET_UTF8 = "UTF-8";
    public static String CONST_ACCEPT = "accept";
    public static String CONST_ACCEPT_ALL = "*/*";
    public static String CONST_CONTENT_TYPE = "Content-Type";
    public static String CONST_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static String CONST_CONTENT_TYPE_JSON = "application/json; charset=utf-8";


    /**
     * Each entry's path goes through entryFile so that nothing is written outside outPathString;
     * folders are created as needed, and existing files are truncated and overwritten.
     */
    public static void unpackLib(String zipFileString, String outPathString) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();
            if (zipEntry.isDirectory()) {
                // strip the trailing separator to get the folder name
                szName = szName.substring(0, szName.length() - 1);
                File folder = entryFile(outPathString, szName);
                folder.mkdirs();
            } else {
                File file = entryFile(outPathString, szName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    /**
     * Both paths are made canonical before comparing. Example: base "/out" and name "../x" give
     * "/x", which does not start with "/out/", so an IOException is thrown. Adding the separator
     * keeps "/outside" from passing as part of "/out". The file is returned without being made
     * canonical.
     */
    private static File entryFile(String outPathString, String szName) throws IOException {
        File base = new File(outPathString + File.separator).getCanonicalFile();
        File file = new File(outPathString + File.separator + szName);
        File canonical = file.getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!canonical.equals(base) && !canonical.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + szName);
        }
        return file;
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or null on any error, such as a missing
     * file.
     */
    public static String md5sum(String filename) {
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try (InputStream fis = new FileInputStream(filename)) {
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            return toHexString(md5.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each byte gives two digits, high nibble then low. Example: byte 0xAB (-85) masked with 0xf0
     * is 0xA0, and shifting right 4 gives 10, so 'a'; masked with 0x0f it gives 11, so 'b'. The
     * masks remove the sign extension of negative bytes.
     */
    public static String toHexString(byte[] b) {
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

}
