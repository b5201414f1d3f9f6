/*
 * Result object passed to pay callbacks: our own message, an optional third-party code and
 * message, and optional extra JSON. Integer.MAX_VALUE in thirdCode means no code is set, and
 * getThirdCode turns it into an empty string.
 */
package com.lannoria.channelcore.pay;

import org.json.JSONObject;

public class PayRet {

    //第三方返回值
    private int thirdCode = Integer.MAX_VALUE;
    //第三方返回描述
    private String thirdMsg;
    //返回描述
    private String msg;
    //扩展数据
    private JSONObject extJson;

    /**
     * msg fills both the third-party description and our own description.
     */
    public PayRet(int thirdCode, String msg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = msg;
        this.msg = msg;
    }

    public PayRet(int thirdCode, String thirdMsg, String msg) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
    }

    public PayRet(int thirdCode, String thirdMsg, String msg, JSONObject extJson) {
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg;
        this.msg = msg;
        this.extJson = extJson;
    }

    /**
     * thirdCode keeps the MAX_VALUE marker, so getThirdCode returns "".
     */
    public PayRet(String msg) {
        this.msg = msg;
    }

    public PayRet(JSONObject extJson) {
        this.extJson = extJson;
    }

    /**
     * For example, 1006 gives "1006" and an unset code gives ""; a caller who sets
     * Integer.MAX_VALUE explicitly also gets "".
     */
    public String getThirdCode() {
        return (thirdCode == Integer.MAX_VALUE) ? "" : String.valueOf(thirdCode);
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
