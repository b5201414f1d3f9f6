/*
 * Holds a single mutable flag, false by default, in an instance that ZGBaseConfig creates lazily
 * and shares.
 */
package com.lannoria.www.config;

public class ZGSDKExtInfo {
    private boolean fromGameCenter = false;

    public boolean isFromGameCenter() {
        return fromGameCenter;
    }

    public void setFromGameCenter(boolean fromGameCenter) {
        this.fromGameCenter = fromGameCenter;
    }
}
