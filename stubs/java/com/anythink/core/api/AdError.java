// Stand-in for TopOn's com.anythink.core.api.AdError: why an ad did not load or play.
package com.anythink.core.api;

public class AdError {
    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    /** The whole error as text (TopOn's AdError returns it rather than printing it). */
    public String printStackTrace() {
        return toString();
    }

    @Override
    public String toString() {
        return "code[" + mCode + "] desc[" + mDesc + "]";
    }
}
