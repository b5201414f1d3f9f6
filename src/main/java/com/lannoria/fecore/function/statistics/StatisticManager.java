/*
 * Collects the analytics adapters registered under the "Analytic" route, keyed by the type each
 * one reports. It asks the server which of them to start and forwards events to those that
 * started. The singleton's constructor fills owns. initStatistic then posts the type list to
 * uroute/thirdPlugins/init and, for each type the response's data object carries, runs that
 * adapter's init with its block. Only adapters whose init callback returns code 1 enter
 * workableOwns. eventAchieved sends each event to all of them, so events sent before any adapter
 * succeeds are dropped here.
 */
package com.lannoria.fecore.function.statistics;

import android.content.Context;
import android.util.Log;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计数据管理 Center
 */
public class StatisticManager {
  private static final String TAG = "STATISTIC_MANAGER";
  /**
   * 初始化成功的功能映射
   */
  Map<String, IStatistics> workableOwns = new HashMap<>();
  /**
   * 功能实例；在 Map 数据中，会自动过滤拥有同一功能的数据
   */
  Map<String, FunctionExtOwn> owns;

  /**
   * Holder idiom: the instance, and with it the adapter lookup in the constructor, is created on
   * the first getInstance call.
   */
  private static class InnerClass {
    private static final StatisticManager ins = new StatisticManager();
  }

  private StatisticManager() {
    getStatisticOwn();
  }

  public static StatisticManager getInstance() {
    return InnerClass.ins;
  }

  /**
   * 初始化统计数据功能
   */
  public void initStatistic(final Context context) {
    ZGLog.d(TAG, "initStatistic");

    final HashMap<String, Object> param = new HashMap<>();

    final List<String> typeList = getTypeList();
    // With no adapter found there is nothing to start, so no request is sent and workableOwns
    // stays empty.
    if (typeList == null || typeList.size() <= 0) {
      return;
    }

    // Example: owns keyed by "Firebase" gives types = ["Firebase"], which is sent as a JSON
    // string.
    JSONArray jsonArray = new JSONArray(typeList);
    String types = jsonArray.toString();
    param.put("types", types);

    RequestApi.getInstance()
        .commonRequest(RequestApi.Api("uroute/thirdPlugins/init", Api.ApiType.COMMON),
            param, new RequestApi.RequestCallback() {
              @Override
              public void onFinished(JSONObject response) {
                // Any ret other than 1 ends initialization with no adapter started. A missing ret
                // counts, since it reads as -1.
                if (response == null || response.optInt("ret", -1) != 1) {
                  return;
                }

                try {
                  JSONObject jsonObject = response.optJSONObject("data");
                  if (jsonObject == null) {
                    return;
                  }

                  // Walks only the types that were sent, so data entries for types that were not
                  // requested are ignored. A type with no block in data is skipped and its adapter
                  // is never inited.
                  for (final String type : typeList) {
                    JSONObject sdkInfo = jsonObject.optJSONObject(type);
                    if (sdkInfo == null) {
                      continue;
                    }

                    final FunctionExtOwn extOwn = owns.get(type);
                    if (extOwn == null) {
                      Log.e(TAG, "type info is null");
                      continue;
                    }

                    // Completion arrives through the callback, which the adapter may call at any
                    // time. Until it reports code 1, the adapter receives no events.
                    extOwn.getAdapter()
                        .init(context, sdkInfo, new ICommonCallback() {
                          @Override
                          public void onFinished(int code, Object data) {
                            if (code == 1) {
                              // Setting INIT_SUCCESS first runs the calls PluginSyncHelper queued
                              // for this adapter, and only then does the adapter join
                              // workableOwns.
                              extOwn.getAdapter()
                                  .setInitState(BaseFunctionExtAdapter.INIT_SUCCESS);

                              // The cast matches because owns only takes adapters that passed the
                              // IStatistics check.
                              workableOwns.put(type, (IStatistics) extOwn.getAdapter());
                            }
                          }
                        });

                  }
                } catch (Exception ex) {
                  ZGLog.d(TAG, "uroute/thirdPlugins/init respond request convert filed!");
                }
              }

              @Override
              public void onError(String msg) {
                ZGLog.d(TAG, "uroute/thirdPlugins/init respond request filed!" + msg);
              }
            }
        );
  }

  /**
   * True once at least one adapter's init has reported code 1.
   */
  public boolean supportStatistic() {
    return workableOwns != null && workableOwns.size() > 0;
  }

  /**
   * 数据发送
   */
  public void eventAchieved(Context context, int eventId, JSONObject jsonObject) {
    if (workableOwns == null || workableOwns.size() <= 0) {
      return;
    }

    // Every started adapter gets the same context, id and JSON object, in HashMap order.
    for (IStatistics workerOwn : workableOwns.values()) {
      workerOwn.eventAchieved(context, eventId, jsonObject);
    }
  }

  /**
   * 获取功能实例
   */
  private Map<String, FunctionExtOwn> getStatisticOwn() {
    // Returns the cached map when it already has entries; an empty map triggers a new lookup.
    if (owns != null && owns.size() > 0) {
      return owns;
    }

    List<FunctionExtOwn> list = FunctionExt.getInstance().functionRoute("Analytic");

    if (list != null && list.size() > 0) {
      owns = new HashMap<>();

      for (FunctionExtOwn functionExtOwn : list) {
        if (functionExtOwn.getAdapter() instanceof IStatistics) {
          IStatistics statistics = (IStatistics) functionExtOwn.getAdapter();
          // Keyed by getType, so a second adapter with the same type replaces the first.
          owns.put(statistics.getType(), functionExtOwn);
        }
      }
    }

    // Leaves owns non-null even when the route yields nothing, so later reads of it need no null
    // check.
    if (owns == null) {
      owns = new HashMap<>();
    }

    return owns;
  }

  /**
   * 获取功能支持列表
   */
  private List<String> getTypeList() {
    if (owns == null || owns.size() <= 0) {
      return null;
    }

    // Copies the keys into a new array, so the list is a snapshot that later changes to owns do
    // not alter.
    return Arrays.asList(owns.keySet()
        .toArray(new String[0]));
  }
}
