/*
 * Holds one user account record as plain fields that Gson can fill from JSON and that Android can
 * pass between components as a Parcelable. Each field carries a @SerializedName taken from a
 * string constant, so the JSON key is decoupled from the Java field name, and the accessors only
 * read or assign fields with no checks. Parcel transfer runs through writeToParcel and the Parcel
 * constructor, which must handle the same fields in the same order with the same types, and
 * CREATOR is how the platform reaches that constructor. No field is validated, so absent values
 * stay null or zero.
 */
package com.lannoria.www.zgsdk.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 用户信息
 */
public class ZGUserInfo implements Parcelable {

    /**
     * These constants are the JSON key names used by the annotations below; changing a constant's
     * value changes which JSON key fills the field, while renaming the Java field does not.
     */
    private static final String FIELD_KEY = "key";
    private static final String FIELD_ACCOUNT_NAME = "accountName";
    private static final String FIELD_ICON = "icon";
    private static final String FIELD_USER_ID = "userId";
    private static final String FIELD_USERNAME = "username";
    private static final String FIELD_NICK_NAME = "nickName";
    private static final String FIELD_RET = "ret";
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_HALLPOINT = "hallpoint";
    private static final String FIELD_PLAT_COIN = "platCoin";
    private static final String FIELD_STATE = "state";
    private static final String FIELD_PASSWORD = "password";
    private static final String FIELD_UP_USER_NAME = "upUserName";
    private static final String FIELD_MOBILE = "mobile";
    private static final String FIELD_GENDER = "gender";
    private static final String FIELD_TIME = "time";
    private static final String FIELD_ICON_URL = "iconUrl";
    private static final String FIELD_DEVICE_TOKEN = "deviceToken";
    private static final String FIELD_UNAUDITED_ICON_URL = "unauditedIconUrl";
    private static final String FIELD_TOKEN = "token";
    private static final String FIELD_PLAT_TYPE = "platType";
    private static final String FIELD_BIND_PORT = "bindPort";
    private static final String FIELD_BIND_DELAY = "bindDelay";
    private static final String FIELD_HAS_CMD_TASK = "hasCmdTask";
    /**
     * Bound to mHasRealName, which is an int rather than a boolean, so the JSON value under
     * "hasRealName" is expected to be a number.
     */
    private static final String FIELD_RANL_NAME = "hasRealName";
    private static final String FIELD_EXPIRE_TIME = "expireTime";
    private static final String FIELD_SIGN_KEY = "signkey";
    private static final String FIELD_IS_AWAKE_ANTI_ADDICTION = "isAwakeAntiAddiction";
    private static final String FIELD_ANTI_ADDICTION_SWITCH = "antiAddictionSwitch";
    private static final String FIELD_IS_VERIFIED = "isVerified";
    private static final String FIELD_IS_ADULT = "isAdult";
    private static final String FIELD_REG_STATUES = "regStatus";
    private static final String FIELD_PRI_CODE = "priCode";


    /**
     * Gson reads and writes each field under the key named in its annotation instead of the
     * m-prefixed field name; for example JSON {"userId":"42"} lands in mUserId.
     */
    @SerializedName(FIELD_KEY)
    private String mKey;
    @SerializedName(FIELD_ACCOUNT_NAME)
    private String mAccountName;
    @SerializedName(FIELD_ICON)
    private String mIcon;
    @SerializedName(FIELD_USER_ID)
    private String mUserId;
    @SerializedName(FIELD_USERNAME)
    private String mUsername;
    @SerializedName(FIELD_NICK_NAME)
    private String mNickName;
    @SerializedName(FIELD_RET)
    private int mRet;
    @SerializedName(FIELD_MSG)
    private String mMsg;
    @SerializedName(FIELD_HALLPOINT)
    private int mHallpoint;
    /**
     * Kept as a double, so fractional amounts survive JSON parsing and the Parcel round trip,
     * which uses writeDouble and readDouble.
     */
    @SerializedName(FIELD_PLAT_COIN)
    private double mPlatCoin;
    @SerializedName(FIELD_STATE)
    private String mState;
    @SerializedName(FIELD_PASSWORD)
    private String mPassword;
    @SerializedName(FIELD_UP_USER_NAME)
    private int mUpUserName;
    @SerializedName(FIELD_MOBILE)
    private String mMobile;
    @SerializedName(FIELD_GENDER)
    private String mGender;
    @SerializedName(FIELD_TIME)
    private String mTime;
    @SerializedName(FIELD_ICON_URL)
    private String mIconUrl;
    @SerializedName(FIELD_DEVICE_TOKEN)
    private String mDeviceToken;
    @SerializedName(FIELD_UNAUDITED_ICON_URL)
    private String mUnauditedIconUrl;
    @SerializedName(FIELD_TOKEN)
    private String mToken;
    @SerializedName(FIELD_PLAT_TYPE)
    private int mPlatType;
    @SerializedName(FIELD_BIND_PORT)
    private String mBindPort;
    /**
     * A long on both Parcel sides; using int calls on only one side would shift every value read
     * after it.
     */
    @SerializedName(FIELD_BIND_DELAY)
    private long mBindDelay;
    /**
     * The only boolean field; writeToParcel stores it as an int.
     */
    @SerializedName(FIELD_HAS_CMD_TASK)
    private boolean mHasCmdTask;
    @SerializedName(FIELD_RANL_NAME)
    private int mHasRealName;
    @SerializedName(FIELD_SIGN_KEY)
    private String mSignKey;
    @SerializedName(FIELD_EXPIRE_TIME)
    private String mExpireTime;
    @SerializedName(FIELD_IS_AWAKE_ANTI_ADDICTION)
    private int mIsAwakeAntiAddiction;
    /**
     * These explicit 0 initializers match Java's int default; because the class has a public
     * no-argument constructor, Gson can build it through that constructor, and a field whose key
     * is missing from the JSON keeps 0.
     */
    @SerializedName(FIELD_ANTI_ADDICTION_SWITCH)
    private int mAntiAddictionSwitch = 0;
    @SerializedName(FIELD_IS_VERIFIED)
    private int isVerified = 0;
    @SerializedName(FIELD_IS_ADULT)
    private int isAdult = 0;
    @SerializedName(FIELD_REG_STATUES)
    private int regStatus = 0;

    @SerializedName(FIELD_PRI_CODE)
    private String mPriCode;


    /**
     * Android reads this static CREATOR field to rebuild objects from a Parcel; createFromParcel
     * passes the stream to the Parcel constructor, which consumes it in writeToParcel's order.
     */
    public static final Creator<ZGUserInfo> CREATOR = new Creator<ZGUserInfo>() {
        @Override
        public ZGUserInfo createFromParcel(Parcel source) {
            return new ZGUserInfo(source);
        }

        @Override
        public ZGUserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, used when a typed array of these
            // objects is unparceled.
            return new ZGUserInfo[size];
        }
    };

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setAccountName(String accountName) {
        this.mAccountName = accountName;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setRet(int ret) {
        this.mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setHallpoint(int hallpoint) {
        this.mHallpoint = hallpoint;
    }

    public int getHallpoint() {
        return mHallpoint;
    }

    public double getPlatCoin() {
        return mPlatCoin;
    }

    public void setPlatCoin(double platCoin) {
        this.mPlatCoin = platCoin;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public String getState() {
        return mState;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setUpUserName(int upUserName) {
        this.mUpUserName = upUserName;
    }

    public int getUpUserName() {
        return mUpUserName;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public String getGender() {
        return mGender;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.mDeviceToken = deviceToken;
    }

    public String getUnauditedIconUrl() {
        return mUnauditedIconUrl;
    }

    public void setUnauditedIconUrl(String unauditedIconUrl) {
        this.mUnauditedIconUrl = unauditedIconUrl;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public int getPlatType() {
        return mPlatType;
    }

    public void setPlatType(int platType) {
        this.mPlatType = platType;
    }

    public String getBindPort() {
        return mBindPort;
    }

    public void setBindPort(String bindPort) {
        this.mBindPort = bindPort;
    }

    public long getBindDelay() {
        return mBindDelay;
    }

    public void setBindDelay(long bindDelay) {
        this.mBindDelay = bindDelay;
    }

    public boolean getHasCmdTask() {
        return mHasCmdTask;
    }

    public void setHasCmdTask(boolean hasCmdTask) {
        this.mHasCmdTask = hasCmdTask;
    }

    public int getmHasRealName() {
        return mHasRealName;
    }

    public void setmHasRealName(int mHasRealName) {
        this.mHasRealName = mHasRealName;
    }

    public String getSignKey() {
        return mSignKey;
    }

    public void setSignKey(String signKey) {
        this.mSignKey = signKey;
    }

    public String getExpireTime() {
        return mExpireTime;
    }

    public void setExpireTime(String expireTime) {
        this.mExpireTime = expireTime;
    }

    public int getmIsAwakeAntiAddiction() {
        return mIsAwakeAntiAddiction;
    }

    public void setmIsAwakeAntiAddiction(int mIsAwakeAntiAddiction) {
        this.mIsAwakeAntiAddiction = mIsAwakeAntiAddiction;
    }

    public int getmAntiAddictionSwitch() {
        return mAntiAddictionSwitch;
    }

    public void setmAntiAddictionSwitch(int mAntiAddictionSwitch) {
        this.mAntiAddictionSwitch = mAntiAddictionSwitch;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public int getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(int regStatus) {
        this.regStatus = regStatus;
    }


    public void setPriCode(String priCode) {
        this.mPriCode = priCode;
    }

    public String getPriCode() {
        return mPriCode;
    }

    /**
     * Returns 0 because the parcel holds only strings and numbers, with no file descriptors that
     * would call for the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every instance field as a flat sequence with no keys or count, so the reader must
     * know the exact order; that order differs from the declaration order, and the Parcel
     * constructor mirrors it line for line. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mKey);
        dest.writeString(this.mAccountName);
        dest.writeString(this.mIcon);
        dest.writeString(this.mUserId);
        dest.writeString(this.mUsername);
        dest.writeString(this.mNickName);
        dest.writeInt(this.mRet);
        dest.writeString(this.mMsg);
        dest.writeInt(this.mHallpoint);
        dest.writeString(this.mState);
        dest.writeString(this.mPassword);
        dest.writeInt(this.mUpUserName);
        dest.writeString(this.mMobile);
        dest.writeString(this.mGender);
        dest.writeString(this.mTime);
        // mPlatCoin is written here, after mTime, though it is declared right after mHallpoint;
        // the constructor reads it at the same position, so moving it on one side alone would
        // misalign every later value.
        dest.writeDouble(this.mPlatCoin);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mDeviceToken);
        dest.writeString(this.mUnauditedIconUrl);
        dest.writeString(this.mToken);
        dest.writeInt(this.mPlatType);
        dest.writeString(this.mBindPort);
        dest.writeLong(this.mBindDelay);
        // Encoded as 1 or 0; the constructor treats only 1 as true, so any other int read there
        // becomes false.
        dest.writeInt(this.mHasCmdTask ? 1 : 0);
        dest.writeInt(this.mHasRealName);
        // mExpireTime comes before mSignKey here, the reverse of their declaration order, and the
        // constructor keeps this same reversed order.
        dest.writeString(this.mExpireTime);
        dest.writeString(this.mSignKey);
        dest.writeInt(this.mIsAwakeAntiAddiction);
        dest.writeInt(this.mAntiAddictionSwitch);
        dest.writeInt(this.isVerified);
        dest.writeInt(this.isAdult);
        dest.writeInt(this.regStatus);
        // Last entry; a new field has to be appended at the matching position in both this method
        // and the Parcel constructor.
        dest.writeString(this.mPriCode);
    }

    /**
     * Leaves every String null and every number 0 or false; used when the object is filled through
     * setters or by Gson.
     */
    public ZGUserInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel made by writeToParcel, reading each value with the
     * matching type in the identical order; for example, reading mPlatCoin before mTime would take
     * the bytes of a string as a double and misalign every field after it.
     */
    public ZGUserInfo(Parcel in) {
        this.mKey = in.readString();
        this.mAccountName = in.readString();
        this.mIcon = in.readString();
        this.mUserId = in.readString();
        this.mUsername = in.readString();
        this.mNickName = in.readString();
        this.mRet = in.readInt();
        this.mMsg = in.readString();
        this.mHallpoint = in.readInt();
        this.mState = in.readString();
        this.mPassword = in.readString();
        this.mUpUserName = in.readInt();
        this.mMobile = in.readString();
        this.mGender = in.readString();
        this.mTime = in.readString();
        this.mPlatCoin = in.readDouble();
        this.mIconUrl = in.readString();
        this.mDeviceToken = in.readString();
        this.mUnauditedIconUrl = in.readString();
        this.mToken = in.readString();
        this.mPlatType = in.readInt();
        this.mBindPort = in.readString();
        this.mBindDelay = in.readLong();
        // Reverses the 1/0 encoding of mHasCmdTask.
        this.mHasCmdTask = in.readInt() == 1;
        this.mHasRealName = in.readInt();
        this.mExpireTime = in.readString();
        this.mSignKey = in.readString();
        this.mIsAwakeAntiAddiction = in.readInt();
        this.mAntiAddictionSwitch = in.readInt();
        this.isVerified = in.readInt();
        this.isAdult = in.readInt();
        this.regStatus = in.readInt();
        // Matches the final writeString in writeToParcel, completing this object's share of the
        // stream.
        this.mPriCode = in.readString();
    }
}
