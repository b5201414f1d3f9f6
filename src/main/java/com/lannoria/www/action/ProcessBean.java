/*
 * Mutable carrier handed along the interceptor chain. It holds a result code and message, extra
 * JSON, the call parameter of type R and the data of type T. Fields are package-private, so
 * classes in this package can read them directly.
 */
package com.lannoria.www.action;

import org.json.JSONObject;

public class ProcessBean<T,R> {
    /**
     * Starts at -1, the same value as ProcessCode.NOT_ENDING, until result or setProcessCode
     * changes it.
     */
    int processCode = -1;
    String errorMsg;
    JSONObject extraData;
    R invokeParam;
    T processData;

    public int getProcessCode() {
        return processCode;
    }

    public void setProcessCode(int processCode) {
        this.processCode = processCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public T getProcessData() {
        return processData;
    }

    public void setProcessData(T processData) {
        this.processData = processData;
    }

    public R getInvokeParam() {
        return invokeParam;
    }

    public void setInvokeParam(R invokeParam) {
        this.invokeParam = invokeParam;
    }

    /**
     * Sets the code and the message together, so the two always come from the same step.
     */
    public void result(int processCode, String msg){
        this.processCode = processCode;
        this.errorMsg = msg;
    }

    public class ProcessCode{
        public static final int NOT_ENDING = -1;
    }
}
