package com.gartevex.keyboard.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Unpacks the zip stream into targetDir, keeping its folders. An existing file is replaced only
     * when overwrite is set. The stream is left open for the caller to close.
     */
    public static void unzip(InputStream is, String targetDir, boolean overwrite) throws IOException {
        File root = new File(targetDir);
        ZipInputStream zis = new ZipInputStream(is);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File file = new File(root, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            if (file.exists() && !overwrite) {
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = zis.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
