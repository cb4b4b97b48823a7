/*
 * Base local file model; path is protected, so subclasses such as VideoFile read and write it
 * directly.
 */
package com.tormeren.filechange.core.ui.data;

/**
 * 本地文件。
 */
public class CommonFile {
    protected String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
