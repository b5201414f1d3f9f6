/*
 * Result object that share adapters hand to their callback: a message, the caller's transaction
 * id, optional extra JSON and an SDK name.
 */
package com.lannoria.sharecore.bean;

import org.json.JSONObject;

public class ShareRet {
    /**
     * No constructor sets this, so it stays null until setSdkName is called.
     */
    private String sdkName;
    private String msg;
    private String transaction;
    private JSONObject ext;

    /**
     * Stores its argument as msg only, leaving transaction and ext null; a caller that passes a
     * transaction id here gets it back from getMsg, not getTransaction.
     */
    public ShareRet(String msg) {
        this.msg = msg;
    }

    public ShareRet(String msg, String transaction) {
        this.msg = msg;
        this.transaction = transaction;
    }

    public ShareRet(String msg, String transaction, JSONObject ext) {
        this.msg = msg;
        this.transaction = transaction;
        this.ext = ext;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public JSONObject getExt() {
        return ext;
    }

    public void setExt(JSONObject ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "ShareRet{" +
                "sdkName='" + sdkName + '\'' +
                ", msg='" + msg + '\'' +
                ", transaction='" + transaction + '\'' +
                ", ext=" + ext +
                '}';
    }
}
