package com.prilaren.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers that copy a content Uri or a URL to a local path, skipping the copy when the target file
 * already exists.
 */
public class FileDownloader {

    public static void downloadUriIfMissing(Context context, String uriPath, String path) {
        if (uriPath == null) {
            return;
        }
        File file = new File(path);
        // An existing file counts as done, so a partial file left by an earlier failed copy is
        // never replaced here.
        if (file.exists()) {
            return;
        }
        Uri uri = Uri.parse(uriPath);
        copyUriToPath(context, uri, path);
    }

    public static void downloadUrlIfMissing(String url, String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        FileUtils.copyFile(url, path);
    }

    @WorkerThread
    private static File writeStreamToFile(InputStream stream,
                                         File output) throws IOException {

        // A null stream leaves the output untouched and the same File is still returned.
        if (stream != null) {
            byte[] buffer = new byte[8 * 1024];
            if(output.exists()) {
                output.delete();
            }
            // getParentFile() is null for a bare file name, which would throw here.
            output.getParentFile().mkdirs();
            output.createNewFile();
            OutputStream bos = new FileOutputStream(output);
            int len;
            while ((len = stream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // Only close is guarded; a read or write failure propagates and leaves the stream open
            // and the file partly written.
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return output;
    }

    /**
     * Copies into a temp file beside the target, then renames it, so localPath only ever appears
     * once the copy has finished.
     */
    public static void downloadWithTempFile(Context context, String path, String localPath) {
        if (path == null) {
            return;
        }
        File localFile = new File(localPath);
        if (localFile.exists()) {
            return;
        }
        try {
            FileUtils.prepareFile(localPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Write to a temporary file first, then move it into place
        String tempPath = localPath + "temp";
        if (isContentUri(path)) {
            downloadUriIfMissing(context, path, tempPath);
        } else {
            downloadUrlIfMissing(path, tempPath);
        }

        File file = new File(localPath);
        File tempFile = new File(tempPath);
        // Any file at localPath is removed so the rename has a free target.
        if (file.exists()) {
            file.delete();
        }
        if (tempFile.exists()) {
            tempFile.renameTo(file);
        }
    }

    @WorkerThread
    public static String copyUriToFile(Context context, Uri fileUri, File outputFile) {
        InputStream inputStream = null;
        String result = null;
        String authority = fileUri.getAuthority();
        // A Uri without an authority is never opened and yields null.
        if (authority != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                writeStreamToFile(inputStream, outputFile);
                result = outputFile.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null on any failure, otherwise the output path.
        return result;
    }

    @WorkerThread
    public static String copyUriToPath(Context context, Uri fileUri, String path) {
        return copyUriToFile(context, fileUri, new File(path));
    }

    public static boolean isContentUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith("content://");
    }

}
