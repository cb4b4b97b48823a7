/*
 * Folder group made of a fixed path and a mutable file list that callers fill through getFiles, as
 * FileCompat does when it groups videos.
 */
package com.tormeren.filechange.core.ui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹及其中的文件。
 */
public class Directory<T> {
    private final String path;
    private final List<T> files = new ArrayList<>();

    public Directory(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<T> getFiles() {
        return files;
    }
}
