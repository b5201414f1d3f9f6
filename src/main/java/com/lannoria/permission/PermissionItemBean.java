/*
 * Holds one permission entry with a name, a description, a usage scene and a type, which Gson maps
 * from the JSON keys name, desc, useScene and type. Entries can also be assembled with the nested
 * Builder. The class exposes only getters, so values cannot be changed after a bean is parsed or
 * built.
 */
package com.lannoria.permission;

import com.google.gson.annotations.SerializedName;

public class PermissionItemBean {
    @SerializedName("name")
    private String name;
    @SerializedName("desc")
    private String desc;
    @SerializedName("useScene")
    private String useScene;
    /**
     * Stored as mType but read and written in JSON as type; the permission adapter treats the
     * value export_user_content differently when a row is tapped.
     */
    @SerializedName("type")
    private String mType;

    public static class Builder {
        private String name;
        private String desc;
        private String useScene;
        private String mType;


        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder withUseScene(String useScene) {
            this.useScene = useScene;
            return this;
        }

        public Builder withType(String type) {
            this.mType = type;
            return this;
        }

        /**
         * Each call returns a new bean from the builder's current values, so one builder can
         * produce several beans; any field never set stays null.
         */
        public PermissionItemBean build() {
            PermissionItemBean panelPermissionBean = new PermissionItemBean();
            panelPermissionBean.name = name;
            panelPermissionBean.desc = desc;
            panelPermissionBean.useScene = useScene;
            panelPermissionBean.mType = mType;
            return panelPermissionBean;

        }
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUseScene() {
        return useScene;
    }

    public String getType() {
        return mType;
    }


}
