// Stand-in for the maker's outside library com.tjbaobao.framework, written from this project's callers.
package com.tjbaobao.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** False for a null path. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void delFileIfExists(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /** Writes the rest of the stream to dst (parent folders are created); the caller closes the stream. */
    public static boolean copyFile(InputStream in, String dst) {
        if (in == null || dst == null) return false;
        File file = new File(dst);
        File parent = file.getParentFile();
        if (parent != null) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
            return false;
        }
    }

    public static void createFolder(String dir) {
        if (dir == null) return;
        File file = new File(dir);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
    }

    public static void rename(File from, File to) {
        //noinspection ResultOfMethodCallIgnored
        from.renameTo(to);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static class Reader {
        /** The whole stream as UTF-8 text (the stream is closed), or null on error. */
        public static String readToText(InputStream in) {
            if (in == null) return null;
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(input, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }

        /** The whole file as UTF-8 text, or null when it cannot be read. */
        public static String readToText(String path) {
            if (path == null) return null;
            try {
                return readToText(new FileInputStream(path));
            } catch (IOException e) {
                return null;
            }
        }

        /** len bytes of the file starting at offset (fewer at end of file), or null on error. */
        public static byte[] readFileToBytes(int offset, int len, String path) {
            if (path == null || offset < 0 || len < 0) return null;
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                long available = Math.max(0, file.length() - offset);
                byte[] bytes = new byte[(int) Math.min(len, available)];
                file.seek(offset);
                file.readFully(bytes);
                return bytes;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
