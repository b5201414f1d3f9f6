/*
 * Connects the panel feature to the SDK's function dispatch. isSupport accepts four action codes.
 * The callback overload of doAction handles the inline panel, the other overload handles the
 * remaining three, and both route to PanelDialog. Configuration changes are forwarded too. init
 * registers a lifecycle-free observer on the platform login event. On each login it queries two
 * server switches: showBindMobile equal to 2 opens BindDialog, and customMode is stored in
 * PanelConstant.SHOW_CUSTOM.
 */
package com.lannoria.panel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.bind.BindDialog;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class SDKPanel extends BaseFunctionExtAdapter implements IActivityBase {
    private static final String TAG = "SDKPanel";
    /**
     * Kept so a later init can unregister the observer it replaces.
     */
    private Observer<Object> loginObserver;

    @Override
    public void initApp(Application context) {

    }


    @Override
    public void init(Context context, JSONObject sdkInitInfo) {
        ZGLog.i(TAG, "init start");
        // observeForever is not bound to a lifecycle. A new init call replaces the previous observer,
        // and the Activity is only weakly held.
        if (loginObserver != null) {
            LiveEventBus.get("on_user_login_plat_succ").removeObserver(loginObserver);
        }
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        loginObserver = new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                ZGLog.i(TAG, "login success");
                // The two switch requests are independent, and each callback handles only its own
                // key.
                LoginManager.getInstance().getSdkSwitch("showBindMobile", new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        ZGLog.i(TAG, "initBindSwitch, response = " + jsonObject.toString());
                        // optInt defaults to 0, so a missing key, or any value other than exactly
                        // 2, shows no bind dialog.
                        boolean b = jsonObject.optInt("showBindMobile", 0) == 2;
                        if (b) {
                            // The context given to init must be an Activity for this cast; the
                            // dialog is skipped once it has been collected or is finishing.
                            Activity activity = (Activity) contextRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                BindDialog.bindDialog(activity);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ZGLog.e(TAG, "initBindSwitch, error = " + msg);
                    }
                });

                LoginManager.getInstance().getSdkSwitch("customMode", new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        ZGLog.i(TAG, "initCustomMode, response = " + jsonObject.toString());
                        // A missing key counts as 1 and turns custom mode on; 0 or any other
                        // number turns it off.
                        PanelConstant.SHOW_CUSTOM = jsonObject.optInt("customMode", 1) == 1;
                    }

                    @Override
                    public void onError(String msg) {
                        ZGLog.e(TAG, "initCustomMode, error = " + msg);
                        // A failed request turns custom mode off.
                        PanelConstant.SHOW_CUSTOM = false;
                    }
                });

            }
        };
        LiveEventBus.get("on_user_login_plat_succ").observeForever(loginObserver);
    }

    @Override
    public void doAction(Context context, int action, JSONObject customJson, ICommonCallback<JSONObject> callback) {
        // On success the callback gets code 1 with ret 1. Any exception, including a context that
        // is not an Activity, gives code 2 with ret 0. Other action codes produce no callback.
        if (action == FunctionType.LAUNCH_SDK_PANEL_NEW_INLINE) {
            try {
                PanelDialog.panelInlineDialog((Activity) context, customJson);
                JSONObject jsonObject = new ZGJsonBuilder().addRet(1).addMsg("操作成功").build();
                callback.onFinished(1, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject jsonObject = new ZGJsonBuilder().addRet(0).addMsg("操作异常").build();
                callback.onFinished(2, jsonObject);
            }
        }
    }

    @Override
    public <T> T doAction(Context context, int action, JSONObject customJson) {
        if (action == FunctionType.LAUNCH_SDK_PANEL) {
            try {
                PanelDialog.panelDialog((Activity) context);
                String custom = customJson != null ? customJson.toString() : "";
                // The event is reported only if panelDialog returned without throwing; a null
                // customJson is reported as an empty string.
                ReportManager.getInstance().eventReport(ReportConstant.PANEL_EVENT_REPORT, 1, custom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action == FunctionType.LAUNCH_SDK_PANEL_PERSON) {
            try {
                PanelDialog.panelPersonDialog((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action == FunctionType.LAUNCH_SDK_PANEL_PERMISSION) {
            try {
                PanelDialog.panelPermissionDialog((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every action path returns null, whatever the caller's T.
        return null;
    }


    @Override
    public void onConfigurationChanged(AppCompatActivity context, Configuration newConfig) {
        PanelDialog.onConfigurationChanged(context);
    }

    @Override
    public boolean isSupport(int code) {
        // Lists exactly the four codes that the two doAction overloads handle.
        return code == FunctionType.LAUNCH_SDK_PANEL
                || code == FunctionType.LAUNCH_SDK_PANEL_PERSON
                || code == FunctionType.LAUNCH_SDK_PANEL_PERMISSION
                || code == FunctionType.LAUNCH_SDK_PANEL_NEW_INLINE
                ;
    }
}
