package com.lannoria.www.sdkdiff;

public final class R {

    private R() {

    }
}
