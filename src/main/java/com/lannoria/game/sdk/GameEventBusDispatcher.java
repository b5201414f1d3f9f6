package com.lannoria.game.sdk;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.game.enginejni.JNIDefine;
import com.lannoria.game.enginejni.MethodWrapper;
import com.lannoria.platform.LannoRiaPlatformJs;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.EventType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Game-side observers of the SDK's event bus. "onGameData" carries {"actionId", "msg"} (push
 * messages, RemotePushMsgResolver); the action runs as if the game had called it.
 */
public class GameEventBusDispatcher {
    public static final String TAG = "game_event";

    private boolean registered = false;

    private GameEventBusDispatcher() {
    }

    public static GameEventBusDispatcher getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final GameEventBusDispatcher ins = new GameEventBusDispatcher();
    }

    /**
     * observeForever observers are never removed, so they are added once.
     */
    public synchronized void registerListener() {
        if (registered) {
            return;
        }
        registered = true;
        LiveEventBus.get(EventType.ON_GAME_DATA).observeForever(new Observer<Object>() {
            @Override
            public void onChanged(Object data) {
                ZGLog.d(TAG, "game data: " + data);
                try {
                    JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
                    int actionId = json.getInt("actionId");
                    String msg = json.optString("msg");
                    // the game's own calls come from its thread, not the main one
                    ThreadUtils.executeRunnable(() -> invokeGameAction(actionId, msg));
                } catch (Exception e) {
                    ZGLog.e(TAG, "bad game data: " + data, e);
                }
            }
        });
    }

    private void invokeGameAction(int actionId, String msg) {
        MethodWrapper method = JNIDefine.getMethod(actionId);
        if (method == null) {
            return;
        }
        Context context = LannoRiaPlatformJs.mContext != null ? LannoRiaPlatformJs.mContext
                : ZGSDKBase.getInstance().getApplicationContext();
        ZGLog.d(TAG, "action " + actionId + " return: " + method.invoke(context, actionId, msg));
    }
}
