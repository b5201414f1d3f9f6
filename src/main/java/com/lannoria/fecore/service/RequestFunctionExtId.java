package com.lannoria.fecore.service;

/**
 * 功能扩展请求id
 */
public class RequestFunctionExtId {
  /**
   * 上传文件信息接口
   */
  public static final String POST_UPLOAD_FILE_INFO_V2 = "uroute/post/fileInfo";

  /**
   * 上传相关日志的文件信息接口
   */
  public static final String LOG_FILE_INFO = "uroute/post/logFileInfo";

  /**
   * 获取日志上传的存储信息
   */
  public static final String GET_TX_COSINFO = "uroute/upLog/getContent";
  /**
   * 获取存储信息接口V2
   */
  public static final String GET_TX_COS_INFO_V2 = "uroute/txcos/getContent?encType=2";

  /**
   * 第三方SDK初始化接口
   */
  public static final String GET_STATISTICS_INIT_CONFIG = "uroute/thirdPlugins/init";

  /**
   * apk自升级插 更新接口
   */
  public static final String CHECK_APK_UPDATE = "verControl/apkUpgrade";

}
