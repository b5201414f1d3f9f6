/*
 * Base class for a channel adapter: subclasses supply the SDK base and may override the optional
 * login, payment, activity and extension capabilities, which return null by default. It also
 * stores the init state, the init JSON and a pay type set by callers.
 */
package com.lannoria.channelcore.ibase;

import com.lannoria.www.ibase.IActivityBase;

import org.json.JSONObject;

public abstract class IChannelAdapter {
    /**
     * Starts at 4 and is replaced through setInitState; only the value 1 counts as success in
     * isInitSuccess.
     */
    protected int INIT_STATE = 4;

    /**
     * Stays -1 until setPayType is called.
     */
    protected int mType = -1;
    protected JSONObject mInitJson = null;

    public abstract ISDKBase getSDKBase();

    public void setInitState(int state) {
        INIT_STATE = state;
    }


    public int getInitState() {
        return INIT_STATE;
    }

    public boolean isInitSuccess() {
        return INIT_STATE == 1;
    }

    public JSONObject getInitJson() {
        return mInitJson;
    }

    public void setInitJson(JSONObject json) {
        this.mInitJson = json;
    }

    public void setPayType(int value) {
        this.mType = value;
    }

    public int getPayType() {
        return mType;
    }

    public int getMaxSDKVersion() {
        return 9999;
    }

    /**
     * The null defaults below mean the capability is absent, so callers must null-check.
     */
    public ILoginBase getLoginBase() {
        return null;
    }

    public IOrangeBase getOrangeBase() {
        return null;
    }

    public IActivityBase getActivityBase() {
        return null;
    }

    public IChannelExtBase getChannelExtBase() {
        return null;
    }

    public String getChannelOwnPayType() {
        return null;
    }

    public String[] getChannelSupportPayType() {
        // Returns an empty array, not null, when no pay types are declared.
        return new String[0];
    }
}
