/*
 * Provides file helpers for creating a directory, saving and loading one Java-serialized object,
 * and reading a UTF-8 file as text. The methods catch failures, log them through ZLog, and return
 * null or nothing instead of throwing.
 */
package com.hd5399.sy.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ZFile {

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories; its boolean result is not
            // checked.
            dir.mkdirs();
        }
    }

    public static void writeObject(String path, Object obj) {
        // The stream is closed even on failure. Errors are only logged, so callers cannot tell
        // whether the write took place.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(obj);
        } catch (Exception e) {
            ZLog.e("writeObject " + path, e);
        }
    }

    /**
     * Null when the file is absent or unreadable.
     */
    public static Object readObject(String path) {
        if (!new File(path).exists()) {
            // A missing file returns null without logging; only read or deserialization errors are
            // logged.
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            ZLog.e("readObject " + path, e);
            return null;
        }
    }

    public static String readString(String path) {
        try {
            // Any failure, a missing file included, is logged and returns null.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ZLog.e("readString " + path, e);
            return null;
        }
    }
}
