/*
 * Holds the customMode switch, false until a login response sets it.
 */
package com.lannoria.panel;

public class PanelConstant {
    static boolean SHOW_CUSTOM = false;
}
