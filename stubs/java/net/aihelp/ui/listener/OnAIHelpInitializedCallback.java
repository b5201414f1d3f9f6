// Stand-in for AIHelp's net.aihelp.ui.listener.OnAIHelpInitializedCallback.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
