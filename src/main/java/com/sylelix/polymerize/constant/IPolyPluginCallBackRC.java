/*
 * Integer event codes for plugin ad callbacks: ad states from ready (0) to failure (6), load at
 * 30, init and icon-removal results from 14 to 19, a sub-init success at -8, and a no-ad code at
 * 6001.
 */
package com.sylelix.polymerize.constant;

public interface IPolyPluginCallBackRC {
    int RC_AD_READY = 0;
    int RC_AD_SHOW = 1;
    int RC_AD_CANCEL = 2;
    int RC_AD_COMPLETED = 3;
    int RC_AD_CLICK = 4;
    int RC_AD_PLAYING = 5;
    int RC_AD_FAILURE = 6;
    int RC_AD_LOAD = 30;
    int RC_INIT =14;
    int RC_INIT_FAILURE =15;
    int RC_ICON_REMOVE =16;
    int RC_CONTEXT_NULL =17;
    int RC_PARAM_NULL =18;
    int RC_ICON_REMOVE_FAILURE =19;





    int RC_SUB_INIT_SUCCESS = -8;
    int RC_AD_NO_AD = 6001;


}
