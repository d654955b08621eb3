/*
 * Describes one art style entry that Jackson reads from config, with JsonIgnore keeping the
 * derived getters and the GPU objects out of JSON. It builds the model path, model URL and asset
 * thumbnail path. It classifies the style by model and id, and works out a lock state from
 * billing, shop and status data. It stores per-template apply times in preferences. For the type-1
 * case, render runs the named style on an offscreen GL context. GPU objects held in filter and
 * artEffect are freed by destroy.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import app.effect.EffectContext;
import app.filter.OffscreenContext;
import app.filter.StyleFactory;
import app.filter.preset2.BaseFilter;

import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuFilter;

public class ArtStyle {

    public int id;
    public int version;
    public String name;
    public String displayName;
    public String model;
    public String thumbnail;
    public int state;

    /**
     * Starts as FAIL; the built-in original is created with SUCCESS instead.
     */
    public DownloadState downloadState = DownloadState.FAIL;
    public float intensity = 0.0F;

    public float grain = 0.0F;
    public float abstractness = -1.0F;
    public float outline = -1.0F;

    @JsonIgnore
    public BaseFilter artEffect;
    @JsonIgnore
    public GpuFilter filter;

    public ArtStyle(){}

    /**
     * Copies every serialized field but not artEffect or filter, so the copy starts with no GPU
     * objects of its own.
     */
    public ArtStyle(ArtStyle as) {
        this(as.id, as.version, as.name, as.displayName, as.model, as.thumbnail, as.state, as.downloadState,
                as.intensity, as.grain, as.abstractness, as.outline);
    }

    public ArtStyle(int id, int version, String name, String displayName, String model,
                    String thumbnail, int state, DownloadState downloadState, float intensity,
                    float grain, float abstractness, float outline) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.displayName = displayName;
        this.model = model;
        this.thumbnail = thumbnail;
        this.state = state;

        this.downloadState = downloadState;
        this.intensity = intensity;

        this.grain = grain;
        this.abstractness = abstractness;
        this.outline = outline;
    }

    public void destroy() {
        // The null check is repeated inside the lock on the filter object. Each reference is set
        // to null after release, so a second destroy call does nothing.
        if (filter != null) {
            synchronized (filter) {
                if (filter != null) {
                    filter.release();
                    filter = null;
                }
            }
        }
        if (artEffect != null) {
            synchronized (artEffect) {
                artEffect.release();
                artEffect = null;
            }
        }
    }

    @JsonIgnore
    public static String getModelDir(){
        return PathManager.getInstance().getConfigDir() + "artstyle/";
    }

    public void render(Bitmap bitmap, ResultCallback<Bitmap> callback) {
        // Only the type-1 case renders, meaning an empty model with a negative id. A null or
        // recycled bitmap returns without calling the callback.
        if (getType() != 1) {
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            OffscreenContext context = new OffscreenContext();
            // The offscreen context is sized to the bitmap and created before any GL call in this
            // method.
            context.create(width, height);
            String v = GLES30.glGetString(GLES30.GL_EXTENSIONS);
            System.out.println(v);

            // Input and output sizes are both set to the bitmap size, so the style runs without
            // scaling.
            EffectContext options = new EffectContext();
            options.width = width;
            options.height = height;
            options.outputWidth = width;
            options.outputHeight = height;
            StyleFactory.create(name, MyApplication.appContext, options, bitmap).run();

            // The callback runs before context.release(), so it receives the texture while the
            // offscreen context still exists.
            callback.onResult(GlBuffers.createTexture(width, height));

            context.release();
        }
    }

    @JsonIgnore
    public String getModelPath() {
        // Result is the config dir plus "artstyle/" plus the model file name.
        String path = getModelDir() + model;
        return path;
    }

    //0：内置，1：即时，-1：非即时
    @JsonIgnore
    public int getType() {
        // TextUtils.isEmpty treats null as empty. An empty model with id >= 0 gives 0, and an
        // empty model with id -1 gives 1. Any non-empty model gives -1, whatever the id.
        if (TextUtils.isEmpty(model)) {
            if (id >= 0) {
                return 0;
            }

            return 1;
        }

        return -1;
    }

    @JsonIgnore
    public String getModelUrl() {
        // The relative path "artstyle/" + model is resolved by ResourceUrlProvider.
        return ResourceUrlProvider.getInstance().getUrl(true, "artstyle/" + model);
    }

    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/artstyle/style/" + thumbnail;
    }

    @JsonIgnore
    public Shop getShop() {
        // All art styles share the shop with id 1.
        return ConfigManager.getInstance().getShopById(1);
    }

    @JsonIgnore
    public int getShowState() {
        // Checks run in a fixed order: state 0 or VIP/trial wins first, then the status override,
        // then an unlocked shop. For example, state 3 with no VIP, no override, a locked shop and
        // no "ArtStyle_<id>" unlock, but follow flag 2, returns 1.
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }

        if(StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }

        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }

        if (state == 3) {
            if (ShopData.isFollowInsUnlockResource("ArtStyle_" + id)) {
                return 0;
            }

            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }

        return state;
    }

    public void updateShowState() {
        // Once this key is recorded, the state-3 branch of getShowState returns 0 for this style.
        ShopData.setFollowInsUnlockResource("ArtStyle_" + id, true);
    }

    @JsonIgnore
    public long getApplyTime(int templateId) {
        // Key is name + templateId; for example, "Normal" with template 5 gives "Normal5". If
        // nothing is stored under it, the per-template "default" key is tried, and -1 is returned
        // when neither exists.
        long time = PreferenceManager.getInstance().getGroup("ArtApplyTime").getLong(name + templateId, -1L);
        if (time == -1) {
            time = PreferenceManager.getInstance().getGroup("ArtApplyTime").getLong("default" + templateId, -1L);
        }
        return time;
    }

    @JsonIgnore
    public void putApplyTime(int templateId, long time) {
        PreferenceManager.getInstance().getGroup("ArtApplyTime").putLong(name + templateId, time);
        // Writing the default key too means it always holds the latest time any style stored for
        // this template.
        PreferenceManager.getInstance().getGroup("ArtApplyTime").putLong("default" + templateId, time);
    }

    /**
     * Built at class load and reads a string through MyApplication.appContext, so that context
     * must be set before ArtStyle is first used. Its model "Normal" is non-empty, so getType
     * returns -1.
     */
    public static ArtStyle original = new ArtStyle(0, 0,
            "Normal", MyApplication.appContext.getString(R.string.Normal),
            "Normal", "normal.webp",
            0, DownloadState.SUCCESS, 0.0F, 0.0F, -1.0F, -1.0F);

}
