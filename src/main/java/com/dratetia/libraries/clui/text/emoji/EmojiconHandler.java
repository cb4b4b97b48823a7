package com.dratetia.libraries.clui.text.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地表情登记表：已解压到 emoji 目录的表情文件名（如 "emoji_1"），由 {@link EmojiDownloader} 在工作线程里登记。
 */
public class EmojiconHandler {
    /**
     * A concurrent map, so writes from the worker thread need no extra locking.
     */
    public static Map<String, Boolean> localEmojisMap = new ConcurrentHashMap<>();
}
