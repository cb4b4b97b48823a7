/*
 * Video entry that can be written to a Parcel. Equality and hash depend only on path, so duration
 * and the selection flag are ignored when entries are compared, deduplicated in sets or looked up.
 */
package com.tormeren.filechange.core.ui.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择器里的一个本地视频：路径、时长（毫秒）和是否选中。按路径判断相等。
 */
public class VideoFile extends CommonFile implements Parcelable {
    private long duration;
    private boolean selected;

    public VideoFile() {
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // A null path makes equals return false for every argument, whatever that argument's path
        // is.
        return o instanceof VideoFile && path != null && path.equals(((VideoFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Reads fields in the same order writeToParcel writes them: path, duration, then selection as
     * one byte. Changing one side alone breaks unparcelling.
     */
    protected VideoFile(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
