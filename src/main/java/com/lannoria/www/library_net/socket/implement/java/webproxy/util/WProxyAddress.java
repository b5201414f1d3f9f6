/*
 * Holds an immutable host and port; toString joins them with a colon, so host "h" and port 80 give
 * "h:80".
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

/**
 * Host and port of a backup proxy socket.
 */
public class WProxyAddress {
	private final String host;
	private final int port;

	public WProxyAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
