/*
 * Queues analytics event and game reports in a key-value cache and posts them in "@@@"-joined
 * batches through RequestApi. ReportManagerInit must run first: it builds the static disable map
 * from the cached switch string, then starts a timer that drains both caches every 5 seconds.
 * eventReport and gameReport either cache a formatted record or send it at once, and flush a
 * limited batch when the cache grows past the threshold. Every sent batch takes a callback that
 * re-saves the whole string under its tag when the request fails, so an undelivered record returns
 * to the cache.
 */
package com.lannoria.www.report;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ReportUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.KVCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 上报管理者
 */
public class ReportManager {
    /**
     * Namespace and field of the raw switch string; getSwitchDataFromWeb compares new input
     * against this stored copy.
     */
    private static final String SP_NAME_REPORT_SWITCH_TAG = "common_report_switch";
    private static final String SP_FILED_REPORT_SWITCH_TAG = "common_report_switch_data";
    /**
     * These are regexes, because String.split takes a pattern; an unescaped "|" would match the
     * empty string and split between every character.
     */
    private static final String SPLIT_EVENTID_TAG = "\\|";
    private static final String SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG = "\\^";
    private static final String SPLIT_SUBEVENTID_TAG = "\\#";

    /**
     * Cache namespace for pending event records, which are sent to report/commonReportZ.
     */
    private static final String ZG_REPORT_TAG = "ZG_REPORT";
    /**
     * Cache namespace for pending game records, which are sent to report/clientReportV2.
     */
    private static final String ZG_GAME_REPORT = "ZG_GAME_REPORT";

    /**
     * eventId maps to its disabled subEventIds, and an empty list disables the whole event; while
     * null, nothing is filtered. constructDisableList replaces the map whole rather than mutating
     * it.
     */
    private static Map<Integer, ArrayList<Integer>> DISABLE_LIST;
    /**
     * One Timer thread shared by the class runs every scheduled flush.
     */
    private static final Timer timer = new Timer();
    private static TimerTask task;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InnerClass {
        private static final ReportManager ins = new ReportManager();
    }

    public static ReportManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * Calling this again schedules another task on the same timer, which doubles the flush rate.
     */
    public void ReportManagerInit(Context context) {
        getSwitchDataFromCache(context);
        reportTrigger();
    }

    private void reportTrigger() {
        // Each run drains one limited batch (about 2560 characters) from each cache tag, so a
        // large backlog empties over several 5-second ticks.
        task = new TimerTask() {
            @Override
            public void run() {
                doReport(true, null);
                gameReport();
            }
        };
        // First run comes 5 seconds after init and then repeats every 5 seconds.
        timer.schedule(task, 5 * 1000, 5 * 1000);
    }

    /**
     * 更新上报开关数据，与缓存相同时不处理
     *
     * @param context
     * @param gsi     开关数据
     */
    public void getSwitchDataFromWeb(Context context, String gsi) {
        // An empty gsi or a null context leaves the current list in place, so this path cannot
        // clear switches; removeSwitchData does that.
        if (!TextUtils.isEmpty(gsi) && context != null) {
            String cacheData = getCommonReportSwitchDataFromSp(context.getApplicationContext());
            if (gsi.equals(cacheData))
                return;

            // The list is parsed before it is saved: a NumberFormatException from bad input stops
            // the method before the bad string reaches the cache.
            constructDisableList(gsi);
            saveCommonReportSwitchDataToSp(context, gsi);
        }
    }

    public void getSwitchDataFromCache(Context context) {
        // An empty cache leaves DISABLE_LIST as it was, which is null on a fresh start, so nothing
        // is filtered.
        String cacheData = getCommonReportSwitchDataFromSp(context);
        if (TextUtils.isEmpty(cacheData))
            return;
        constructDisableList(cacheData);
    }

    /**
     * 删除数据
     *
     * @param context
     */
    public void removeSwitchData(Context context) {
        // Clears both the stored string and the in-memory map, so isUnLimit then lets every event
        // through.
        KVCacheUtils.getInstance().removeKey(SP_NAME_REPORT_SWITCH_TAG, SP_FILED_REPORT_SWITCH_TAG);
        DISABLE_LIST = null;
    }

    private void saveCommonReportSwitchDataToSp(Context context, String data) {
        KVCacheUtils.getInstance().saveData(SP_NAME_REPORT_SWITCH_TAG, SP_FILED_REPORT_SWITCH_TAG, data);
    }

    private String getCommonReportSwitchDataFromSp(Context context) {
        return KVCacheUtils.getInstance().getValue(SP_NAME_REPORT_SWITCH_TAG, SP_FILED_REPORT_SWITCH_TAG);
    }

    /**
     * @param settingData 格式: eventId^subEventId#subEventId|eventId
     */
    private void constructDisableList(String settingData) {
        // Example: "101^3#4|102" splits into "101^3#4" and "102", which gives {101:[3,4], 102:[]}.
        // A non-numeric id throws before the final assignment, so the old list stays in force.
        if (TextUtils.isEmpty(settingData))
            return;

        Map<Integer, ArrayList<Integer>> disableList = new LinkedHashMap<>();
        //generate first list
        String[] firstArray = settingData.split(SPLIT_EVENTID_TAG);
        for (String eventIdItem : firstArray) {
            ArrayList<Integer> svList = new ArrayList<>();

            // An item with no "^", or with an empty tail such as "101^", splits to length 1 and
            // gets an empty list, which means the whole event is disabled.
            String[] eventIdItemSplitArray = eventIdItem.split(SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG);

            String eventIdString = eventIdItemSplitArray[0];

            // An item with more than one "^" gives more than two parts, so its subEventIds are
            // ignored and the whole event is disabled.
            if (eventIdItemSplitArray.length == 2 && !TextUtils.isEmpty(eventIdItemSplitArray[1])) {
                String[] subEventIds = eventIdItemSplitArray[1].split(SPLIT_SUBEVENTID_TAG);
                for (String subEventIdString : subEventIds) {
                    svList.add(Integer.parseInt(subEventIdString));
                }
            }

            // A repeated eventId overwrites its earlier entry.
            disableList.put(Integer.parseInt(eventIdString), svList);
        }
        // The map is published only after it is fully built, so isUnLimit never reads a
        // half-filled list.
        DISABLE_LIST = disableList;
    }

    /**
     * 判断是否不被限制
     *
     * @param eventId
     * @param subEventId
     * @return true 表示不被限制
     */
    private boolean isUnLimit(int eventId, int subEventId) {
        // With {101:[3,4], 102:[]}: (101,3) gives false, (101,5) gives true, (102,any) gives
        // false, and (103,any) gives true.
        if (DISABLE_LIST == null)
            return true;

        if (DISABLE_LIST.containsKey(eventId)) {
            ArrayList<Integer> subEventIdList = DISABLE_LIST.get(eventId);
            if (subEventIdList == null)
                return true;
            if (subEventIdList.isEmpty())
                return false;
            else {
                return !subEventIdList.contains(subEventId);
            }
        }
        return true;
    }

    public void eventReport(int eventId, int subEventId, String detail) {
        eventReport(eventId, subEventId, detail, null);
    }

    /**
     * 正常上报
     */
    public void eventReport(int eventId, int subEventId, String detail, HashMap<String, Object> map) {
        // A non-empty extra map forces an immediate send, because the cache stores only the
        // formatted string and the map would be lost.
        if (map != null && map.size() > 0) {
            eventReport(eventId, subEventId, detail, map, true);
            return;
        }
        eventReport(eventId, subEventId, detail, map, false);
    }

    /**
     * 默认不立即上报
     *
     * @param eventId
     * @param subEventId
     * @param detail
     * @param map
     * @param isImmediately true 表示立刻上报
     */
    public void eventReport(int eventId, int subEventId, String detail, HashMap<String, Object> map, boolean isImmediately) {
        // Filtered events are neither cached nor sent.
        if (!isUnLimit(eventId, subEventId)) {
            return;
        }
        // The record is sent directly when immediate or when the cache write fails. That send also
        // drains a limited cached batch into the same request and uses the REPORT route, not IP.
        if (isImmediately || !saveDataIntoFile(formalReportMsg(eventId, subEventId, detail), ZG_REPORT_TAG)) {
            doReport(eventId, subEventId, detail, true, map, false);
        }

        // Checked after every call: once the event cache's mapSize passes 5*1024, one limited
        // batch is flushed.
        if (KVCacheUtils.getInstance().mapSize(ZG_REPORT_TAG) > 5 * 1024) {
            doReport(true, null);
        }
    }

    public void eventReportImmediately(int eventId, int subEventId, String detail, HashMap<String, Object> map) {
        eventReport(eventId, subEventId, detail, map, true);
    }

    /**
     * Skips the isUnLimit filter and the cache write, and sends over the IP route together with a
     * limited cached batch.
     */
    public void eventReportImmediatelyInIp(int eventId, int subEventId, String detail, HashMap<String, Object> map) {
        doReport(eventId, subEventId, detail, true, map, true);
    }

    /**
     * The timer and threshold path; an empty cache sends no request.
     */
    private void doReport(boolean isLimit, HashMap<String, Object> map) {
        String msg = getCacheMsgFromFile(isLimit, ZG_REPORT_TAG);
        if (TextUtils.isEmpty(msg))
            return;

        commonReport(msg, map, false);
    }


    /**
     * 数据上报
     *
     * @param eventId
     * @param subEventId
     * @param detail
     * @param isLimit    true 表示上报量有限制
     * @param map
     */
    private void doReport(final int eventId, final int subEventId, String detail, boolean isLimit, HashMap<String, Object> map, boolean isImmediately) {
        // The current record goes first and the cached batch after it, joined by "@@@", the same
        // separator CipherDBManager.addDataNew splits on.
        String currentMsg = formalReportMsg(eventId, subEventId, detail);
        String msg = getCacheMsgFromFile(isLimit, ZG_REPORT_TAG);

        if (!TextUtils.isEmpty(msg)) {
            msg = currentMsg + "@@@" + msg;
        } else {
            msg = currentMsg;
        }

        commonReport(msg, map, isImmediately);
    }

    /**
     * 游戏上报
     *
     * @param isImmediately 是否立即上报
     * @param bills
     */
    public void gameReport(boolean isImmediately, String bills) {
        // An empty bills string is dropped before any formatting or caching.
        if (TextUtils.isEmpty(bills))
            return;

        String data = formalGameReportMsg(bills);
        if (isImmediately || !saveDataIntoFile(data, ZG_GAME_REPORT)) {
            gameReport(data, null);
        }
        // The same threshold flush as for events, but only the game cache is drained.
        if (KVCacheUtils.getInstance().mapSize(ZG_GAME_REPORT) > 5 * 1024) {
            gameReport();
        }
    }


    private void gameReport() {
        String msg = getCacheMsgFromFile(true, ZG_GAME_REPORT);
        if (!TextUtils.isEmpty(msg)) {
            gameReport(msg, null);
        }
    }


    /**
     * Synchronized so the timer and callers never collect the same keys twice between the read and
     * removeKeys. The 2560 limit is checked before each record, so a batch can run over it by one
     * record: with 1000-character records, three are taken (3009 characters with separators) and
     * 3006 are returned.
     */
    private synchronized String getCacheMsgFromFile(boolean isLimit, String tag) {
        List<String> cacheKeys = KVCacheUtils.getInstance().getKeys(tag);
        List<String> deleteKeys = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cacheKeys.size(); i++) {
            if (isLimit && sb.length() >= 2560)
                break;

            String cacheEvent = KVCacheUtils.getInstance().getValue(tag, cacheKeys.get(i));
            // Empty values are deleted without being appended.
            if (!TextUtils.isEmpty(cacheEvent)) {
                sb.append(cacheEvent).append("@@@");
            }
            // Keys are removed before the request is made, so a failed send depends on the error
            // callback to restore them.
            deleteKeys.add(cacheKeys.get(i));
        }
        long lastTime = System.currentTimeMillis();
        if (deleteKeys.size() > 0) {
            KVCacheUtils.getInstance().removeKeys(tag, deleteKeys.toArray(new String[0]));
        }

        String msg = sb.toString();
        // Strips the trailing "@@@"; an empty cache yields "".
        if (sb.length() > 3)
            msg = msg.substring(0, msg.length() - 3);
        return msg;
    }


    /**
     * 保存数据至本地
     *
     * @param data
     */
    private boolean saveDataIntoFile(String data, String tag) {
        // A nanoTime key gives each save its own entry. A false return means nothing was stored,
        // and callers then send directly.
        return KVCacheUtils.getInstance().saveData(tag, System.nanoTime() + "", data);
    }

    /**
     * 构建上报数据的string
     *
     * @param eventId
     * @param subEventId
     * @param detail
     */
    private String formalReportMsg(int eventId, int subEventId, String detail) {
        // The format is eventId|subEventId|gameId|epochSeconds|detail, five fields, matching the
        // length-5 check in CipherDBManager.addDataNew.
        return eventId + "|" + subEventId + "|" + ZGBaseConfig.getGameInfo().getGameId()
                + "|" + (int) (System.currentTimeMillis() / 1000) + "|" + ReportUtils.isFixMsg(detail);
    }

    /**
     * Game records have three fields: gameId|epochSeconds|detail.
     */
    private String formalGameReportMsg(String detail) {
        return ZGBaseConfig.getGameInfo().getGameId() + "|" + (int) (System.currentTimeMillis() / 1000) + "|" + ReportUtils.isFixMsg(detail);
    }

    /**
     * 加密数据上报
     *
     * @param eventId
     * @param subEventId
     * @param data
     */
    public void reportEncryptData(int eventId, int subEventId, String data) {
        reportEncryptData(eventId, subEventId, data, true);
    }

    /**
     * Passes the same switch filter, but the record is never cached and no callback is passed, so
     * nothing is re-saved on error.
     */
    public void reportEncryptData(int eventId, int subEventId, String data, boolean isShouldLog) {
        if (!isUnLimit(eventId, subEventId))
            return;

        commonEncryptReport(eventId, subEventId, data);
    }

    private void commonEncryptReport(int eventId, int subEventId, String data) {
        RequestApi.getInstance().commonRequest(RequestApi.Api("report/commonX", Api.ApiType.REPORT), buildXReportMap(eventId, subEventId, data), null);
    }

    /**
     * The three values are joined as eventId=..&subEventId=..&bills=.. and sent base64-encoded as
     * the single zgBills field.
     */
    private HashMap<String, Object> buildXReportMap(int eventId, int subEventId, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("eventId=").append(eventId)
                .append("&")
                .append("subEventId=").append(subEventId)
                .append("&")
                .append("bills=").append(data);
        HashMap<String, Object> map = new HashMap<>();
        map.put("zgBills", CommonUtils.base64Encode(builder.toString()));

        return map;
    }

    private void commonReport(String msg, HashMap<String, Object> map, boolean isImmediately) {
        // True is reached only from eventReportImmediatelyInIp and picks the IP api type with the
        // REPORT host type.
        if (isImmediately) {
            RequestApi.getInstance().commonRequest(RequestApi.Api("report/commonReportZ", Api.ApiType.IP, Api.HostType.REPORT), buildReportMap(msg, map), buildReportCallback(msg, ZG_REPORT_TAG));
        } else {
            RequestApi.getInstance().commonRequest(RequestApi.Api("report/commonReportZ", Api.ApiType.REPORT), buildReportMap(msg, map), buildReportCallback(msg, ZG_REPORT_TAG));
        }
    }

    /**
     * A failure re-saves the batch under the game tag, so the next drain picks it up again.
     */
    private void gameReport(String msg, HashMap<String, Object> map) {
        RequestApi.getInstance().commonRequest(RequestApi.Api("report/clientReportV2", Api.ApiType.REPORT), buildReportMap(msg, map), buildReportCallback(msg, ZG_GAME_REPORT));
    }


    private HashMap<String, Object> buildReportMap(String msg, HashMap<String, Object> map) {
        // A caller's map is changed in place: zgBills is added to it.
        if (map == null) {
            map = new HashMap<>();
        }

        map.put("zgBills", msg);
        return map;
    }

    /**
     * onFinished ignores the response, so any completed request counts as delivered.
     */
    private RequestApi.RequestCallback buildReportCallback(final String msg, final String tag) {
        return new RequestApi.RequestCallback() {

            @Override
            public void onFinished(JSONObject result) {
            }

            @Override
            public void onError(String error) {
                // On error the full sent string, possibly many "@@@"-joined entries, is re-saved
                // as one cache entry under the tag it was read from.
                saveDataIntoFile(msg, tag);
            }
        };
    }


    /**
     * Stores the string as given, with no formatting or switch filtering; it is drained like any
     * other event record.
     */
    public void saveReportData(String msg) {
        KVCacheUtils.getInstance().saveData(ZG_REPORT_TAG, System.nanoTime() + "", msg);
    }
}
