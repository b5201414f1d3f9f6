/*
 * Holds one payment-order result that Gson fills from JSON keys such as ret, paymentId and
 * payInfo, and that Android passes between components as a Parcelable. The payInfo value arrives
 * as a Gson JsonObject. The first getPayInfo call turns it into an org.json JSONObject, unless
 * setPayInfo supplied one first. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order.
 */
package com.lannoria.channelcore.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayInfo implements Parcelable {

    private static final String FIELD_RET = "ret";
    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_INFO = "payInfo";
    private static final String FIELD_CONFIRM = "confirm";
    private static final String FIELD_TIPS_TYPE = "tipsType";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_PAY_BY_NAME = "payByName";
    private static final String FIELD_ID_VERIFY = "idVerify";
    private static final String FIELD_IS_OFFLINE = "isoffline";

    @SerializedName(FIELD_RET)
    private int mRet;

    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;

    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;

    /**
     * Kept in Gson form until getPayInfo converts it; it is not restored when an instance is read
     * back from a Parcel.
     */
    @SerializedName(FIELD_PAY_INFO)
    private JsonObject mRawPayInfo;

    /**
     * Caches the converted payInfo, or holds a value from setPayInfo or a Parcel; once non-null,
     * getPayInfo returns it and ignores mRawPayInfo.
     */
    private JSONObject mPayInfo;

    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;

    @SerializedName(FIELD_TIPS_TYPE)
    private int mTipsType;

    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    @SerializedName(FIELD_PAY_BY_NAME)
    private String mPayByName;

    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;

    @SerializedName(FIELD_IS_OFFLINE)
    private int mIsOffline;

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public int getRet() {
        return this.mRet;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    /**
     * Replaces any cached value, so mRawPayInfo is no longer converted and no payCode decoding or
     * tipsType merge is applied to the given object.
     */
    public void setPayInfo(JSONObject payInfo) {
        this.mPayInfo = payInfo;
    }

    public JSONObject getPayInfo() {
        // Conversion runs once and the result is cached, so later calls return the same mutable
        // JSONObject and a caller's edits stay visible.
        if (mPayInfo == null && mRawPayInfo != null) {
            mPayInfo = JSONUtils.string2JSON(mRawPayInfo.toString());
            // Only the string base64 under enc starts decoding; enc is then removed, so {enc:
            // base64, payCode: <encoded>} becomes {payCode: <decoded>}, with the bytes read in the
            // platform default charset.
            if (mPayInfo != null && "base64".equals(mPayInfo.opt("enc"))) {
                try {
                    mPayInfo.put("payCode", new String(Base64Utils.decode(mPayInfo.optString("payCode"))));
                    mPayInfo.remove("enc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Zero is treated as unset and leaves payInfo alone; any other value, say 2, is
            // written in as tipsType, replacing one from the server.
            if (mTipsType != 0) {
                try {
                    mPayInfo.put("tipsType", mTipsType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mPayInfo;
    }

    public void setConfirm(boolean confirm) {
        this.mConfirm = confirm;
    }

    public boolean isConfirm() {
        return mConfirm;
    }

    public int getTipsType() {
        return mTipsType;
    }

    public void setTipsType(int mTipsType) {
        this.mTipsType = mTipsType;
    }

    public int getPayBtn() {
        return mPayBtn;
    }

    public void setPayBtn(int mPayBtn) {
        this.mPayBtn = mPayBtn;
    }

    public String getPayByName() {
        return mPayByName;
    }

    public void setPayByName(String mPayByName) {
        this.mPayByName = mPayByName;
    }

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int mIdVerify) {
        this.mIdVerify = mIdVerify;
    }

    public int getIsOffline() {
        return mIsOffline;
    }

    public void setIsOffline(int mIsOffline) {
        this.mIsOffline = mIsOffline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRet);
        dest.writeString(this.mPaymentId);
        dest.writeInt(this.mPayType);
        // If getPayInfo was never called, the raw JSON text is written as received, still holding
        // enc and the encoded payCode.
        dest.writeString(this.mPayInfo != null ? this.mPayInfo.toString()
                : (mRawPayInfo != null ? mRawPayInfo.toString() : null));
        dest.writeInt(this.mTipsType);
        dest.writeInt(this.mPayBtn);
        dest.writeString(this.mPayByName);
        dest.writeInt(this.mIdVerify);
        dest.writeInt(this.mIsOffline);
        // Booleans travel as 1 or 0 and are read back by comparing with 1; this value comes last
        // on both sides.
        dest.writeInt(this.mConfirm ? 1 : 0);
    }

    public SDKPayInfo() {
    }

    public SDKPayInfo(Parcel in) {
        this.mRet = in.readInt();
        this.mPaymentId = in.readString();
        this.mPayType = in.readInt();
        // The text goes straight into mPayInfo, so getPayInfo on this copy returns it without the
        // base64 step or the tipsType merge.
        this.mPayInfo = JSONUtils.string2JSON(in.readString());
        this.mTipsType = in.readInt();
        this.mPayBtn = in.readInt();
        this.mPayByName = in.readString();
        this.mIdVerify = in.readInt();
        this.mIsOffline = in.readInt();
        this.mConfirm = in.readInt() == 1;
    }

    public static final Parcelable.Creator<SDKPayInfo> CREATOR = new Parcelable.Creator<SDKPayInfo>() {
        @Override
        public SDKPayInfo createFromParcel(Parcel source) {
            return new SDKPayInfo(source);
        }

        @Override
        public SDKPayInfo[] newArray(int size) {
            return new SDKPayInfo[size];
        }
    };
}
