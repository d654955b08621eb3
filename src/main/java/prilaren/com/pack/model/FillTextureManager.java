/*
 * Catalogue of gradient and texture fill items read from two JSON asset configs, with helpers to
 * locate an item's image in bundled assets or in a downloaded file and to load or display it. The
 * item lists fill lazily: their getters call loadConfig while the list is empty, and loadConfig is
 * synchronized and does its work once, guarded by configLoaded. checkGradientState and
 * checkTextureState return a location code (0 not available, 1 asset, 2 downloaded file).
 * loadTextureBitmap and displayTextureWithCallback choose the source from that code. Display goes
 * through ImageLoader with Glide request listeners.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prilaren.ImageLoader;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;

public class FillTextureManager {
    /**
     * Eagerly created shared instance, so both lists and the loaded flag are process-wide.
     */
    public static FillTextureManager instance = new FillTextureManager();

    /**
     * Filled by loadConfig. The getters return this list itself, so callers see later clears and
     * refills.
     */
    private List<FillItem> gradientItems = new ArrayList<>();
    private List<FillItem> textureItems = new ArrayList<>();

    /**
     * Set after both sections are attempted, even when parsing failed. A failed load therefore
     * leaves a list empty, and later getter calls return it empty without reading the config
     * again.
     */
    private volatile boolean configLoaded = false;

    private FillTextureManager() {
    }

    public Bitmap getBitmap(FillItem fillItem){
        // Delegates to FillHelper's gradient image lookup.
        return FillHelper.instance.getGradientImage(fillItem);
    }

    // 渐变===========================================================================
    public FillItem findGradientItem(String img) {
        // Returns null without loading the config when the name is null or empty.
        if (img == null || img.length() == 0) {
            return null;
        }

        // The getter in the loop condition triggers the lazy load on the first check. The body
        // then reads the field directly and returns the first item whose img matches.
        for (int i = 0; i < getGradientItems().size(); i++) {
            if (gradientItems.get(i).img.equals(img)) {
                return gradientItems.get(i);
            }
        }

        return null;
    }

    public List<FillItem> getGradientItems() {
        if (gradientItems == null || gradientItems.size() == 0) {
            loadConfig();
        }
        return gradientItems;
    }

    public String getGradientPath(FillItem item) {
        // Local download location: the directory string from createPicsKitDir with the image name
        // appended.
        return FileUtil.createPicsKitDir(".fill/gradient") + item.img;
    }

    public String getGradientFileUrl(FillItem item) {
        return ResourceUrlProvider.getInstance().getFileUrl(true, "fill/gradient/" + item.img);
    }
    // 渐变===========================================================================

    // 纹理===========================================================================
    public Bitmap loadTextureBitmap(FillItem fillItem) {
        // Half the screen width caps the decoded size. For example, a width of 1080 limits the
        // texture to 540.
        int maxSize = MyApplication.screenWidth / 2;
        // Code 1 decodes from assets, code 2 from the downloaded file, and code 0 returns null.
        int status = checkTextureState(fillItem);
        if (status == 1) {
            // assets
            return BitmapUtil2.loadScaledBitmap("texture/source/" + fillItem.img,
                    maxSize);
        } else if (status == 2) {
            // 下载
            return BitmapUtil2.decodeFileFitFlag(getTexturePath(fillItem),
                    maxSize, maxSize,false);
        } else {
            return null;
        }
    }

    public FillItem findTextureItem(String img) {
        if (img == null || img.length() == 0) {
            return null;
        }

        // Same lazy-load-then-linear-search pattern as findGradientItem, applied to the texture
        // list.
        for (int i = 0; i < getTextureItems().size(); i++) {
            if (textureItems.get(i).img.equals(img)) {
                return textureItems.get(i);
            }
        }

        return null;
    }

    public List<FillItem> getTextureItems() {
        if (textureItems == null || textureItems.size() == 0) {
            loadConfig();
        }
        return textureItems;
    }

    /**
     * The downloaded texture lives under the .texture directory, with the image name appended.
     */
    public String getTexturePath(FillItem item) {
        return FileUtil.createPicsKitDir(".texture") + item.img;
    }

    public String getTextureFileUrl(FillItem item) {
        return ResourceUrlProvider.getInstance().getFileUrl(true, "texture/" + item.img);
    }
    // 纹理===========================================================================

    // 通用===========================================================================
    public int checkGradientState(FillItem fillItem) {
        // A null item reports 1, so callers treat it as bundled. An asset that opens is closed at
        // once and reports 1, and any exception from the probe falls through to the file check.
        // For a downloaded file, only its bounds are decoded (inJustDecodeBounds), so no pixel
        // memory is used. An outWidth of 0 or less marks an unreadable file as 0, and a readable
        // one as 2.
        if (fillItem == null) {
            return 1;
        }

        try {
            InputStream inputStream = AssetFileHelper.instance.openAsset("fill/gradient/source/" + fillItem.img);
            if (inputStream != null) {
                inputStream.close();
                return 1;
            }
        } catch (Exception e) {
        }

        String filePath = getGradientPath(fillItem);
        File file = new File(filePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth <= 0) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    // 0:未下载，1：assets已下载，2：文件已下载
    public int checkTextureState(FillItem feItem) {
        // Same probing order and codes as checkGradientState, but against the texture asset folder
        // and the .texture download directory.
        if (feItem == null) {
            return 1;
        }

        try {
            InputStream inputStream = AssetFileHelper.instance.openAsset("texture/source/" + feItem.img);
            if (inputStream != null) {
                inputStream.close();
                return 1;
            }
        } catch (Exception e) {
        }

        String filePath = getTexturePath(feItem);
        File file = new File(filePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth <= 0) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * Each list is parsed in its own try block, so a gradient config failure does not stop
     * textures from loading. Each list is cleared before it is refilled, so a repeat call cannot
     * duplicate items.
     */
    public synchronized void loadConfig() {
        if (configLoaded) {
            return;
        }

        // gradient
        try {
            if (gradientItems == null) {
                gradientItems = new ArrayList<>();
            } else {
                gradientItems.clear();
            }

            InputStream is = AssetFileHelper.instance.openAsset("config/cfg_text_gradient.json");
            String jsonCfg = FileUtils.readString(is);
            is.close();
            JSONArray jsonArray = JSON.parseArray(jsonCfg);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // fastjson maps the object's fields onto a FillItem by name.
                FillItem fillItem = jsonObject.toJavaObject(FillItem.class);
                gradientItems.add(fillItem);
            }
        } catch (Exception e) {
        }

        // texture
        try {
            if (textureItems == null) {
                textureItems = new ArrayList<>();
            } else {
                textureItems.clear();
            }

            InputStream is = AssetFileHelper.instance.openAsset("config/cfg_text_texture.json");
            String jsonCfg = FileUtils.readString(is);
            is.close();
            JSONArray jsonArray = JSON.parseArray(jsonCfg);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FillItem fillItem = jsonObject.toJavaObject(FillItem.class);
                textureItems.add(fillItem);
            }
        } catch (Exception e) {
        }

        configLoaded = true;
    }

    /**
     * Same as displayTextureWithCallback without a result callback.
     */
    public void displayTexture(FillItem item, ImageView imageView) {
        displayTextureWithCallback(item, imageView, null);
    }

    public void displayTextureWithCallback(FillItem item, ImageView imageView, ResultCallback<Boolean> callback) {
        // With code 0, no request is started and the callback is never invoked.
        int status = checkTextureState(item);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(false);
                }
                // Returning false lets Glide continue its normal failure or success handling for
                // the ImageView. The callback only observes the outcome.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(true);
                }
                return false;
            }
        };
        if (status == 1) {
            // assets
            ImageLoader.with(imageView)
                    .load("file:///android_asset/texture/source/" + item.img)
                    .listener(requestListener)
                    .into(imageView);
        } else if (status == 2) {
            // 下载
            ImageLoader.with(imageView)
                    .load(getTexturePath(item))
                    .listener(requestListener)
                    .into(imageView);
        }
    }

    /**
     * Always loads from the bundled thumb folder by the item's thumb name, without a state check.
     */
    public void displayThumbnail(FillItem item, ImageView imageView) {
        ImageLoader.with(imageView)
                .load("file:///android_asset/texture/thumb/" + item.thumb)
                .into(imageView);
    }
    // 通用===========================================================================
}
