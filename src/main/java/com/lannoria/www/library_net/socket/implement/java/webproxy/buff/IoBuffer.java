package com.lannoria.www.library_net.socket.implement.java.webproxy.buff;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Big-endian byte buffer over java.nio.ByteBuffer that can grow while written (setAutoExpand).
 * Written with put*, then flip() and read with get*, as with ByteBuffer.
 */
public class IoBuffer {
	private ByteBuffer buf;
	private boolean autoExpand;
	/** end of the bytes written so far, for array() */
	private int written;

	private IoBuffer(int capacity) {
		buf = ByteBuffer.allocate(Math.max(capacity, 1));
	}

	public static IoBuffer allocate(int capacity) {
		return new IoBuffer(capacity);
	}

	public IoBuffer setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
		return this;
	}

	/** Without auto expand a put past the capacity throws BufferOverflowException. */
	private void ensure(int more) {
		if (!autoExpand || buf.remaining() >= more) {
			return;
		}
		int cap = buf.capacity();
		while (cap - buf.position() < more) {
			cap *= 2;
		}
		ByteBuffer bigger = ByteBuffer.allocate(cap);
		buf.flip();
		bigger.put(buf);
		buf = bigger;
	}

	private IoBuffer wrote() {
		written = Math.max(written, buf.position());
		return this;
	}

	public IoBuffer put(byte b) {
		ensure(1);
		buf.put(b);
		return wrote();
	}

	public IoBuffer put(byte[] src) {
		ensure(src.length);
		buf.put(src);
		return wrote();
	}

	public IoBuffer putInt(int value) {
		ensure(4);
		buf.putInt(value);
		return wrote();
	}

	public byte get() {
		return buf.get();
	}

	public IoBuffer get(byte[] dst) {
		buf.get(dst);
		return this;
	}

	public int getInt() {
		return buf.getInt();
	}

	public IoBuffer flip() {
		buf.flip();
		return this;
	}

	public int limit() {
		return buf.limit();
	}

	/**
	 * A copy of exactly the bytes written (not the whole backing array), before or after flip().
	 */
	public byte[] array() {
		return Arrays.copyOf(buf.array(), written);
	}
}
