// Stand-in for AppLovin's com.applovin.sdk.AppLovinSdkConfiguration: what initializeSdk hands its
// listener (the code reads nothing from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
