package com.lannoria.zrouter_api;

public final class R {
    private R() {
    }
}
