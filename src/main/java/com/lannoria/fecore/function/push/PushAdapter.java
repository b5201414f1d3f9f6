/*
 * Base push adapter that turns an activity's incoming intent data into a RemotePushMsgBean and
 * routes three push actions to abstract hooks that each push platform implements. A parsed message
 * is reported as a click and then broadcast on the "onPushDataParseSuccess" event. The three
 * action codes accepted by isSupport are the same ones that the two doAction overloads handle.
 */
package com.lannoria.fecore.function.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.FunctionType;

import org.json.JSONObject;

public abstract class PushAdapter extends BaseFunctionExtAdapter {
    /**
     * Holds the last message parsed from an intent that has data. A later intent whose data fails
     * to parse resets it to null.
     */
    protected RemotePushMsgBean msgBean = null;
    @Override
    public void onCreate(AppCompatActivity activity) {
        Log.e(TAG, "onCreate:" + activity.getIntent());
        // The launch intent marks the message as received while the app was not running, so
        // isAppRunning is false here. onNewIntent passes true instead.
        if (activity.getIntent() != null){
            parseIntent(activity.getIntent(), false);
        }
    }

    @Override
    public void onNewIntent(AppCompatActivity activity ,Intent intent) {
        Log.e(TAG, "onNewIntent:" + intent);
        parseIntent(intent, true);
    }

    private void parseIntent(Intent intent, boolean isAppRunning) {
        // Intents without a data URI, such as a normal launch, leave msgBean untouched and trigger
        // no report or event.
        if (intent != null && intent.getData() != null){
            msgBean = RemotePushMsgBean.remoteMagParse(intent.getData(), isAppRunning);
            Log.e(TAG, "msgBean:" + msgBean);
            if (msgBean != null){
                RemotePushMsgUtils.getInstance().pushMsgReport(msgBean);
                LiveEventBus.get("onPushDataParseSuccess").post(msgBean);
            }
        }
    }

    @Override
    public void doAction(Context context, int action, JSONObject object, ICommonCallback<JSONObject> commonCallback) {
        switch (action){
            case FunctionType.SHOW_PUSH_DIALOG:
                showPushDialog(commonCallback);
                break;
            case FunctionType.BIND_REGISTER_ID:
                // The callback is not passed on for token binding. Any action other than these two
                // is ignored.
                registerToken(context, object);
        }
    }

    @Override
    public Boolean doAction(Context context, int action, JSONObject object) {
        // Only GET_PUSH_STATUS yields a real answer from the subclass; every other action returns
        // false.
        if (action == FunctionType.GET_PUSH_STATUS){
            return needPushDialog();
        }
        return false;
    }

    @Override
    public boolean isSupport(int action) {
        switch (action){
            case FunctionType.GET_PUSH_STATUS:
            case FunctionType.SHOW_PUSH_DIALOG:
            case FunctionType.BIND_REGISTER_ID:
                return true;
            default:
                return false;
        }
    }

    /**
     *  展示Push通知框
     * @param iCommonCallback 通知框显示结果回调
     */
    public abstract void showPushDialog(ICommonCallback iCommonCallback);

    /**
     * 是否需要通知框
     */
    public abstract boolean needPushDialog();

    /**
     * 注册PushToken事件到各推送平台
     * @param uiContext uiContext
     * @param object json
     */
    public abstract void registerToken(Context uiContext, JSONObject object);
}
