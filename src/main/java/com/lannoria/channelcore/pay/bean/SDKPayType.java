/*
 * Holds a server response that describes how a payment is presented and carried out. Gson fills it
 * from keys such as payType, carrier, popType and payInfo, and Android carries it between
 * components as a Parcelable. payInfo arrives as a list of Gson objects. getPayInfo converts only
 * the first of them into a cached org.json JSONObject, decoding a base64 payCode and merging in a
 * nonzero tipsType. writeToParcel calls getPayInfo, so the parcel carries that converted form, and
 * its write order must match the reading constructor field for field.
 */
package com.lannoria.channelcore.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayType implements Parcelable {

    private static final String FIELD_PAYMENT_ID = "paymentId";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_XMSG = "xmsg";
    private static final String FIELD_HTML_MSG = "htmlMsg";
    private static final String FIELD_PAY_TYPE = "payType";
    private static final String FIELD_PAY_INFO = "payInfo";
    private static final String FIELD_CARRIER = "carrier";
    private static final String FIELD_PAY_STYLE = "payStyle";
    private static final String FIELD_POP_TYPE = "popType";
    private static final String FIELD_CARRIR_SHOW = "carrirShow";
    private static final String FIELD_TIPS_TYPE = "tipsType";
    private static final String FIELD_PAY_TIP = "payTip";
    private static final String FIELD_PAY_CANCEL_POPUP = "payCancelPopup";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_PAY_BY_NAME = "payByName";
    private static final String FIELD_SHOW_CONFIRM = "showConfirm";
    private static final String FIELD_IS_OFFLINE = "isoffline";
    private static final String FIELD_ID_VERIFY = "idVerify";
    private static final String FIELD_CONFIRM = "confirm";

    @SerializedName(FIELD_PAYMENT_ID)
    private String mPaymentId;

    @SerializedName(FIELD_RET)
    private int mRet;

    @SerializedName(FIELD_XMSG)
    private String mXmsg;

    @SerializedName(FIELD_PAY_TYPE)
    private int mPayType;

    /**
     * Here the payInfo key holds a JSON array, and only element 0 is ever used; the list itself is
     * not written to a Parcel, so later elements are absent from a parceled copy.
     */
    @SerializedName(FIELD_PAY_INFO)
    private List<JsonObject> mPayInfos;

    /**
     * Caches the converted first element, or holds a value from setPayInfo or a Parcel; when
     * non-null, getPayInfo returns it directly without touching mPayInfos.
     */
    private JSONObject mPayInfo;

    @SerializedName(FIELD_CARRIER)
    private String mCarrier;

    @SerializedName(FIELD_PAY_STYLE)
    private int mPayStyle;

    @SerializedName(FIELD_CONFIRM)
    private boolean mConfirm;

    @SerializedName(FIELD_HTML_MSG)
    private String mHtmlMsg;

    @SerializedName(FIELD_POP_TYPE)
    private int mPopType;

    @SerializedName(FIELD_TIPS_TYPE)
    private int mTipsType;

    @SerializedName(FIELD_PAY_TIP)
    private String mPayTip;

    @SerializedName(FIELD_PAY_CANCEL_POPUP)
    private boolean mPayCancelPopUp;

    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    @SerializedName(FIELD_PAY_BY_NAME)
    private String mPayByName;

    /**
     * Kept as the raw int from the server; isShowConfirm reads it as a flag.
     */
    @SerializedName(FIELD_SHOW_CONFIRM)
    private int mShowConfirm;

    @SerializedName(FIELD_CARRIR_SHOW)
    private int mCarrirShow;

    @SerializedName(FIELD_IS_OFFLINE)
    private int mIsOffline;

    @SerializedName(FIELD_ID_VERIFY)
    private int mIdVerify;

    public void setPopType(int popType) {
        this.mPopType = popType;
    }

    public int getPopType() {
        return this.mPopType;
    }

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public void setPayStyle(int payStyle) {
        this.mPayStyle = payStyle;
    }

    public int getPayStyle() {
        return this.mPayStyle;
    }

    public void setCarrier(String carrier) {
        this.mCarrier = carrier;
    }

    public String getCarrier() {
        return this.mCarrier;
    }

    public void setPaymentId(String paymentId) {
        this.mPaymentId = paymentId;
    }

    public String getPaymentId() {
        return this.mPaymentId;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    public int getPayType() {
        return mPayType;
    }

    /**
     * Setting a value here bypasses conversion of mPayInfos entirely, so no payCode decoding or
     * tipsType merge is applied to the given object.
     */
    public void setPayInfo(JSONObject payInfo) {
        this.mPayInfo = payInfo;
    }

    public JSONObject getPayInfo() {
        // A null or empty list leaves mPayInfo null, and the method keeps returning null until
        // setPayInfo supplies a value.
        if (mPayInfo == null && mPayInfos != null && mPayInfos.size() > 0) {
            mPayInfo = JSONUtils.string2JSON(mPayInfos.get(0).toString());
            // Matches only when enc is the string base64; payCode is decoded in the platform
            // default charset and enc removed, and because the result is cached a later call never
            // decodes it twice.
            if (mPayInfo != null && "base64".equals(mPayInfo.opt("enc"))) {
                try {
                    mPayInfo.put("payCode", new String(Base64Utils.decode(mPayInfo.optString("payCode"))));
                    mPayInfo.remove("enc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Zero means no tips type; for example, mTipsType 1 puts tipsType: 1 into the cached
            // object, replacing any value sent by the server.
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

    public String getXmsg() {
        return mXmsg;
    }

    public void setXmsg(String xmsg) {
        this.mXmsg = xmsg;
    }

    public String getHtmlMsg() {
        return mHtmlMsg;
    }

    public void setHtmlMsg(String htmlMsg) {
        this.mHtmlMsg = htmlMsg;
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

    public String getPayTip() {
        return mPayTip;
    }

    public void setPayTip(String mPayTip) {
        this.mPayTip = mPayTip;
    }

    public boolean isPayCancelPopUp() {
        return mPayCancelPopUp;
    }

    public void setPayCancelPopUp(boolean mPayCancelPopUp) {
        this.mPayCancelPopUp = mPayCancelPopUp;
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

    public int getShowConfirm() {
        return mShowConfirm;
    }

    public void setShowConfirm(int mShowConfirm) {
        this.mShowConfirm = mShowConfirm;
    }

    /**
     * Only 1 counts as true; 0, 2 or any other number gives false.
     */
    public boolean isShowConfirm() {
        return mShowConfirm == 1;
    }

    public int getCarrirShow() {
        return mCarrirShow;
    }

    public void setCarrirShow(int mCarrirShow) {
        this.mCarrirShow = mCarrirShow;
    }

    public int getIsOffline() {
        return mIsOffline;
    }

    public void setIsOffline(int mIsOffline) {
        this.mIsOffline = mIsOffline;
    }

    /**
     * Same rule as isShowConfirm: true only for exactly 1.
     */
    public boolean isCarrirShow() {
        return mCarrirShow == 1;
    }

    public int getIdVerify() {
        return mIdVerify;
    }

    public void setIdVerify(int mIdVerify) {
        this.mIdVerify = mIdVerify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPopType);
        dest.writeInt(this.mRet);
        dest.writeInt(this.mPayStyle);
        dest.writeString(this.mCarrier);
        dest.writeString(this.mPaymentId);
        dest.writeInt(this.mPayType);
        dest.writeString(this.mXmsg);
        dest.writeString(this.mHtmlMsg);
        // always write a slot so the parcel stays aligned with the reading constructor
        if (getPayInfo() != null) {
            dest.writeString(this.mPayInfo.toString());
        } else {
            dest.writeString(null);
        }
        dest.writeInt(this.mTipsType);
        dest.writeString(this.mPayTip);
        // Booleans travel as 1 or 0 and are read back by comparing with 1.
        dest.writeInt(this.mPayCancelPopUp ? 1 : 0);
        dest.writeInt(this.mPayBtn);
        dest.writeString(this.mPayByName);
        dest.writeInt(this.mShowConfirm);
        dest.writeInt(this.mCarrirShow);
        dest.writeInt(this.mIsOffline);
        dest.writeInt(this.mIdVerify);
        // mConfirm is written last and read last; a new field must be added at the same position
        // in both methods.
        dest.writeInt(this.mConfirm ? 1 : 0);
    }

    public SDKPayType() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; inserting or reordering a field on only one
     * side shifts every later value into the wrong field.
     */
    public SDKPayType(Parcel in) {
        this.mPopType = in.readInt();
        this.mRet = in.readInt();
        this.mPayStyle = in.readInt();
        this.mCarrier = in.readString();
        this.mPaymentId = in.readString();
        this.mPayType = in.readInt();
        this.mXmsg = in.readString();
        this.mHtmlMsg = in.readString();
        // A parceled copy has no mPayInfos, so this string is its only source of payInfo, and
        // getPayInfo returns it as read.
        this.mPayInfo = JSONUtils.string2JSON(in.readString());
        this.mTipsType = in.readInt();
        this.mPayTip = in.readString();
        this.mPayCancelPopUp = in.readInt() == 1;
        this.mPayBtn = in.readInt();
        this.mPayByName = in.readString();
        this.mShowConfirm = in.readInt();
        this.mCarrirShow = in.readInt();
        this.mIsOffline = in.readInt();
        this.mIdVerify = in.readInt();
        this.mConfirm = in.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SDKPayType> CREATOR = new Parcelable.Creator<SDKPayType>() {
        @Override
        public SDKPayType createFromParcel(Parcel source) {
            return new SDKPayType(source);
        }

        @Override
        public SDKPayType[] newArray(int size) {
            return new SDKPayType[size];
        }
    };
}
