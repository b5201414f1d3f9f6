/*
 * Hosts an embedded H5 game or web page in a WebView, set up from launch intent extras. onCreate
 * reads the URL, type, orientation, game id, version and user JSON, pushes id, version and user
 * into the shared SDK config, then loads the URL; for platform games it first appends a Base64
 * zgData query built from commonParams. The WebViewClient hands payment-scheme links to external
 * apps and re-tags same-host links with zgData. Pages call onAndroidAction through the "dismiss"
 * bridge to start a pay flow in another activity. The back key and an ExitApp broadcast both lead
 * to finish, and onDestroy ends the whole process.
 */
package com.lannoria.game.h5game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.gamecore.R;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenH5GameActivity extends Activity {

    private WebView webView;
    private String h5_url;
    /**
     * Either H5_GAME or H5_WEB, defaulting to H5_GAME when the extra is absent; onKeyDown uses it
     * to choose how the back key behaves.
     */
    private int h5type;

    private static final int H5_GAME = 1;
    private static final int H5_WEB = 2;

    private ZenH5Dialog mDialog;

    /**
     * Only the value 1 turns on zgData tagging; any other value loads h5_url unchanged and leaves
     * link navigation to the default handling.
     */
    private int isIntermodalGame; // 是否联通平台的应用，1-是，默认为1

    /**
     * Set in onCreate only when isIntermodalGame is 1; shouldOverrideUrlLoading Base64-encodes it
     * again for each same-host link, and it stays null otherwise.
     */
    String commonParams; // 拼装的参数

    private ImageView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Seamless rotation needs API 26 (O); older releases fall back to a jump cut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
        } else {
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        }
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_zenh5game);
        webView = findViewById(R.id.fl_h5web);
        loadingView = findViewById(R.id.iv_loading);

        // Hides the loading image after a fixed 3000 ms delay, whether or not the page has
        // finished loading.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.INVISIBLE);
            }
        }, 3000);

        Intent intent = getIntent();
        h5_url = intent.getStringExtra("h5_game_url");
        h5type = intent.getIntExtra("h5_type", H5_GAME);
        isIntermodalGame = intent.getIntExtra("intermodal_game", 1);
        //重新定义屏幕方向
        //portrait为强制竖屏,landscape为强制横屏,如果定义不同方向的游戏，这里可以做该游戏的全局定义
        String orientation = intent.getStringExtra("game_orientation");
        // A missing extra or any other value leaves the requested orientation untouched.
        if (orientation != null && orientation.equalsIgnoreCase("portrait")) {
            //强制竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation != null && orientation.equalsIgnoreCase("landscape")) {
            //强制横屏
            //背景图定位置
            loadingView.setBackgroundResource(R.drawable.cydt_bg_welcome);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        //游戏id赋值
        if (intent != null) {
            // Zero means the extra is absent and leaves the shared config as it was; gameId is
            // also the default for gameId and chargeGameId in payment extras.
            gameId = intent.getIntExtra("game_id", 0);
            if (gameId != 0) {
                ZGBaseConfig.getGameInfo().setGameId(gameId);
                ZGBaseConfig.getGameInfo().setEmbdeGameId(gameId);
            }

            int gameVersion = intent.getIntExtra("game_version", 0);
            if (gameVersion != 0) {
                ZGBaseConfig.getGameInfo().setGameVersion(gameVersion);
            }
            // Malformed JSON only prints a stack trace, so the SDK keeps whatever user it already
            // held; the parameter map built below reads that user's id, key and time.
            String userObj = intent.getStringExtra("user_json");
            if (!TextUtils.isEmpty(userObj)) {
                try {
                    JSONObject jsonObject = new JSONObject(userObj);
                    ZGSDKBase.getInstance().setUserInfo(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ZGLog.d("h5tag", "h5内嵌游戏：" + Arrays.asList(h5_url, h5type, isIntermodalGame, gameId, gameVersion, ZGSDKBase.getInstance().getUserInfo()));

        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 设置js可用
        settings.setSupportZoom(false); // 是否可以缩放
        settings.setBuiltInZoomControls(true); // 显示放大缩小的按钮
        settings.setDisplayZoomControls(false); // 是否显示缩放按
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);  //让webview读取页面设置的值
        settings.setAllowFileAccess(true); //设置file协议可以访问
        // Appends /zgsdk to the default agent string rather than replacing it.
        String ua = settings.getUserAgentString() + "/zgsdk"; //设置ua
        settings.setUserAgentString(ua);
        settings.setDefaultTextEncodingName("UTF-8");     //设置编码
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                ZGLog.e("wings", "shouldOverrideUrlLoading=1=" + url);
                // Runs on every intercepted navigation; only these three names are removed, so the
                // dismiss bridge added below stays available.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");

                // Scheme links are never loaded in the WebView: they go to the external app if its
                // package is installed, otherwise a toast asks to install it, and true stops the
                // navigation either way.
                if (url.startsWith("weixin")) {

                    if (AndroidUtils.isApkInstalled(ZenH5GameActivity.this, "com.tencent.mm")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url.toString()));
                        ZenH5GameActivity.this.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(ZenH5GameActivity.this, getString(R.string.install_wx_first), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                if (url.startsWith("alipay") || url.startsWith("alipays")) {

                    if (AndroidUtils.isApkInstalled(ZenH5GameActivity.this, "com.eg.android.AlipayGphone")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url.toString()));
                        ZenH5GameActivity.this.startActivity(intent);
                        return true;
                    } else {
                        Toast.makeText(ZenH5GameActivity.this, getString(R.string.install_zfb_first), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                }

                // Any http(s) URL containing "pay" anywhere keeps default handling, so it loads
                // without zgData.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.contains("pay")) {
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                    if (isIntermodalGame == 1) {
                        String linkHost = Uri.parse(url).getHost();
                        // Links with no host or a host other than h5_url's pass through untouched,
                        // so zgData is only added for the start page's own host.
                        if (linkHost == null || !linkHost.equalsIgnoreCase(Uri.parse(h5_url).getHost())) {
                            return super.shouldOverrideUrlLoading(webView, url);
                        }
                        // Links that already carry zgData are loaded as-is so the parameter is not
                        // appended twice.
                        if (url.contains("zgData=")) {
                            webView.loadUrl(url);
                            return true;
                        }
                        String base64 = Base64Utils.encode(commonParams);
                        if (url.contains("?")) {
                            String linkUrl = url + "&zgData=" + base64;
                            webView.loadUrl(linkUrl);

                        } else {
                            Uri.Builder builder1 = Uri.parse(url).buildUpon();
                            builder1.appendQueryParameter("zgData", base64);
                            String linkUrl = builder1.toString();
                            webView.loadUrl(linkUrl);
                        }
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(webView, url);

                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient());

        // Exposes DismissJavaScriptInterface to page scripts as the global dismiss, so pages call
        // dismiss.onAndroidAction(type, json).
        webView.addJavascriptInterface(new DismissJavaScriptInterface(webView), "dismiss");

        //组装公共参数,替换zgData.动态添加参数，需要通过shouldOverrideUrlLoading来监听
        if (isIntermodalGame == 1) {// 联通平台游戏才带参数
            // 公共参数
            HashMap<String, Object> map = new HashMap<>();
            // Installation flags are sent as the strings "true" or "false".
            map.put("hasWx", String.valueOf(AndroidUtils.isApkInstalled(this, "com.tencent.mm")));
            map.put("hasAli", String.valueOf(AndroidUtils.isApkInstalled(this, "com.eg.android.AlipayGphone")));
            ZGUserInfo userInfo = ZGSDKBase.getInstance().getUserInfo();
            map.put("userId", userInfo.getUserId());
            map.put("key", userInfo.getKey());
            map.put("time", userInfo.getTime());
            // PlatEX turns the map into the common parameter string; its Base64 form is appended
            // to the start URL as zgData, the same value later added to same-host links.
            commonParams = PlatEX.getGameCommonUrlParams(ZenH5GameActivity.this, map);
            String base64 = Base64Utils.encode(commonParams);

            Uri.Builder builder2 = Uri.parse(h5_url).buildUpon();
            builder2.appendQueryParameter("zgData", base64);
            h5_url = builder2.toString();

            webView.loadUrl(h5_url);
        } else {
            webView.loadUrl(h5_url);
        }

        //通用退出，收到广播时结束当前页面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        // From API 33 a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED keeps
        // ExitApp broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Declared after onCreate but initialised at construction, before onCreate runs; stays 0
     * unless the game_id extra supplies a value.
     */
    int gameId = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
        // Ends the app's own process once the WebView is destroyed, so everything else running in
        // this process ends too.
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ZGLog.e("wings", "cangoback=" + webView.canGoBack());
            // Games always ask before exiting; web pages first step back through WebView history
            // and show the dialog only when no earlier page exists.
            if (h5type == H5_GAME) {
                showExitDialog();
            } else {
                if (webView.canGoBack()) //点击返回按钮的时候判断有没有上一页
                    webView.goBack(); //后退
                else showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // One dialog is created and reused, while its listeners are attached again on every call.
        if (mDialog == null) {
            mDialog = new ZenH5Dialog(this);
            mDialog.setCancelable(true);
        }
        mDialog.setOnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                ZenH5GameActivity.this.finish();
            }
        });
        mDialog.setOnCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Its annotated method is called from page JavaScript on a WebView background thread, not on
     * the main thread.
     */
    class DismissJavaScriptInterface {
        WebView mWebView;

        public DismissJavaScriptInterface() {
        }

        public DismissJavaScriptInterface(WebView webView) {
            this.mWebView = webView;
        }

        @JavascriptInterface
        public void onAndroidAction(final int type, final String productJson) {
            ZGLog.e("wings", "onAndroidAction==" + productJson);

            JSONObject jsonObject = null;
            try {
                jsonObject = JSONUtils.string2JSON(productJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                XToast.showToast(ZenH5GameActivity.this, R.string.pay_param_error);
                return;
            }

            final OrangeInfo orangeInfo = ZGSDK.getInstance().buildOrangeInfo(jsonObject);

            // Fills gameId and chargeGameId from the launch game_id only when the page did not
            // supply them, e.g. with game_id 1001 and neither key in the JSON, both extras become
            // 1001.
            if (!orangeInfo.getExtra().containsKey("gameId")) {
                orangeInfo.addExtraKV("gameId", gameId);
            }
            if (!orangeInfo.getExtra().containsKey("chargeGameId")) {
                orangeInfo.addExtraKV("chargeGameId", gameId);
            }

            final Intent intent = new Intent();
            String packName = ZenH5GameActivity.this.getPackageName();
            // Starts the pay activity by class name within this app's package, passing the order
            // under ZG_payinfo with work_type "pay".
            intent.setComponent(new ComponentName(packName, "com.lannoria.game.h5game.ZGSDKActivity"));
            intent.putExtra("work_type", "pay");
            intent.putExtra("ZG_payinfo", orangeInfo);
            ZenH5GameActivity.this.startActivity(intent);
        }
    }

    /**
     * Registered in onCreate for the ExitApp action; finish then leads to onDestroy, which ends
     * the process.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZGLog.d("ZG_A_C", "ZenH5GameActivity onExit!");
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
