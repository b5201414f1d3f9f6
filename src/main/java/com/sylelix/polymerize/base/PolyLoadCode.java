package com.sylelix.polymerize.base;

/**
 * 子插件加载结果（IPolyLoadCallBack / INativeLoaderListener 使用）
 */
public enum PolyLoadCode {
    RC_AD_READY,//加载成功
    RC_AD_FAILURE,//加载失败，按重试间隔重新加载
    RC_AD_NO_AD,//无填充
    RC_AD_LOAD_NEW_ITEM//原生广告需要再加载一条
}
