/*
 * Loads the app's configuration lists from bundled JSON assets, keeps them in the fields of one
 * shared instance, and marks items whose files already exist on disk as downloaded. Each list
 * getter parses its asset only while its field is null. It then post-processes the result, for
 * example by filtering templates by flavor, rewriting states or copying chosen assets to disk, and
 * later calls return the cached list. The main Config comes from a remote download with the
 * bundled asset as fallback, and both paths push rate values into StatusData. Lookup helpers scan
 * the cached lists linearly by id or name.
 */
package prilaren.com.pack.config;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.Blend;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.BrushGroup;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Config;
import prilaren.com.pack.bean.DoodleGroup;
import prilaren.com.pack.bean.Effect;
import prilaren.com.pack.bean.EffectGroup;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.HSLColorIcon;
import prilaren.com.pack.bean.NewFeature;
import prilaren.com.pack.bean.SkyFilter;
import prilaren.com.pack.bean.SkyFilterGroup;
import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.VipFeature;
import prilaren.com.pack.bean.Watercolor;
import prilaren.com.pack.bean.collage.CollageGroup;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopGroup;
import prilaren.com.pack.bean.template.PreferenceGroup;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.http.resposeBean.ResponseBean;
import prilaren.com.pack.net.CacheCleaner;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.AssetUtil;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.PreferenceManager;

/**
 * Holds every parsed configuration list in instance fields and fills them on demand; obtain it
 * through getInstance, since the constructor is private.
 */
public class ConfigManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConfigManager instance;
    private ConfigManager() {
    }

    /**
     * Checks for null once without a lock and again inside the class lock, so threads racing on
     * the first call build only one instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }

        return instance;
    }


    /**
     * Resolved once at class initialisation from CanvasSize.MAX_SIZE, so the canvas asset chosen
     * follows that constant; a MAX_SIZE of 2048 would give config/canvasSize_2048.json.
     */
    private static final String canvasSizeConfigPath = "config/canvasSize_" + CanvasSize.MAX_SIZE + ".json";

    /**
     * Stays null until the asset load or the download callback succeeds; the download callback may
     * later replace a config that came from the asset.
     */
    private Config config;
    private NewFeature newFeature;
    /**
     * Each list field stays null until its getter parses the asset; after a failed parse it stays
     * null, so the next getter call tries again.
     */
    private List<Blend> blends;
    private List<FilterGroup> filterGroups;             // 滤镜组
    /**
     * Kept apart from filterGroups and filled only by getFavoriteFilterGroups; updateFilterState
     * does not touch these objects.
     */
    private List<FilterGroup> favoriteFilterGroups;
    private List<EffectGroup> effectGroups;
    private List<VipFeature> vipFeatures;
    private List<Tutorial> tutorials;
    private List<TutorialAdvance> tutorialAdvances;
    private List<BrushGroup> brushGroups;
    private List<DoodleGroup> doodleGroups;
    private List<ArtStyleGroup> artStyleGroups;
    private List<CanvasSize> canvasSizes;
    private List<Exposure> exposures;
    private List<Watercolor> watercolors;
    private List<TemplateGroup> templateGroups;
    private List<PreferenceGroup> preferenceGroups;
    private List<Feature> features;
    private List<SkyFilterGroup> skyFilterGroups;
    private List<ShopGroup> shopGroups;
    private List<Frame> frames;
    private List<CollageGroup> collageGroups;
    private List<HSLColorIcon> hslColorIcons;

    /**
     * Requires config to be non-null. If the installed version code is at least
     * config.versionCode, both prompt rates are set to 0; otherwise the config's rating and
     * following are used. For example, installed 40 against 38 gives 0 and 0, while installed 30
     * copies the config values. freeLimitRate is copied only when the flag is true, which happens
     * on the download path.
     */
    private void applyConfigSettings(boolean updateFreeLimitRate) {
        int currentVersion = MarketUtil.getVersionCode();
        int showHintVersion = config.versionCode;
        if (currentVersion >= showHintVersion) {
            StatusData.getInstance().setRateUsRate(0);
            StatusData.getInstance().setFollowUsRate(0);
        } else {
            StatusData.getInstance().setRateUsRate(config.rating);
            StatusData.getInstance().setFollowUsRate(config.following);
        }
        if (updateFreeLimitRate) {
            StatusData.getInstance().setFreeLimitRate(config.freeLimitRate);
        }
    }

    /**
     * Calls each getter for its side effect of filling the cache, so later calls return at once;
     * getConfig also starts the remote download. Favorite filters are left to load on demand.
     */
    public void preloadConfigs() {
        loadNewFeatures();
        getConfig();
        getBlends();
        getFilterGroups();
        getEffectGroups();
        getVipFeatures();
        getTutorials();
        getTutorialAdvances();
        getBrushGroups();
        getDoodleGroups();
        getArtStyleGroups();
        getCanvasSizes();
        getExposures();
        getWatercolors();
        getTemplateGroups();
        getPreferenceGroups();
        getFeatures();
        getSkyFilterGroups();
        getShopGroups();
        getFrames();
        getCollageGroups();
        getHslColorIcons();
    }

    /**
     * Does nothing when config is already set, for example by a download that finished first.
     * Catching Throwable means any read or parse failure leaves config null rather than crashing
     * the caller.
     */
    private void loadConfig() {
        if (config != null) {
            return;
        }
        // 从 assets json 中 load
        try {
            String json = FileUtils.readString(AssetFileHelper.instance.openAsset(getConfigPath()));
            config = JsonUtil.readValue(json, new TypeReference<Config>() {});
            // Passes false so the bundled asset never overrides the free-limit rate; only a
            // downloaded config sets it.
            applyConfigSettings(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks CacheCleaner for the remote copy, then calls loadConfig at once. If config is still
     * null at that point, because the download failed or has not delivered, the bundled asset
     * fills it. A success delivered later replaces that config.
     */
    public void downloadConfig() {
        String configPath = getConfigPath();
        final String url = resolveConfigUrl(configPath);
        CacheCleaner.download(url, Config.class, new CacheCleaner.LoadCallback<Config>() {
            @Override
            public void onSuccess(Config backUrl) {
                // Overwrites any config already loaded, including the asset one, then applies all
                // three rates.
                config = backUrl;
                applyConfigSettings(true);
            }
            @Override
            public void onError(ResponseBean responseBean) {
                // Leaves config unchanged; the loadConfig call that follows supplies the asset
                // version if nothing is loaded yet.
                Log.e("ConfigManager", "download config file error:" + url);
            }
        });

        loadConfig();
    }

    /**
     * Reads the new-features asset once; on any exception newFeature stays null and the next
     * preload tries again.
     */
    private void loadNewFeatures() {
        if (newFeature != null) {
            return;
        }
        try {
            String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/new_features.json"));
            newFeature = JsonUtil.readValue(json, new TypeReference<NewFeature>() {

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a relative config path into a full URL through ResourceUrlProvider, passing true as
     * its first argument.
     */
    public String resolveConfigUrl(String path) {
        String url = ResourceUrlProvider.getInstance().getUrl(true, path);
        return url;
    }

    /**
     * Applies the same version filter as getTemplateGroups to the given lists, removing entries
     * from them in place, and then caches them. A null argument is ignored and the current cache
     * is kept.
     */
    public void setTemplateGroups(List<TemplateGroup> templateGroups) {
        if (templateGroups != null) {
            int flavorId = MarketUtil.getFlavorId();
            for (int i = 0; i < templateGroups.size(); i++) {
                TemplateGroup templateGroup = templateGroups.get(i);
                List<TemplateProject> templates = templateGroup.items;
                if (templates == null) {
                    continue;
                }
                // Walks backwards so that remove(k) shifts only entries already visited; with
                // items [a, b, c], removing index 2 and then 1 leaves index 0 untouched.
                for (int k = templates.size() - 1; k >= 0; k--) {
                    // The flavor id picks which minimum-version field is compared, and an item is
                    // kept only while that value is at most 35. Under flavor 0, minVerCode 36 is
                    // removed and 35 is kept. Flavor ids other than 0, 1 and 2 remove nothing.
                    if (flavorId == 0 && templateGroup.items.get(k).minVerCode > 35) {
                        templateGroup.items.remove(k);

                    } else if (flavorId == 1 && templateGroup.items.get(k).minVerCodeCN > 35) {
                        templateGroup.items.remove(k);
                    } else if (flavorId == 2 && templateGroup.items.get(k).minVerCodeHW > 35) {
                        templateGroup.items.remove(k);
                    }
                }
            }
            this.templateGroups = templateGroups;
        }
    }

    /**
     * Flavor 2 selects config_hw.json; flavor 1 and every other id, 0 included, select
     * config_cn.json.
     */
    private String getConfigPath() {
        int flavorId = MarketUtil.getFlavorId();
        if (flavorId == 1) {
            return "config/config_cn.json";
        } else if (flavorId == 2) {
            return "config/config_hw.json";
        }
        return "config/config_cn.json";
    }

    /**
     * Runs getEntity through ThreadUtils.runBackground and calls the callback from inside that
     * same task, so the result arrives on the background thread. It is null if reading failed.
     */
    public static <T> void loadEntityAsync(final String path, final TypeReference<T> typeReference, final @NonNull ResultCallback<T> callback) {
        ThreadUtils.runBackground(() -> {
            T entity = getEntity(path, typeReference);
            callback.onResult(entity);
        });
    }

    /**
     * Does no caching, so each call reads and parses the asset again. An IOException is logged
     * with the asset path and turned into a null return; other exceptions reach the caller.
     */
    @Nullable
    public static <T> T getEntity(String assetPath, TypeReference<T> typeReference) {
        try {
            String json = FileUtils.readString(AssetFileHelper.instance.openAsset(assetPath));
            T t = JsonUtil.readValue(json, typeReference);
            return t;
        } catch (IOException e) {
            Log.e("ConfigManager", "getEntity: " + assetPath + " ", e);
        }
        return null;
    }

    /**
     * On a null config, downloadConfig runs and its trailing loadConfig fills config from the
     * asset right away. The value returned is therefore usually the asset copy, unless a download
     * already delivered. It is null only if both paths failed.
     */
    public Config getConfig() {
        if (config == null) {
            downloadConfig();
        }

        return config;
    }

    /**
     * Parses blends.json once; after an IOException it returns null and retries on the next call.
     */
    public List<Blend> getBlends() {
        if (blends == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/blends.json"));
                blends = JsonUtil.readValue(json, new TypeReference<List<Blend>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return blends;
    }

    /**
     * Scans in file order and returns the first match. A miss returns a new, unshared Blend, so
     * callers never get null, but a null list from getBlends throws here.
     */
    public Blend getBlendById(int id) {
        List<Blend> blends = getBlends();
        for (Blend blend : blends) {
            if (blend.id == id) {
                return blend;
            }
        }

        return new Blend();
    }

    /**
     * Compares the parsed blendMode with the given enum by reference; a miss returns a new empty
     * Blend, as getBlendById does.
     */
    public Blend getBlendByMode(BlendMode mode) {
        List<Blend> blends = getBlends();
        for (Blend blend : blends) {
            if (blend.blendMode == mode) {
                return blend;
            }
        }
        return new Blend();
    }

    /**
     * On the first successful parse, this puts Filter.original at the front of the first group and
     * makes sure the original's image is on disk. It then marks filters as downloaded. Because the
     * list is cached afterwards, the insertion happens only once.
     */
    public List<FilterGroup> getFilterGroups() {
        if (filterGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/filters.json"));
                filterGroups = JsonUtil.readValue(json, new TypeReference<List<FilterGroup>>() {});

                // Requires the asset to hold at least one group whose filters list can be added
                // to.
                filterGroups.get(0).filters.add(0, Filter.original);

                // 复制原图
                Filter original = Filter.original;
                // Copies the original's image from assets only when the file is missing, so an
                // existing file is never overwritten.
                File oriFile = new File(original.getImagePath());
                if (!oriFile.exists()) {
                    AssetFileHelper.instance.copyAsset(original.getImageAsset(), oriFile.getAbsolutePath());
                }

                for (FilterGroup filterGroup : filterGroups) {
                    for (Filter filter : filterGroup.filters) {
                        File downFile = new File(filter.getImagePath());
                        // An image already on disk marks the filter SUCCESS; filters that match
                        // neither branch keep the state they were parsed with.
                        if (downFile.exists()) {
                            filter.downloadState = DownloadState.SUCCESS;
                        }
                        else if ((filter.id == 0 || filter.id == 10086) && AssetFileHelper.instance.copyAsset(filter.getImageAsset(), downFile.getAbsolutePath())) {
                            // Reached only for ids 0 and 10086 whose image was missing, and only
                            // when copyAsset reports a successful copy from assets.
                            filter.downloadState = DownloadState.SUCCESS;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return filterGroups;
    }

    /**
     * Searches the groups in order and returns the first filter with the id; a miss returns the
     * shared Filter.original rather than null.
     */
    public Filter getFilterById(int id) {
        List<FilterGroup> filterGroups = getFilterGroups();
        for (FilterGroup filterGroup : filterGroups) {
            List<Filter> filters = filterGroup.filters;
            for (Filter filter : filters) {
                if (filter.id == id) {
                    return filter;
                }
            }
        }

        return Filter.original;
    }

    /**
     * Returns the group that holds the first filter with the given id, or null when no group has
     * it.
     */
    public FilterGroup getFilterGroupById(int id) {
        List<FilterGroup> filterGroups = getFilterGroups();
        for (FilterGroup group : filterGroups) {
            for (Filter f : group.filters) {
                if (f.id == id) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * For flavors 1 and 2, every effect parsed with state 3 is rewritten to state 1 before
     * caching; flavor 0 keeps the file's states.
     */
    public List<EffectGroup> getEffectGroups() {
        if (effectGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/glitch.json"));
                effectGroups = JsonUtil.readValue(json, new TypeReference<List<EffectGroup>>() {});
                if (MarketUtil.getFlavorId() == 1 || MarketUtil.getFlavorId() == 2) {
                    for (EffectGroup group : effectGroups) {
                        for (int i = 0; i < group.effects.size(); i++) {
                            if (group.effects.get(i).state == 3) {
                                group.effects.get(i).state = 1;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return effectGroups;
    }

    /**
     * Returns the first effect with the id across all groups, or the shared Effect.originalGlitch
     * on a miss.
     */
    public Effect getEffectById(int id) {
        List<EffectGroup> effectGroups = getEffectGroups();
        for (EffectGroup effectGroup : effectGroups) {
            List<Effect> effects = effectGroup.effects;
            for (Effect effect : effects) {
                if (effect.id == id) {
                    return effect;
                }
            }
        }

        return Effect.originalGlitch;
    }

    /**
     * Parses vip_features.json once; it is null after an IOException and retried on the next call.
     */
    public List<VipFeature> getVipFeatures() {
        if (vipFeatures == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/vip_features.json"));
                vipFeatures = JsonUtil.readValue(json, new TypeReference<List<VipFeature>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return vipFeatures;
    }

    /**
     * Parses tutorials.json once and caches the list; after an IOException it stays null, so
     * lookups that follow will retry.
     */
    public List<Tutorial> getTutorials() {
        if (tutorials == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/tutorials.json"));
                tutorials = JsonUtil.readValue(json, new TypeReference<List<Tutorial>>() {});

                for (Tutorial tutorial : tutorials) {
                    for (Tutorial.Guide guide : tutorial.guides) {
                        File file = new File(guide.getFilePath());
                        if (file.exists()) {
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tutorials;
    }

    /**
     * Walks the list by index and returns the first tutorial with the id, or null; a null list
     * from getTutorials throws here.
     */
    public Tutorial getTutorialById(int id) {
        List<Tutorial> tutorials = getTutorials();
        for (int i = 0; i < tutorials.size(); i++) {
            if (tutorials.get(i).id == id) {
                return tutorials.get(i);
            }
        }
        return null;
    }

    /**
     * After parsing, each material whose file exists is marked SUCCESS; the rest keep their parsed
     * state.
     */
    public List<TutorialAdvance> getTutorialAdvances() {
        if (tutorialAdvances == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/tutorials_advance.json"));
                tutorialAdvances = JsonUtil.readValue(json, new TypeReference<List<TutorialAdvance>>() {});

                for (TutorialAdvance tutorial : tutorialAdvances) {
                    for (TutorialAdvance.Material material : tutorial.materials) {
                        File file = new File(material.getFilePath());
                        if (file.exists()) {
                            material.downloadState = DownloadState.SUCCESS;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tutorialAdvances;
    }

    /**
     * Returns the first advanced tutorial with the id, or null on a miss.
     */
    public TutorialAdvance getTutorialAdvanceById(int id) {
        List<TutorialAdvance> tutorials = getTutorialAdvances();
        for (TutorialAdvance tutorial : tutorials) {
            if (tutorial.id == id) {
                return tutorial;
            }
        }

        return null;
    }

    /**
     * A brush counts as downloaded when the file for its first image exists. Brush 57 alone is
     * restored from assets image by image when that file is missing.
     */
    public List<BrushGroup> getBrushGroups() {
        if (brushGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/brushes.json"));
                brushGroups = JsonUtil.readValue(json, new TypeReference<List<BrushGroup>>() {});

                boolean hasCopy;
                for (BrushGroup brushGroup : brushGroups) {
                    for (Brush brush : brushGroup.brushes) {
                        // Reads images.get(0), so every brush in the asset must list at least one
                        // image.
                        File downFile = new File(brush.getFileDir() + brush.images.get(0));
                        if (downFile.exists()) {
                            brush.downloadState = DownloadState.SUCCESS;
                        }
                        else {
                            // 特殊 从asset拷贝brush
                            if (brush.id == 57) {
                                // Reset to true for each brush, so one brush's failed copy does
                                // not affect the next.
                                hasCopy = true;
                                for (String s : brush.images) {
                                    File dstFile = new File(brush.getFileDir() + s);
                                    if (!dstFile.exists()) {
                                        // Once a copy fails, hasCopy turns false and the
                                        // short-circuit skips every later copy; images already on
                                        // disk are skipped and leave the flag as it is. With three
                                        // images, if the second copy fails, the first stays
                                        // copied, the third is never tried and the state is
                                        // unchanged.
                                        if ((hasCopy && AssetFileHelper.instance.copyAsset(brush.getAssetDir() + s, dstFile.getAbsolutePath()))) {
                                            continue;
                                        }
                                        hasCopy = false;
                                    }
                                }
                                if (hasCopy) {
                                    brush.downloadState = DownloadState.SUCCESS;
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return brushGroups;
    }

    /**
     * Returns the first brush with the id across all groups, or null.
     */
    public Brush getBrushById(int id) {
        List<BrushGroup> brushGroups = getBrushGroups();
        for (BrushGroup group : brushGroups) {
            for (Brush brush : group.brushes) {
                if (brush.id == id) {
                    return brush;
                }
            }
        }
        return null;
    }

    /**
     * Copies the given brush's downloadState onto every cached brush sharing its id, not just the
     * first, so duplicates across groups stay in step.
     */
    public void updateBrushState(Brush brush) {
        List<BrushGroup> brushGroups = getBrushGroups();
        for (BrushGroup group : brushGroups) {
            for (Brush b : group.brushes) {
                if (b.id == brush.id) {
                    b.downloadState = brush.downloadState;
                }
            }
        }
    }

    /**
     * Parses doodles.json once; it is null after an IOException.
     */
    public List<DoodleGroup> getDoodleGroups() {
        if (doodleGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/doodles.json"));
                doodleGroups = JsonUtil.readValue(json, new TypeReference<List<DoodleGroup>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return doodleGroups;
    }

    /**
     * Before parsing, this deletes the art style model directory once, gated by the
     * reDownloadArtStyleVersion preference. It then rewrites state 3 to 1 for flavors 1 and 2 and
     * sets download states.
     */
    public List<ArtStyleGroup> getArtStyleGroups() {
        if (artStyleGroups == null) {
            try {
                if (PreferenceManager.getInstance().getPrefs().getInt("reDownloadArtStyleVersion", 0) == 0) {
                    // 重新下载当前流的下载过的风格
                    FileUtils.deleteDir(ArtStyle.getModelDir());
                    // Written after the deletion, so the directory is removed only while the
                    // stored value is still 0; later calls skip it.
                    PreferenceManager.getInstance().getPrefs().putInt("reDownloadArtStyleVersion", 1);
                }

                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/artstyles.json"));
                artStyleGroups = JsonUtil.readValue(json, new TypeReference<List<ArtStyleGroup>>() {});

                for (ArtStyleGroup artStyleGroup : artStyleGroups) {
                    for (ArtStyle artStyle : artStyleGroup.artStyles) {
                        if ((MarketUtil.getFlavorId() == 1 || MarketUtil.getFlavorId() == 2)
                                && artStyle.state == 3) {
                            artStyle.state = 1;
                        }

                        // Styles with a negative type need their model file on disk and keep their
                        // parsed state if it is missing. Every other style is marked SUCCESS
                        // without a file check.
                        if (artStyle.getType() < 0) {
                            File file = new File(artStyle.getModelPath());
                            if (!file.exists()) {
                                continue;
                            }
                        }
                        artStyle.downloadState = DownloadState.SUCCESS;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return artStyleGroups;
    }

    /**
     * Returns the first style with the id, or the shared ArtStyle.original on a miss.
     */
    public ArtStyle getArtStyleById(int id) {
        List<ArtStyleGroup> artStyleGroups = getArtStyleGroups();
        for (ArtStyleGroup artStyleGroup : artStyleGroups) {
            for (ArtStyle artStyle : artStyleGroup.artStyles) {
                if (artStyle.id == id) {
                    return artStyle;
                }
            }
        }
        return ArtStyle.original;
    }

    /**
     * Calls equals on each style's name, so every style must have a non-null name; a miss returns
     * ArtStyle.original.
     */
    public ArtStyle getArtStyleByName(String name) {
        List<ArtStyleGroup> artStyleGroups = getArtStyleGroups();
        for (ArtStyleGroup artStyleGroup : artStyleGroups) {
            for (ArtStyle artStyle : artStyleGroup.artStyles) {
                if (artStyle.name.equals(name)) {
                    return artStyle;
                }
            }
        }

        return ArtStyle.original;
    }

    /**
     * Parses the canvas size file picked by canvasSizeConfigPath, once; it is null after an
     * IOException.
     */
    public List<CanvasSize> getCanvasSizes() {
        if (canvasSizes == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset(canvasSizeConfigPath));
                canvasSizes = JsonUtil.readValue(json, new TypeReference<List<CanvasSize>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return canvasSizes;
    }

    /**
     * Parses with fastjson's JSON.parseArray instead of JsonUtil and catches nothing here, so a
     * failure reaches the caller and leaves exposures null. An existing file directory marks an
     * item SUCCESS.
     */
    public List<Exposure> getExposures() {
        if (exposures == null) {
            exposures = JSON.parseArray(FileUtils.readString(AssetFileHelper.instance.openAsset("config/exposures.json")), Exposure.class);
            for (Exposure exposure : exposures) {
                if (new File(exposure.getFileDir()).exists()) {
                    exposure.downloadState = DownloadState.SUCCESS;
                }
            }
        }

        return exposures;
    }


    /**
     * Returns the first exposure with the id, or the shared Exposure.original.
     */
    public Exposure getExposureById(int id) {
        List<Exposure> exposures = getExposures();
        for (Exposure exposure : exposures) {
            if (exposure.id == id) {
                return exposure;
            }
        }
        return Exposure.original;
    }

    /**
     * Works the same way as getExposures: fastjson parse, no catch, and SUCCESS when the item's
     * file directory exists.
     */
    public List<Watercolor> getWatercolors() {
        if (watercolors == null) {
            watercolors = JSON.parseArray(FileUtils.readString(AssetFileHelper.instance.openAsset("config/watercolors.json")), Watercolor.class);

            for (Watercolor watercolor : watercolors) {
                if (new File(watercolor.getFileDir()).exists()) {
                    watercolor.downloadState = DownloadState.SUCCESS;
                }
            }
        }

        return watercolors;
    }

    /**
     * Returns the first watercolor with the id, or the shared Watercolor.original.
     */
    public Watercolor getWatercolorById(int id) {
        List<Watercolor> watercolors = getWatercolors();
        for (Watercolor watercolor : watercolors) {
            if (watercolor.id == id) {
                return watercolor;
            }
        }
        return Watercolor.original;
    }

    /**
     * The only synchronized getter, so two threads making the first call parse and filter the
     * templates only once. Groups with null items are skipped.
     */
    public synchronized List<TemplateGroup> getTemplateGroups() {
        if (templateGroups == null) {
            int flavorId = MarketUtil.getFlavorId();
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_template_categories.json"));
                templateGroups = JsonUtil.readValue(json, new TypeReference<List<TemplateGroup>>() {});

                for (int i = 0; i < templateGroups.size(); i++) {
                    TemplateGroup templateGroup = templateGroups.get(i);
                    if (templateGroup.items == null) {
                        continue;
                    }

                    // Walks backwards for the same reason as in setTemplateGroups, and keeps an
                    // item only while its flavor's minimum version is at most 35.
                    for (int k = templateGroup.items.size() - 1; k >= 0; k--) {
                        if (flavorId == 0 && templateGroup.items.get(k).minVerCode > 35) {
                            templateGroup.items.remove(k);

                        } else if (flavorId == 1 && templateGroup.items.get(k).minVerCodeCN > 35) {
                            templateGroup.items.remove(k);
                        } else if (flavorId == 2 && templateGroup.items.get(k).minVerCodeHW > 35) {
                            templateGroup.items.remove(k);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return templateGroups;
    }

    /**
     * Parses the template preference groups once; they are null after an IOException.
     */
    public List<PreferenceGroup> getPreferenceGroups() {
        if (preferenceGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_template_preference.json"));
                preferenceGroups = JsonUtil.readValue(json, new TypeReference<List<PreferenceGroup>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return preferenceGroups;
    }

    /**
     * Logs a failed read through Log.e with the exception rather than printing the stack trace;
     * features stays null and is retried.
     */
    public List<Feature> getFeatures() {
        if (features == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/features.json"));
                features = JsonUtil.readValue(json, new TypeReference<List<Feature>>() {});
            } catch (IOException e) {
                Log.e("ConfigManager", "getFeatures: ", e);
            }
        }

        return features;
    }

    /**
     * Reads through AssetUtil with the application context instead of AssetFileHelper, then marks
     * sky filters SUCCESS when their file directory exists. Nothing is caught here.
     */
    public List<SkyFilterGroup> getSkyFilterGroups() {
        if (skyFilterGroups == null) {
            skyFilterGroups = JSON.parseArray(AssetUtil.getStringFromAsset(MyApplication.context, "config/skyfilters.json"), SkyFilterGroup.class);

            for (SkyFilterGroup skyFilterGroup : skyFilterGroups) {
                for (SkyFilter skyFilter : skyFilterGroup.skyFilters) {
                    if (new File(skyFilter.getFileDir()).exists()) {
                        skyFilter.downloadState = DownloadState.SUCCESS;
                    }
                }
            }
        }

        return skyFilterGroups;
    }

    /**
     * Parses shops.json once; it is null after an IOException.
     */
    public List<ShopGroup> getShopGroups() {
        if (shopGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/shops.json"));
                shopGroups = JsonUtil.readValue(json, new TypeReference<List<ShopGroup>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return shopGroups;
    }

    /**
     * Returns the first shop with the id across all groups, or null.
     */
    public Shop getShopById(int id) {
        List<ShopGroup> shopGroups = getShopGroups();
        for (ShopGroup shopGroup : shopGroups) {
            List<Shop> shops = shopGroup.shops;
            for (Shop shop : shops) {
                if (shop.id == id) {
                    return shop;
                }
            }
        }

        return null;
    }

    /**
     * 获取所有的Frame
     */
    public List<Frame> getFrames() {
        // Parses the frame list once. A frame whose file is on disk is marked SUCCESS, and frame 1
        // alone is copied from assets when its file is missing.
        if (frames == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_frame_categories.json"));
                frames = JsonUtil.readValue(json, new TypeReference<List<Frame>>() {});
                for (Frame frame : frames) {
                    File dstFile = new File(frame.getFramePath());
                    if (dstFile.exists()) {
                        // 从磁盘加载
                        frame.downloadState = DownloadState.SUCCESS;
                    } else {
                        // 特殊 从asset拷贝 frame
                        if (frame.id == 1 && AssetFileHelper.instance.copyAsset(frame.getAssetPath(), dstFile.getAbsolutePath())) {
                            // Set only when copyAsset reports success; a failed copy leaves frame
                            // 1 in its parsed state.
                            frame.downloadState = DownloadState.SUCCESS;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return frames;
    }

    /**
     * After parsing, gives each layout its position in its group and each layer its position in
     * its layout. Reordering the JSON therefore changes these indices.
     */
    public List<CollageGroup> getCollageGroups() {
        if (collageGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_collage_categories.json"));
                collageGroups = JsonUtil.readValue(json, new TypeReference<List<CollageGroup>>() {});

                for (CollageGroup group : collageGroups) {
                    for (int i = 0; i < group.items.size(); i++) {
                        CollageLayout item = group.items.get(i);
                        item.init(i);
                        for (int j = 0; j < item.layers.size(); j++) {
                            item.layers.get(j).init(j);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return collageGroups;
    }

    /**
     * Returns the first layout across groups whose name equals the argument. The argument must be
     * non-null, while a layout with a null name simply fails to match.
     */
    public CollageLayout getCollageLayoutByName(String name) {
        for (CollageGroup collageGroup : getCollageGroups()) {
            for (CollageLayout layout : collageGroup.items) {
                if (name.equals(layout.name)) {
                    return layout;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first group whose layerCount equals the argument, or null when none matches.
     */
    public CollageGroup getCollageGroupByLayerCount(int layerCount) {
        for (CollageGroup collageGroup : getCollageGroups()) {
            if (collageGroup.layerCount == layerCount) {
                return collageGroup;
            }
        }
        return null;
    }

    /**
     * Parses color_hsl.json once; it is null after an IOException.
     */
    public List<HSLColorIcon> getHslColorIcons() {
        if (hslColorIcons == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/color_hsl.json"));
                hslColorIcons = JsonUtil.readValue(json, new TypeReference<List<HSLColorIcon>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return hslColorIcons;
    }

    /**
     * Kept in its own cache: no original filter is inserted and nothing is copied from assets.
     * Only filters whose image file exists are marked SUCCESS.
     */
    public List<FilterGroup> getFavoriteFilterGroups() {
        if (favoriteFilterGroups == null) {
            try {
                String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/favorite_filters.json"));
                favoriteFilterGroups = JsonUtil.readValue(json, new TypeReference<List<FilterGroup>>() {});

                for (FilterGroup filterGroup : favoriteFilterGroups) {
                    for (Filter filter : filterGroup.filters) {
                        File downFile = new File(filter.getImagePath());
                        if (downFile.exists()) {
                            filter.downloadState = DownloadState.SUCCESS;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return favoriteFilterGroups;
    }

    /**
     * Copies the state onto every filter in filterGroups with a matching id; objects in
     * favoriteFilterGroups are not updated.
     */
    public void updateFilterState(Filter filter) {
        List<FilterGroup> filterGroups = getFilterGroups();
        for (FilterGroup group : filterGroups) {
            for (Filter f : group.filters) {
                if (f.id == filter.id) {
                    f.downloadState = filter.downloadState;
                }
            }
        }
    }

    /**
     * Reads the asset on every call with no caching and returns its raw JSON text.
     */
    public String getDefaultFaceResult() {
        return AssetFileHelper.instance.readAssetToString("config/default_face_result.json");
    }

}
