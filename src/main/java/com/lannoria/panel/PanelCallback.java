package com.lannoria.panel;

/**
 * 面板点击相关事件回调
 **/
public interface PanelCallback {
    /**
     * 面板点击回调方法
     *
     * @param id  id
     * @param msg msg
     */
    void onClick(int id, String msg);
}
