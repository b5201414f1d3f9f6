/*
 * Connects a game's ad requests to per-network ad plugins. checkAdState asks the server which
 * network and ad type to use for a placement and caches that choice under the placementId.
 * displayAd takes the cached entry, reports an invoke event and passes the show to that network's
 * dispatcher, and removeAd closes the ad the same way. Plugin callbacks are corrected through
 * CyPolySDKHelper.fixPolyEvent, reported via ReportManager and forwarded to the game's
 * IAProxyCallBack with adEventCode, msg, adsName and serialNum added. The static day-limit list
 * and the PolyUtils ad-info cache are shared across calls, so on the newer path checkAdState must
 * run before displayAd for a placement; requests with placementSubId take an older path instead.
 */
package com.sylelix.polymerize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.sylelix.polymerize.base.IPolyPluginCallBack;
import com.sylelix.polymerize.bean.CyPolyInfo;
import com.sylelix.polymerize.bean.PolyReportBean;
import com.sylelix.polymerize.service.PolyRequestApi;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CyPolySdk {

	/**
	 * Suffix added to placementId for readiness entries on the old path, which keeps them apart
	 * from the display entries stored under the bare placementId.
	 */
	public static final String AD_STATE = "_ad_state";
	private static final String TAG = "ads_v6";
	// 当天受限的游戏
	public static ArrayList<String> adFlagByGame = new ArrayList<>();
	/**
	 * Ad types whose info displayAd puts back into the cache after removing it, so a later
	 * removeAd or registerAdEvent can still find the network for that placement.
	 */
	public static int[] types = {1, 5, 6, 7, 11};

	/**
	 * 判断广告状态
	 *
	 * @param context
	 *            当前context
	 * @param gameExtra
	 *            传递过来的参数
	 * @param callBack
	 *            插件回调
	 */
	public void checkAdState(final Context context, final JSONObject gameExtra, final IAProxyCallBack callBack) {

		AdManager adManager = AdManager.getInstance();

		// With no ad plugin bundled the call fails at once with code 2, the failure code this
		// class sends for every rejected request.
		if (adManager.isEmptyPlugin()) {
			ZGLog.e(TAG,"没有带广告插件");
			callBack.onFinish(2, 0, gameExtra, "没有带广告插件");
			return;
		}
		// optString gives an empty value for a missing key, so TextUtils.isEmpty catches both
		// absent and blank keys, and both report the same placementId message.
		final String placementId = gameExtra.optString("placementId");
		final String appAdTypes = gameExtra.optString("appAdTypes");

		if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(appAdTypes)) {
			callBack.onFinish(2, 0, gameExtra, "placementId is null");
			return;
		}

		// 请求的类型都不是 1/5/6/7 时才受单日限制
		boolean isSpecialLimitAds = true;
		// appAdTypes is dot-separated, e.g. "5.11" splits into ["5","11"]; the "5" clears
		// isSpecialLimitAds so the day limit is ignored, while "11.12" leaves it set and the limit
		// applies.
		String[] adTypes = appAdTypes.split("\\.");
		for (String adType : adTypes) {
			if ("1".equals(adType) ||
					"5".equals(adType) ||
					"6".equals(adType) ||
					"7".equals(adType)) {
				isSpecialLimitAds = false;
				break;
			}
		}
		//游戏请求的广告类型是否有接入渠道
		boolean isSupportRequestTypes = CyPolySDKHelper.checkIsSupport(adTypes);
		ZGLog.e(TAG,"广告类型是否支持:"+isSupportRequestTypes);
		// The support check runs before the day-limit check, so an unsupported type reports that
		// reason even for a game that is limited.
		if(isSupportRequestTypes == false) {
			callBack.onFinish(2, 0, gameExtra, "不支持请求的广告类型");
			return;
		}

		// gameId keys the static day-limit list; within this class entries are added only in the
		// server callback below, when a response carries adFlag 0.
		final String gameId = String.valueOf(ZGBaseConfig.getGameInfo().getGameId());
		// 单日限制
		if (adFlagByGame.contains(gameId) && isSpecialLimitAds) {
			callBack.onFinish(2, 0, gameExtra, "day limit");
			return;
		}
		// A placementSubId marks the older request format, which OldAdState answers with a
		// readiness check rather than caching an ad for display.
		if (gameExtra.has("placementSubId")) {
			ZGLog.e(TAG,"老接口，已停止维护，2018年11月30日后该接口删除");
			OldAdState(gameExtra, callBack, placementId);
			return;
		}

		final String appExtra = gameExtra.optString("appExtra");
		final String extraInfo = gameExtra.optString("extraInfo");
		// The answer arrives asynchronously, so the game's callback is invoked later from this
		// request callback, not before checkAdState returns.
		new PolyRequestApi().getAdsInfoReq(gameExtra, "3", new RequestApi.RequestCallbackAdapter() {
			@Override
			public void onFinished(JSONObject resObj) {


				int ret = resObj.optInt("ret");
				if (ret != 1) {
					callBack.onFinish(2, 0, gameExtra, "not get ad:" + resObj);
					return;
				}
				JSONObject data = resObj.optJSONObject("data");
				if (data == null) {
					callBack.onFinish(2, 0, gameExtra, "data is null");
					return;
				}

				int adsId = data.optInt("adsId");
				int adType = data.optInt("adType");
				//adFlag 为 0 时当天受限，默认 1
				int adFlag = data.optInt("adFlag", 1);
				// A zero flag only affects later calls: this response still goes on to succeed and
				// be cached, and the id is added only if absent so the list holds no duplicates.
				if (adFlag == 0) {
					if (!adFlagByGame.contains(gameId)) {
						adFlagByGame.add(gameId);
					}
				}
				//游戏回调字段
				JSONObject callbackExtra = data.optJSONObject("callbackExtra");
				// The server's callbackExtra is written into gameExtra itself, so the game
				// receives it in the same object it passed in.
				PolyUtils.putJsonDataSafety(gameExtra,"callbackExtra",callbackExtra);

				String serialNum = data.optString("serialNum");
				// Maps the server's adsId to a locally configured network name; an empty name
				// means no plugin is configured for that id.
				String adsName = PolyPluginConfig.getInstance().getAdsName(adsId);

				/**
				 * 原生广告处理style
				 */
				if (adType == 7) { //如果是原生，则返回样式
					// For native ads (type 7) a dispatcher is built only to read its style, and
					// the style is added to gameExtra before the adsName check below.
					PolysDispatcher dispatcher = new PolysDispatcher(adsName);
					int nativeAdStyle = dispatcher.getNativeAdStyle();
					PolyUtils.putJsonDataSafety(gameExtra, "nativeAdStyle", nativeAdStyle);
				}
				if (TextUtils.isEmpty(adsName)) {
					callBack.onFinish(2, 0, gameExtra, adsId + "not found");
				} else {
					// Caches the chosen network under the bare placementId for displayAd; the
					// success callback passes adType as its second argument.
					PolyUtils.addAdInfo(placementId, new CyPolyInfo(adsId, adType, adsName, serialNum, appExtra, extraInfo));
					callBack.onFinish(1, adType, gameExtra, "success");
				}

			}

			@Override
			public void onError(String errCode) {
				callBack.onFinish(2, 0, gameExtra, "error:" + errCode);
			}
		});


	}

	/**
	 * 展现广告
	 *
	 * @param context
	 *            当前Activity
	 * @param gameExtra
	 *            传递过来的参数
	 * @param callBack
	 *            插件回调
	 */
	public void displayAd(final Context context, final JSONObject gameExtra, final IAProxyCallBack callBack) {
		final String placementId = gameExtra.optString("placementId");
		if (TextUtils.isEmpty(placementId)) {
			callBack.onFinish(2, 0, gameExtra, "placementId is null");
			return;
		}


		// isOg selects the callback mode: true forwards every plugin event with its corrected
		// code, false sends code 1 each time and filters repeats in the plugin callback.
		final boolean isOg = gameExtra.optBoolean("isOg");
		String.valueOf(ZGBaseConfig.getGameInfo().getGameId());
		if (gameExtra.has("placementSubId")) {
			ZGLog.e(TAG,"V2 老接口");
			oldDisplayAd((Activity) context, gameExtra, callBack, placementId);
			return;
		}


		// The entry is removed, not read, so a second displayAd without a new checkAdState fails
		// here unless the entry is put back below.
		final CyPolyInfo adInfo = PolyUtils.removeAdInfo(placementId);
		if (adInfo == null) {
			callBack.onFinish(2, 0, gameExtra, "135 cache obj not found");
			return;
		}

		final int adType = adInfo.getAdType();
		// One bean serves the invoke report and every later plugin event, so fields set by an
		// earlier event, such as uiType or subAds, carry into later reports.
		final PolyReportBean reportBean = new PolyReportBean();
		reportBean.setAdType(adType);
		reportBean.setPlacementId(placementId);
		reportBean.setAdsId(adInfo.getAdsId());
		reportBean.setSerialNum(adInfo.getSerialNum());
		reportBean.setAppExtra(adInfo.getAppExtra());
		reportBean.setExtraInfo(adInfo.getExtraInfo());
		reportBean.setMsg("调用广告");
		Map<String, Object> extraMap = new HashMap<>();
		//渠道上报参数
		addPluginReport(adType, extraMap, adInfo.getAdsName());
		// The plugin may add adAppId and thirdPlacementId to the map; only these two keys are
		// copied into the report.
		Object adAppId = extraMap.get("adAppId");
		if (adAppId != null) {
			String str = String.valueOf(adAppId);
			reportBean.setAdAppId(str);
		}

		Object thirdPlacementId = extraMap.get("thirdPlacementId");
		if (thirdPlacementId != null) {
			String str = String.valueOf(thirdPlacementId);
			reportBean.setThirdPlacementId(str);
		}
		// This report goes out before the plugin is asked to show anything.
		ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, 12, reportBean.build());

		// 缓存信息
		if(Arrays.toString(CyPolySdk.types).contains(String.valueOf(adType))) {
			// Puts adInfo back for the types in the types array; e.g. adType 7 is re-cached,
			// adType 2 is not, leaving removeAd nothing to find for it.
			PolyUtils.addAdInfo(placementId,adInfo);
		}

		// The game first gets code 1 with adEventCode 0 ("ad invoke") in the payload, before the
		// plugin reports anything; a JSON error here drops that callback without a trace.
		try {
			JSONObject exObj = new JSONObject();
			exObj.putOpt("adEventCode",0);
			exObj.put("msg","ad invoke");
			exObj.put("adsName", adInfo.getAdsName());
			exObj.put("serialNum", adInfo.getSerialNum());
			callBack.onFinish(1, adType, gameExtra, exObj);

		}catch (Exception e) {

		}

		// The plugin may call back several times for one display, once per ad event.
		PolysDispatcher dispatcher = PolyDispatcherFactory
				.getDispatcher(adInfo.getAdsName());
		dispatcher.displayAd((Activity) context, adType, gameExtra, new IPolyPluginCallBack() {
			// 加入判断，当返回 1 的时候只回调一次
			private boolean isShow;

			// isShow belongs to this callback instance, so the single-show rule applies per
			// display call.
			@Override
			public void onFinish(int adEventCode,final String msg, JSONObject extraJson) {
				ZGLog.e(TAG, Arrays.asList(adEventCode, msg, extraJson).toString());
				// temMsg holds the corrected message while msg stays final for the log above.
				String temMsg = msg;
				//针对每个渠道不同的错误进行修正对接
				if (!PolyUtils.isEmpty(temMsg)) {
					temMsg = PolyUtils.isFixMsg(msg);
				}
				if (extraJson == null) {
					extraJson = new JSONObject();
				}
				reportBean.setMsg(temMsg);
				//上报插件回调下来的数据
				int[] temArr = CyPolySDKHelper.fixPolyEvent(adEventCode, temMsg, reportBean);
				// fixPolyEvent returns the report event id first and a corrected adEventCode
				// second, with -1 meaning the plugin's own code is kept.
				int eventId = temArr[0];
				//修正后的事件码不为 -1 的时候，覆盖 adEventCode
				if(temArr[1] != -1) {
					adEventCode = temArr[1];
				}
				//显示成功之后的广告UI类型上报
				if (adEventCode == 1 && extraJson.optInt("adUiType") != 0) {
					// The UI type is recorded only on a show event (code 1 after correction) and
					// only when it is non-zero.
					reportBean.setUiType(extraJson.optInt("adUiType"));
				}
				if (!TextUtils.isEmpty(extraJson.optString("subAds"))) {
					reportBean.setSubAds(extraJson.optString("subAds"));
				}
				if (!TextUtils.isEmpty(extraJson.optString("mediaId"))) {
					reportBean.setMediaId(extraJson.optString("mediaId"));
				}
				// 获取第三方物料数据
				if (!TextUtils.isEmpty(extraJson.optString("adMaterial"))) {
					reportBean.setThirdMaterialData(extraJson.optString("adMaterial"));
				}
				if (!TextUtils.isEmpty(extraJson.optString("adVideoShowTime"))) {
					reportBean.setVideoShowTime(extraJson.optString("adVideoShowTime"));
				}
				if (!TextUtils.isEmpty(extraJson.optString("adHasReward"))) {
					reportBean.setHasReward(extraJson.optString("adHasReward"));
				}
				// Absent extraJson keys leave earlier values in the shared bean, so this report
				// may carry fields from previous events.
				ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, eventId, reportBean.build());

				try {
					// The plugin's extraJson becomes the game payload, so its own keys pass
					// through alongside these four.
					extraJson.putOpt("adEventCode", adEventCode);
					extraJson.put("msg",temMsg);
					extraJson.put("adsName", adInfo.getAdsName());
					extraJson.put("serialNum", adInfo.getSerialNum());
				} catch (Exception e) {
					ZGLog.e(TAG, e.getMessage());
				}
				ZGLog.i(TAG, Arrays.asList(adEventCode,isShow,extraJson).toString());

				// In isOg mode every corrected code, including 0, reaches the game as the first
				// argument.
				if (isOg) {
					callBack.onFinish(adEventCode, adType, gameExtra, extraJson);

				} else {

					// Otherwise the first argument is always 1 and the real code travels in the
					// payload; code 0 is dropped and only the first code-1 show is sent, e.g.
					// events 1, 1, 3 reach the game as two callbacks carrying 1 and 3.
					if ((adEventCode == 1 && isShow) || adEventCode == 0) {
						return;
					}
					if (adEventCode == 1) {
						isShow = true;
						ZGLog.e(TAG,"callback show");
					}
					callBack.onFinish(1, adType, gameExtra, extraJson);

				}

			}
		});

	}


	/**
	 * Lets the network's dispatcher add its report fields, then sub-plugin fields for this ad
	 * type; with no adsName the map stays empty.
	 */
	private void addPluginReport(int adType, Map<String, Object> map, String adsName) {
		if (!TextUtils.isEmpty(adsName)) {
			PolysDispatcher dispatcher = PolyDispatcherFactory.getDispatcher(adsName);
			dispatcher.appendReportParam(map);
			dispatcher.appendSubPluginParam(adType, map);
		}
	}

	/**
	 * 移除广告
	 *
	 * @param context
	 *            当前Activity
	 * @param gameExtra
	 *            传递过来的参数
	 * @param callBack
	 *            插件回调
	 */
	public void removeAd(Context context, final JSONObject gameExtra, final IAProxyCallBack callBack) {
		final String placementId = gameExtra.optString("placementId");
		String.valueOf(ZGBaseConfig.getGameInfo().getGameId());
		// getAdInfo reads without removing; the entry goes only when the plugin calls back, and
		// with no cached ad the method returns without any game callback.
		final CyPolyInfo adInfo = PolyUtils.getAdInfo(placementId);
		if(adInfo == null) {
			return;
		}
		PolysDispatcher dispatcher = PolyDispatcherFactory
				.getDispatcher(adInfo.getAdsName());
		dispatcher.removeAd((Activity) context, adInfo.getAdType(), gameExtra, new IPolyPluginCallBack() {
			@Override
			public void onFinish(int adEventCode, String msg, JSONObject extraJson) {
				ZGLog.e(TAG,Arrays.asList("remove",adEventCode,msg,extraJson).toString());
				PolyUtils.removeAdInfo(placementId);
				// The game sees 3 when the plugin reports 16 and 6 for any other code, while the
				// report event id is 10 either way.
				int closeEventCode = 3;
				if (!PolyUtils.isEmpty(msg)) {
					msg = PolyUtils.isFixMsg(msg);
				}
				PolyReportBean reportBean = new PolyReportBean();
				reportBean.setAdType(adInfo.getAdType());
				reportBean.setPlacementId(placementId);
				reportBean.setAdsId(adInfo.getAdsId());
				reportBean.setSerialNum(adInfo.getSerialNum());
				reportBean.setAppExtra(adInfo.getAppExtra());
				reportBean.setExtraInfo(adInfo.getExtraInfo());
				reportBean.setMsg(msg);
				Map<String, Object> extraMap = new HashMap<>();
				//渠道上报自定义参数
				addPluginReport(adInfo.getAdType(), extraMap, adInfo.getAdsName());
				Object adAppId = extraMap.get("adAppId");
				if (adAppId != null) {
					String str = String.valueOf(adAppId);
					reportBean.setAdAppId(str);
				}

				Object thirdPlacementId = extraMap.get("thirdPlacementId");
				if (thirdPlacementId != null) {
					String str = String.valueOf(thirdPlacementId);
					reportBean.setThirdPlacementId(str);
				}

				if (adEventCode == 16) {
					if (PolyUtils.isEmpty(msg)) {
						reportBean.setMsg("广告关闭");
					}
				} else {
					closeEventCode = 6;
				}

				if (extraJson != null &&
						!TextUtils.isEmpty(extraJson.optString("subAds"))) {
					reportBean.setSubAds(extraJson.optString("subAds"));
				}
				if (extraJson != null &&
						!TextUtils.isEmpty(extraJson.optString("mediaId"))) {
					reportBean.setMediaId(extraJson.optString("mediaId"));
				}
				ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, 10, reportBean.build());
				// extraJson is null-checked separately above because the report step reads it
				// before the empty object is created here.
				if (extraJson == null) {
					extraJson = new JSONObject();
				}
				try {
					extraJson.putOpt("adEventCode", closeEventCode);
					extraJson.put("msg",msg);
					extraJson.put("adsName", adInfo.getAdsName());
					extraJson.put("serialNum", adInfo.getSerialNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.onFinish(1, adInfo.getAdType(), gameExtra, extraJson);
			}
		});

	}

	/** 老接口，已停止维护 */
	private void OldAdState(final JSONObject gameExtra, final IAProxyCallBack callBack, final String placementId) {

		// Readiness answers are cached under placementId + AD_STATE, so repeated checks skip the
		// server and only ask the plugin's cache.
		if (PolyUtils.containsAdInfo(placementId + AD_STATE)) {
			CyPolyInfo cyPolyInfo = PolyUtils.getAdInfo(placementId + AD_STATE);
			checkThirdAdCacheState(cyPolyInfo, callBack, gameExtra);
		} else {

			new PolyRequestApi().getAdsReadyReq(gameExtra, new RequestApi.RequestCallbackAdapter() {
				@Override
				public void onFinished(JSONObject resObj) {
					int ret = resObj.optInt("ret");
					if (ret != 1) {
						//缓存否定结果
						PolyUtils.remainTime = System.currentTimeMillis();
						callBack.onFinish(2, 0, gameExtra, "not get ad");
						return;
					}
					JSONObject data = resObj.optJSONObject("data");
					if (data == null) {
						//缓存否定结果
						PolyUtils.remainTime = System.currentTimeMillis();
						callBack.onFinish(2, 0, gameExtra, "data is null");
						return;
					}
					PolyUtils.remainTime = 0;

					int adsId = data.optInt("adsId");
					int adType = data.optInt("adType");

					// readyNum is stored so oldDisplayAd can put it back into gameExtra for its
					// server request.
					String readyNum = data.optString("readyNum");
					String adsName = PolyPluginConfig.getInstance().getAdsName(adsId);

					// An unknown adsId ends here and the game is told the ad is not ready.
					if (TextUtils.isEmpty(adsName)) {
						callBack.onFinish(2, 0, gameExtra, adsId + "not found");
						return;
					}
					CyPolyInfo cyPolyInfo = new CyPolyInfo(adsId, adType, adsName);
					cyPolyInfo.setReadyNum(readyNum);

					//加缓存广告标记
					PolyUtils.addAdInfo(placementId + AD_STATE, cyPolyInfo);
					// Readiness also needs the plugin to hold this ad type in its own cache; the
					// server's answer alone is not enough.
					checkThirdAdCacheState(cyPolyInfo, callBack, gameExtra);


				}

				@Override
				public void onError(String errCode) {
					callBack.onFinish(2, 0, gameExtra, errCode);
				}
			});
		}


	}

	/**
	 * 展现广告（老接口）
	 *
	 * @param context
	 * @param gameExtra
	 * @param callBack
	 * @param placementId
	 */
	private void oldDisplayAd(final Activity context, final JSONObject gameExtra, final IAProxyCallBack callBack, final String placementId) {
		final String placementSubId = gameExtra.optString("placementSubId");
		final String appExtra = gameExtra.optString("appExtra");
		String.valueOf(ZGBaseConfig.getGameInfo().getGameId());
		// The readiness entry is used up here, and its readyNum, when present, is added to
		// gameExtra before the display request is sent.
		if (PolyUtils.containsAdInfo(placementId + AD_STATE)) {
			CyPolyInfo adState = PolyUtils.removeAdInfo(placementId + AD_STATE);
			if (adState != null) {
				try {
					if (!TextUtils.isEmpty(adState.getReadyNum())) {
						gameExtra.putOpt("readyNum", adState.getReadyNum());
					}
				} catch (JSONException e) {
					//ignore
				}
			}
		}

		// The old path fetches the ad at display time instead of using an entry cached by
		// checkAdState.
		new PolyRequestApi().getAdsInfoReq(gameExtra, null, new RequestApi.RequestCallback() {
			@Override
			public void onFinished(JSONObject resObj) {
				int ret = resObj.optInt("ret");
				if (ret != 1) {
					callBack.onFinish(2, 0, gameExtra, "not get ad");
					return;
				}
				JSONObject data = resObj.optJSONObject("data");
				if (data == null) {
					callBack.onFinish(2, 0, gameExtra, "data is null");
					return;
				}

				int adsId = data.optInt("adsId");
				int adType = data.optInt("adType");
				String serialNum = data.optString("serialNum");
				String adsName = PolyPluginConfig.getInstance().getAdsName(adsId);

				// Here too, an unknown adsId ends the display and the game is told it failed.
				if (TextUtils.isEmpty(adsName)) {
					callBack.onFinish(2, 0, gameExtra, adsId + "not found");
					return;
				}
				final PolyReportBean reportBean = new PolyReportBean();
				reportBean.setAdType(adType);
				reportBean.setPlacementId(placementId);
				reportBean.setPlacementSubId(placementSubId);
				reportBean.setAdsId(adsId);
				reportBean.setSerialNum(serialNum);
				reportBean.setAppExtra(appExtra);
				reportBean.setMsg("调用广告");
				Map<String, Object> extraMap = new HashMap<>();

				addPluginReport(adType, extraMap, adsName);

				Object adAppId = extraMap.get("adAppId");
				if (adAppId != null) {
					String str = String.valueOf(adAppId);
					reportBean.setAdAppId(str);
				}

				Object thirdPlacementId = extraMap.get("thirdPlacementId");
				if (thirdPlacementId != null) {
					String str = String.valueOf(thirdPlacementId);
					reportBean.setThirdPlacementId(str);
				}

				ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, 12, reportBean.build());

				// Only types 1, 5 and 6 are cached here, a narrower set than the types array
				// displayAd uses, so removeAd finds nothing for other types on this path.
				if (adType == 1 || adType == 5
						|| adType == 6) {
					// 缓存信息
					CyPolyInfo cyPolyInfo = new CyPolyInfo(adsId, adType, adsName);
					cyPolyInfo.setSerialNum(serialNum);
					PolyUtils.addAdInfo(placementId, cyPolyInfo);
				}


				try {
					JSONObject exObj = new JSONObject();
					exObj.putOpt("adEventCode",0);
					exObj.put("msg","ad invoke");
					exObj.put("adsName", adsName);
					exObj.put("serialNum", serialNum);
					callBack.onFinish(1, adType, gameExtra, exObj);

				}catch (Exception e) {

				}

				PolysDispatcher dispatcher = PolyDispatcherFactory.getDispatcher(adsName);
				dispatcher.displayAd(context, adType, gameExtra, new IPolyPluginCallBack() {
					// Same single-show filter as displayAd's non-isOg mode, without the isOg
					// pass-through or the UI-type and material reporting.
					private boolean isShow;
					@Override
					public void onFinish(int adEventCode,String msg, JSONObject extraJson) {
						ZGLog.e(TAG, Arrays.asList(adEventCode, msg, extraJson).toString());

						if (!PolyUtils.isEmpty(msg)) {
							msg = PolyUtils.isFixMsg(msg);
						}
						if (extraJson == null) {
							extraJson = new JSONObject();
						}

						int[] tempEventArr = CyPolySDKHelper.fixPolyEvent(adEventCode, msg, reportBean);
						int eventReportId = tempEventArr[0];
						if(tempEventArr[1] != -1) {
							adEventCode = tempEventArr[1];
						}

						if (!TextUtils.isEmpty(extraJson.optString("subAds"))) {
							reportBean.setSubAds(extraJson.optString("subAds"));
						}
						if (!TextUtils.isEmpty(extraJson.optString("mediaId"))) {
							reportBean.setMediaId(extraJson.optString("mediaId"));
						}
						ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, eventReportId, reportBean.build());

						try {
							extraJson.putOpt("adEventCode", adEventCode);
							extraJson.put("msg",msg);
							extraJson.put("adsName", adsName);
							extraJson.put("serialNum", serialNum);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if ((adEventCode == 1 && isShow) || adEventCode == 0) {
							return;
						}
						if (adEventCode == 1) {
							isShow = true;
						}
						callBack.onFinish(1, adType, gameExtra, extraJson);

					}
				});

			}

			@Override
			public void onError(String errCode) {
				callBack.onFinish(2, 0, gameExtra, errCode);
			}
		});

	}

	/**
	 * Answers 1 when the dispatcher's cached-type list holds the ad type and 2 otherwise, a null
	 * list counting as not cached; the payload is null in both cases.
	 */
	private void checkThirdAdCacheState(CyPolyInfo cyPolyInfo, IAProxyCallBack callBack, final JSONObject gameExtra) {

		PolysDispatcher dispatcher = PolyDispatcherFactory.getDispatcher(cyPolyInfo.getAdsName());
		Vector<Integer> vector = dispatcher.getAdsCache();
		if (vector != null && vector.contains(cyPolyInfo.getAdType())) {
			callBack.onFinish(1, cyPolyInfo.getAdType(), gameExtra, null);
		} else {
			callBack.onFinish(2, cyPolyInfo.getAdType(), gameExtra, null);
		}
	}

	/**
	 * 是否关闭了所有广告
	 *
	 * @param context
	 * @return
	 */
	public boolean isCloseAllAdvert(Context context) {
		// A null context reads as ads not closed; this class only reads the flag and never writes
		// it.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("sp_is_close_alladvert", Context.MODE_PRIVATE);

			return sp.getBoolean("is_close_alladvert", false);
		}

		return false;
	}

	/**
	 * Native icon events from the game: eventType 2 clicks and 3 removes, invoked by reflection on
	 * the cached network's dispatcher; 0, other types or an uncached placement do nothing.
	 */
	public void registerAdEvent(Context context, JSONObject obj) {
		ZGLog.e(TAG,"action 172：" + obj);
		if (obj == null || TextUtils.isEmpty(obj.optString("placementId"))) {
			return;
		}
		if (obj.optInt("eventType") == 0) {
			return;
		}
		String placementId = obj.optString("placementId");
		CyPolyInfo adInfo = PolyUtils.getAdInfo(placementId);
		if (adInfo != null) {
			PolysDispatcher dispatcher = PolyDispatcherFactory.getDispatcher(adInfo.getAdsName());
			Class[] parameterTypes = {Context.class, JSONObject.class};
			Object[] args = new Object[]{context, obj};
			int eventType = obj.optInt("eventType");
			switch (eventType) {
				case 2:
					dispatcher.invoke("clickNativeIconAd", parameterTypes, args);
					break;
				case 3:
					dispatcher.invoke("removeNativeIconAd", parameterTypes, args);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 渠道反射生命周期函数
	 *
	 * @param methodName     函数名
	 * @param parameterTypes 参数类型
	 * @param args           参数值
	 */
	public void onActivityLifecycle(String methodName, Class<?>[] parameterTypes, Object[] args) {
		// Each configured network alias receives the same lifecycle call by reflection, and empty
		// aliases are skipped.
		SparseArray<String> ads = PolyPluginConfig.getInstance().getAdsIdAlias();
		if (ads != null && ads.size() > 0) {
			for (int i = 0; i < ads.size(); i++) {
				int key = ads.keyAt(i);
				String adName = ads.get(key);
				if (!TextUtils.isEmpty(adName)) {
					ZGLog.i(TAG,"ZGInit initAdsPlugin adName：" + adName);
					PolyDispatcherFactory.getDispatcher(adName).invoke(methodName, parameterTypes, args);
				}
			}
		}
	}

	/**
	 * 将按键事件分发给各广告渠道
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			AdManager adManager = AdManager.getInstance();

			// Networks are asked in SparseArray key order; the first one that returns a Boolean
			// decides the result, and any exception gives false.
			if (!adManager.isEmptyPlugin()) {
				SparseArray<String> ads = PolyPluginConfig.getInstance().getAdsIdAlias();
				if (ads != null && ads.size() > 0) {
					for (int i = 0; i < ads.size(); i++) {
						int key = ads.keyAt(i);
						String adName = ads.get(key);
						if (!TextUtils.isEmpty(adName)) {
							ZGLog.i("ZGINIT","ZGInit initAdsPlugin adName：" + adName);
							Object data = PolyDispatcherFactory.getDispatcher(adName).invoke("onKeyDown", new Class[] {int.class, KeyEvent.class}, new Object[]{keyCode, event});
							if (data instanceof Boolean) {
								return (Boolean) data;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			ZGLog.w("onKeyDown", "onKeyDown：", e);
			return false;
		}
		return false;
	}

	public boolean isAdTypeCacheSucceed(int adType) {
		return CyPolySDKHelper.isAdTypeCacheSucceed(adType);
	}
}
