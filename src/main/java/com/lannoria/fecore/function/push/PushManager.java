/*
 * Singleton that fans push requests out to the "push" function extensions and holds a clicked push
 * message back until the user account is legal. The extension list is fetched once in the
 * constructor. A null result becomes an empty list, so every method then finds no adapter and
 * returns false or does nothing. A message given to getPushData is cached in bean and forwarded to
 * the game at once if the user info is already legal, or else on the next loginSuccess.
 */
package com.lannoria.fecore.function.push;

import android.content.Context;
import android.util.Log;

import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushManager {
    public static final String TAG = "P_Ext";
    /**
     * Never null after construction, and fixed for the life of the singleton.
     */
    private List<FunctionExtOwn> functionExt;
    /**
     * Message waiting for a legal user. It is cleared only after a hand-off that throws nothing.
     */
    private RemotePushMsgBean bean;
    /**
     * Holder class: the JVM creates the instance lazily, exactly once, on the first getInstance
     * call.
     */
    private static class InnerClass{
        private static final PushManager ins = new PushManager();
    }

    private PushManager(){
        //初始化
        if ((functionExt = FunctionExt.getInstance().functionRoute("push")) == null){
            functionExt = new ArrayList<>();
        }
    }
    public static PushManager getInstance(){
        return InnerClass.ins;
    }

    public boolean hasPush(){
        for (FunctionExtOwn ext : functionExt){
            if (ext.getMeta().getGroup().equals("push")){
                Log.e(TAG, "exist plugin");
                return true;
            }
        }
        return false;
    }

    /**
     *  登录成功的时候调用
     * @param uiContext context
     */
    public void loginSuccess(Context uiContext){
        ZGLog.i(TAG, "register ph");
        // Token binding is handed to ThreadUtils with 15 * 1000 as its second argument and a null
        // JSON object. A message cached before login is flushed right away on this thread.
        ThreadUtils.runOnWorkThread(() -> registerToken(uiContext, null), 15 * 1000);
        deliverMsg(bean);
    }

    public void getPushData(RemotePushMsgBean bean){
        deliverMsg(bean);
    }

    //数据是当前状态非登录状态, 需要两个过程 1. 数据缓存, 2. 只有账号数据合法之后才会透传
    private void deliverMsg(RemotePushMsgBean bean){
        // Each call replaces the cached message, so passing null or a newer message drops any one
        // still waiting.
        this.bean = bean;
        if (ZGSDKBase.getInstance().isUserInfoLegalize() && this.bean != null){
            try {
                // A copy goes to the resolver. The cached bean is cleared only when this call
                // throws nothing, so a failure leaves it for the next attempt.
                RemotePushMsgResolver.getInstance().deliverMsg2Game((RemotePushMsgBean)this.bean.clone());
                this.bean = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //token注册
    private void registerToken(Context uiContext, JSONObject object){
        doAction(uiContext, FunctionType.BIND_REGISTER_ID, object, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int action, JSONObject result) {
                Log.i(TAG, "bind code:" + action + " data:" + result);
            }
        });
    }

    /**
     *  是否需要通知框(true 需要, false 不需要)
     */
    public Boolean needPushDialog(Context uiContext){
        return doAction(uiContext, FunctionType.GET_PUSH_STATUS, null);
    }

    public void showPushDialog(Context uiContext, ICommonCallback iCommonCallback){
        doAction(uiContext, FunctionType.SHOW_PUSH_DIALOG, null, new ICommonCallback<JSONObject>() {
            @Override
            public void onFinished(int action, JSONObject result) {
                Log.i(TAG, "show code:" + action + " data:" + result);
                if (iCommonCallback != null){
                    iCommonCallback.onFinished(action, result);
                }
            }
        });
    }

    public boolean isSupport(int action){
        for (FunctionExtOwn ext : functionExt){
            if (ext.getAdapter().isSupport(action)){
                return true;
            }
        }
        return false;
    }

    private void doAction(Context context, int action, JSONObject js, ICommonCallback<JSONObject> commonCallback){
        for (FunctionExtOwn ext : functionExt){
            // Every adapter that supports the action runs it, so with two push platforms both bind
            // the token and both may call back.
            if (ext.getAdapter().isSupport(action)){
                ext.getAdapter().doAction(context, action, js, commonCallback);
            }
        }
    }

    private Boolean doAction(Context context, int action, JSONObject js){
        for (FunctionExtOwn ext : functionExt){
            if (ext.getAdapter().isSupport(action)){
                // The first supporting adapter decides the answer; later adapters are not asked.
                return (Boolean) ext.getAdapter().doAction(context, action, js);
            }
        }
        return false;
    }

}
