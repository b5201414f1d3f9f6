package com.lannoria.www.library_net.socket.implement.java.webproxy;

/**
 * Answer to one proxy request. ret 0: data is the reply NodeMessage; -1 not connected; -2 no reply
 * in time; -3 callback expired.
 */
public interface IProxyCallback {
	void onCallback(int ret, Object data);
}
