/*
 * Shows the launch screen, gives the window a seamless (API 26+) or jump-cut rotation and
 * immersive full-screen flags, then hands control to the privacy agreement flow before the game
 * starts. onCreate registers an agreement listener and only then calls agreementInvoke. Only the
 * accept callback moves on: it posts the accept event, informs an optional SDK by reflection and,
 * unless a marker asset exists, calls toStartGameActivity. That method asks the subclass for the
 * game Intent, copies the game-hall flag and both orientation values into it, starts it and
 * finishes this activity even when buildGameIntent returns null.
 */
package com.lannoria.game;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.game.utils.GameHallHelper;
import com.lannoria.www.activity.WindowAdapterUtils;
import com.lannoria.www.agreement.AgreementManager;
import com.lannoria.www.agreement.IAgreementListener;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.permission.PermissionManager;
import com.lannoria.www.permission.impl.StoragePhonePermissionImpl;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public abstract class ZGSplashActivity extends AppCompatActivity {
    /**
     * 当前Activity实例
     */
    protected AppCompatActivity mActivity;

    /**
     * Static, so it outlives this activity instance; refreshed from the launching Intent in
     * onCreate and onRestart and read by toStartGameActivity.
     */
    protected static boolean mIsFromThirdSDKGameHall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchTimeManager.splash();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // API 26 (Android 8.0) and up get a seamless rotation animation; older releases fall back
        // to a jump cut.
        if (Build.VERSION.SDK_INT >= 26) {//Android 8.0
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
        } else {
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        }
        // Writes the changed attributes back so the window applies the chosen rotation animation.
        getWindow().setAttributes(lp);
        //全屏沉浸式，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        //适配一些渠道自定义的特质
        WindowAdapterUtils.AdapterChannelWindow(getWindow());

        mActivity = this;

        mIsFromThirdSDKGameHall = GameHallHelper.fromGameHall(getIntent());

        ZGAndroidUtils.setDisplayCutoutMode(getWindow());
        // The layout id comes from DeviceWrapper rather than a fixed resource, so the splash view
        // depends on the device wrapper's choice.
        setContentView(DeviceWrapper.getInstance(mActivity).getLoginActivityLayout());
        // Registered before agreementInvoke below so the callbacks are in place when the agreement
        // flow reports a result.
        AgreementManager.getInstance().setListener(new IAgreementListener() {
            @Override
            public void accept() {
                ZGLog.i("agreement", "用户同意");
                // 同意隐私协议进行发送通知
                LiveEventBus.get("onAcceptPrivacyProtocol").post("");
                startLeBian();
                // When the lannoria_empty.txt asset exists, accepting does not start the game
                // activity from here; otherwise accepting goes straight on to the game.
                if (!isEmptyApk(ZGSplashActivity.this)) {
                    toStartGameActivity();
                }
            }

            @Override
            public void refuse() {
                // Refusal only logs; the splash stays up and no game activity is started.
                ZGLog.i("agreement", "用户拒绝同意");
            }

            @Override
            public void cancellation() {
                // Reports the cancellation to the engine as JSON with state 0, i.e. {"state":0}.
                JNIEvent.onEvent(JNIEvent.NOTIFY_PRIVACY_AGREEMENT_DIALOG_RESULT, new ZGJsonBuilder().add("state", 0).build().toString());
                ZGLog.i("agreement", "用户取消隐私协议同意状态");
            }
        });
        AgreementManager.getInstance().agreementInvoke(this);

    }

    /**
     * 是否是empty版本
     */
    private boolean isEmptyApk(Context context) {
        // Detection is by existence only: if the asset opens, the stream is closed at once and
        // true is returned; a missing asset throws IOException, which is swallowed, leaving false.
        final String EMPTY_FILE_NAME = "lannoria_empty.txt";
        boolean isEmptyAssets = false;

        AssetManager assetManager = context.getAssets();

        try {
            InputStream is = assetManager.open(EMPTY_FILE_NAME);
            if (is != null) {
                is.close();
                isEmptyAssets = true;
            }
        } catch (IOException e) {
        }
        return isEmptyAssets;
    }

    //乐变sdk启动
    private void startLeBian() {
        try {
            // Classes are looked up by name, so when they are absent the ClassNotFoundException,
            // like any other reflective failure, is caught and only printed, and the accept flow
            // continues.
            Class clazz = Class.forName("com.excelliance.lbsdk.LebianSdk");
            Method startMet = clazz.getDeclaredMethod("setPrivacyChecked", Application.class, Context.class);
            // Both methods are static, so invoke receives null as the target object.
            startMet.invoke(null, getApplication(), getApplicationContext());
            Class claTrack = Class.forName("com.excelliance.open.LebianTrack");
            Method trackMet = claTrack.getDeclaredMethod("track", Context.class);
            trackMet.invoke(null, getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查并申请存储和电话权限，完成后进入游戏
     */
    private void checkPermissionDialog() {
        // The result callback starts the game whatever the result code, so a denied permission
        // does not block entry.
        PermissionManager.getInstance().checkAndRequestPermission(this, new StoragePhonePermissionImpl(), (code, data) -> {
                    ZGLog.i("permission", "权限请求结果 code:" + code + " data:" + data);
                    toStartGameActivity();
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mIsFromThirdSDKGameHall = GameHallHelper.fromGameHall(getIntent());
    }

    /**
     * 权限请求完毕
     *
     * @param requestCode  请求码
     * @param permissions  请求权限数组
     * @param grantResults 请求结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework's own handling, the raw result arrays are passed on to
        // PermissionUtils.
        PermissionUtils.dealRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 关闭当前界面，跳转至游戏Activity
     */
    protected void toStartGameActivity() {
        Intent intent = this.buildGameIntent();

        // A null Intent from the subclass skips the launch, but the splash still finishes below.
        if (intent != null) {
            //将是否从从新版游戏中心进入游戏标志，保存
            ZGBaseConfig.getSdkExtInfo().setFromGameCenter(mIsFromThirdSDKGameHall);
            // The flag is stored both in the SDK config and as the fromGameCenter extra, so the
            // game side can read it either way.
            intent.putExtra("fromGameCenter", mIsFromThirdSDKGameHall);
            // save current activity's orientation to request the same orientation as current.
            intent.putExtra("orientation", this.getRequestedOrientation());
            //将 横竖屏情况发送给游戏界面
            intent.putExtra("login_orientation",this.getResources().getConfiguration().orientation);
            startActivity(intent);
        }

        finish();
    }

    /**
     * Subclasses return the Intent for the game activity; returning null makes toStartGameActivity
     * just close the splash.
     */
    protected abstract Intent buildGameIntent();
}
