/*
 * Contract for an analytics backend: it takes numbered events with JSON data and names its type.
 */
package com.lannoria.fecore.function.statistics;

import android.content.Context;

import org.json.JSONObject;

/**
 * 统计数据接口
 */
public interface IStatistics {
  void eventAchieved(Context context, int eventId, JSONObject jsonObject);

  String getType();
}
