/*
 * Holds one entry of the person panel as five strings. Gson fills the fields through the keys
 * content, item, purpose, title and type, or a Builder sets them. There are no setters, so values
 * stay fixed after parsing or building. Person_Adapter treats type "img" as meaning the content is
 * an image source for Glide.
 */
package com.lannoria.panel;

import com.google.gson.annotations.SerializedName;

public class UserItemBean {
    @SerializedName("content")
    private String mContent;
    @SerializedName("item")
    private String mItem;
    @SerializedName("purpose")
    private String mPurpose;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;

    public String getContent() {
        return mContent;
    }

    public String getItem() {
        return mItem;
    }

    public String getPurpose() {
        return mPurpose;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    /**
     * Every with method returns the same builder for chaining; fields never set stay null in the
     * built bean.
     */
    public static class Builder {
        private String mCoutent;
        private String mItem;
        private String mPurpos;
        private String mTitle;
        private String mType;

        public Builder withCoutent(String coutent) {
            mCoutent = coutent;
            return this;
        }

        public Builder withItem(String item) {
            mItem = item;
            return this;
        }

        public Builder withPurpos(String purpos) {
            mPurpos = purpos;
            return this;
        }

        public Builder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder withType(String type) {
            mType = type;
            return this;
        }

        /**
         * Each call creates a new bean from the builder's current values, so one builder can
         * produce several beans.
         */
        public UserItemBean build() {
            UserItemBean UrererItem = new UserItemBean();
            UrererItem.mContent = mCoutent;
            UrererItem.mItem = mItem;
            UrererItem.mPurpose = mPurpos;
            UrererItem.mTitle = mTitle;
            UrererItem.mType = mType;
            return UrererItem;
        }
    }
}
