// Stand-in for TopOn's com.anythink.core.api.ATGDPRConsentDismissListener: told when the consent
// dialog of ATSDK.showGDPRConsentDialog goes away.
package com.anythink.core.api;

public interface ATGDPRConsentDismissListener {
    void onDismiss(ConsentDismissInfo consentDismissInfo);

    class ConsentDismissInfo {
    }
}
