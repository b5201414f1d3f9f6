/*
 * Holds one login attempt's login type, the platform and third-party error codes and messages, and
 * four millisecond timestamps; it has no logic beyond getters and setters, and it stamps its
 * creation time into currentTime when built.
 */
package com.lannoria.www.report.launch.bean;

/**
 * 用户登录信息实体类
 */
public class LaunchBean {


    /**
     * 登录方式
     */
    private String loginType;
    /**
     * 平台返回的错误码
     */
    private String errorCode;
    /**
     * 平台返回的错误信息
     */
    private String errorMsg;
    /**
     * 三方返回的错误码
     */
    private String thirdErrorCode;
    /**
     * 三方返回的错误信息
     */
    private String thirdErrorMsg;

    /**
     * All four are epoch milliseconds in the form System.currentTimeMillis returns; only
     * currentTime is set by the constructors, so firstStepTime, previousTime and splashStepTime
     * stay 0 until their setters are called.
     */
    private long currentTime, firstStepTime, previousTime;
    private long splashStepTime;

    /**
     * Stamps currentTime at construction and leaves every string field null.
     */
    public LaunchBean() {
        this.currentTime = System.currentTimeMillis();
    }

    /**
     * Any of the five strings may be null and each is stored as given; currentTime is stamped just
     * as in the no-argument constructor.
     */
    public LaunchBean(String loginType, String errorCode, String errorMsg, String thirdErrorCode, String thirdErrorMsg) {
        this.loginType = loginType;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.thirdErrorCode = thirdErrorCode;
        this.thirdErrorMsg = thirdErrorMsg;
        this.currentTime = System.currentTimeMillis();
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getThirdErrorCode() {
        return thirdErrorCode;
    }

    public void setThirdErrorCode(String thirdErrorCode) {
        this.thirdErrorCode = thirdErrorCode;
    }

    public String getThirdErrorMsg() {
        return thirdErrorMsg;
    }

    public void setThirdErrorMsg(String thirdErrorMsg) {
        this.thirdErrorMsg = thirdErrorMsg;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Replaces the construction timestamp outright, with no check against the other three times.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public long getFirstStepTime() {
        return firstStepTime;
    }

    public void setFirstStepTime(long firstStepTime) {
        this.firstStepTime = firstStepTime;
    }

    public long getSplashStepTime() {
        return splashStepTime;
    }

    public void setSplashStepTime(long splashStepTime) {
        this.splashStepTime = splashStepTime;
    }
}
