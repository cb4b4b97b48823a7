/*
 * Copies the emoji zip bundled in the app assets into a folder under the internal files directory,
 * unpacks it there, and records which emoji files are present in EmojiconHandler.localEmojisMap.
 * downEmoji does the work on a new background thread. It hashes the asset and compares that hash
 * with the one saved in a text file beside the extracted files. On a match it only rescans the
 * folder; otherwise it rewrites the zip, unpacks it through unZipFile and saves the new hash. The
 * static emoji flag reports the outcome: true after a match or a finished unpack, false after any
 * failure.
 */
package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.clutils.utils.CryptoUtils;
import com.dratetia.support.clutils.utils.IOUtils;
import com.dratetia.support.clutils.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EmojiDownloader {

    private static final String EmojiFolder = "emoji/";
    private static final String AssetEmojiName = "emoji.zip";
    private static final String EmojiMd5name = "emojimd5.txt";
    /**
     * Starts false and is set only by the thread that downEmoji starts.
     */
    public static boolean emoji;

    public static void downEmoji(final Context context) {
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream out = null;
                File emojidir = new File(emojiDir(context));
                File emojifile = new File(emojiDir(context), AssetEmojiName);
                File fmd5 = new File(emojiDir(context), EmojiMd5name);
                try {
                    inputStream = context.getAssets().open(AssetEmojiName);
                    // Marks the start so the stream can be rewound after md5 has read all of it;
                    // the read limit is the byte count that available() reports.
                    inputStream.mark(inputStream.available());
                    String assetMd5 = md5(inputStream);
                    if (fmd5.exists()) {
                        String md5;
                        try {
                            md5 = IOUtils.readString(fmd5, "utf-8");
                        } catch (Throwable e) {
                            // An unreadable hash file falls through to the comparison with an
                            // empty stored hash.
                            md5 = "";
                        }
                        if (TextUtils.equals(assetMd5, md5)) { //如果所有内容均和assets中的zip文件一致，则不进行解压。
                            emoji = true;
                            // The filter returns false for every name, so list yields nothing. It
                            // is used only to mark each file whose name starts with emoji_ as
                            // available without unpacking.
                            emojidir.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    if (filename.startsWith("emoji_"))
                                        EmojiconHandler.localEmojisMap.put(filename, true);
                                    return false;
                                }
                            });
                            return;
                        }
                    }
                    // Rewinds to the mark so the copy below starts again from the first byte of
                    // the asset.
                    inputStream.reset();
                    out = new FileOutputStream(emojifile);
                    IOUtils.copy(inputStream, out);
                    unZipFile(emojifile, emojidir);
                    // The hash is written only after unZipFile returns, so a failed unpack leaves
                    // the stored hash unchanged and the next call unpacks again.
                    IOUtils.writeString(fmd5, assetMd5); //记录md5文件内容
                    emoji = true;
                } catch (Throwable e) {
                    L.e(e);
                    emoji = false;
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(out);
                }
            }
        }.start();
    }

    /**
     * Reads the whole stream into memory and hashes it. Any exception is logged and an empty
     * string is returned.
     */
    public static String md5(InputStream is) {
        try {
            return CryptoUtils.HASH.md5(IOUtils.readBytes(is));
        } catch (Exception e) {
            L.w(e);
        }
        return "";
    }

    /**
     * Builds the path of the emoji folder inside the app's internal files directory, ending with a
     * slash, and creates the folder if it is missing.
     */
    public static String emojiDir(Context context) {
        String dir = context.getFilesDir().toString() + "/" + EmojiFolder;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    private static void unZipFile(File file, File dir) throws IOException {
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            for (Enumeration entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Drops the extension from the entry name, so emoji_a.png is written as emoji_a. A
                // name with no dot makes substring throw, which ends the whole unpack with an
                // IOException.
                String filename = entry.getName().substring(0,
                        entry.getName().lastIndexOf("."));
                File outFile = new File(dir, filename);
                InputStream fis = null;
                OutputStream os = null;
                try {
                    // An existing file whose hash equals the entry's is kept and only registered
                    // in the map.
                    if (outFile.exists() && TextUtils.equals(    //判断文件是否存在，如果存在且md5一致则跳过。
                            CryptoUtils.HASH.md5(new FileInputStream(outFile)),
                            CryptoUtils.HASH.md5(zipFile.getInputStream(entry)))) {
                        EmojiconHandler.localEmojisMap.put(filename, true);
                        continue;
                    }
                    os = new FileOutputStream(outFile);
                    fis = zipFile.getInputStream(entry);
                    IOUtils.copy(fis, os);
                    EmojiconHandler.localEmojisMap.put(filename, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    outFile.delete(); // drop the partially written file
                    // A failure on one entry stops the loop; the outer catch wraps it again.
                    throw new IOException(e);
                } finally {
                    IOUtils.closeQuietly(fis);
                    IOUtils.closeQuietly(os);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
