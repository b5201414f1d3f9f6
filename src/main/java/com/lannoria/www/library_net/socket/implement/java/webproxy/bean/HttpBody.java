/*
 * Serializes a request body for the proxy socket as raw bytes, then UTF-8 text, then a KeyValue
 * list, each with its own null marker.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.List;

/**
 * A request body: raw bytes (bval), text (sval) and form pairs (kys), each may be null.
 */
public class HttpBody extends Bean {
	private byte[] bval;
	private String sval;
	private List<KeyValue> kys;

	public byte[] getBval() {
		return bval;
	}

	public void setBval(byte[] bval) {
		this.bval = bval;
	}

	public void setSval(String sval) {
		this.sval = sval;
	}

	public List<KeyValue> getKys() {
		return kys;
	}

	public void setKys(List<KeyValue> kys) {
		this.kys = kys;
	}

	@Override
	public void read(IoBuffer buf) {
		// Must mirror the order in write; reading out of step misplaces every later field of the
		// enclosing HttpRequest.
		bval = readBytes(buf);
		sval = readString(buf);
		kys = readList(buf, KeyValue.class);
	}

	@Override
	public boolean write(IoBuffer buf) {
		writeBytes(buf, bval);
		writeString(buf, sval);
		writeList(buf, kys);
		// Nothing here is required, so writing never refuses.
		return true;
	}
}
