/*
 * Integer result codes 0 to 4, from failure and success through two kinds of cancellation.
 */
package com.lannoria.game.enginejni;

public class JNIRetCode {
    public final static int FAILED = 0;
    public final static int SUCCEED = 1;
    public final static int CANCELED = 2;
    public final static int SWITCH_ACCOUNT_CANCELED = 3;
    public final static int NO_REAL_NAME = 4; //没有实名认证
}
