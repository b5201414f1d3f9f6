/*
 * Holds the storage credentials, upload size, target directory and a state code for a log upload.
 * Gson maps it to and from JSON through the SerializedName keys, and Android components pass it
 * between each other as a Parcelable. The nested TXCosInfo is written with writeParcelable and
 * read back with its own class loader, so both classes must stay Parcelable together. Getters and
 * setters only copy references and validate nothing.
 */
package com.lannoria.fecore.function.dnsUpload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LogFileInfo implements Parcelable {

    /**
     * The annotation arguments refer to constants declared further down. This compiles because
     * static final String literals are compile-time constants, whatever their position in the
     * class.
     */
    @SerializedName(FIELD_TXCOS_INFO)
    private TXCosInfo mTXCosInfo;

    @SerializedName(FIELD_UPFILE_SIZE)
    private int mUpFileSize;

    @SerializedName(FIELD_DIR)
    private String mDir;

    @SerializedName(FIELD_LOG_STATE)
    private int mLogState;

    private static final String FIELD_TXCOS_INFO = "tXCosInfo";
    private static final String FIELD_UPFILE_SIZE = "upFileSize";
    private static final String FIELD_DIR = "dir";
    private static final String FIELD_LOG_STATE = "logState";


    public TXCosInfo getmTXCosInfo() {
        return mTXCosInfo;
    }

    public void setmTXCosInfo(TXCosInfo mTXCosInfo) {
        this.mTXCosInfo = mTXCosInfo;
    }

    public int getmUpFileSize() {
        return mUpFileSize;
    }

    public void setmUpFileSize(int mUpFileSize) {
        this.mUpFileSize = mUpFileSize;
    }

    public String getmDir() {
        return mDir;
    }

    public void setmDir(String mDir) {
        this.mDir = mDir;
    }

    public int getmLogState() {
        return mLogState;
    }

    public void setmLogState(int mLogState) {
        this.mLogState = mLogState;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: credentials, size, directory,
     * state. Reordering one side without the other shifts every later value.
     */
    protected LogFileInfo(Parcel in) {
        mTXCosInfo = in.readParcelable(TXCosInfo.class.getClassLoader());
        mUpFileSize = in.readInt();
        mDir = in.readString();
        mLogState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTXCosInfo, flags);
        dest.writeInt(mUpFileSize);
        dest.writeString(mDir);
        dest.writeInt(mLogState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogFileInfo> CREATOR = new Creator<LogFileInfo>() {
        @Override
        public LogFileInfo createFromParcel(Parcel in) {
            return new LogFileInfo(in);
        }

        @Override
        public LogFileInfo[] newArray(int size) {
            return new LogFileInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LogFileInfo{" +
                "mTXCosInfo=" + mTXCosInfo +
                ", mUpFileSize=" + mUpFileSize +
                ", mDir='" + mDir + '\'' +
                ", mLogState=" + mLogState +
                '}';
    }
}
