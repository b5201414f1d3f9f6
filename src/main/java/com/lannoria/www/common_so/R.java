package com.lannoria.www.common_so;

public final class R {
    private R() {
    }
}
