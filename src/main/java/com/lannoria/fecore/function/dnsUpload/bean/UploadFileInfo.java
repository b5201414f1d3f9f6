/*
 * Bundles the storage credentials with a list of per-service upload configs and selects one config
 * by service id. An empty or null id falls back to the entry whose service is "1", and a miss
 * returns null, so callers must handle a null config.
 */
package com.lannoria.fecore.function.dnsUpload.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class UploadFileInfo implements Parcelable {

    @SerializedName(FIELD_CONFIG)
    private UploadConfig[] mUpFileConfigs;

    @SerializedName(FIELD_TXCOS_INFO)
    private TXCosInfo mTXCosInfo;

    private static final String FIELD_TXCOS_INFO = "txCosInfo";
    private static final String FIELD_CONFIG = "cfg";

    public TXCosInfo getTXCosInfo() {
        return mTXCosInfo;
    }

    public void setTXCosInfo(TXCosInfo TXCosInfo) {
        this.mTXCosInfo = TXCosInfo;
    }

    public void setUpFileConfig(UploadConfig[] UpFileConfig) {
        this.mUpFileConfigs = UpFileConfig;
    }

    /**
     * Get UploadConfig according to service id
     */
    public UploadConfig getUpFileConfig(String service) {
        // TextUtils.isEmpty treats both null and "" as empty, so either goes to the default
        // lookup. For services ["1","2"], "2" returns the second entry, "" returns the first and
        // "3" returns null. The array must be set before any lookup because the loop dereferences
        // it.
        if (TextUtils.isEmpty(service)) {
            return getUpFileConfig();
        }
        for (UploadConfig config : mUpFileConfigs) {
            if (service.equals(config.getService())) {
                return config;
            }
        }
        return null;
    }

    /**
     * Get default config.
     */
    public UploadConfig getUpFileConfig() {
        // Returns the first entry with service "1", so later duplicates are never reached.
        for (UploadConfig config : mUpFileConfigs) {
            if ("1".equals(config.getService())) {
                return config;
            }
        }
        return null;
    }

    protected UploadFileInfo(Parcel in) {
        mTXCosInfo = in.readParcelable(TXCosInfo.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], so copy it into a typed array
        Parcelable[] configs = in.readParcelableArray(UploadConfig.class.getClassLoader());
        // A null array from the parcel stays null. Arrays.copyOf with UploadConfig[].class throws
        // ArrayStoreException if any element is not an UploadConfig.
        mUpFileConfigs = configs == null ? null : Arrays.copyOf(configs, configs.length, UploadConfig[].class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTXCosInfo, flags);
        dest.writeParcelableArray(mUpFileConfigs, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadFileInfo> CREATOR = new Creator<UploadFileInfo>() {
        @Override
        public UploadFileInfo createFromParcel(Parcel in) {
            return new UploadFileInfo(in);
        }

        @Override
        public UploadFileInfo[] newArray(int size) {
            return new UploadFileInfo[size];
        }
    };

    @Override
    public String toString() {
        return "LogFileInfoV2{" +
                "mTXCosInfo=" + mTXCosInfo +
                ", mUpFileConfig=" + Arrays.toString(mUpFileConfigs) +
                '}';
    }
}
