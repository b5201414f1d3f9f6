/*
 * Converts between Bean objects and raw bytes through auto-growing IoBuffers, which start at 100
 * bytes.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.Bean;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

public class IoBufferUtil {
	public static Bean read(byte[] buffer, Class<? extends Bean> cls) {
        Bean result = null;

        IoBuffer ioBuffer = IoBuffer.allocate(100).setAutoExpand(true);
        ioBuffer.put(buffer);
        // The flip sets the limit to the bytes just copied and the position back to 0, so the bean
        // reads from the start.
        ioBuffer.flip();

        try {
            Bean javabean = cls.newInstance();
			javabean.read(ioBuffer);
			result = javabean;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }

        return result;
    }
	
	public static byte[] write(Bean bean){
        IoBuffer ioBuffer = IoBuffer.allocate(100).setAutoExpand(true);
        bean.write(ioBuffer);
        ioBuffer.flip();

        // After the flip the limit equals the number of bytes the bean wrote, so the array is
        // exactly that size.
        byte[] result = new byte[ioBuffer.limit()];
        ioBuffer.get(result);
        return result;
    }
}
