/*
 * Copies and reads files bundled in the app's assets through one eagerly created instance holding
 * the application's AssetManager. copyAssetsRecursive walks an asset path: a non-empty listing is
 * handled as a directory and each entry is copied recursively, otherwise the path is streamed to a
 * file. copyAssetFileOverwrite copies a single named asset, while openAsset, readAssetToString and
 * readStreamToString return raw streams or whole text. Failures are printed rather than thrown and
 * surface as false, null or an untouched destination.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.prilaren.utils.FileUtils;
import prilaren.com.pack.MyApplication;

public class AssetFileHelper {

    /**
     * Read once at class initialisation, so MyApplication.context must already be set before this
     * class is touched, or the constructor's getAssets call fails.
     */
    private static final Context appContext = MyApplication.context;

    public static final AssetFileHelper instance = new AssetFileHelper();

    private AssetManager assetManager;

    private AssetFileHelper() {
        assetManager = appContext.getAssets();
    }

    public boolean copyAsset(String sourcePath, String destPath) {
        return copyAssetsRecursive(sourcePath, destPath, false);
    }

    /**
     * AssetManager.list returns a directory's children; an empty array sends the path down the
     * single-file branch. Returns true for a completed copy or for an existing file kept because
     * forceOverride is false.
     */
    public boolean copyAssetsRecursive(String sourcePath, String destPath, boolean forceOverride) {
        boolean res = true;
        try {
            String[] assetFiles = assetManager.list(sourcePath);
            if (assetFiles.length > 0) {
                //noinspection ResultOfMethodCallIgnored
                new File(destPath).mkdirs();
                String prefix = new File(destPath).getCanonicalPath();
                // For a directory the result is whatever the last recursive call returned, and
                // stays false if the check below stops the loop at its first entry.
                res = false;
                for (String asset : assetFiles) {
                    String destFilePath = destPath + "/" + asset;
                    // stop at entries that would resolve outside the destination folder
                    if (!new File(destFilePath).getCanonicalPath().startsWith(prefix)) {
                        break;
                    }
                    res = copyAssetsRecursive(sourcePath + "/" + asset, destPath + "/" + asset, forceOverride);
                }
            } else {
                File destFile = new File(destPath);
                // An existing file is deleted only under forceOverride; otherwise it is kept and
                // counted as success without opening the asset.
                if (destFile.exists()) {
                    if (forceOverride) {
                        destFile.delete();
                    } else {
                        return true;
                    }
                }
                InputStream input = appContext.getAssets().open(sourcePath);
                FileOutputStream out = new FileOutputStream(FileUtils.createFile(destPath));
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                input.close();
                out.close();
            }
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }


    public void copyAssetFile(String fileName, String destFilePath) {
        copyAssetFileOverwrite(fileName, destFilePath, false);
    }

    /**
     * Copies one asset without recursion and keeps an existing destination unless overwrite is
     * true. It returns nothing, so a skipped copy and a failed one look the same to the caller.
     */
    public void copyAssetFileOverwrite(String fileName, String destFilePath, boolean overwrite) {
        File destFile = new File(destFilePath);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            if (destFile.exists()) {
                if (overwrite) {
                    destFile.delete();
                } else {
                    return;
                }
            } else {
                FileUtils.createFile(destFilePath);
            }
            fos = new FileOutputStream(destFile);
            is = assetManager.open(fileName);
            int nLen = -1;
            byte[] buffer = new byte[1024];
            while ((nLen = is.read(buffer)) > 0) {
                fos.write(buffer, 0, nLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the copy finished, failed or returned early; each close has its own
            // try, so a failure closing one stream does not skip the other.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the asset cannot be opened; a returned stream belongs to the caller, who
     * must close it.
     */
    public InputStream openAsset(String path) {
        InputStream is = null;
        try {
            is = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Uses MyApplication.context rather than the cached manager; returns null if the asset cannot
     * be opened.
     */
    public String readAssetToString(String filePath) {
        AssetManager am = MyApplication.context.getAssets();
        String content = null;
        try {
            InputStream is = am.open(filePath);
            content = readStreamToString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Decodes with the default charset and appends "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives "". The passed stream is closed in finally.
     */
    public String readStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        StringBuilder result = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            isr = new InputStreamReader(is);
            bufferedReader = new BufferedReader(isr);
            result = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
                if (isr != null) isr.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

}
