package com.lannoria.aihelp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk extends BaseFunctionExtAdapter implements OnAIHelpInitializedCallback {

  private static final String TAG = "AIHelp";
  private static final String INIT_SUCCESS = "AIHELP_INIT_SUCCESS";

  @Override
  public boolean isSupport(int actionId) {
    // Only action 906 is claimed here; doAction opens the support dialog for that same id.
    if (actionId == FunctionType.SHOW_AI_HELP_DIALOG) {
      return true;
    }
    return false;
  }

  @Override
  public void initApp(Application app) {
    // 初始化
    Log.e(TAG, "start init");
    // App key, domain and app id come from application meta-data; the init result arrives through
    // the callback registered next.
    AIHelpSupport.init(app, AndroidUtils.getMetaInApplication(app, "AIHELP_APPKEY"), AndroidUtils.getMetaInApplication(app, "AIHELP_DOMAIN"), AndroidUtils.getMetaInApplication(app, "AIHELP_APPID"));
    // 初始化成功回调
    AIHelpSupport.setOnAIHelpInitializedCallback(this);
  }

  @Override
  public void doAction(Context context, int action, JSONObject params, ICommonCallback<JSONObject> callback) {
    super.doAction(context, action, params, callback);
    if (action == FunctionType.SHOW_AI_HELP_DIALOG) {
      showCustomDialog(context, params.toString());
    }
  }

  public static void showCustomDialog(Context ctx, String params) {
    Log.e(TAG, "start show customDialog");
    // Sticky observer: if init has already posted, this runs at once, otherwise it waits until
    // onAIHelpInitialized posts.
    LiveEventBus.get(INIT_SUCCESS).observeStickyForever(new Observer<Object>() {
      @Override
      public void onChanged(Object o) {
        showRealConversation(params);
      }
    });
  }

  public static void updateUserInfo() {
    // Runs only after the platform login event, so user info is expected to be present here.
    String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
    String nickName = ZGSDKBase.getInstance().getUserInfo().getNickName();
    Log.e(TAG, "updateUserInfo userId = " + userId + " nickName " + nickName);
    UserConfig userConfigeltst = new UserConfig.Builder().setUserId(userId).setUserName(nickName).build();
    AIHelpSupport.updateUserInfo(userConfigeltst);
  }

  private static void showRealConversation(String params) {
    JSONObject jsonObject;
    String mode = "";
    String welcomeMessage = "";
    String storyNode = "";
    boolean isFaq = false;
    try {
      // If params is not valid JSON, mode stays "", so neither mode branch applies and an empty
      // welcome message is set. Missing keys give mode "2", "welcome", isFaq false and no story
      // node.
      jsonObject = new JSONObject(params);
      mode = jsonObject.optString("mode", "2");
      welcomeMessage = jsonObject.optString("welcomeMessage", "welcome");
      isFaq = jsonObject.optBoolean("isFaq");
      storyNode = jsonObject.optString("storyNode");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    //1. 在模式3，直接进入人工客服
    //2. 在模式2，机器人界面始终显示人工客服按钮
    ConversationConfig.Builder conversationConfig = new ConversationConfig.Builder();
    if (mode.equals("2")) {
      conversationConfig.setAlwaysShowHumanSupportButtonInBotPage(true);
    }
    if (mode.equals("3")) {
      conversationConfig.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
    }

    conversationConfig.setWelcomeMessage(welcomeMessage);
    // A story node is passed only when one was supplied.
    if (!TextUtils.isEmpty(storyNode)) {
      conversationConfig.setStoryNode(storyNode);
    }
    if (isFaq) {
      ZGLog.e(TAG, "启用Faq");
      // The FAQ screen carries the same conversation settings, so a chat opened from the FAQ keeps
      // the mode and welcome message.
      FaqConfig fsConfig = new FaqConfig.Builder()
          .setShowConversationMoment(ShowConversationMoment.ALWAYS)
          .setConversationConfig(conversationConfig.build())
          .build();

      AIHelpSupport.showAllFAQSections(fsConfig);
    } else {
      AIHelpSupport.showConversation(conversationConfig.build());
    }
  }

  @Override
  public void onAIHelpInitialized() {
    Log.e(TAG, "init success");
    // Posting before the login observer is registered releases any dialog requests that were
    // waiting on init.
    LiveEventBus.get(INIT_SUCCESS).post("");
    LiveEventBus.get("on_user_login_plat_succ").observeForever(new Observer<Object>() {
      @Override
      public void onChanged(Object o) {
        updateUserInfo();
        // The unread count goes to the engine as event 2301, for example {"ret":1,"msgCount":3}.
        AIHelpSupport.startUnreadMessageCountPolling(i -> {
          JNIEvent.onEvent(JNIEvent.RETURN_AIHELP_UNREAD_MSG_COUNT, new ZGJsonBuilder().add("ret", 1).add("msgCount", i).build().toString());
        });
      }
    });
  }

}
