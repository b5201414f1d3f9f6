/*
 * Holds one framed message: a 16-byte header of four ints (length, sequence, option flags, command
 * id) followed by an optional byte payload. Bit 0 of option marks the payload as gzip data.
 * setDataAndCompress and compressData set that bit, and setDataOnDecoder clears it once it has
 * inflated incoming bytes. writeBuffer recomputes the length and writes the header, then the
 * payload. Each instance also takes a request id from a process-wide counter, which is kept in
 * memory and never written to the buffer.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.node;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NodeMessage implements Serializable {
	private static final long serialVersionUID = -7968764550870002183L;
	/**
	 * Shared by every instance; the atomic increment keeps ids distinct across threads, and the
	 * first message built gets 10000.
	 */
	private static AtomicLong svrAL = new AtomicLong(10000);
	private int seq;
	private int option;// bit0-gzip
	private int len;
	private int cmdId;
	private long svrReqID;
	private byte[] data;
	/**消息头大小*/
	public static final int PACKAGE_HEAD_LEN = 16;

	public NodeMessage() {
		svrReqID = svrAL.getAndIncrement();
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Gzips first, then ORs in bit 0, so any other option bits already set are kept.
	 */
	public void setDataAndCompress(byte[] data) {
		this.data = cmpress(data);
		this.option |= 0x01;
	}

	public void compressData() {
		this.data = cmpress(this.data);
		this.option |= 0x01;
	}

	/**
	 * Must run after option has been read from the header, since bit 0 decides whether to inflate.
	 * Clearing the bit afterwards makes data and option agree that the payload is plain. A failed
	 * inflate leaves data null.
	 */
	public void setDataOnDecoder(byte[] data) {
		if ((option & 0x01) != 0) {// 已压缩
			this.data = uncompress(data);
			this.option &= ~0x01;
		} else {
			this.data = data;
		}
	}

	public int getCmdId() {
		return cmdId;
	}

	public void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public long getSvrReqID() {
		return svrReqID;
	}

	/**
	 * The length counts the header too: a 20-byte payload gives 16 + 20 = 36, and a null payload
	 * gives 16. The field order here is the header layout.
	 */
	public IoBuffer writeBuffer(IoBuffer buf) {
		len = PACKAGE_HEAD_LEN;
		if (data != null) {
			len += data.length;
		}
		buf.putInt(len);
		buf.putInt(seq);
		buf.putInt(option);
		buf.putInt(cmdId);
		if (data != null) {
			buf.put(data);
		}
		return buf;
	}

	/**
	 * finish() writes the gzip trailer before the bytes are copied. On an IOException the stack
	 * trace is printed and null is returned.
	 */
	public static byte[] cmpress(byte[] src) {
		byte[] out = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bo);
			gzip.write(src);
			gzip.finish();
			gzip.flush();
			gzip.close();
			out = bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Null or empty input is returned as is. Otherwise it inflates in 256-byte chunks until read
	 * returns -1, and it returns null if the input is not valid gzip.
	 */
	public static byte[] uncompress(byte[] src) {
		if (src == null || src.length == 0) {
			return src;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(src);
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			src = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			src = null;
		}
		return src;
	}
}
