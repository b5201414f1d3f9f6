/*
 * Holds string constants shared across the SDK: preference names, action names, and field keys for
 * goods, payment, ad switches and game launch parameters.
 */
package com.lannoria.www.zgsdk;

public class ZGSDKConstant {
	public static final String PERFERENCE_NAME = "_sdk";
	/**
	 * Each of these five values is spelled the same as its constant name.
	 */
	public static final String ZGLOGIN = "ZGLOGIN";
	public static final String ZGPAY = "ZGPAY";
	public static final String ZGSWITCH = "ZGSWITCH";
	public static final String ZGINIT = "ZGINIT";
	public static final String ZGEXIT = "ZGEXIT";
	public static final String ZG_PRODUCT_JSON = "zg_productJson";
	public static final String ZG_PAY_PRODUCT_JSON = "ZG_PAY_PRODUCT_JSON";
	public static final String CHARGE_GAME_ID = "chargeGameId";//计费游戏id
	public static final String ZG_AD_INITINFO = "zg_ad_initinfo";
	/**
	 * ZGSDKBase uses this file name to store the Base64-encoded user id, key and time under c_KU,
	 * c_KY and c_TE.
	 */
	public static final String SAVE_USERINFO_SPNAME = "ZGSaveUserInfo";//保存用户信息的sp
	public static final String ZG_NATIVE_SPLASH_AD_INITINFO = "zg_native_splash_ad_initinfo";

	/**
	 * Keys are case-sensitive and mix styles ("goodsid" beside "orderId"), so data must use
	 * exactly these spellings.
	 */
	public static final String GOODS_ID = "goodsid";
	public static final String GOODS_COUNT = "goodscount";
	public static final String GOODS_NAME = "goodsname";
	public static final String GOODS_DESC = "goodsdesc";
	public static final String ORDERID = "orderId";
	public static final String PRICE = "price";
	public static final String PAY_SIGN = "paySign";
	/**
	 * This key and the sp_ prefixed one below have different values, so a value stored under one
	 * is not found under the other.
	 */
	public static final String IS_ClOSE_ALLADVERT = "is_close_alladvert";
	public static final String SP_IS_ClOSE_ALLADVERT = "sp_is_close_alladvert";
	public static final String ITEM_NUM = "itemNum";
	public static final String ITEM_ID = "itemId";
	public static final String CHANNEL = "channel";
	public static final String ORIENTATION = "orientation";
	public static final String PERSONALIZED = "personalized";//个性化推荐标志
	public static final String GAME_TYPE = "game_type";//游戏类型
	public static final String PACKAGE_TYPE = "package_type";//游戏包装类型
	public static final String LOGIN_ORIENTATION = "login_orientation";//登录界面显示的方向
	public static final String CUSTOMUI = "CustomUI";//是否显示自定义的用户界面
	public static final String FROM_GAMECENTER = "fromGameCenter";//是否是从游戏中心启动的游戏

    /**
     * 中心游戏id
     */
	public static final String GAME_ID = "gameId";

    /**
     * 游戏版本号
     */
	public static final String GAME_VERSION = "gameVersion";

    /**
     * 游戏内嵌id
     */
	public static final String EMBED_GAME_ID = "embedGameId";

}
