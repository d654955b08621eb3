// Stand-in for the maker's asset library: reads the named asset or file as it is (plain GLSL,
// images, bytes); nothing is decoded.
package com.prilaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import prilaren.com.pack.MyApplication;

public class EncryptShaderUtil {
    public static final EncryptShaderUtil instance = new EncryptShaderUtil();

    /** The asset's text, or null when it cannot be read. */
    public String getShaderStringFromAsset(String assetName) {
        byte[] bytes = getBinFromAsset(assetName);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The asset's bytes, or null when it cannot be read. */
    public byte[] getBinFromAsset(String assetName) {
        try (InputStream in = MyApplication.appContext.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public Bitmap getImageFromAsset(String assetName) {
        byte[] bytes = getBinFromAsset(assetName);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Bitmap getImageFromFullPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
