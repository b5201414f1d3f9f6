/*
 * Groups string constants in nested classes. The route classes pass literals equal to several of
 * these values, such as the GroupType groups, the SHARE_TYPE names, GUEST_LOGIN and
 * FACEBOOK_LOGIN. Because they do not reference the constants, changing a value here does not
 * carry over to them.
 */
package com.lannoria.zrouter_api;

public interface RouterType {
    class Function_Type {
        public static final String PHONE_BIND = "PHONE_BIND";
        /**
         * The constant name uses a digit zero, as in C0S, while the value reads COSXML.
         */
        public static final String C0S_XML = "COSXML";
    }


    class SHARE_TYPE {
        public static final String WX_SHARE = "wx_share";
        public static final String QQ_SHARE = "qq_share";
        public static final String FB_SHARE = "fb_share";
        public static final String TW_SHARE = "tw_share";
        public static final String SYS_SHARE = "sys_share";
        public static final String WA_SHARE = "wa_share";
    }


    class GroupType {
        public static final String FUNC = "Function";
        public static final String CHANNEL = "Channel";
        public static final String DNS_UPLOAD = "DnsUpload";
        public static final String ANALYTIC = "Analytic";
        public static final String PUSH = "push";
        public static final String AD = "Ads";
        public static final String SHARE = "Share";
    }

    class NameType {
        /**
         * The constant is named UMENG but its value is PHONE_LOGIN, and lookups see only the
         * value.
         */
        public static final String UMENG = "PHONE_LOGIN";
        public static final String WX_LOGIN = "WX_LOGIN";
        public static final String QQ_LOGIN = "QQ_LOGIN";
        public static final String GUEST_LOGIN = "GUEST_LOGIN";
        public static final String FB_LOGIN = "FACEBOOK_LOGIN";
        public static final String CENTER_LOGIN = "CENTER_LOGIN";
        public static final String XIAOMI_LOGIN = "XIAOMI_LOGIN";
    }
}
