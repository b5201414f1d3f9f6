/*
 * Carries the outcome of a real-name check: the age, an adult flag and extra text. Callers read it
 * through the getters. An age of -1 means the age is unknown.
 */
package com.lannoria.channelcore.verify;

/**
 * Describe: 验证结果信息
 */
public class VerifyInfo {
    int age;
    boolean isAdult;
    String extInfo;
    public VerifyInfo() {
        this.age = -1;
        // The age is -1 here, so isAdult is always false.
        this.isAdult = this.age>=18;
        this.extInfo ="";
    }
    public VerifyInfo(int age) {
        this.age = age;
        // The adult flag is derived from age. For example, 18 gives true and 17 gives false.
        this.isAdult = age>=18;
        this.extInfo ="";
    }
    public VerifyInfo(int age,boolean isAdult) {
        this.age = age;
        this.isAdult = isAdult;
        this.extInfo ="";
    }
    public VerifyInfo(int code,boolean isAdult, String extInfo) {
        this.age = -1;
        this.isAdult = isAdult;
        this.extInfo = extInfo;
    }
    /**
     * Used for failure payloads: the age is unknown and the user is treated as not adult.
     */
    public VerifyInfo(String extInfo) {
        this.age = -1;
        this.isAdult = false;
        this.extInfo = extInfo;
    }
    public void setAge(int age) {
        this.age = age;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getAge() {
        return age;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
