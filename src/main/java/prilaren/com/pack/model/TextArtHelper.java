/*
 * Supplies word-art templates read from an asset JSON config and applies them to a
 * StrokeShadowTextView, setting font, alignment, colour or fill mode, stroke, shadow, background,
 * spacing and decor image names. Templates load lazily through a synchronized loadConfig that does
 * its work once. findTextArtItem falls back to the first template when a key is empty or unknown.
 * Decor images are read through EncryptShaderUtil from assets or a local directory, scaled to a
 * target width, and can be tinted with applyMask. Applying the template named "Default" resets the
 * view with resetTextStyle instead.
 */
package prilaren.com.pack.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilaren.ImageLoader;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.view.StrokeShadowTextView;

public class TextArtHelper {

    /**
     * Eagerly created shared instance holding the process-wide template list.
     */
    public static TextArtHelper instance = new TextArtHelper();

    private List<TextArtItem> textArtItems = new ArrayList<>();

    private volatile boolean configLoaded = false;

    private TextArtHelper() {

    }

    /**
     * 读取装饰图片：先从 Assets 中查找，再从本地文件读取，并按宽度缩放
     */
    public Bitmap loadTextArtBitmap(String imgName, int width, int height) {
        // Names in one asset directory listing are distinct, so at most one asset image is loaded
        // even though the loop does not stop on a match.
        Bitmap imgBitmap = null;
        try {
            AssetManager am = MyApplication.appContext.getAssets();
            String[] dirs = am.list("wordart/textornament");
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i].equals(imgName)) {
                    String assetPath = "wordart/textornament/" + imgName;
                    imgBitmap = EncryptShaderUtil.instance.getImageFromAsset(assetPath);
                }
            }
        } catch (Exception e) {

        }

        if (imgBitmap == null) {
            String filePath = FileUtil.createPicsKitDir(".wordart/textornament") + imgName;
            File file = new File(filePath);
            if (file.exists()) {
                imgBitmap = EncryptShaderUtil.instance.getImageFromFullPath(filePath);
            } else {
                return null;
            }
        }

        if (imgBitmap == null) return null;

        // Uniform scale from the target width only. For example, a 400x300 image with width 200
        // gets a scale of 0.5 and becomes 200x150.
        float scale = (float) width / imgBitmap.getWidth();

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap newImageBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(),
                matrix, false);

        // createBitmap can return the source itself when no change is needed. Recycling is skipped
        // in that case so the returned bitmap stays usable.
        if (newImageBitmap != imgBitmap) {
            imgBitmap.recycle();
        }

        return newImageBitmap;
    }


    /**
     * An empty list, even after loading, gives null. An empty key or an unknown name gives the
     * first template, and a known name gives the first template with that name.
     */
    public TextArtItem findTextArtItem(String key) {
        if (textArtItems == null || textArtItems.size() == 0) {
            loadConfig();
        }

        if (textArtItems.size() == 0) {
            return null;
        }

        if (key == null || key.length() == 0) {
            return textArtItems.get(0);
        }

        TextArtItem result = null;
        for (int i = 0; i < textArtItems.size(); i++) {
            if (textArtItems.get(i).name.equals(key)) {
                result = textArtItems.get(i);
                break;
            }
        }

        if (result == null) {
            result = textArtItems.get(0);
        }

        return result;
    }

    public List<TextArtItem> getTextArtItems() {
        if (textArtItems == null || textArtItems.size() == 0) {
            loadConfig();
        }
        return textArtItems;
    }

    // 0:默认样式，1:名称以h开头，2:名称以w开头
    public int getFontStyleType(StrokeShadowTextView tv) {
        if (tv != null && !TextUtils.isEmpty(tv.wordartName)) {
            if (tv.wordartName.equals("Default")) {
                return 0;
            } else if (tv.wordartName.startsWith("h")) {
                return 1;
            } else if (tv.wordartName.startsWith("w")) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * A parse or read failure is only logged. The flag is still set, so the list stays as it is
     * and the config is not read again.
     */
    public synchronized void loadConfig() {
        if (configLoaded) {
            return;
        }

        try {
            if (textArtItems == null) {
                textArtItems = new ArrayList<>();
            } else {
                textArtItems.clear();
            }

            InputStream is = AssetFileHelper.instance.openAsset("config/cfg_wordart_items.json");
            String jsonCfg = FileUtils.readString(is);
            is.close();
            JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(jsonCfg);
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TextArtItem textArtItem = jsonObject.toJavaObject(TextArtItem.class);
                textArtItems.add(textArtItem);
            }
        } catch (Exception e) {
            Log.e("TextTextureHelper", "loadLocalConfig: " + e.getMessage());
        }

        configLoaded = true;
    }

    /**
     * The preview is the bundled webp named after the template.
     */
    public void displayPreview(TextArtItem item, ImageView imageView) {
        ImageLoader.with(imageView)
                .load("file:///android_asset/wordart/wordart_preview/" + item.name + ".webp")
                .into(imageView);
    }

    /**
     * Null arguments are ignored. The "Default" template resets everything, including the font,
     * and resetTextStyle also sets wordartName.
     */
    public void applyTextArt(TextArtItem fontTemplate, StrokeShadowTextView tv) {
        if (fontTemplate == null || tv == null) {
            return;
        }

        if (fontTemplate.name.equals("Default")) {
            // 重置其他设置
            resetTextStyle(tv, true);
            return;
        }

        tv.wordartName = fontTemplate.name;

        //字体
        tv.fontName = fontTemplate.fontName;
        // The typeface is stored in the view's field here and is not passed to setTypeface.
        TextFontItem fontItem = FontDownloadManager.instance.getFontItem(tv.fontName);
        tv.typeface = FontDownloadManager.instance.getTypeface(fontItem);

        // 对齐方式
        int gravity = Gravity.CENTER;
        // textAlignment 0 is left and 2 is right; any other value keeps the centred gravity.
        if (fontTemplate.textAlignment == 0) {
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        } else if (fontTemplate.textAlignment == 2) {
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        tv.setGravity(gravity);

        // The parsed colour applies only to plain colour mode; both fill modes below replace it
        // with white.
        tv.textColor = Color.parseColor(fontTemplate.textColorHexString);
        // 文本纹理

        if (fontTemplate.textTextureName == null || tv.colorImg == null
                || !fontTemplate.textTextureName.equals(tv.colorImg)) {
            // The cached fill bitmap is recycled unless the template's texture name equals the
            // view's current colorImg. Reapplying the same texture therefore keeps the bitmap.
            if (tv.fillBitmap != null && !tv.fillBitmap.isRecycled()) {
                tv.fillBitmap.recycle();
            }
            tv.fillBitmap = null;
        }

        // "grad" is tested first, so a name containing both substrings is treated as a gradient
        // (mode 1). "text" gives a texture (mode 2), and anything else gives plain colour (mode 0)
        // with an empty colorImg.
        if (fontTemplate.textTextureName != null && fontTemplate.textTextureName.contains("grad")) {
            tv.colorMode = 1;
            tv.colorImg = fontTemplate.textTextureName;
            tv.textColor = 0xffffffff;
        } else if (fontTemplate.textTextureName != null && fontTemplate.textTextureName.contains("text")) {
            tv.colorMode = 2;
            tv.colorImg = fontTemplate.textTextureName;
            tv.textColor = 0xffffffff;
        } else {
            tv.colorMode = 0;
            tv.colorImg = "";
        }

        // 文字不透明度
        tv.colorAlpha = 255;

        // 描边
        tv.outlineSize = fontTemplate.strokeWidth * 30f / 4f;
        if (TextUtils.isEmpty(fontTemplate.strokeColorHexString)) {
            tv.outlineColor = Color.WHITE;
        } else {
            tv.outlineColor = Color.parseColor(fontTemplate.strokeColorHexString);
        }

        //阴影
        tv.shadowRadius = fontTemplate.shadowOffset * 5f;
        float radius = fontTemplate.shadowRadius * 10f;
        tv.shadowBlur = radius + 0.2f;
        double alpha = fontTemplate.shadowOpacity * 255.0;
        tv.shadowOpacity = alpha;

        // shadowAngle is a fraction of a full turn at a fixed distance of 10. For example, 0.25
        // means 90 degrees, giving x of about 0 and y of 10.
        tv.shadowX = (float) (10 * Math.cos(fontTemplate.shadowAngle * 360.0 * Math.PI / 180.0));
        tv.shadowY = (float) (10 * Math.sin(fontTemplate.shadowAngle * 360.0 * Math.PI / 180.0));
        if (TextUtils.isEmpty(fontTemplate.shadowColorHexString)) {
            tv.shadowColor = Color.BLACK;
        } else {
            tv.shadowColor = Color.parseColor(fontTemplate.shadowColorHexString);
        }

        if (TextUtils.isEmpty(fontTemplate.backgroundColorHexString)) {
            tv.bgColor = Color.TRANSPARENT;
        } else {
            // The template alpha replaces the colour's own alpha. For example, 0.5 truncates to
            // 127, and "#FF0000" becomes 0x7FFF0000.
            int colorOpacity = (int) (fontTemplate.backgroundAlpha * 255.0);
            int bg = Color.parseColor(fontTemplate.backgroundColorHexString);
            // 用 backgroundAlpha 替换背景色的透明度
            int newBgColor = ((colorOpacity & 0xFF) << 24) | (bg & 0x00FFFFFF);
            tv.bgColor = newBgColor;
        }

        // 行间距
        tv.setLineSpacing(0, 1.0f + fontTemplate.lineSpacing);

        // 字间距
        tv.setLetterSpacing(fontTemplate.textSpacing);

        // 装饰
        tv.headerImageName = fontTemplate.headerImageName;
        tv.bottomImageName = fontTemplate.bottomImageName;
        tv.footerImageName = fontTemplate.footerImageName;

        // Computed after wordartName is set, so it reflects the new template name.
        tv.isHStyle = getFontStyleType(tv) == 1;
    }


    /**
     * includeFont false keeps the current font. All other style fields go back to defaults, and
     * the view is marked "Default".
     */
    public void resetTextStyle(StrokeShadowTextView tv, boolean includeFont) {
        if (tv == null) {
            return;
        }

        if (includeFont) {
            tv.fontName = "";
            tv.setTypeface(Typeface.DEFAULT);
            tv.typeface = Typeface.DEFAULT;
        }

        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.textColor = Color.WHITE;

        tv.colorMode = 0;
        // 文字不透明度
        tv.colorAlpha = 255;

        //描边
        tv.outlineSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? 0 : 1;
        tv.outlineColor = Color.WHITE;

        //阴影
        tv.shadowColor = Color.BLACK;
        tv.shadowRadius = 0;
        tv.shadowBlur = 0.1f;
        tv.shadowOpacity = 136.0;

        // A 45-degree shadow at distance 10, about 7.07 on each axis.
        tv.shadowX = (float) (Math.cos(Math.PI / 4) * 10.0);
        tv.shadowY = (float) (Math.sin(Math.PI / 4) * 10.0);

        //背景颜色
        tv.bgColor = Color.TRANSPARENT;

        // 行间距
        tv.setLineSpacing(0, 1.0f);

        // 字间距
        tv.setLetterSpacing(0f);

        tv.headerImageName = "";
        tv.bottomImageName = "";
        tv.footerImageName = "";

        tv.wordartName = "Default";
        tv.isHStyle = false;
    }

    /**
     * A decor image scaled to the width and filled with one colour (its alpha kept); null when
     * the image is missing.
     */
    public Bitmap loadDecorBitmap(String imgName, int width, int tint) {
        // The height argument is passed as 0, since loadTextArtBitmap scales by width alone. A
        // null background makes applyMask use the colour path.
        Bitmap bitmap = loadTextArtBitmap(imgName, width, 0);
        return bitmap == null ? null : applyMask(bitmap, 0, tint, null);
    }

    /**
     * 0 when the decor images of the view's word art are ready; decor images are read
     * synchronously, so nothing is ever still loading (1 or 2).
     */
    public int getLoadState(StrokeShadowTextView tv) {
        return 0;
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap and recycles the input, so the caller must not
     * use the passed bitmap afterwards.
     */
    public Bitmap applyMask(Bitmap bitmap, int txtTexIdBg, int textColor, Bitmap bgImgBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (newBitmap == null) return null;
        Canvas c = new Canvas(newBitmap);
        c.drawBitmap(bitmap, 0f, 0f, null);

        bitmap.recycle();
        if (bgImgBitmap != null && !bgImgBitmap.isRecycled()) {
            //image mask
            Paint p = new Paint();
            // SRC_IN keeps the background image only where the copied pixels have alpha, after
            // stretching it to the full bitmap size.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Rect srcRect = new Rect(0, 0, bgImgBitmap.getWidth(), bgImgBitmap.getHeight());
            Rect newRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            c.drawBitmap(bgImgBitmap, srcRect, newRect, p);
        } else {
            //color mask
            c.drawColor(textColor, PorterDuff.Mode.SRC_IN);
        }
        return newBitmap;
    }
}
