/*
 * Forwards a push message's decoded protocol URI into the game through the "onGameData" event. A
 * URI with host "sdk" and first path segment "action" posts its actionId and msg query parameters.
 * Any other host posts the message's fields as JSON under action id -5. Messages that arrived
 * while the app was running are dropped when the protocol's show_runing parameter is 0.
 */
package com.lannoria.fecore.function.push;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.utils.ZGJsonBuilder;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePushMsgResolver {
    private static class InnerClass{
        private static final RemotePushMsgResolver ins = new RemotePushMsgResolver();
    }

    public static RemotePushMsgResolver getInstance(){
        return InnerClass.ins;
    }

    public void deliverMsg2Game(RemotePushMsgBean bean){
        // Messages with an empty protocol, including those whose Base64 failed to decode, are
        // silently dropped.
        if (bean != null && !TextUtils.isEmpty(bean.getProtocol()))
            getInstance().resolvePath(bean);
    }

    /*
     * 将远程推送消息的数据全部透传出去
     * */
    public void resolvePath(RemotePushMsgBean bean){
        Uri uri = Uri.parse(bean.getProtocol());
        if (uri != null){
            //应用运行时收到的推送消息需要读取"show_runing"判断是否展示, 0 不展示
            if (bean.msgStatue == 1 && !showRunningJudge(uri)) {
                return;
            }
            // The leading slash makes paths[0] empty, so "/action" splits to ["", "action"].
            // Length 2 is therefore the minimum that has a real first segment, and an empty path
            // gives [""], so nothing is sent.
            String[] paths = uri.getPath().split("/");
            if (paths.length >= 2){
                Log.i("cowboy",Arrays.asList(paths).toString());

                //要判断data第一个参数是sdk还是其他的如游戏
                if ("sdk".equals(uri.getHost())){
                    switch (paths[1]){
                        case "action":
                            resolveAction(uri);
                            break;
                    }
                }else {
                    //如果不是sdk则全部透传到游戏
                    JSONObject object = new JSONObject();
                    try {
                        object.put("body", bean.getContent());
                        object.put("title", bean.getTitle());
                        object.put("subtitle", bean.getContent());
                        object.put("path", bean.getProtocol());
                        object.put("messageId", bean.getMsgId());
                        object.put("extra", bean.getExtraData());
                        invokeGameAction(-5, object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * actionId
     * msg
     */
    private void resolveAction(Uri uri){
        try {
            // A missing or non-numeric actionId throws here, and the empty catch drops the action
            // without posting anything.
            int actionId = Integer.parseInt(uri.getQueryParameter("actionId"));
            String msg = uri.getQueryParameter("msg");
            Log.e("cowboy", "resolveAction:" + Arrays.asList(actionId, msg).toString());
            // An actionId of -1 means no action.
            if (-1 != actionId){
               invokeGameAction(actionId, msg);
            }
        }catch (Exception e){
        }
    }

    private boolean showRunningJudge(Uri uri){
        String showRunning = uri.getQueryParameter("show_runing");
        int value;
        try {
            // Missing or unparsable values count as -1, so only an explicit 0 hides the message.
            // Values such as "1", "5" or "abc" all show it.
            if (TextUtils.isEmpty(showRunning)){
                value = -1;
            }else
                value = Integer.parseInt(showRunning);
        }catch (Exception e){
            value = -1;
        }

        return value != 0;
    }

    private void invokeGameAction(int key, String msg){
        // Posts a JSON built by ZGJsonBuilder, with the key as actionId and msg added through
        // addMsg.
        LiveEventBus.get("onGameData").post(new ZGJsonBuilder().add("actionId", key).addMsg(msg).build());
    }
}
