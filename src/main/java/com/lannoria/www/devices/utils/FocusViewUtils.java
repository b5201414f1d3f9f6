/*
 * Toggles fake bold on a text view's paint to mark or unmark focus. The View overloads check the
 * type first and ignore non-text views. The TextView overloads dereference their argument, so they
 * need a non-null view.
 */
package com.lannoria.www.devices.utils;

import android.view.View;
import android.widget.TextView;

public class FocusViewUtils {

    public static void setFocusTextView(TextView view) {
        view.getPaint().setFakeBoldText(true);
    }

    public static void resetFocusTextView(TextView view) {
        view.getPaint().setFakeBoldText(false);
    }

    /**
     * Accepts any View, including null, because instanceof is false for null.
     */
    public static void setFocusView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).getPaint().setFakeBoldText(true);
        }
    }

    public static void resetFocusView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).getPaint().setFakeBoldText(false);
        }
    }
}
