/*
 * Runs a payment as a barely visible activity. On creation it styles its window and reads a JSON
 * string from the "ZG_Pay_Info" extra. It then turns the nested "payInfo" JSON into an OrangeInfo
 * and hands it to ZGSDK's pay. The activity finishes itself when pay calls back, whatever the
 * result. Activity results are forwarded to LifeCycleManager.
 */
package com.lannoria.inline.game;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

public class ZGPayActivity extends AppCompatActivity {

    private final static String TAG = "ZGPayActivity-TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Channels whose name contains "ks." get a transparent full-size window. All others get a
        // fullscreen window of 1 by 1 pixel pinned to the top-left corner at x=0, y=0.
        if (ZGBaseConfig.getChannel().contains("ks.")) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            params.height = 1;
            params.width = 1;
            window.setAttributes(params);
        }
        // Payment starts directly in onCreate. onNewIntent only stores the new intent and does not
        // call doPay again.
        doPay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ZGPayActivity-TAG", "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the original one.
        setIntent(intent);
        Log.e("ZGPayActivity-TAG", "onNewIntent" + intent);
    }

    private void doPay() {
        // Expected shape: an outer JSON with "appId" and a "payInfo" string. That string itself
        // holds JSON with mGoodsname, mPrice, mGoodsdesc and an optional mExtra object.
        String payInfo = getIntent().getStringExtra("ZG_Pay_Info");
        Log.e("ZGPayActivity-TAG", "productJson : " + payInfo);
        OrangeInfo payinfo = new OrangeInfo();
        // A parse failure is only printed. Payment then goes ahead with whatever fields were set
        // before the failure, possibly none.
        try {
            JSONObject payJson = JSONUtils.string2JSON(payInfo);
            // payInfo is a string field that contains JSON, so it is parsed a second time.
            JSONObject jsonObject = JSONUtils.string2JSON(payJson.getString("payInfo"));
            payinfo.addExtraKV("chargeGameId", payJson.optString("appId"));

            JSONObject json = jsonObject.optJSONObject("mExtra");
            // If mExtra has a non-empty in_goodsId, that id fills both goodsid and itemId. If
            // mExtra is absent, both default to "11". If mExtra exists without that id, neither is
            // set.
            if(json!=null){
                String goodId = json.optString("in_goodsId");
                if (!goodId.isEmpty()) {
                    ZGLog.d(TAG, "goodsId : " + goodId);
                    payinfo.addExtraKV("goodsid", goodId);
                    payinfo.addExtraKV("itemId", goodId);
                }
            }else{
                payinfo.addExtraKV("goodsid", "11");
                payinfo.addExtraKV("itemId", "11");
            }
            payinfo.setGoodsname(jsonObject.optString("mGoodsname"));
            payinfo.setPrice(jsonObject.optString("mPrice"));
            payinfo.setGoodsdesc(jsonObject.optString("mGoodsdesc"));
            // mExtra is also stored whole in its string form; optString returns "" when it is
            // absent.
            payinfo.setmExtra(jsonObject.optString("mExtra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ZGEmbedSDK", "payInfo" + payinfo);

        doPay(payinfo);

    }

    private void doPay(OrangeInfo payInfo) {

        // The callback finishes the activity for any ret; ret 1 is logged as finished and any
        // other value as an error.
        ZGSDK.getInstance().pay(ZGPayActivity.this, payInfo, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                if (ret == 1) {
                    Log.e(TAG, "doPay-->onFinished=" + data);
                } else {
                    Log.e(TAG, "doPay-->onError=" + ret + "|data=" + data);
                }
                ZGPayActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ZGPayActivity-TAG", "ZGSDKActivity onActivityResult!");
        // Passes results of activities started during the payment on to the SDK's lifecycle
        // manager.
        LifeCycleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
