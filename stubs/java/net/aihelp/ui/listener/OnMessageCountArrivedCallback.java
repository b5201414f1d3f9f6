// Stand-in for AIHelp's net.aihelp.ui.listener.OnMessageCountArrivedCallback: the unread support
// messages, reported by AIHelpSupport's polling.
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
