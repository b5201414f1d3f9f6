package com.lannoria.panel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of uroute/getUserItems, parsed by Gson in PanelDialog.panelPersonDialog: ret 1 is success,
 * the rows of personal information collected come under "data".
 */
public class UserItems {
    @SerializedName("ret")
    private int ret;
    @SerializedName("data")
    private List<UserItemBean> userItemList;

    public int getRet() {
        return ret;
    }

    public List<UserItemBean> getUserItemList() {
        return userItemList;
    }
}
