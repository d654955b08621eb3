/*
 * Gathers file helpers that all rest on one copy loop: reading streams and files as UTF-8 text,
 * writing text, copying files and assets, deleting trees and unzipping. Every writer goes through
 * createFile, which makes missing parent folders and the file first. The readers, writers and
 * copiers turn IOException into a null or false result instead of throwing, and several names are
 * plain aliases for the same code.
 */
package com.prilaren.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File, stream, asset and zip helpers. Readers return null and writers false on failure. */
public class FileUtils {

    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        // try-with-resources also closes the caller's stream, so it cannot be read again
        // afterwards.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(is, out);
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readString(InputStream in) {
        return readStream(in);
    }

    public static String readFile(String path) {
        try {
            // A file that cannot be opened gives null without a stack trace, while read errors are
            // printed by readStream.
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(String path) {
        return readFile(path);
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static boolean writeFile(String content, String path) {
        // An existing file is truncated and overwritten, not appended to.
        try (OutputStream out = new FileOutputStream(createFile(path))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString(String content, String path) {
        return writeFile(content, path);
    }

    /** Creates the parent folders of a file path. */
    public static void prepareFile(String path) throws IOException {
        File parent = new File(path).getParentFile();
        // exists is checked first because mkdirs returns false for a folder that is already there,
        // which would otherwise raise the exception.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
    }

    /** Creates the file and its parent folders when missing, and returns it. */
    public static File createFile(File file) throws IOException {
        prepareFile(file.getPath());
        file.createNewFile();
        return file;
    }

    public static File createFile(String path) throws IOException {
        return createFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse; children go first because a
        // folder must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    public static boolean deleteRecursively(String path) {
        return deleteFile(path);
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The lower-case extension without the dot, or "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.GZ" gives "gz", and "README" gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean copyFile(String src, String dst) {
        // The input opens first, so if src cannot be opened, dst is never created.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(createFile(dst))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyAssetFile(Context context, String assetPath, String dst) {
        try (InputStream in = context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(createFile(dst))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyAssetFile(String assetPath, String dst) {
        return copyAssetFile(AppContext.context, assetPath, dst);
    }

    /** Copies an asset folder, recursively, into a local folder. */
    public static boolean copyAssets(Context context, String assetDir, String dstDir) {
        try {
            // An empty listing means assetDir is a single file or does not exist, so it is copied
            // as a file to dstDir.
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                return copyAssetFile(context, assetDir, dstDir);
            }
            boolean ok = true;
            for (String name : names) {
                // &= keeps going after a failure: if the second of three items fails, the third is
                // still copied, and the result is false.
                ok &= copyAssets(context, assetDir + "/" + name, new File(dstDir, name).getPath());
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Extracts a zip into a folder. */
    public static boolean unzip(String zipPath, String dstDir) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names may contain folders; createFile below makes the parents, so an entry
                // listed before its folder still extracts.
                File out = new File(dstDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                try (OutputStream os = new FileOutputStream(createFile(out))) {
                    // copy stops at the end of the current entry, because the zip stream reads -1
                    // there; the inner try closes only the output and leaves the zip stream open
                    // for the next entry.
                    copy(zin, os);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read may return fewer bytes than the buffer holds, which is why only n bytes are written
        // each time.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
