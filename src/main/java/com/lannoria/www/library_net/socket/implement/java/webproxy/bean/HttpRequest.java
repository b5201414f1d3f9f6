/*
 * Describes one HTTP request for the proxy socket: the target as hostId or host name, then path,
 * port, headers, optional params and body, and protocol, written and read in that fixed order.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.List;

/**
 * One HTTP request sent through the proxy socket. A host registered in URLDefine travels as
 * hostId, any other by name. protocolId 1 means https.
 */
public class HttpRequest extends Bean {
	private int hostId;
	private String host;
	private String uri;
	/**
	 * Defaults to 80 for a new instance; read overwrites it with whatever the sender wrote.
	 */
	private int port = 80;
	private List<KeyValue> headers;
	private HttpParams params;
	private HttpBody body;
	private int protocolId;

	public int getHostId() {
		return hostId;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public List<KeyValue> getHeaders() {
		return headers;
	}

	public void setHeaders(List<KeyValue> headers) {
		this.headers = headers;
	}

	public HttpParams getParams() {
		return params;
	}

	public void setParams(HttpParams params) {
		this.params = params;
	}

	public HttpBody getBody() {
		return body;
	}

	public void setBody(HttpBody body) {
		this.body = body;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	@Override
	public void read(IoBuffer buf) {
		hostId = buf.getInt();
		host = readString(buf);
		uri = readString(buf);
		port = buf.getInt();
		// A -1 count on the wire yields null headers, not an empty list.
		headers = readList(buf, KeyValue.class);
		// params and body each carry a presence byte, so a 0 byte leaves the field null without
		// reading further.
		params = readBean(buf, HttpParams.class);
		body = readBean(buf, HttpBody.class);
		protocolId = buf.getInt();
	}

	/** false when there is no uri, as after a malformed URL in ProxyHttpUtil.UrlToPB */
	@Override
	public boolean write(IoBuffer buf) {
		// Returns false before anything is written, so a request without a uri leaves the buffer
		// untouched.
		if (uri == null) {
			return false;
		}
		buf.putInt(hostId);
		writeString(buf, host);
		writeString(buf, uri);
		buf.putInt(port);
		writeList(buf, headers);
		writeBean(buf, params);
		writeBean(buf, body);
		buf.putInt(protocolId);
		return true;
	}
}
