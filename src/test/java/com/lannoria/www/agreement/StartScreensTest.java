/*
 * Inflates each start-screen layout listed in SCREENS and checks that every view listed for it
 * exists and has the expected type. Layouts and ids are found by name through getIdentifier at run
 * time, not through R constants, so each failure message names the missing layout, id or wrong
 * class. The views are inflated under the ZGPrivacyDialog theme but never shown; only the inflated
 * view tree is checked.
 */
package com.lannoria.www.agreement;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.www.sdkbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start's screens (splash, consent, reconfirm, agreement page, loading overlay) inflate with their views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartScreensTest {

    /**
     * Shared by all four consent layouts below: each even index holds an id name and the odd index
     * after it holds the class that view must be an instance of.
     */
    private static final Object[] CONSENT = {"zg_upa_title", TextView.class, "zg_upa_content", TextView.class,
            "zg_upa_user", TextView.class, "zg_upa_privacy", TextView.class, "zg_upa_child", TextView.class,
            "zg_upa_third", TextView.class, "zg_upa_refuse", Button.class, "zg_upa_agree", Button.class};
    /**
     * The back and exit buttons, shared by the phone and TV reconfirm layouts.
     */
    private static final Object[] RECONFIRM = {"zg_upa_reconfirm_back", Button.class, "zg_upa_reconfirm_exit", Button.class};

    /** layout name (as DeviceWrapper's phone and TV variants and LoadingHelper name them), then id / type pairs */
    private static final Object[][] SCREENS = {
            {"zg_user_privacy_agreement_dialog", CONSENT},
            {"zg_user_privacy_agreement_lan_dialog", CONSENT},
            {"zg_user_privacy_agreement_tv_dialog", CONSENT},
            {"zg_user_privacy_agreement_lan_tv_dialog", CONSENT},
            {"zg_user_privacy_agreement_reconfirm_dialog", RECONFIRM},
            {"zg_user_privacy_agreement_reconfirm_tv_dialog", RECONFIRM},
            {"zg_user_agreement_web_dialog", new Object[]{"zg_uaw_title", TextView.class, "zg_uaw_close", Button.class,
                    "zg_uaw_webview", WebView.class}},
            {"lannoria_login_activivty_protocol_layout", new Object[0]},
            {"lannoria_login_activivty_protocol_tv_layout", new Object[0]},
            {"cydt_loading_nine", new Object[]{"imageViewNine", ImageView.class}},
    };

    @Test
    public void everyScreenInflatesWithTheViewsItsCodeLooksUp() {
        // Inflation resolves the layouts' theme attributes against ZGPrivacyDialog instead of the
        // bare application theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ZGPrivacyDialog);
        String pkg = context.getPackageName();
        for (Object[] screen : SCREENS) {
            String name = (String) screen[0];
            // getIdentifier gives 0 when no layout has that name, so this assert reports the
            // missing layout by name.
            int layout = context.getResources().getIdentifier(name, "layout", pkg);
            assertTrue(name, layout != 0);
            // Inflated with no parent, so the root's XML layout params are dropped; only the views
            // inside are checked.
            View root = LayoutInflater.from(context).inflate(layout, null);
            Object[] views = (Object[]) screen[1];
            // Steps two at a time over id name and class. The two protocol layouts have empty
            // arrays, so for them the test only checks that they exist and inflate.
            for (int i = 0; i < views.length; i += 2) {
                // An unknown id name also resolves to 0 here, so the null check below catches a
                // renamed id as well as a missing view.
                View view = root.findViewById(context.getResources().getIdentifier((String) views[i], "id", pkg));
                assertNotNull(name + " has " + views[i], view);
                // isInstance accepts subclasses, so a view the inflater replaces with a subclass
                // of the listed type still passes.
                assertTrue(name + ": " + views[i] + " is a " + view.getClass().getName(), ((Class<?>) views[i + 1]).isInstance(view));
            }
        }
    }
}
