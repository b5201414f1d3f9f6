/*
 * Compresses and decompresses data in GZIP format, either in memory or between files. Each file
 * and byte-array overload opens its streams and passes them to one of the two stream methods,
 * which copy through a 1024-byte buffer. Those stream methods catch and print their own
 * exceptions, so callers see no error and may get partial or empty output. compress(InputStream,
 * OutputStream) closes the output stream it is given, while deCompress(InputStream, OutputStream)
 * closes its input and only flushes its output.
 */
package com.melrevo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {
    /**
     * 使用默认的大小进行缓冲,注意该缓冲区为字节
     */
    private static final int BUFFER = 1024;

    /**
     * 填充压缩的原始内容以输入流的方式传入
     * 返回的结果以输出流方式返回数据
     *
     * @param is 输入流对象
     * @param os 输出流对象
     */
    public static void compress(InputStream is, OutputStream os) {

        GZIPOutputStream gos = null;
        try {
            // The constructor already writes the GZIP header to os, so even an input that fails on
            // its first read leaves a header behind.
            gos = new GZIPOutputStream(os);
            int count;
            byte[] data = new byte[BUFFER];
            while ((count = is.read(data)) != -1) {
                gos.write(data, 0, count);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gos != null) {
                try {
                    // finish writes the remaining deflated data and the GZIP trailer; close then
                    // also closes os, which for a ByteArrayOutputStream has no effect, so its
                    // bytes can still be read afterwards.
                    gos.finish();
                    gos.flush();
                    gos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 压缩文件,压缩方法采用{@link GZIPUtils#compress(InputStream, OutputStream)}
     *
     * @param orginalFile  压缩文件
     * @param compressFile 被压缩文件{文件会被重写}
     */
    public static void compress(File orginalFile, File compressFile) {
        // Both files must already exist as regular files, otherwise the call returns and nothing
        // is written; the stream method has already closed fos, and closing a FileOutputStream a
        // second time does nothing.
        if (orginalFile == null || !orginalFile.isFile()) {
            return;
        }

        if (compressFile == null || !compressFile.isFile()) {
            return;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(orginalFile);
            fos = new FileOutputStream(compressFile);

            compress(fis, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 通过指定的文件路径进行文件的压缩
     *
     * @param orginalFile  压缩文件
     * @param compressFile 被压缩文件{文件会被重写}
     */
    public static void compress(String orginalFile, String compressFile) {
        // Unlike the File overload, the paths need not exist: FileOutputStream creates or
        // truncates the target, and a missing source is only printed as an error.
        if (orginalFile == null) {
            return;
        }

        if (compressFile == null) {
            return;
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(orginalFile);
            fos = new FileOutputStream(compressFile);

            compress(fis, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    public static byte[] compress(byte[] data) {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        // A null input comes back as null; an empty array still yields a GZIP header and trailer.
        if (null == data) {
            return data;
        }
        try {
            bais = new ByteArrayInputStream(data);
            baos = new ByteArrayOutputStream();

            compress(bais, baos);

            data = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {
                    // ignore
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return data;
    }

    public static void deCompress(InputStream is, OutputStream os) {
        GZIPInputStream gis = null;
        try {
            // The constructor reads the GZIP header, so input that is not GZIP fails here and
            // nothing reaches os.
            gis = new GZIPInputStream(is);

            int count;
            byte[] data = new byte[BUFFER];
            while ((count = gis.read(data)) != -1) {
                os.write(data, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    // os is only flushed, so the caller still owns and must close it; closing gis
                    // also closes is.
                    os.flush();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (gis != null) {
                try {
                    gis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 根据被解压缩文件 {@link GZIPUtils#deCompress(InputStream, OutputStream)}
     * 解压缩的方式进行完成解压
     * 被解压的文件会被重写
     */
    public static void deCompress(File compressedFile, File decompressedFile) throws IOException {
        // The destination is checked first; both files must already exist as regular files, or the
        // call returns untouched. Errors opening them propagate as IOException, while errors
        // during decompression are only printed by the stream method.
        if (decompressedFile == null || !decompressedFile.isFile()) {
            return;
        }

        if (compressedFile == null || !compressedFile.isFile()) {
            return;
        }

        try (FileInputStream fis = new FileInputStream(compressedFile);
             FileOutputStream fos = new FileOutputStream(decompressedFile)) {
            deCompress(fis, fos);
        }
    }

    /**
     * Paths need not exist beforehand: the target is created or truncated, and a missing source
     * throws FileNotFoundException to the caller.
     */
    public static void deCompress(String compressedFile, String decompressedFile) throws IOException {
        if (decompressedFile == null) {
            return;
        }

        if (compressedFile == null) {
            return;
        }

        try (FileInputStream fis = new FileInputStream(compressedFile);
             FileOutputStream fos = new FileOutputStream(decompressedFile)) {
            deCompress(fis, fos);
        }
    }

    public static byte[] deCompress(byte[] data) {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bais = new ByteArrayInputStream(data);

            deCompress(bais, baos);
            // If data is not GZIP, the stream method writes nothing and an empty array is returned
            // rather than the input; a null data throws in the ByteArrayInputStream constructor,
            // is printed, and null comes back.
            data = baos.toByteArray();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return data;
    }

}
