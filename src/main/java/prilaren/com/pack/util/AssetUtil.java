/*
 * Loads bundled asset content: it decodes images, reads text, checks whether a name is listed in
 * an asset directory, and hands shader loading to EncryptShaderUtil's shared instance. Failures
 * are caught and turned into null, an empty string or false instead of exceptions. isFileInAssets
 * reads through MyApplication.appContext, so it works only once that context is set.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.io.InputStream;

import prilaren.com.pack.MyApplication;

public class AssetUtil {

    public static Bitmap getBitmapFromAsset(Context context, String assetName){
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(assetName);
            // decodeStream yields null for undecodable data, and a failed open leaves bitmap null
            // as well.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (Exception e) {
        }
        return bitmap;
    }

    public static String getStringFromAsset(Context context, String assetName){
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(assetName);
            // The whole asset is read with a single read call into a buffer sized by available().
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            // The bytes are decoded with the platform default charset.
            String s = new String(b);
            return s;
        } catch (Exception e) {
            Log.e("FileUtil", "getStringFromAsset: " +e.getMessage() );
            return "";
        }
    }

    public static boolean isFileInAssets(String fileName, String assetsPathPrefix) {
        if (TextUtils.isEmpty(fileName) || assetsPathPrefix == null) {
            return false;
        }

        // A trailing slash is stripped only when it is not at index 0, so "a/b/" becomes "a/b"
        // while "/" stays unchanged.
        if (assetsPathPrefix.lastIndexOf("/") > 0 && assetsPathPrefix.endsWith("/")) {
            assetsPathPrefix = assetsPathPrefix.substring(0, assetsPathPrefix.lastIndexOf("/"));
        }

        try {
            // list returns bare entry names directly inside the folder, so fileName must be a
            // plain name, and the match is exact and case-sensitive.
            String assets[] = MyApplication.appContext.getAssets().list(assetsPathPrefix);

            for (int i = 0; i < assets.length; i++) {
                if (assets[i].equals(fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("FileUtil", "isFileInAssets: " + e);
        }

        return false;
    }


    public static String getShaderFromAsset(String assetName) {
        return EncryptShaderUtil.instance.getShaderStringFromAsset(assetName);
    }


}
