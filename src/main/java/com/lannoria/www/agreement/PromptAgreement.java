/*
 * Keeps the agreement status and the agreed protocol version in two shared-preference stores, with
 * a static flag caching whether the user agreed. Writes through saveIntInCurrentSp update the flag
 * when they use the status key. hasAgreement reads storage on its first call only and afterwards
 * returns the flag.
 */
package com.lannoria.www.agreement;

import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.BaseSpNormal;

public class PromptAgreement {
    public static final String SP_TAG_PRIVACY_AGREEMENT_STATUE = "HAD_AGREED";
    public static final int USER_AGREE_PROTOCOL_TAG = 1;
    public static final int USER_NO_AGREE_PROTOCOL_TAG = 0;
    /**
     * True only after a stored status of 1 has been read or a status of 1 has been saved.
     */
    private static boolean hasAgreement = false;
    private static boolean isFirstReqAgreement = true;
    public static final String PERMISSION_REQUEST_TIME = "PERMISSION_REQUEST_TIME";

    public static void agreementProtocol() {
        saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_AGREE_PROTOCOL_TAG);
    }

    public static void rejectProtocol() {
        saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_NO_AGREE_PROTOCOL_TAG);
    }

    /**
     * Any key can be stored here, but only the status key changes the cached flag. The value is
     * written to storage immediately.
     */
    public static void saveIntInCurrentSp(String TAG, int value) {
        if (SP_TAG_PRIVACY_AGREEMENT_STATUE.equals(TAG)) {
            if (value == USER_AGREE_PROTOCOL_TAG) {
                hasAgreement = true;
            } else {
                hasAgreement = false;
            }
        }
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), "ZG_USER_PRIVACY_AGREEMENT_STATUE")
                .saveIntImmediately(TAG, value);
    }

    public static int getIntInCurrentSp(String TAG) {
        // A missing key reads as 0, meaning not agreed.
        int i = BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), "ZG_USER_PRIVACY_AGREEMENT_STATUE")
                .getInt(TAG, USER_NO_AGREE_PROTOCOL_TAG);
        // A read can only set the flag to true. Reading 0 leaves it as it was.
        if (SP_TAG_PRIVACY_AGREEMENT_STATUE.equals(TAG) && i == USER_AGREE_PROTOCOL_TAG) {
            hasAgreement = true;
        }
        return i;
    }

    public static boolean hasAgreement() {
        // the stored state is read only on the first query; later changes go through saveIntInCurrentSp
        if (isFirstReqAgreement) {
            isFirstReqAgreement = false;
            getIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE);
        }
        return hasAgreement;
    }

    private static final String P_A_VERSION = "ZG_PRIVACY_AGREEMENT_VERSION";

    /**
     * The version lives in its own preference store under the key "protocol", apart from the
     * status store.
     */
    public static void savePrivacyAgreementVersion(String protocol) {
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION)
                .saveString("protocol", protocol);
    }

    public static String getPrivacyAgreementVersion() {
        return BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION)
                .getString("protocol", "");
    }

    /**
     * Removes the "protocol" key, so the next version lookup returns its default.
     */
    public static void clearLocalPrivacyAgreementVersion() {
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION)
                .removeImmediately("protocol");
    }
}
