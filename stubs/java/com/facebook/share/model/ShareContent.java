// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent: what a ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
    /** Why this content cannot be shared, or null when it can. */
    public abstract String invalidReason();
}
