/*
 * Event ids passed through StatisticManager.eventAchieved to every started adapter, which chooses
 * its handling by switching on the id.
 */
package com.lannoria.fecore.function.statistics;

/**
 * 统计数据 EventId
 */
public class StatisticsEvent {

  public static final int REGISTER = 10000;
  public static final int LOGIN = 10001;
  public static final int PAY_TRY = 20000;
  public static final int PAY_SUCCEED = 20001;
  public static final int PAY_FAILED = 20002;

  public static final int GAME_REPORT = 30000;

  public static final int AD_IMPRESSION = 40000;

  public static final int SDK_REPORT = 30001;

}
