/*
 * Runs the same chain of loaders that start-up runs: the favourite filters,
 * ConfigManager.preloadConfigs, then each helper singleton's own config or history load. It then
 * asserts that every list those loaders fill is not empty. All the state lives in process-wide
 * singletons, so the test checks it through their getters after the calls and not through return
 * values. A missing or unreadable asset shows up as an empty list or a failed step.
 */
package prilaren.com.pack.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.manager.BillingStickerManager;
import prilaren.com.pack.model.FavoriteFilterHelper;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.model.SearchHistoryManager;
import prilaren.com.pack.model.ShapeManager;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * The start-up preload (SplashActivity.openMain's background part) reads every config asset.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void preloadLoadsEveryConfig() {
        // The favourite filters are loaded first, ahead of the main config preload, in the same
        // order as the start-up chain.
        FavoriteFilterHelper.instance.loadLocalConfig();
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.preloadConfigs();
        SearchHistoryManager.instance.loadHistory();
        SearchHistoryManager.instance.loadSuggestions();
        FillHelper.instance.loadConfigs();
        PictureDemoHelper.instance.loadLocalConfig();
        FontDownloadManager.instance.loadConfig();
        StickerHelper.instance.loadLocalConfig();
        // BillingStickerManager needs a context, so it gets the application context; the other
        // helpers take none.
        BillingStickerManager.getInstance().loadLocalConfig(MyApplication.appContext);
        ShapeManager.instance.loadConfig();

        assertNotNull(configManager.getConfig());
        assertFalse(configManager.getBlends().isEmpty());
        assertFalse(configManager.getEffectGroups().isEmpty());
        assertFalse(configManager.getVipFeatures().isEmpty());
        assertFalse(configManager.getTutorials().isEmpty());
        assertFalse(configManager.getTutorialAdvances().isEmpty());
        assertFalse(configManager.getBrushGroups().isEmpty());
        assertFalse(configManager.getDoodleGroups().isEmpty());
        assertFalse(configManager.getArtStyleGroups().isEmpty());
        assertFalse(configManager.getCanvasSizes().isEmpty());
        assertFalse(configManager.getExposures().isEmpty());
        assertFalse(configManager.getWatercolors().isEmpty());
        assertFalse(configManager.getTemplateGroups().isEmpty());
        assertFalse(configManager.getPreferenceGroups().isEmpty());
        assertFalse(configManager.getFeatures().isEmpty());
        assertFalse(configManager.getSkyFilterGroups().isEmpty());
        assertFalse(configManager.getShopGroups().isEmpty());
        assertFalse(configManager.getFrames().isEmpty());
        assertFalse(configManager.getCollageGroups().isEmpty());
        assertFalse(configManager.getHslColorIcons().isEmpty());

        // The original filter heads the first group, its lookup table copied out of the assets.
        assertSame(Filter.original, configManager.getFilterGroups().get(0).filters.get(0));
        // The original filter's lookup table must exist as a real file on disk, and its state must
        // be SUCCESS, so it counts as downloaded and needs no fetch.
        assertTrue(new File(Filter.original.getImagePath()).exists());
        assertEquals(DownloadState.SUCCESS, Filter.original.downloadState);
        // FavoriteFilterHelper must hold the very list object that ConfigManager returns, not a
        // copy, so both see the same groups.
        assertSame(configManager.getFilterGroups(), FavoriteFilterHelper.instance.allGroups);

        assertFalse(FillHelper.instance.getColorItems().isEmpty());
        assertFalse(FillHelper.instance.getGradientItems().isEmpty());
        assertFalse(PictureDemoHelper.instance.getFilters().isEmpty());
        assertFalse(PictureDemoHelper.instance.getGlitchFilters().isEmpty());
        assertFalse(FontDownloadManager.instance.getFontItems().isEmpty());
        assertFalse(StickerHelper.instance.getStoreGroups().isEmpty());
        assertFalse(ShapeManager.instance.getGroups().isEmpty());
        assertFalse(SearchHistoryManager.instance.getSuggestions().isEmpty());
    }
}
