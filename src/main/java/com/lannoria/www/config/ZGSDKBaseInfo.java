/*
 * Plain data object that Gson fills from the build_app.properties JSON, with each field bound to
 * its key through @SerializedName. Because Gson builds it with the no-arg constructor, fields
 * absent from the JSON keep their initialisers: allowManyLogin false, autoDismissDialog true, sdk
 * skin style 1 and region CN, while absent int fields stay 0. ZGBaseConfig keeps the single shared
 * instance, joins the channel fields into the channel string, parses the app id as an integer and
 * overwrites the three host fields when the online switch supplies non-empty values.
 */
package com.lannoria.www.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ZGSDKBaseInfo {

    /**
     * Must hold a decimal integer, since getGameInfo passes it to Integer.parseInt; "1024" becomes
     * game id 1024.
     */
    @SerializedName("app_id")
    private String appId;

    /**
     * First segment of the dotted channel string built by ZGBaseConfig.getChannel, followed by
     * sub_channel.
     */
    @SerializedName("channel")
    private String channel;

    @SerializedName("sub_channel")
    private String subChannel;

    /**
     * Appended as a third segment only when it is non-empty and no debug channel was read from
     * external storage.
     */
    @SerializedName("third_level_channel")
    private String thirdLevelChannel;

    @SerializedName("game_type")
    private String gameType;

    @SerializedName("hide_welcome_tips")
    private String hideWelcomeTips;

    @SerializedName("lannoria_privacy_protocol_url")
    private String lannoriaPrivacyProtocolUrl;

    @SerializedName("orientation")
    private String orientation;

    @SerializedName("so_type")
    private String soType;

    /**
     * 是否允许多账号登录
     * 默认false
     */
    @SerializedName("allow_many_login")
    private boolean allowManyLogin = false;

    /**
     * 是否自动关闭对话框
     * 默认true
     */
    @SerializedName("auto_dismiss_dialog")
    private boolean autoDismissDialog = true;

    /**
     * 包的类型
     */
    @SerializedName("package_type")
    private String packageType;

    /**
     * 应用服务器地址
     */
    @SerializedName("host")
    private String host;

    /**
     * 上报服务器地址
     */
    @SerializedName("report_host")
    private String reportHost;

    /**
     * 上传服务器地址
     */
    @SerializedName("upload_host")
    private String uploadHost;

    /**
     * http 备用
     */
    @SerializedName("ht_backup")
    private String htBackup;

    /**
     * ip 备用
     */
    @SerializedName("ip_backup")
    private String ipBackup;

    /**
     * 游戏客服qq
     */
    @SerializedName("customer_service_qq")
    private String customerServiceQq;

    /**
     * 游戏客服电话
     */
    @SerializedName("customer_service_telephone")
    private String customerServiceTelephone;

    /**
     * 应用类型
     */
    @SerializedName("app_type")
    private int mAppType;

    @SerializedName("atv")
    private String atv;

    @SerializedName("market_type")
    private String marketType;

    /**
     * 加载皮肤
     */
    @SerializedName("loading_skin")
    private int mLoadingSkin;

    /**
     * 设备类型
     */
    @SerializedName("device_type")
    private String mDeviceType;

    /**
     * 默认支付渠道<br/>
     */
    @SerializedName("pay_default")
    private String mPayDefault;

    /**
     * 默认登录渠道<br/>
     */
    @SerializedName("sdk_default")
    private String mSdkDefault;

    /**
     * SDK皮肤样式，默认1
     */
    @SerializedName("sdk_skin_style")
    private int mSdkSkinStyle = 1;

    /**
     * Read through getrA by ZGBaseConfig.isOversea, where only the exact value CN counts as
     * domestic; the default covers builds whose JSON lacks the rA key.
     */
    @SerializedName("rA")
    private String region = "CN";
    @SerializedName("realNameSwitch")
    private String realNameSwitch;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getThirdLevelChannel() {
        return thirdLevelChannel;
    }

    public void setThirdLevelChannel(String thirdLevelChannel) {
        this.thirdLevelChannel = thirdLevelChannel;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getHideWelcomeTips() {
        return hideWelcomeTips;
    }

    public void setHideWelcomeTips(String hideWelcomeTips) {
        this.hideWelcomeTips = hideWelcomeTips;
    }

    public String getLannoriaPrivacyProtocolUrl() {
        return lannoriaPrivacyProtocolUrl;
    }

    public void setLannoriaPrivacyProtocolUrl(String lannoriaPrivacyProtocolUrl) {
        this.lannoriaPrivacyProtocolUrl = lannoriaPrivacyProtocolUrl;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getSoType() {
        return soType;
    }

    public void setSoType(String soType) {
        this.soType = soType;
    }

    /**
     * True unless the build JSON sets auto_dismiss_dialog to false.
     */
    public boolean isAutoDismissDialog() {
        return autoDismissDialog;
    }

    public void setAutoDismissDialog(boolean autoDismissDialog) {
        this.autoDismissDialog = autoDismissDialog;
    }

    /**
     * 获取包的类型
     *
     * @return String
     */
    public String getPackageType() {
        return packageType;
    }

    /**
     * 是否允许多账号登录
     *
     * @return boolean
     */
    public boolean isAllowManyLogin() {
        return allowManyLogin;
    }

    public void setAllowManyLogin(boolean allowManyLogin) {
        this.allowManyLogin = allowManyLogin;
    }

    /**
     * Reads the package type from the shared instance in ZGBaseConfig rather than from this
     * object, so initConfig must have run; the result is true only for the exact, case-sensitive
     * value OIR, and a null or empty type gives false.
     */
    public boolean hasOIR() {
        return !TextUtils.isEmpty(ZGBaseConfig.getBaseInfo().getPackageType()) && ZGBaseConfig.getBaseInfo().getPackageType().equals("OIR");
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getHost() {
        return host;
    }

    /**
     * ZGBaseConfig.buildSwitch calls this with a non-empty host from the online switch, replacing
     * the packaged value.
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getReportHost() {
        return reportHost;
    }

    /**
     * Overridden through the same path as setHost, for the report host.
     */
    public void setReportHost(String reportHost) {
        this.reportHost = reportHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    /**
     * Overridden through the same path as setHost, for the upload host.
     */
    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getHtBackup() {
        return htBackup;
    }

    public void setHtBackup(String htBackup) {
        this.htBackup = htBackup;
    }

    public String getIpBackup() {
        return ipBackup;
    }

    public void setIpBackup(String ipBackup) {
        this.ipBackup = ipBackup;
    }

    public String getCustomerServiceQq() {
        return customerServiceQq;
    }

    public void setCustomerServiceQq(String customerServiceQq) {
        this.customerServiceQq = customerServiceQq;
    }

    public String getCustomerServiceTelephone() {
        return customerServiceTelephone;
    }

    public void setCustomerServiceTelephone(String customerServiceTelephone) {
        this.customerServiceTelephone = customerServiceTelephone;
    }

    public String getAtv() {
        return atv;
    }

    public void setAtv(String atv) {
        this.atv = atv;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public int getLoadingSkin() {
        return mLoadingSkin;
    }

    public void setLoadingSkin(int loadingSkin) {
        this.mLoadingSkin = loadingSkin;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }


    /**
     * Returns 0 when app_type is absent from the build JSON.
     */
    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int mAppType) {
        this.mAppType = mAppType;
    }

    public String getPayDefault() {
        return mPayDefault;
    }

    public void setPayDefault(String payDefault) {
        this.mPayDefault = payDefault;
    }

    public String getSdkDefault() {
        return mSdkDefault;
    }

    public void setSdkDefault(String sdkDefault) {
        this.mSdkDefault = sdkDefault;
    }

    /**
     * Returns 1 when sdk_skin_style is absent from the build JSON.
     */
    public int getSdkSkinStyle() {
        return mSdkSkinStyle;
    }

    public void setSdkSkinStyle(int sdkSkinStyle) {
        this.mSdkSkinStyle = sdkSkinStyle;
    }

    /**
     * Exposes the region under its JSON key name; with no setter, the value comes only from
     * deserialisation or the CN default.
     */
    public String getrA() {
        return this.region;
    }


}
