// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token the stand-in LoginManager
// creates at login, held as the current one until logout.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;
    private final Date mDataAccessExpires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires,
                       Date dataAccessExpires) {
        mToken = token;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        mExpires = expires;
        mDataAccessExpires = dataAccessExpires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Held only in memory here, so a process restart loses it; the Facebook SDK also stores the
     * current token and tells its trackers of the change.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    public boolean isDataAccessExpired() {
        return new Date().after(mDataAccessExpires);
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + mUserId + " permissions:" + mPermissions + " expires:" + mExpires + "}";
    }
}
