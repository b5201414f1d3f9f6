/*
 * Carries a temporary credential set, a session token, start and expiry times and a bucket name.
 * Gson reads these from JSON under the keys in the FIELD constants, and the object moves between
 * components as a Parcelable. Gson fills fields by key, while the Parcel path depends only on
 * write order, so the two mappings change independently. The times are kept as plain ints, with no
 * unit or range check in this class.
 */
package com.lannoria.fecore.function.dnsUpload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TXCosInfo implements Parcelable {

    @SerializedName(FIELD_SECRET_ID)
    private String mSecretId;

    @SerializedName(FIELD_SECRET_KEY)
    private String mSecretKey;

    @SerializedName(FIELD_SESSION_TOKEN)
    private String mSessionToken;

    /**
     * Expiry and start are stored as 32-bit ints, so they can only hold values within the int
     * range.
     */
    @SerializedName(FIELD_EXPIRE)
    private int mExpiredTime;

    @SerializedName(FIELD_START)
    private int mStartTime;

    @SerializedName(FIELD_BUCKET)
    private String mBucket;

    private static final String FIELD_SECRET_ID = "tmpSecretId";
    private static final String FIELD_SECRET_KEY = "tmpSecretKey";
    private static final String FIELD_SESSION_TOKEN = "sessionToken";
    private static final String FIELD_EXPIRE = "expiredTime";
    private static final String FIELD_START = "startTime";
    private static final String FIELD_BUCKET = "bucket";

    public String getmSecretId() {
        return mSecretId;
    }

    public void setmSecretId(String mSecretId) {
        this.mSecretId = mSecretId;
    }

    public String getmSecretKey() {
        return mSecretKey;
    }

    public void setmSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    public String getmSessionToken() {
        return mSessionToken;
    }

    public void setmSessionToken(String mSessionToken) {
        this.mSessionToken = mSessionToken;
    }

    public int getmExpiredTime() {
        return mExpiredTime;
    }

    public void setmExpiredTime(int mExpiredTime) {
        this.mExpiredTime = mExpiredTime;
    }

    public int getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(int mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmBucket() {
        return mBucket;
    }

    public void setmBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    /**
     * Must read in the same sequence writeToParcel writes: three strings, two ints, then the
     * bucket string. A Parcel carries no field names, so a mismatch quietly assigns values to the
     * wrong fields.
     */
    protected TXCosInfo(Parcel in) {
        mSecretId = in.readString();
        mSecretKey = in.readString();
        mSessionToken = in.readString();
        mExpiredTime = in.readInt();
        mStartTime = in.readInt();
        mBucket = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSecretId);
        dest.writeString(mSecretKey);
        dest.writeString(mSessionToken);
        dest.writeInt(mExpiredTime);
        dest.writeInt(mStartTime);
        dest.writeString(mBucket);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TXCosInfo> CREATOR = new Creator<TXCosInfo>() {
        @Override
        public TXCosInfo createFromParcel(Parcel in) {
            return new TXCosInfo(in);
        }

        @Override
        public TXCosInfo[] newArray(int size) {
            return new TXCosInfo[size];
        }
    };

    @Override
    public String toString() {
        // Builds the string from all six fields in declaration order, and null strings appear as
        // null inside the quotes.
        return "TXCosInfo{" +
                "mSecretId='" + mSecretId + '\'' +
                ", mSecretKey='" + mSecretKey + '\'' +
                ", mSessionToken='" + mSessionToken + '\'' +
                ", mExpiredTime=" + mExpiredTime +
                ", mStartTime=" + mStartTime +
                ", mBucket='" + mBucket + '\'' +
                '}';
    }
}
