/*
 * Declares two native methods implemented in the zg-common library, which initZGCommon loads while
 * silently ignoring load failure.
 */
package com.lannoria.zgcommonlib;

/**
 * 公共库JNI调用
 */

public class ZGCn {

    public static native String tsfn();

    public static native byte[] doComEnc(byte[] src, String format);

    public static void initZGCommon() {
        try {
            System.loadLibrary("zg-common");
        } catch (UnsatisfiedLinkError ignored) {

        }
    }
}
