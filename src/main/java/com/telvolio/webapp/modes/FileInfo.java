/*
 * Wraps one file URL as a Parcelable so it can travel in an intent or bundle. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order. CREATOR is the
 * static field the platform looks up to rebuild instances.
 */
package com.telvolio.webapp.modes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single file for the download service.
 */
public class FileInfo implements Parcelable {

    private String fileUrl;

    /**
     * The only constructor reads from a Parcel, so instances come only from CREATOR.
     */
    protected FileInfo(Parcel in) {
        fileUrl = in.readString();
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
