/*
 * Holds a login result: the channel's own return code and message, the SDK's message, and optional
 * extra parameters for the game. The channel code starts at Integer.MAX_VALUE as an unset marker,
 * which getThirdCode turns into an empty string.
 */
package com.lannoria.channelcore.login;

import org.json.JSONObject;

/**
 * 登录返回
 * */
public class LoginRet {
    /**
     * 渠道登录返回码
     */
    private int thirdCode = Integer.MAX_VALUE;
    /**
     * 渠道登录返回msg
     */
    private String thirdMsg;
    /**
     * ZGSDK登录返回信息
     */
    private String msg;

    /**
     * 渠道商需要返回给游戏方的扩展参数
     */
    private JSONObject extJson;

    public LoginRet(int thirdCode, String thirdMsg, String msg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
    }

    public LoginRet(int thirdCode, String thirdMsg, String msg, JSONObject extJson) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
        this.extJson = extJson;
    }

    public LoginRet(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the code as text: for example, 200 gives "200", while the unset default gives "".
     * Callers of this getter never see the marker value.
     */
    public String getThirdCode() {
        return thirdCode == Integer.MAX_VALUE ? "" : String.valueOf(thirdCode);
    }

    public void setThirdCode(int thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setThirdMsg(String thirdMsg) {
        this.thirdMsg = thirdMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public void setExtJson(JSONObject extJson) {
        this.extJson = extJson;
    }

    @Override
    public String toString() {
        return "LoginRet{" +
                "thirdCode=" + thirdCode +
                ", thirdMsg='" + thirdMsg + '\'' +
                ", msg='" + msg + '\'' +
                ", extJson=" + extJson +
                '}';
    }
}
