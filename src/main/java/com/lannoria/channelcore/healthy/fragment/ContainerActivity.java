/*
 * Hosts the anti-addiction pages in a dialog-style activity with a transparent, title-less window.
 * The "FirstPage" intent extra picks the first fragment. Pages 5 and 6 also copy limit-dialog
 * text, tag and web address from the intent into fields that fragments read back through getters.
 * Fragments reach the shared FragmentStack through getStack and switch back-key shielding with
 * setShieldOnKeyBack. They use resetPassWord and matchInputPwd to carry a password from the entry
 * page to the confirm page. After recreation the saved stack is restored instead of building the
 * first page again.
 */
package com.lannoria.channelcore.healthy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannoria.channelcore.R;
import com.melrevo.widget.XToast;

/**
 * 容器Activity
 */

public class ContainerActivity extends FragmentActivity {

    /**
     * 界面开始标记
     * 1. 关闭防沉迷界面
     * 2. 防沉迷未开启界面
     * 3. 三模式选择界面
     * 4. 防沉迷未开启界面
     * 5. 防沉迷限制弹框
     * 6. 网页界面，需要加载webUrl
     */
    private int startPage;

    /**
     * 模式管理
     */
    protected int mModelTag;

    /**
     * Null after onDestroy. Fragments keep the reference they fetched in onCreate and again in
     * onActivityCreated.
     */
    private FragmentStack mStack;

    /**
     * 是否屏蔽返回键，默认屏蔽
     */
    protected boolean isShieldOnKeyBack = true;

    /**
     * 是否是重置密码
     */
    protected boolean isReset = false;

    /**
     * 限制弹框相关属性
     */
    private String limitedDialogDesc = ""; //描述
    private String limitedDialogBtn = ""; //按钮文字
    /**
     * Set only for pages 5 and 6; the limit dialog switches on it both for its text and for what
     * its button does.
     */
    private String limitedDialogTag = ""; //用于判断不同场景
    private String limitedDialogTitle = ""; //标题

    private String webUrl = ""; //网页地址
    /**
     * Written by the confirm page after a successful match and cleared when that page goes back;
     * matchInputPwd compares new input against it.
     */
    protected String resetPassWord = ""; //密码

    public int getModelTag() {
        return mModelTag;
    }

    public void setModelTag(int modelTag) {
        mModelTag = modelTag;
    }

    public void setShieldOnKeyBack(boolean shieldOnKeyBack) {
        isShieldOnKeyBack = shieldOnKeyBack;
    }

    /**
     * When mStack.pop(true) reports true the press ends here; otherwise the platform's default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        /**
         * Fragment 中处理自定义返回，如需自定义，应在被操作的Fragment中实现自己的back操作
         */
        if (mStack.pop(true)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //**********初始化**********
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除title
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除默认的背景
        //点击对话框外部不消失
        if (Build.VERSION.SDK_INT >= 11) {
            // The method exists from API 11; below that, onTouchEvent performs the outside-touch
            // check by hand.
            setFinishOnTouchOutside(false);
        }
        //**********初始化**********
        setContentView(R.layout.zgsdk_aa_activity_container);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 1, the shut-down page, when the extra is missing.
            startPage = intent.getIntExtra("FirstPage", 1);
            //限制弹框信息
            if (startPage == 5) {
                // getStringExtra gives null for an absent extra, which replaces the "" defaults,
                // so these getters can then return null.
                limitedDialogDesc = intent.getStringExtra("limitedDialogDesc");
                limitedDialogTitle = intent.getStringExtra("limitedDialogTitle");
                limitedDialogBtn = intent.getStringExtra("btnText");
                limitedDialogTag = intent.getStringExtra("limitedDialogTag");
            } else if (startPage == 6) {
                webUrl = intent.getStringExtra("webUrl");
                limitedDialogTag = intent.getStringExtra("limitedDialogTag");
            }
        }

        initFragmentStack(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStack = null;
    }

    /**
     * 管理Fragment
     * @param savedInstanceState
     */
    private void initFragmentStack(Bundle savedInstanceState) {
        // The callback is empty, so stack changes trigger nothing in this activity.
        mStack = FragmentStack.forContainer(this, R.id.zg_dialog_container,
                new FragmentStack.Callback() {
                    @Override
                    public void onStackChanged(int stackSize, Fragment topFragment) {
                    }
                });

        // Only a fresh start builds the first page; after recreation the stack is restored from
        // the bundle instead.
        if (savedInstanceState == null) {

            // A startPage outside 1–6 adds no fragment, but commit still runs.
            switch (startPage) {
                case 1://关闭防沉迷界面
                    mStack.replace(ShutDownAAFragment.class, "shutDownAAFragment");
                    break;
                case 2://防沉迷未开启界面
                    mStack.replace(AAUnworkFragment.class, "aAUnworkFragment");
                    break;
                case 3://三模式选择界面，在这里初始化默认模式
                    // Set before the page is created, so getModelTag already returns 2 when the
                    // selection page starts.
                    ContainerActivity.this.setModelTag(2);
                    mStack.replace(ThreeModelFragment.class, "threeModelFragment");
                    break;
                case 4://防沉迷未开启界面
                    mStack.replace(AAUnworkFragment.class, "aAUnworkFragment");
                    break;
                case 5://限制弹框界面
                    mStack.replace(AntiAddictionLimitedFragment.class, "antiAddictionLimitedFragment");
                    break;
                case 6:
                    mStack.replace(WebviewFragment.class, "WebviewFragment");
                    break;

            }

            mStack.commit();
        } else {
            mStack.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stack state is written before super saves, and initFragmentStack reads it back through
        // restoreState.
        mStack.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    public FragmentStack getStack() {
        return mStack;
    }

    /**
     * 屏幕触屏事件
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only below API 11, and only on ACTION_DOWN, a touch outside the window is consumed
        // instead of reaching default handling.
        if (Build.VERSION.SDK_INT < 11 && event.getAction() == MotionEvent.ACTION_DOWN) {

            if (isOutOfBounds(this, event)) {
                return true;
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断用户点击是否再对话框外面
     * @param context
     * @param event
     * @return
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // For example, with a 400-pixel-wide decor view and slop 8, x = -9 and x = 409 count as
        // outside while x = 405 is inside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 处理返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isShieldOnKeyBack is true the back key-down is consumed here, so default back
        // handling never starts; each page sets the flag for itself.
        if ((isShieldOnKeyBack) && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public String getResetPassWord() {
        return resetPassWord;
    }

    public void setResetPassWord(String resetPassWord) {
        this.resetPassWord = resetPassWord;
    }

    /**
     * 判断两次密码是否相同
     * @param input2
     * @return
     */
    public boolean matchInputPwd(String input2) {
        boolean result = false;
        // Empty input shows the enter-password tip, and input under four characters shows the
        // length tip; for example "123" fails with the length tip.
        if (TextUtils.isEmpty(input2)) {
            XToast.showToast(ContainerActivity.this, R.string.zg_container_enter_password_tips);
        } else {
            if (input2.length() >= 4) {
                //已有密码时，校验与之前输入的一致性
                if (!TextUtils.isEmpty(resetPassWord)) {
                    result = resetPassWord.equals(input2);
                    if (!result) {
                        XToast.showToast(this, R.string.zg_container_password_not_equals_tips);
                    }
                } else {
                    result = true;
                }
            } else {
                XToast.showToast(ContainerActivity.this, R.string.zg_container_password_len_tips);
            }
        }

        return result;
    }

    public String getLimitedDialogDesc() {
        return limitedDialogDesc;
    }

    public String getLimitedDialogBtn() {
        return limitedDialogBtn;
    }

    public String getLimitedDialogTag() {
        return limitedDialogTag;
    }

    public String getLimitedDialogTitle() {
        return limitedDialogTitle;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
