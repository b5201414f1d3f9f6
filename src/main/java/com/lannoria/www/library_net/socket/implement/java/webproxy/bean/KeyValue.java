/*
 * Reads and writes one key-value pair through an IoBuffer as two strings, key first, so read must
 * see the bytes in the order write produced them.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

/**
 * One header, query or form pair: key, value.
 */
public class KeyValue extends Bean {
	private String key;
	private String value;

	public KeyValue() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void read(IoBuffer buf) {
		key = readString(buf);
		value = readString(buf);
	}

	@Override
	public boolean write(IoBuffer buf) {
		writeString(buf, key);
		writeString(buf, value);
		// Always reports success; the string encoding itself is done by Bean's readString and
		// writeString.
		return true;
	}
}
