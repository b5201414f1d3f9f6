/*
 * Robolectric tests for the channelcore screens. The main test walks the SCREENS table, inflating
 * each layout under AppTheme and checking that every id the code looks up exists with the expected
 * class. The other tests run individual pieces. They check the texts of the before-real-name
 * dialog and that the second-confirm dialog closes on its sure button. They also cover the
 * callbacks and drawing of the password box, and a FragmentStack pushed, saved, restored into a
 * new stack and popped.
 */
package com.lannoria.channelcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannoria.channelcore.account.cancelation.ZenAccountCancelRegulationSecondConfirmDialog;
import com.lannoria.channelcore.healthy.fragment.FragmentStack;
import com.lannoria.channelcore.healthy.ui.AAPwdEditText;
import com.lannoria.channelcore.healthy.ui.BeforeRealNameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The channelcore screens inflate with the views their code looks up, of the types it casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelcoreScreensTest {

    /**
     * Marks rows in column 1 of SCREENS as fragment pages, which get inflated against a
     * FrameLayout parent; false rows are inflated with no parent.
     */
    private static final boolean IN_CONTAINER = true;

    /** layout, whether it is a fragment page (inflated into the container), then id / type pairs */
    private static final Object[][] SCREENS = {
            {R.layout.zgsdk_aa_activity_container, false, R.id.zg_dialog_container, FrameLayout.class},
            {R.layout.zgsdk_fragment_aa_unwork, IN_CONTAINER, R.id.zgsdk_aa_open_btn, Button.class},
            {R.layout.zgsdk_fragment_aa_shut_down, IN_CONTAINER, R.id.zgsdk_aa_reset_pwd_btn, Button.class,
                    R.id.zgsdk_aa_close_btn, Button.class},
            {R.layout.zgsdk_fragment_aa_get_pwd_back_tips, IN_CONTAINER, R.id.zgsdk_aa_get_pwd_back_desc, TextView.class,
                    R.id.zgsdk_aa_iv_backward_4, LinearLayout.class},
            {R.layout.zgsdk_fragment_aa_enterance, IN_CONTAINER, R.id.zgsdk_aa_enter_text, TextView.class,
                    R.id.zgsdk_aa_enter_cancel_button, Button.class},
            {R.layout.zgsdk_fragment_aa_set_password, IN_CONTAINER, R.id.set_pwd_et_1, AAPwdEditText.class,
                    R.id.set_pwd_next_btn_1, Button.class, R.id.zgsdk_aa_iv_backward_1, LinearLayout.class},
            {R.layout.zgsdk_fragment_aa_pwd_confirm, IN_CONTAINER, R.id.zgsdk_aa_iv_backward_2, LinearLayout.class,
                    R.id.set_pwd_next_btn_2, Button.class, R.id.set_pwd_et_2, AAPwdEditText.class,
                    R.id.set_pwd_title_tv_2, TextView.class},
            {R.layout.zgsdk_fragment_aa_pwd_reconfirm, IN_CONTAINER, R.id.zgsdk_aa_iv_backward_3, LinearLayout.class,
                    R.id.set_pwd_next_btn_3, Button.class, R.id.set_pwd_et_3, AAPwdEditText.class},
            {R.layout.zgsdk_fragment_aa_three_model, IN_CONTAINER, R.id.three_model_title_tv, TextView.class,
                    R.id.three_model_tips_tv, TextView.class, R.id.three_model_set_pwd_et, AAPwdEditText.class,
                    R.id.three_model_set_pwd_next_btn, Button.class, R.id.zgsdk_aa_iv_backward2, LinearLayout.class,
                    R.id.get_pwd_back, TextView.class, R.id.zgsdk_aa_line, View.class},
            {R.layout.zgsdk_anti_addiction_limited_dialog, IN_CONTAINER, R.id.zgsdk_limit_dialog_desc, TextView.class,
                    R.id.zgsdk_limit_dialog_btn, Button.class, R.id.zgsdk_limit_dialog_title, TextView.class},
            {R.layout.zgsdk_fragment_aa_web, IN_CONTAINER, R.id.zgsdk_aa_webview, WebView.class,
                    R.id.zgsdk_aa_close_ib, ImageButton.class},
            {R.layout.zgsdk_anti_before_real_name, false, R.id.zgsdk_anti_before_dialog_btn, Button.class,
                    R.id.zgsdk_anti_before_dialog_desc_tv, TextView.class,
                    R.id.zgsdk_anti_before_dialog_title_tv, TextView.class},
            {R.layout.custom_guide_dialog, false, R.id.tv_custom_guide_title, TextView.class,
                    R.id.tv_custom_guide_content, TextView.class, R.id.btn_custom_guide_cancel, Button.class,
                    R.id.btn_custom_guide_agree, Button.class},
            {R.layout.zg_account_cancellation_regulations_dialog, false, R.id.zg_acrd_wv, WebView.class,
                    R.id.zg_zcrd_blue_btn, Button.class, R.id.zg_acrd_iv_back, ImageView.class,
                    R.id.zg_acrd_cb, RelativeLayout.class, R.id.zg_acrd_check, ImageView.class,
                    R.id.zg_acrd_finish_area, LinearLayout.class, R.id.zg_acrd_confirm_area, LinearLayout.class,
                    R.id.tv_reconfirm_dialog_content, TextView.class},
            {R.layout.zg_account_cancellation_regulations_lan_dialog, false, R.id.zg_acrd_wv, WebView.class,
                    R.id.zg_zcrd_blue_btn, Button.class, R.id.zg_acrd_iv_back, ImageView.class,
                    R.id.zg_acrd_cb, RelativeLayout.class, R.id.zg_acrd_check, ImageView.class,
                    R.id.zg_acrd_finish_area, LinearLayout.class, R.id.zg_acrd_confirm_area, LinearLayout.class,
                    R.id.tv_reconfirm_dialog_content, TextView.class},
            {R.layout.zg_account_cancellation_regulation_second_confirm_dialog, false, R.id.zg_acrd_sf_sure, TextView.class,
                    R.id.zg_acrd_sec_desc, TextView.class, R.id.zg_acrd_sf_cancel, TextView.class},
            {R.layout.cy_dialog_real_name_new, false, R.id.et_real_name_new, EditText.class,
                    R.id.et_real_name_card_new, EditText.class, R.id.zgsdk_btn_real_name_commit_new, Button.class,
                    R.id.iv_real_name_close_new, ImageView.class, R.id.tv_tip_new, TextView.class,
                    R.id.tv_sub_title, TextView.class},
            {R.layout.cy_dialog_real_name_error_no_more, false, R.id.zgsdk_limit_dialog_desc, TextView.class,
                    R.id.zg_real_name_no_user_id, TextView.class, R.id.zg_real_name_no_more_phone_number, TextView.class},
    };

    /**
     * Wraps the application in AppTheme so each layout inflates under that theme rather than the
     * application's default.
     */
    private Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void everyScreenInflatesWithTheViewsItsCodeLooksUp() {
        Context context = themed();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Row layout: index 0 is the layout, 1 the parent flag, then id/class pairs from index 2.
        // The set_password row, for example, has length 8, so i takes the values 2, 4 and 6. A row
        // with an unpaired trailing id would throw at screen[i + 1].
        for (Object[] screen : SCREENS) {
            int layout = (Integer) screen[0];
            String name = context.getResources().getResourceEntryName(layout);
            ViewGroup container = (Boolean) screen[1] ? new FrameLayout(context) : null;
            // attachToRoot false returns the inflated layout itself, so findViewById searches only
            // that layout and never the throwaway container.
            View root = inflater.inflate(layout, container, false);
            for (int i = 2; i < screen.length; i += 2) {
                View view = root.findViewById((Integer) screen[i]);
                // Entry names make a failure message name the layout and id instead of raw
                // integers.
                String id = context.getResources().getResourceEntryName((Integer) screen[i]);
                // Must come before the next assert, whose message calls view.getClass() and would
                // throw a NullPointerException on a missing view.
                assertNotNull(name + " has " + id, view);
                // isInstance accepts subclasses, so a Button subclass passes a Button entry and
                // View.class accepts any view found.
                assertTrue(name + ": " + id + " is a " + view.getClass().getName(),
                        ((Class<?>) screen[i + 1]).isInstance(view));
            }
        }
    }

    @Test
    public void customGuidePageHoldsTheGuideWebView() {
        // Inflated with a null parent.
        View guide = LayoutInflater.from(themed()).inflate(R.layout.activity_custom_guide, null);
        assertNotNull(guide.findViewById(R.id.customer_guide_back));
        // Compares the exact class name as a string, so unlike isInstance a subclass would fail
        // here.
        assertEquals("com.lannoria.www.webview.ZGWebView",
                guide.findViewById(R.id.customer_guide_webview).getClass().getName());
    }

    @Test
    public void stringsHoldWhatTheCodeNeeds() {
        Context context = RuntimeEnvironment.getApplication();
        // The description must hold at least 115 characters.
        assertTrue(context.getString(R.string.zg_account_cancellation_regulations_finish_dialog_desc).length() >= 115);
        // Passes only if the string has a format placeholder that receives the argument.
        assertTrue(context.getString(R.string.zgsdk_aa_get_pwd_back_tips_text2, "400-000-0000").contains("400-000-0000"));
    }

    @Test
    public void beforeRealNameDialogShowsItsTexts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Arguments are a click listener, title, description and button text; the factory shows
        // the dialog itself, and the title is not checked.
        AlertDialog dialog = BeforeRealNameDialog.BeforeRealNameDialog(activity, v -> { }, "T", "D", "B");
        assertTrue(dialog.isShowing());
        assertEquals("B", ((Button) dialog.findViewById(R.id.zgsdk_anti_before_dialog_btn)).getText().toString());
        assertEquals("D", ((TextView) dialog.findViewById(R.id.zgsdk_anti_before_dialog_desc_tv)).getText().toString());
    }

    @Test
    public void cancellationSecondConfirmShowsTheTips() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog dialog = ZenAccountCancelRegulationSecondConfirmDialog.getInstance().showDialog(activity, "tips");
        assertEquals("tips", ((TextView) dialog.findViewById(R.id.zg_acrd_sec_desc)).getText().toString());
        // Clicking the sure view must dismiss the dialog.
        dialog.findViewById(R.id.zg_acrd_sf_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordBoxReportsAFinishedFourDigitEntry() {
        Context context = themed();
        View page = LayoutInflater.from(context).inflate(R.layout.zgsdk_fragment_aa_set_password, new FrameLayout(context), false);
        AAPwdEditText box = page.findViewById(R.id.set_pwd_et_1);
        // The asserts below show entry capped at four characters, matching the 4 passed here.
        box.initStyle(R.color.transparent, 4, 0F, R.color.transparent, R.color.black, 18,
                R.drawable.zgsdk_pwd_input_background, R.drawable.zgsdk_pwd_input_background);
        final List<String> heard = new ArrayList<>();
        box.setOnTextFinishListener((str, isComplete) -> heard.add(str + ":" + isComplete));

        // Each appended character fires the listener: heard[0] is "1:false", heard[2] is
        // "123:false" and the last entry is "1234:true". The fifth character never reaches the
        // text, so the last entry is read through size() - 1 rather than a fixed index.
        for (char c : "12345".toCharArray()) {
            box.getText().append(c);
        }
        assertEquals("1234", box.getPwdText());
        assertEquals("1:false", heard.get(0));
        assertEquals("123:false", heard.get(2));
        assertEquals("1234:true", heard.get(heard.size() - 1));

        // Deleting the fourth character leaves "123", which must be reported as incomplete again.
        box.getText().delete(3, 4);
        assertEquals("123:false", heard.get(heard.size() - 1));

        // Measuring, laying out and drawing at 464x104 has no assert; it passes as long as the
        // drawing code throws nothing.
        box.measure(View.MeasureSpec.makeMeasureSpec(464, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(104, View.MeasureSpec.EXACTLY));
        box.layout(0, 0, 464, 104);
        box.draw(new Canvas(Bitmap.createBitmap(464, 104, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Public static and empty, so the fragment manager can instantiate them from a class.
     */
    public static class PageA extends Fragment { }

    public static class PageB extends Fragment { }

    @Test
    public void fragmentStackPushesPopsAndRestores() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets the id passed to forContainer below, so the stack's transactions have
        // a view to attach to.
        container.setId(R.id.zg_dialog_container);
        activity.setContentView(container);
        // One-element array so the lambda, which needs an effectively final capture, can record
        // the latest stack size.
        final int[] size = new int[1];
        FragmentStack stack = FragmentStack.forContainer(activity, R.id.zg_dialog_container,
                (stackSize, top) -> size[0] = stackSize);

        stack.replace(PageA.class, "a");
        stack.commit();
        stack.push(PageB.class, "b");
        stack.commit();
        // Commits are asynchronous; running them now lets the asserts see a detached and b added,
        // with the listener having reported size 2.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(2, size[0]);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("a").isDetached());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("b").isAdded());

        Bundle state = new Bundle();
        // A second stack on the same activity, with a null listener, takes over the saved entries
        // from the Bundle.
        stack.saveState(state);
        FragmentStack restored = FragmentStack.forContainer(activity, R.id.zg_dialog_container, null);
        restored.restoreState(state);

        // Popping removes b and reattaches a. A second pop returns false because a single
        // remaining entry is not popped.
        assertTrue(restored.pop(true));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("a").isDetached());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("b"));
        assertFalse(restored.pop(true));
    }
}
