package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A message part that writes and reads its fields through an IoBuffer, in declaration order.
 * Wire form (our own choice; the proxy server must use the same): int as 4 bytes big-endian;
 * String as int byte count + UTF-8 and byte[] as int count + bytes, -1 for null; a list as int
 * count (-1 for null) + its items; a nested bean as byte 1 + the bean, or byte 0 for null.
 * Subclasses need a public no-arg constructor (IoBufferUtil.read creates them by reflection).
 */
public abstract class Bean {

	public abstract void read(IoBuffer buf);

	/** @return false when the bean lacks what it needs to be sent */
	public abstract boolean write(IoBuffer buf);

	protected static void writeBytes(IoBuffer buf, byte[] value) {
		if (value == null) {
			buf.putInt(-1);
		} else {
			buf.putInt(value.length);
			buf.put(value);
		}
	}

	protected static byte[] readBytes(IoBuffer buf) {
		int len = buf.getInt();
		if (len < 0) {
			return null;
		}
		byte[] value = new byte[len];
		buf.get(value);
		return value;
	}

	protected static void writeString(IoBuffer buf, String value) {
		writeBytes(buf, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
	}

	protected static String readString(IoBuffer buf) {
		byte[] value = readBytes(buf);
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	protected static void writeBean(IoBuffer buf, Bean value) {
		buf.put((byte) (value == null ? 0 : 1));
		if (value != null) {
			value.write(buf);
		}
	}

	protected static <T extends Bean> T readBean(IoBuffer buf, Class<T> cls) {
		if (buf.get() == 0) {
			return null;
		}
		T value = newBean(cls);
		value.read(buf);
		return value;
	}

	protected static void writeList(IoBuffer buf, List<? extends Bean> list) {
		if (list == null) {
			buf.putInt(-1);
			return;
		}
		buf.putInt(list.size());
		for (Bean item : list) {
			item.write(buf);
		}
	}

	protected static <T extends Bean> List<T> readList(IoBuffer buf, Class<T> cls) {
		int size = buf.getInt();
		if (size < 0) {
			return null;
		}
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < size; i++) {
			T item = newBean(cls);
			item.read(buf);
			list.add(item);
		}
		return list;
	}

	private static <T extends Bean> T newBean(Class<T> cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + cls.getName(), e);
		}
	}
}
