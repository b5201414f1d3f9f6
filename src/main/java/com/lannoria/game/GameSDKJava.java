/*
 * Bridges a game activity to the SDK: it is built from an activity and a GameEngine, receives
 * activity lifecycle callbacks through IActivityBase and passes them on to LifeCycleManager.
 * onCreate sets up the window, the optional loading dialog, intent overrides, device monitors,
 * event observers and SDK init in a fixed order. The instance registers itself with EngineConfig
 * at construction and again on each onResume. Photo-helper results and event bus messages reach
 * the engine as strings through JNIEvent.onEvent, and the handlers and loading helper are exposed
 * through getters.
 */
package com.lannoria.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.game.devices.AudioMonitor;
import com.lannoria.game.devices.PhysicalButtons;
import com.lannoria.game.devices.ScreenMonitor;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.sdk.FunctionHandler;
import com.lannoria.game.sdk.SequentialHandler;
import com.lannoria.game.utils.GamePhotoHelper;
import com.lannoria.game.utils.LoadingHelper;
import com.lannoria.inline.game.HWInlineManager;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.sdkcompose.PathManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKJava implements IActivityBase {
    public static final String TAG = "GameSDKJava";

    private AppCompatActivity mActivity;

    private Handler mFuncHandler;
    private SequentialHandler mSequHandler;

    private GameEngine mGameEngine;
    /**
     * Null whenever hasOIR() is true at onCreate, because the dialog is only built in the other
     * branch; getLoadingHelper returns it as is.
     */
    private LoadingHelper loadingHelper;

    private boolean mIsHostGame;

    public GameEngine getGameEngine() {
        return mGameEngine;
    }

    public LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }

    public SequentialHandler getSequHandler() {
        return mSequHandler;
    }

    public GameSDKJava(AppCompatActivity activity, GameEngine engine, boolean isHostGame) {
        mActivity = activity;
        mGameEngine = engine;
        mIsHostGame = isHostGame;

        // Makes this the instance EngineConfig holds; onResume repeats the call, so the most
        // recently resumed instance is the one held.
        EngineConfig.setGameSDKJava(this);

        // 实例化一些 Handler
        mSequHandler = new SequentialHandler(activity, Looper.getMainLooper());
        mFuncHandler = new FunctionHandler(activity);

        //游戏初次渲染时间上报
        LaunchTimeManager.gameActivity();

        // With hasOIR, the acceptance event is posted as soon as agreementProtocol() returns, and
        // onCreate later skips the loading dialog.
        if (ZGBaseConfig.getBaseInfo().hasOIR()) {
            //弹出协议
            PromptAgreement.agreementProtocol();

            //同意用户协议
            LiveEventBus.get("onAcceptPrivacyProtocol").post("");
        }
    }

    /**
     * Guards registerGameEvent so its observers are added once per instance; volatile makes a
     * write to the flag on one thread visible to other threads.
     */
    volatile boolean hasRegisterGameEvent = false;

    @Override
    public void onCreate(AppCompatActivity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // ROTATION_ANIMATION_SEAMLESS exists only from API 26 (O); older versions use jump-cut,
        // which swaps the screen with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
        } else {
            layoutParams.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        }
        activity.getWindow().setAttributes(layoutParams);

        //隐藏底部虚拟按键
        View decorView = activity.getWindow().getDecorView();
        // The immersive-sticky set hides both the status and the navigation bars while keeping the
        // layout stable. AdapterCarBar may OR in the light navigation bar flag, using the channel
        // as it stands before putEmbeddedParams below can replace it.
        int uiOptions = AdapterCarBar(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setSystemUiVisibility(uiOptions);

        Intent intent = activity.getIntent();

        ZGAndroidUtils.setDisplayCutoutMode(activity.getWindow());

        //适配 样式问题
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        int nowOrientation = activity.getResources().getConfiguration().orientation;

        //显示默认的loading加载图
        if (!ZGBaseConfig.getBaseInfo().hasOIR()){
            loadingHelper = new LoadingHelper(activity);
            // True when the intent has no login_orientation extra, because the default is the
            // current value, or when the extra equals the current orientation. Example: current 2
            // (landscape) and extra 1 gives false.
            boolean loginOrientation = nowOrientation == intent.getIntExtra("login_orientation", nowOrientation);
            loadingHelper.showLoadingDialog(loginOrientation);
            boolean autoDismiss = ZGBaseConfig.getBaseInfo().isAutoDismissDialog();
            if (autoDismiss) {
                ZGLog.i(TAG, "loading 2s 自动消失");
                // The dismiss is posted to the main thread 2000 ms later whatever the loading
                // state; without autoDismiss this code leaves the dialog showing.
                ThreadUtils.runOnMainThread(() -> {
                    loadingHelper.dismissLoadingDialog();
                }, 2000);
            }
            ZGLog.i(TAG, "autoDismiss:" + autoDismiss);
        }

        //整包和分包都需要裸游戏路径初始化
        PathManager.getInstance().init(mActivity);

        //兼容嵌入式引擎
        putEmbeddedParams(intent);

        //注册游戏引擎的生命周期监听
        LifeCycleManager.getInstance().registerActivityListener(mGameEngine);

        AudioMonitor.getInstance().registerMonitor(activity);

        ScreenMonitor.getInstance().registerMonitor();

        PhysicalButtons.getInstance().registerMonitor();

        registerGameEvent(activity);

        // Forwarded only once the engine listener, monitors and observers are in place, and before
        // ZGSDK.init; by then putEmbeddedParams has already written the intent overrides into
        // ZGBaseConfig.
        LifeCycleManager.getInstance().onCreate(activity);

        // Only a host game runs the APK_UPDATE check; its callback just logs code and data, so the
        // result does not change the rest of onCreate.
        if (mIsHostGame) {
            //判断是否需要更新
            FunctionExt.getInstance().checkAndDoAction(mActivity, FunctionType.APK_UPDATE, null, ((code, data) -> ZGLog.d(TAG, "update: " + String.format("[code]: %s [data]:%s", code, data))));
        }

        //初始化
        ZGSDK.getInstance().init(activity, (ret, result) -> {
            // The callback only logs. ZGSDK_init below is posted once init() returns, not from
            // this callback, so its observers are not given the result.
            ZGLog.d(TAG, "初始化获取结果(多插件以第一个初始化的结果进行通知) code:" + ret + " data:" + result);
        });
        //初始化结束后执行观察者
        LiveEventBus.get("ZGSDK_init").post("");

        //注册华为内联监听
        LifeCycleManager.getInstance().registerActivityListener(new HWInlineManager.Companion.ActivityListener());

        // Diagnostics only: logs the CPU ABIs and smallestScreenWidthDp.
        Log.d("Architecture", Build.CPU_ABI + " | " + Arrays.toString(Build.SUPPORTED_ABIS));
        Resources resources = activity.getResources();
        final int sw = resources.getConfiguration().smallestScreenWidthDp;
        Log.d("smallestScreenWidthDp", "smallestScreenWidthDp:" + sw);
    }

    /**
     * The channel must be non-null, since contains() is called on it. A channel that matches the
     * fixed marker on API 26+ gets SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR added; for any other
     * channel, uiOptions comes back unchanged.
     */
    private int AdapterCarBar(int uiOptions) {
        //适配车机的 自定义虚拟按键问题
        String channel = ZGBaseConfig.getChannel();
        if (channel.contains("365you.wl") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZGLog.d(TAG, "需要兼容蔚来车机的要求");
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return uiOptions;
    }

    /**
     * Runs on every focus change, gained or lost. For the matching channel it reapplies the same
     * immersive set as onCreate plus the light navigation bar and clears FLAG_SHOW_WHEN_LOCKED;
     * other channels get no flags reapplied.
     */
    private void AdapterCarBar() {
        //车机渠道：重新设置系统栏样式
        String channel = ZGBaseConfig.getChannel();
        if (channel.contains("365you.wl") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZGLog.d(TAG, "需要兼容蔚来车机的要求");
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Both observers use the activity as lifecycle owner and forward to the engine through
     * JNIEvent; a message of any other type is ignored.
     */
    private void registerGameEvent(AppCompatActivity activity) {
        //注册游戏事件监听
        if (hasRegisterGameEvent) return;
        hasRegisterGameEvent = true;

        LiveEventBus.get("on_new_ad_loaded").observe(activity, msg -> {
            if (msg instanceof String) {
                Log.d(TAG, "NOTIFY_AD_CACHE:" + msg);
                JNIEvent.onEvent(JNIEvent.NOTIFY_AD_CACHE, (String) msg);
            }
        });

        LiveEventBus.get("on_game_center_state_change").observe(activity, msg -> {
            if (msg instanceof Boolean) {
                Log.d(TAG, "ON_GAME_CENTER_STATE_CHANGE:" + msg);
                // Example: true becomes {"isFromGameCenter":true}.
                JNIEvent.onEvent(JNIEvent.IS_FROM_GAME_CENTER, new ZGJsonBuilder().add("isFromGameCenter", msg).build().toString());
            }
        });
    }

    /**
     * 嵌入式时把参数设进来
     */
    private void putEmbeddedParams(Intent intent){
        // A null intent leaves every config value untouched, fromGameCenter included.
        if (intent != null) {
            //gameId
            int gameIdTemp = intent.getIntExtra(ActivityCode.GAME_ID, 0);
            // 0 is the default for a missing extra, so an intent cannot set gameId to 0; the same
            // holds for gameVersion.
            if (gameIdTemp != 0) {
                ZGLog.d(TAG, "替换了gameId:" + gameIdTemp);
                ZGBaseConfig.getGameInfo().setGameId(gameIdTemp);
            }

            //gameVersion
            int gameVersionTemp = intent.getIntExtra(ActivityCode.GAME_VERSION, 0);
            if (gameVersionTemp != 0) {
                ZGLog.d(TAG, "替换了gameVersion:" + gameVersionTemp);
                ZGBaseConfig.getGameInfo().setGameVersion(gameVersionTemp);
            }

            //channel
            String channel = intent.getStringExtra(ActivityCode.GAME_CHANNEL);
            if (!TextUtils.isEmpty(channel)) {
                ZGLog.d(TAG, "替换了channel:" + channel);
                ZGBaseConfig.setChannel(channel);
            }

            //user
            String tempUserInfo = intent.getStringExtra(ActivityCode.USER_JSON);
            // Malformed JSON is caught and printed, and the current user info stays in place.
            if (!TextUtils.isEmpty(tempUserInfo)) {
                try {
                    ZGLog.d(TAG, "替换了user:" + tempUserInfo);
                    ZGSDKBase.getInstance().setUserInfo(new JSONObject(tempUserInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //From GameCenter
            boolean fromGameCenter = intent.getBooleanExtra("fromGameCenter", false);
            ZGLog.d(TAG, "获取fromGameCenter:" + fromGameCenter);
            // Written for every non-null intent, so a missing extra resets the flag to false.
            ZGBaseConfig.getSdkExtInfo().setFromGameCenter(fromGameCenter);
        }
    }

    @Override
    public void onStart(AppCompatActivity a) {
        LifeCycleManager.getInstance().onStart(a);
    }

    @Override
    public void onResume(AppCompatActivity a) {
        // Points EngineConfig back at this instance on each resume, in case another instance
        // replaced it in between.
        EngineConfig.setGameSDKJava(this);

        LifeCycleManager.getInstance().onResume(a);
    }

    @Override
    public void onRestart(AppCompatActivity a) {
        LifeCycleManager.getInstance().onRestart(a);
    }

    @Override
    public void onPause(AppCompatActivity a) {
        LifeCycleManager.getInstance().onPause(a);
    }

    @Override
    public void onStop(AppCompatActivity a) {
        LifeCycleManager.getInstance().onStop(a);
    }

    @Override
    public void onDestroy(AppCompatActivity a) {
        LifeCycleManager.getInstance().onDestroy(a);
    }

    @Override
    public void onNewIntent(AppCompatActivity a, Intent intent) {
        LifeCycleManager.getInstance().onNewIntent(a, intent);
    }

    @Override
    public void onWindowFocusChanged(AppCompatActivity a, boolean hasFocus) {
        LifeCycleManager.getInstance().onWindowFocusChanged(a, hasFocus);
        AdapterCarBar();
    }

    @Override
    public void onActivityResult(AppCompatActivity a, final int requestCode, int resultCode, Intent data) {
        // LifeCycleManager sees the result before GamePhotoHelper handles it.
        LifeCycleManager.getInstance().onActivityResult(a, requestCode, resultCode, data);

        GamePhotoHelper.onActivityResult(a, requestCode, resultCode, data, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String msg) {
                Log.i("GamePhotoHelper", "GamePhotoHelper,code : " + ret + ",data:" + msg);

                // A successful pick with uploadImg set goes to updateUserIcon and is not reported
                // to the engine; every other outcome is sent as AVATAR_STORAGE_PATH.
                if (GamePhotoHelper.uploadImg && ret == 1) {
                    GamePhotoHelper.updateUserIcon(a);
                } else {
                    String message;
                    // ret 1 carries the path, as {"ret":1,"path":msg}; any other ret, such as 0,
                    // gives {"ret":0,"data":msg}.
                    if (ret == 1) {
                        message = new ZGJsonBuilder().add("ret", ret).add("path", msg).build().toString();
                    } else {
                        message = new ZGJsonBuilder().add("ret", ret).add("data", msg).build().toString();
                    }
                    ZGLog.i(TAG, "new pick img result: \n" + message);
                    JNIEvent.onEvent(JNIEvent.AVATAR_STORAGE_PATH, message);
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(AppCompatActivity a, Configuration newConfig) {
        LifeCycleManager.getInstance().onConfigurationChanged(a, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(AppCompatActivity a, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils handles the result before the lifecycle listeners receive it.
        PermissionUtils.dealRequestPermissionsResult(a, requestCode, permissions, grantResults);
        LifeCycleManager.getInstance().onRequestPermissionsResult(a, requestCode, permissions, grantResults);
    }

    /**
     * Returns true only when AdManager consumes the key; otherwise it returns false and leaves the
     * event to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AdManager.instance.onKeyDown(keyCode, event)) {
            return true;
        }
        return false;
    }


    public void dispatchTouchEvent(MotionEvent ev) {
    }

}
