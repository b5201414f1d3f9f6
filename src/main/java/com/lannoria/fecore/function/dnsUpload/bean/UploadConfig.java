/*
 * Describes one upload service entry: its service id, target directory, limits on size, count and
 * duration, and type strings for image, video and text. It also keeps a remaining count that
 * callers can decrement. Instances come either from Gson, which maps short JSON keys such as size
 * and count onto the limit fields, or from a Parcel through the protected constructor, since there
 * is no public constructor. UploadFileInfo holds an array of these and picks one by comparing
 * getService with a requested id.
 */
package com.lannoria.fecore.function.dnsUpload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadConfig implements Parcelable {

    /**
     * Some keys differ from their field names, for example size maps to mLimitedSize and duration
     * to mLimitedDuration. Renaming a field therefore leaves the JSON unaffected, while changing a
     * constant's value changes which JSON key is read.
     */
    private static final String FIELD_DIR = "dir";
    private static final String FIELD_SERVICE = "service";
    private static final String FIELD_LIMITED_SIZE = "size";
    private static final String FIELD_LIMITED_COUNT = "count";
    private static final String FIELD_REMAIN_COUNT = "remainCount";
    private static final String FIELD_IMG = "img";
    private static final String FIELD_TEXT = "text";
    private static final String FIELD_VIDEO = "video";
    private static final String FIELD_DURATION = "duration";

    @SerializedName(FIELD_DIR)
    private String mDir;

    @SerializedName(FIELD_SERVICE)
    private String mService;

    @SerializedName(FIELD_LIMITED_SIZE)
    private int mLimitedSize;

    @SerializedName(FIELD_LIMITED_COUNT)
    private int mLimitedCount;

    /**
     * Starts at whatever the JSON or Parcel provides, and only setRemainCount and consumeCount
     * change it afterwards.
     */
    @SerializedName(FIELD_REMAIN_COUNT)
    private int mRemainCount;

    @SerializedName(FIELD_IMG)
    private String mImgType;

    @SerializedName(FIELD_VIDEO)
    private String mVideoType;

    @SerializedName(FIELD_TEXT)
    private String mTextType;

    @SerializedName(FIELD_DURATION)
    private int mLimitedDuration;

    /**
     * Field order here is dir, service, size, count, remain, img, video, text, duration, matching
     * writeToParcel. Video comes before text, unlike in the constant list above, and only the
     * parcel order matters.
     */
    protected UploadConfig(Parcel in) {
        mDir = in.readString();
        mService = in.readString();
        mLimitedSize = in.readInt();
        mLimitedCount = in.readInt();
        mRemainCount = in.readInt();
        mImgType = in.readString();
        mVideoType = in.readString();
        mTextType = in.readString();
        mLimitedDuration = in.readInt();
    }

    public String getDir() {
        return mDir;
    }

    public void setDir(String dir) {
        mDir = dir;
    }

    public String getService() {
        return mService;
    }

    public void setService(String service) {
        mService = service;
    }

    public int getLimitedSize() {
        return mLimitedSize;
    }

    public void setLimitedSize(int limitedSize) {
        mLimitedSize = limitedSize;
    }

    public int getLimitedCount() {
        return mLimitedCount;
    }

    public void setLimitedCount(int limitedCount) {
        mLimitedCount = limitedCount;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public void setRemainCount(int remainCount) {
        mRemainCount = remainCount;
    }

    /**
     * Subtracts with no lower bound or check: with mRemainCount at 3, consumeCount(2) leaves 1 and
     * consumeCount(5) leaves -2. A negative argument is also accepted and raises the remainder.
     */
    public void consumeCount(int count) {
        mRemainCount -= count;
    }

    public String getImgType() {
        return mImgType;
    }

    public void setImgType(String imgType) {
        mImgType = imgType;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        mVideoType = videoType;
    }

    public int getLimitedDuration() {
        return mLimitedDuration;
    }

    public void setLimitedDuration(int limitedDuration) {
        mLimitedDuration = limitedDuration;
    }

    public String getmTextType() {
        return mTextType;
    }

    public void setmTextType(String mTextType) {
        this.mTextType = mTextType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDir);
        dest.writeString(mService);
        dest.writeInt(mLimitedSize);
        dest.writeInt(mLimitedCount);
        dest.writeInt(mRemainCount);
        dest.writeString(mImgType);
        dest.writeString(mVideoType);
        dest.writeString(mTextType);
        dest.writeInt(mLimitedDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadConfig> CREATOR = new Creator<UploadConfig>() {
        @Override
        public UploadConfig createFromParcel(Parcel in) {
            return new UploadConfig(in);
        }

        @Override
        public UploadConfig[] newArray(int size) {
            return new UploadConfig[size];
        }
    };

    @Override
    public String toString() {
        return "UploadConfig{" +
                "mDir='" + mDir + '\'' +
                ", mService='" + mService + '\'' +
                ", mLimitedSize=" + mLimitedSize +
                ", mLimitedCount=" + mLimitedCount +
                ", mRemainCount=" + mRemainCount +
                ", mImgType='" + mImgType + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mTextType='" + mTextType + '\'' +
                ", mLimitedDuration=" + mLimitedDuration +
                '}';
    }
}
