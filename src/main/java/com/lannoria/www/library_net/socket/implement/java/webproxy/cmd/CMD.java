/*
 * Holds the integer command codes for heartbeat messages and for HTTP requests and responses.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.cmd;

public class CMD {
	/** 心跳 */
	public static final int HEART_BEAT = 100;
	/** [S->C]正常http数据返回 */
	public static final int NORMAL_HTTP_RSP = 102;
	/** [C->S]http请求 */
	public static final int VERSION4_HTTP_REQ = 103;
	/** [S->C]http数据返回 */
	public static final int VERSION4_HTTP_RSP = 104;
}
