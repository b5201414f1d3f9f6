/*
 * Robolectric test, using a plain Application, that the packaged resources load and an AppCompat
 * activity comes up with them. It checks the package name and app name string, and that the
 * channelcore library's R id for app_name equals the app's own. It then shows a TextView in a
 * set-up activity.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenstudios.jackpotcrazy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources apk made by aapt loads, and an AppCompat activity comes up in the manifest's theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildPipelineTest {
    @Test
    public void resourcesAndAppCompatThemeLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.zenstudios.jackpotcrazy", app.getPackageName());
        assertEquals("Lannoria Game", app.getString(R.string.app_name));
        // Passes only if the library R class and the app R class give the same id for this string.
        assertEquals(com.lannoria.channelcore.R.string.app_name, R.string.app_name);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText(R.string.app_name);
        activity.setContentView(text);
        // A null support action bar shows that the theme in effect supplies none.
        assertNull(activity.getSupportActionBar());
        // setup() drives the activity to resumed, so the content view is attached to a window.
        assertTrue(text.isAttachedToWindow());
    }
}
