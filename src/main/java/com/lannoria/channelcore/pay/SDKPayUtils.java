/*
 * Helpers for the pay flow: they save pending payments so a missing result can be reported later,
 * Java-serialize OrangeInfo to text, and build the maps and JSON strings sent with pay requests
 * and results. savePayCallBackInfo stores each payment in a private preferences file under the key
 * lch_paymentId. fillLostPayCallBack walks that file, reports code 1028 through
 * PayManager.notifyPayResult for each entry not saved under the current lch, and removes it with
 * removeCallbackInfo. buildGetPayInfoMap adds payType and platType and then delegates to
 * buildGetPayTypeMap. buildPayResultMap parses a result string that may carry a trailing JSON
 * object.
 */
package com.lannoria.channelcore.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.channelcore.ChannelBaseConfig;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CUidTools;
import com.melrevo.utils.ZGSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayUtils {
    /**
     * Name of the preferences file that holds pending payments.
     */
    private static final String PAY_CALLBACK_INFO = "ZG_PAY_CALLBACK_INFO";

    //保存支付信息，供 fillLostPayCallBack 补发回调
    public static void savePayCallBackInfo(int payType, String paymentId, OrangeInfo payInfo) {

        ZGLog.d("mirel", "savePayCallBackInfo payType:" + payType + "paymentId:" + paymentId);
        // The stored value is JSON with the serialized OrangeInfo under payInfo and the integer
        // payType; any failure, including a non-Serializable payInfo, is swallowed and nothing is
        // saved.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payInfo", SDKPayUtils.serializeToString(payInfo));
            jsonObject.put("payType", payType);

            // The key is the lch, an underscore, then the paymentId, e.g. lch "A" with paymentId
            // "p1" gives "A_p1".
            ZGSharedPreferences.getInstance()
                    .getSP(ZGSDKBase.getInstance().getApplicationContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE)
                    .edit()
                    .putString(CUidTools.getLch() + "_" + paymentId, jsonObject.toString())
                    .apply();

        } catch (Exception e) {
        }
    }

    public static void fillLostPayCallBack() {

        ZGLog.d("mirel", "fillLostPayCallBack");


        SharedPreferences sp = ZGSharedPreferences.getInstance()
                .getSP(ZGSDKBase.getInstance().getApplicationContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE);

        for (String tag : sp.getAll().keySet()) {
            //Skip entries saved under the current lch
            if (tag.startsWith(CUidTools.getLch())) {
                continue;
            }
            // With no connection the entry is skipped and stays stored for a later call.
            if (!AndroidUtils.isConnected(ZGSDKBase.getInstance().getApplicationContext())) {
                continue;
            }
            JSONObject saved;
            // A value that is not valid JSON becomes an empty object, giving a null payInfo and
            // payType -1, and the entry is still reported and removed.
            try {
                saved = new JSONObject(sp.getString(tag, ""));
            } catch (Exception e) {
                saved = new JSONObject();
            }
            OrangeInfo payInfo = null;
            // A failed deserialization leaves payInfo null and does not stop the report.
            try {
                payInfo = (OrangeInfo) SDKPayUtils.deserializeToObject(saved.optString("payInfo", ""));
            } catch (Exception e) {
                e.printStackTrace();
                ZGLog.d("mirel", "fillLostPayCallBack", e);
            }

            final int payType = saved.optInt("payType", -1);
            // The text after the first underscore, e.g. "A_p1" gives "p1".
            String paymentId = tag.substring(tag.indexOf("_") + 1);

            ZGLog.d("mirel", "fillLostPayCallBack payType:" + payType + "paymentId:" + paymentId);

            // The result code and message mark this as a result filled in because the third-party
            // callback did not arrive.
            PayManager.getInstance().notifyPayResult(payInfo, payType, paymentId, 1028, "third sdk payCallback time out，this for fill");

            // The entry is removed only after the notify call returns.
            removeCallbackInfo(tag);
        }
    }

    public static void removeCallbackInfo(String tag) {
        ZGLog.d("mirel", "removeCallbackInfo :" + tag);

        ZGSharedPreferences.getInstance()
                .getSP(ZGSDKBase.getInstance().getApplicationContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE)
                .edit()
                .remove(tag)
                .apply();
    }

    /**
     * 序列化
     */
    public static String serializeToString(Object object) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Throws NotSerializableException, which propagates, if the object does not implement
        // Serializable.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);

        // ISO-8859-1 maps each byte 0–255 to exactly one char, so encoding with the same charset
        // in deserializeToObject gives back the exact bytes.
        return baos.toString("ISO-8859-1");
    }

    /**
     * 反序列化
     */
    public static Object deserializeToObject(String str) throws Exception {
        // Null or empty input returns null instead of throwing.
        if (str == null || TextUtils.isEmpty(str)) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    public static String buildThirdSdkPayBackInfo(String resultCode, String resultDesc) {
        // zgDesc is set to an empty string.
        return buildThirdSdkPayBackInfo(resultCode, resultDesc, "");
    }

    public static String buildThirdSdkPayBackInfo(String resultCode, String resultDesc, String zgResultDesc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tPCode", resultCode);
            jsonObject.put("tPDesc", resultDesc);
            jsonObject.put("zgDesc", zgResultDesc);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only if building the JSON threw.
        return "";
    }

    public static HashMap<String, Object> buildGetPayTypeMap(HashMap<String, Object> arrayArgs, OrangeInfo payInfo) {
        // The map passed in is filled in place and returned; a new map is created only when it is
        // null.
        if (arrayArgs == null) {
            arrayArgs = new HashMap<String, Object>();
        }

        if (payInfo != null) {
            arrayArgs.put("itemName", payInfo.getGoodsname());
            arrayArgs.put("itemDesc", payInfo.getGoodsdesc());
            arrayArgs.put("money", payInfo.getPrice());
            arrayArgs.put("extra", payInfo.getmExtra());

            // These entries are added after the four fields above, so an extra key such as money
            // replaces that value.
            arrayArgs.putAll(payInfo.getExtra());
        }

        if (!TextUtils.isEmpty(ChannelBaseConfig.getPaySupportType())) {
            arrayArgs.put("supportType", ChannelBaseConfig.getPaySupportType());
        }

        // The config helper receives the map once all other entries are in place.
        ChannelBaseConfig.appendQueryParameter(arrayArgs);

        return arrayArgs;
    }

    public static HashMap<String, Object> buildGetPayInfoMap(HashMap<String, Object> arrayArgs, OrangeInfo payInfo, int payType) {
        if (arrayArgs == null) {
            arrayArgs = new HashMap<String, Object>();
        }
        // -1 means no pay type, so the key is left out.
        if (payType != -1) {
            arrayArgs.put("payType", payType);
        }

        arrayArgs.put("platType", ZGSDKBase.getInstance().getUserInfo().getPlatType());

        return SDKPayUtils.buildGetPayTypeMap(arrayArgs, payInfo);
    }

    public static HashMap<String, Object> buildPayResultMap(OrangeInfo payInfo, int payType, String paymentId, int resultCode, String resultContent) {
        HashMap<String, Object> map = new HashMap<>();

        JSONObject resultJson = null;
        String realContent, sdkExtra = null;

        if (!TextUtils.isEmpty(resultContent)) {
            try {
                // With "Paid{\"msg\":\"ok\",\"resultCode\":5}", realContent becomes "Paid" and
                // then "Paidok", and sdkExtra becomes "#5###". With no "{", indexOf returns -1,
                // substring throws, and the outer catch keeps the whole string.
                realContent = resultContent.substring(0, resultContent.indexOf("{"));
                String params = resultContent.substring(resultContent.indexOf("{"));
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject jsonObject = new JSONObject(params);

                        if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                            realContent = realContent + jsonObject.optString("msg");
                        } else {
                            // When there is no msg, the whole original string is kept, brace part
                            // included.
                            realContent = resultContent;
                        }
                        sdkExtra = buildSdkExtra(jsonObject);

                    } catch (JSONException e) {
                        // On a parse failure, realContent keeps only the text before the brace and
                        // sdkExtra stays null.
                        ZGLog.w("ala", "Exception", e);
                    }
                }
            } catch (Exception e) {
                realContent = resultContent;
            }
        } else {
            realContent = resultContent;
        }
        map.put("payType", String.valueOf(payType));
        map.put("paymentId", paymentId);
        map.put("payRet", String.valueOf(resultCode));
        map.put("payRetMsg", realContent);
        if (payInfo != null) {
            map.putAll(payInfo.getExtra());
        }

        map.put("sdkExtra", sdkExtra);
        try {
            // This succeeds only when the whole string is a JSON object; "Paid{...}" or null fails
            // here and leaves the values set above.
            resultJson = new JSONObject(resultContent);
        } catch (Exception e) {
        }

        if (resultJson != null) {
            String thirdCode = resultJson.optString("thirdCode");
            if (!TextUtils.isEmpty(thirdCode)) {
                map.put("tPCode", thirdCode);
            }
            String thirdMsg = resultJson.optString("thirdMsg");
            if (!TextUtils.isEmpty(thirdMsg)) {
                map.put("tPDesc", thirdMsg);
            }

            // A whole-JSON result always replaces payRetMsg, with "" when msg is absent.
            map.put("payRetMsg", resultJson.optString("msg", ""));

        }
        return map;
    }

    /**
     * 把字段之间用加上#存储原有序列即可
     */
    private static String buildSdkExtra(JSONObject resultJson) {
        // Joins five fields in a fixed order with "#", using "" for missing strings, so a position
        // always means the same field.
        String sdkExtra = "";

        String codeTypes = resultJson.optString("codeTypes");
        sdkExtra = sdkExtra + codeTypes + "#";

        // optInt returns 0 for a missing resultCode, so that slot becomes "0" and never empty.
        String resultCode = String.valueOf(resultJson.optInt("resultCode"));
        sdkExtra = sdkExtra + resultCode + "#";

        String showDialog = resultJson.optString("showDialog");
        sdkExtra = sdkExtra + showDialog + "#";

        String reason = resultJson.optString("reason");
        sdkExtra = sdkExtra + reason + "#";

        String action = resultJson.optString("action");
        sdkExtra = sdkExtra + action;

        return sdkExtra;
    }
}
