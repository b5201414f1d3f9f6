/*
 * Extracts every entry of a zip file into a target directory. Before writing, each entry's
 * canonical path is checked to lie inside that directory, and the method throws if any does not.
 */
package com.melrevo.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 解压
 */
public class ZipUtils {

    /**
     * 解压到 targetDir（不存在则创建）；条目落在目录之外时抛 IOException
     */
    public static void unZip(File zip, String targetDir) throws IOException {
        File base = new File(targetDir).getCanonicalFile();
        // The trailing separator makes the prefix test match only real children: for base /data/x,
        // the path /data/xy/a does not start with /data/x/.
        String prefix = base.getPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Canonical resolution removes ".." and symlinks, so an entry "../a" under /data/x
                // becomes /data/a and fails the check below.
                File out = new File(base, entry.getName()).getCanonicalFile();
                // An entry that resolves to the base directory itself is allowed through.
                if (!out.equals(base) && !out.getPath().startsWith(prefix)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // The mkdirs result is ignored here; a later file under this directory fails
                    // when it is opened if the directory could not be created.
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // Existing files are overwritten. If a later entry throws, the entries already
                // extracted remain on disk.
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
