/*
 * Holds the SDK's server-supplied switches and hosts, mostly as int flags plus a few strings, with
 * each field bound to a JSON key through Gson's SerializedName. Because the class has a
 * no-argument constructor, Gson builds instances through it, so the field initializers supply
 * defaults for keys missing from the JSON. The object also implements Parcelable so it can travel
 * between Android components. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order and with the same types. needHttp turns the gateway value into a boolean, and
 * the other accessors read or set single fields.
 */
package com.lannoria.www.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGSDKSwitchInfo implements Parcelable{
	
	/**
	 * http/tcp
	 **/
	private static final String FIELD_GATEWAY = "gateway";
	/**
	 * These constants are the JSON key names used in the SerializedName annotations below;
	 * renaming a value changes which JSON key fills the field, while renaming the constant itself
	 * has no effect on parsing.
	 */
	private static final String FIELD_RET = "ret";
	private static final String FIELD_START_COLLECT = "startCollect";
	private static final String FIELD_HTTP_COLLECT = "httpCollect";
	private static final String FIELD_HOST = "host";
	private static final String FIELD_REPORT_HOST = "reportHost";
	private static final String FIELD_UPLOAD_HOST = "uploadHost";
	private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_CHECK_SWITCH = "checkSwitch";

    private static final String FIELD_NEED_REPORT = "needReport";
    private static final String FIELD_LODIN_SHOW_PERMISSION_DIALOG = "loginShowPermissionDialog";
    private static final String FIELD_BACK_SHOW_PERMISSION_DIALOG = "backShowPermissionDialog";
    private static final String FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG = "payBySmsShowPermissionDialog";//短代计费
    private static final String FIELD_NUMBER_SHOW_PERMISSION_DIALOG = "numberShowPermissionDialog";

    private static final String FIELD_APP_REPORT = "fruitList";//app列表上报
    private static final String FIELD_COMMON_REPORT_SWITCH = "reportSwitch";
    private static final String FIELD_LOAD_REPLUGIN = "loadReplugin";//是否加载replugin
    private static final String IS_SHOW_WZAPP = "isShowWzapp";
    private static final String FIELD_USER_REAL_NAME_SWITCH = "realNameSwitch";//实名认证功能开关
    private static final String FIELD_GAME_MATCH_REPORT = "gameMatchReport";
    private static final String PRIVACY_POLICY = "privacyPolicy";
    private static final String OPPO_NOTIF_PERMI = "oppoNotifPermi";//oppo 通知权限
    private static final String FIELD_DEVICE_LOGIN = "deviceLogin";
    private static final String CUSTOM_WORK_TIME= "customWorkTime";
    private static final String TRANS_PACK= "tranPack";
    private static final String HEART_BEAT_INTERVAL = "heartBeatInterval";//心跳时间
    private static final String NETWORK_POLLING_REPORT = "pollReport";//是否网络轮询上报 0：否 1：是
    private static final String NETWORK_POLLING_SW = "pollSw";
    private static final String NETWORK_HTTP_SW = "httpSw";
	 
	@SerializedName(FIELD_PAY_BTN)
	private int mPayBtn;
	@SerializedName(FIELD_RET)
	private int mRet;
	@SerializedName(FIELD_START_COLLECT)
	private int mStartCollect;
	@SerializedName(FIELD_HTTP_COLLECT)
	private int mHttpCollect = 1;
	@SerializedName(FIELD_GATEWAY)
	private int mGateway = 0;
	@SerializedName(FIELD_HOST)
	private String mHost;
	@SerializedName(FIELD_REPORT_HOST)
	private String mReportHost;
	@SerializedName(FIELD_UPLOAD_HOST)
	private String mUploadHost;


    @SerializedName(FIELD_CHECK_SWITCH)
    private int mCheckSwitch = 0;

    @SerializedName(FIELD_NEED_REPORT)
    private int mNeedReport = 1;

    @SerializedName(OPPO_NOTIF_PERMI)
    private int mOppoNotifPermi = 1;

    @SerializedName(FIELD_APP_REPORT)
    private int mAppReport = 0;

    @SerializedName(FIELD_LODIN_SHOW_PERMISSION_DIALOG)
    private int mloginShowPermissionDialog = 0;

    @SerializedName(FIELD_BACK_SHOW_PERMISSION_DIALOG)
    private int mbackShowPermissionDialog = 0;

    @SerializedName(FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG)
    private int mpayBySmsShowPermissionDialog = 0;

    @SerializedName(FIELD_NUMBER_SHOW_PERMISSION_DIALOG)
    private int mnumberShowPermissionDialog = 0;

    @SerializedName(FIELD_COMMON_REPORT_SWITCH)
    private String commonReportSwitch;

    @SerializedName(FIELD_LOAD_REPLUGIN)
    private int mLoadReplugin = 1;

    @SerializedName(PRIVACY_POLICY)
    private int privacyPolicy = 1;

    @SerializedName(FIELD_USER_REAL_NAME_SWITCH)
    private int mRealNameSwitch = 0;

    @SerializedName(IS_SHOW_WZAPP)
    private int mIsShowWzapp = 1;

    @SerializedName(FIELD_GAME_MATCH_REPORT)
    private int gameMatchReport = 0;

    @SerializedName(FIELD_DEVICE_LOGIN)
    private int deviceLogin = 0;

    @SerializedName(CUSTOM_WORK_TIME)
    private String customWorkTime;

    @SerializedName(TRANS_PACK)
    private String tranPack;

    @SerializedName(HEART_BEAT_INTERVAL)
    private int heartBeatInterval;

    @SerializedName(NETWORK_POLLING_REPORT)
    private int networkPollingReport;

    @SerializedName(NETWORK_POLLING_SW)
    private int networkPollingSw = -1;

    @SerializedName(NETWORK_HTTP_SW)
    private String networkHttpSw;

	/**
	 * Gson creates the object through this constructor, so every field initializer above runs
	 * before the JSON values are applied.
	 */
	public ZGSDKSwitchInfo() {
		
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, 29 values in all, each int
	 * or string read matching its written type. Adding, removing or reordering a field on only one
	 * side shifts every later value, for example putting a string into an int slot. The field
	 * initializers run first but are all overwritten here, so the parcelled values win.
	 */
	public ZGSDKSwitchInfo(Parcel in) {
		mPayBtn = in.readInt();
		mRet = in.readInt();
		mStartCollect = in.readInt();
		mHttpCollect = in.readInt();
		mGateway = in.readInt();
		mHost = in.readString();
		mReportHost = in.readString();
		mUploadHost = in.readString();
        mCheckSwitch = in.readInt();
        mNeedReport = in.readInt();
        mloginShowPermissionDialog = in.readInt();
        mbackShowPermissionDialog = in.readInt();
        mpayBySmsShowPermissionDialog = in.readInt();
        mnumberShowPermissionDialog = in.readInt();
        mAppReport = in.readInt();
        commonReportSwitch = in.readString();
        mLoadReplugin = in.readInt();
        // privacyPolicy comes before mOppoNotifPermi here and in writeToParcel, which differs from
        // their declaration order; the two sides only need to agree with each other.
        privacyPolicy=in.readInt();
        mOppoNotifPermi=in.readInt();
        mRealNameSwitch=in.readInt();
        mIsShowWzapp = in.readInt();
        gameMatchReport = in.readInt();
        deviceLogin = in.readInt();
        customWorkTime = in.readString();
        tranPack = in.readString();
        heartBeatInterval = in.readInt();
        networkPollingReport = in.readInt();
        networkPollingSw = in.readInt();
        networkHttpSw = in.readString();
	}

    public int getmIsShowWzapp() {
        return mIsShowWzapp;
    }

    public void setmIsShowWzapp(int mIsShowWzapp) {
        this.mIsShowWzapp = mIsShowWzapp;
    }

    public int getmNeedReport() {
        return mNeedReport;
    }

    public void setmNeedReport(int mNeedReport) {
        this.mNeedReport = mNeedReport;
    }

    public void setPayBtn(int payBtn) {
		mPayBtn = payBtn;
	}

	public int getPayBtn() {
		return mPayBtn;
	}

	public void setRet(int ret) {
		mRet = ret;
	}

	public int getRet() {
		return mRet;
	}

	public int getStartCollect() {
		return mStartCollect;
	}

	public void setStartCollect(int startCollect) {
		mStartCollect = startCollect;
	}

	public int getHttpCollect() {
		return mHttpCollect;
	}

	public void setGateway(int gateway) {
		mGateway = gateway;
	}

	/**
	 * Returns true only when the gateway value is exactly 0. For example, a gateway of 1 gives
	 * false, and a missing key keeps the default 0 and gives true.
	 */
	public boolean needHttp(){
		return mGateway==0;
	}
	public void setHttpCollect(int mHttpCollect) {
		this.mHttpCollect = mHttpCollect;
	}

	public String getHost() {
		return mHost;
	}

	public void setHost(String mHost) {
		this.mHost = mHost;
	}

	public String getReportHost() {
		return mReportHost;
	}

	public void setReportHost(String mReportHost) {
		this.mReportHost = mReportHost;
	}

	public String getUploadHost() {
		return mUploadHost;
	}

	public void setUploadHost(String mUploadHost) {
		this.mUploadHost = mUploadHost;
	}

    public int getCheckSwitch() {
        return mCheckSwitch;
    }

    public void setCheckSwitch(int mCheckSwitch) {
        this.mCheckSwitch = mCheckSwitch;
    }

    public int getLoginShowPermissionDialog() {
        return mloginShowPermissionDialog;
    }

    public void setLoginShowPermissionDialog(int mloginShowPermissionDialog) {
        this.mloginShowPermissionDialog = mloginShowPermissionDialog;
    }

    public int getBackShowPermissionDialog() {
        return mbackShowPermissionDialog;
    }

    public void setBackShowPermissionDialog(int mbackShowPermissionDialog) {
        this.mbackShowPermissionDialog = mbackShowPermissionDialog;
    }

    public int getPayBySmsShowPermissionDialog() {
        return mpayBySmsShowPermissionDialog;
    }

    public void setPayBySmsShowPermissionDialog(int mpayBySmsShowPermissionDialog) {
        this.mpayBySmsShowPermissionDialog = mpayBySmsShowPermissionDialog;
    }

    public int getNumberShowPermissionDialog() {
        return mnumberShowPermissionDialog;
    }

    public void setNumberShowPermissionDialog(int mnumberShowPermissionDialog) {
        this.mnumberShowPermissionDialog = mnumberShowPermissionDialog;
    }

    public int getmAppReport() {
        return mAppReport;
    }

    public void setmAppReport(int mAppReport) {
        this.mAppReport = mAppReport;
    }

    public String getCommonReportSwitch() {
        return commonReportSwitch;
    }

    public void setCommonReportSwitch(String commonReportSwitch) {
        this.commonReportSwitch = commonReportSwitch;
    }

    public int getmLoadReplugin() {
        return mLoadReplugin;
    }

    public void setmLoadReplugin(int mLoadReplugin) {
        this.mLoadReplugin = mLoadReplugin;
    }

    public int getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(int privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public int getmOppoNotifPermi() {
        return mOppoNotifPermi;
    }

    public void setmOppoNotifPermi(int mOppoNotifPermi) {
        this.mOppoNotifPermi = mOppoNotifPermi;
    }

    public int getmRealNameSwitch() {
        return mRealNameSwitch;
    }

    public void setmRealNameSwitch(int mRealNameSwitch) {
        this.mRealNameSwitch = mRealNameSwitch;
    }

    public int getGameMatchReport() {
        return gameMatchReport;
    }

    public void setGameMatchReport(int gameMatchReport) {
        this.gameMatchReport = gameMatchReport;
    }

    public int getDeviceLogin() {
        return deviceLogin;
    }

    public void setDeviceLogin(int deviceLogin) {
        this.deviceLogin = deviceLogin;
    }

    public String getCustomWorkTime() {
        return customWorkTime;
    }

    public void setCustomWorkTime(String customWorkTime) {
        this.customWorkTime = customWorkTime;
    }

    public String getTranPack() {
        return tranPack;
    }

    public void setTranPack(String tranPack) {
        this.tranPack = tranPack;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public void setHeartBeatInterval(int heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public int getNetworkPollingReport() {
        return networkPollingReport;
    }

    public void setNetworkPollingReport(int networkPollingReport) {
        this.networkPollingReport = networkPollingReport;
    }

    public int getNetworkPollingSw() {
        return networkPollingSw;
    }

    public void setNetworkPollingSw(int networkPollingSw) {
        this.networkPollingSw = networkPollingSw;
    }

    public String getNetworkHttpSw() {
        return networkHttpSw;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mPayBtn);
		dest.writeInt(mRet);
		dest.writeInt(mStartCollect);
		dest.writeInt(mHttpCollect);
		dest.writeInt(mGateway);
		dest.writeString(mHost);
		dest.writeString(mReportHost);
		dest.writeString(mUploadHost);
        dest.writeInt(mCheckSwitch);
        dest.writeInt(mNeedReport);
        dest.writeInt(mloginShowPermissionDialog);
        dest.writeInt(mbackShowPermissionDialog);
        dest.writeInt(mpayBySmsShowPermissionDialog);
        dest.writeInt(mnumberShowPermissionDialog);
        dest.writeInt(mAppReport);
        // This string sits between ints, so its position must match the readString at the same
        // place in the constructor.
        dest.writeString(commonReportSwitch);
        dest.writeInt(mLoadReplugin);
        dest.writeInt(privacyPolicy);
        dest.writeInt(mOppoNotifPermi);
        dest.writeInt(mRealNameSwitch);
        dest.writeInt(mIsShowWzapp);
        dest.writeInt(gameMatchReport);
        dest.writeInt(deviceLogin);
        dest.writeString(customWorkTime);
        dest.writeString(tranPack);
        dest.writeInt(heartBeatInterval);
        dest.writeInt(networkPollingReport);
        dest.writeInt(networkPollingSw);
        // Last value written; a new field appended here must also be read at the end of the Parcel
        // constructor.
        dest.writeString(networkHttpSw);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild the object.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array whose
	 * elements are all null.
	 */
	public static final Creator<ZGSDKSwitchInfo> CREATOR = new Creator<ZGSDKSwitchInfo>() {

		@Override
		public ZGSDKSwitchInfo[] newArray(int size) {

			return new ZGSDKSwitchInfo[size];
		}

		@Override
		public ZGSDKSwitchInfo createFromParcel(Parcel in) {

			return new ZGSDKSwitchInfo(in);
		}
	};

}
