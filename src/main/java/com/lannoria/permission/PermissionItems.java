package com.lannoria.permission;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of uroute/sysPermission/getContent, parsed by Gson in PanelDialog.panelPermissionDialog:
 * ret 1 is success, the permission rows come under "data". Gson gives an ArrayList, to which the
 * caller adds its own row.
 */
public class PermissionItems {
    @SerializedName("ret")
    private int ret;
    @SerializedName("data")
    private List<PermissionItemBean> permissionItemList;

    public int getRet() {
        return ret;
    }

    public List<PermissionItemBean> getPermissionItemList() {
        return permissionItemList;
    }
}
