/*
 * Lazily created singleton that holds the sticker catalog and some app settings. init stores a
 * Context and calls load, which parses two asset JSON files into categoryList and the flat
 * stickers list. A category's index in categoryList is its pid, and every sticker stores that pid
 * as its type, so categoryList.get(sticker.type) finds its category. Settings, the rating flag and
 * trial timestamps live in SharedPreferences under SP_KEY. loadTrialStatus must run after load,
 * because it only covers categories already in the list.
 */
package com.welnolix.perfectme.data;

import android.content.Context;
import android.content.SharedPreferences;

import core.app.base.util.AppInfo;
import core.app.base.util.AssetUtil;
import prilaren.com.pack.util.RandomUtil;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prilaren.com.pack.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    /**
     * Maps an English or Chinese type name to a numeric type id, and unknown names give 0. The
     * same numbers appear elsewhere as category typeIds: 2 abs, 5 tattoo, 21 ai.
     */
    public static int getIdFromTypeName(String name) {
        int id = 0;
        switch (name) {
            case "Abs":
            case "马甲线":
                id = 2;
                break;
            case "Face":
                id = 3;
                break;
            case "Beard":
                id = 4;
                break;
            case "Tattoo":
            case "纹身":
                id = 5;
                break;
            case "Filter":
            case "滤镜":
                id = 11;
                break;
            case "sticker":
            case "贴纸":
                id = 12;
                break;
            case "dress_up":
            case "装扮":
                id = 13;
                break;
            case "ai":
                id = 21;
                break;
            default:
                break;
        }
        return id;
    }

    public static final String BASE_IMAGE_URL = "baseImageUrl";

    /**
     * The first call for a key draws a value from RandomUtil.nextIntInRange(1, 100) and stores it.
     * Later calls return that stored value, with -1 marking "not yet drawn".
     */
    public static int getRandUserCode(String key) {
        int code;
        SharedPreferences sp = MyApplication.instance.getSharedPreferences(DataManager.SP_KEY, Context.MODE_PRIVATE);
        code = sp.getInt("randUserCode" + key, -1);
        if (code == -1) {
            code = RandomUtil.nextIntInRange(1, 100);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt("randUserCode" + key, code);
            edit.apply();
        }
        return code;
    }

    private static DataManager dataManagerInst;

    /**
     * The instance is built on first use. Fields that need a Context stay unusable until init is
     * called.
     */
    public static DataManager getInstance() {
        if (dataManagerInst == null) {
            dataManagerInst = new DataManager();
        }
        return dataManagerInst;

    }

    private int[] jsonPath = new int[0];
    /**
     * Index 0 ("body") and index 1 ("tattoo") are passed by load as the shopCategory tags of the
     * two store files.
     */
    private String[] type = new String[]{"body", "tattoo", "filter", "sticker", "backdrop", "ai"};
    private Context context;

    private int versionCode;
    public boolean hasRated;

    public enum Enum {
        MODE_SIZE, MODE_WIDTH, MODE_HEIGHT
    }

    /**
     * Categories are only ever appended, which keeps each one's index equal to the pid its
     * stickers use as their type.
     */
    public ArrayList<BodyCategory> categoryList = new ArrayList<>();
    public ArrayList<BodySticker> stickers = new ArrayList<>();
    public ArrayList templateList = null;
    public ArrayList postersList = null;
    public static final String SP_KEY = "perfectMeData";

    public boolean waterMaskOn;
    public boolean waterMaskRemove;

    public List<String> payCountry = Arrays.asList("US", "DE", "GB", "ES", "RU", "AU", "CA", "IT");

    /**
     * Keyed by category name, and true once a trial timestamp exists for that name.
     */
    public Map<String, Boolean> trialStatus = new HashMap<>();

    public boolean isCanRate = false;

    public int likeRate = 0;

    public String storeUrl = "https://play.google.com/store/apps/details?id=com.example.menscamera";

    public String shareUrl = "https://src.app-share.example/perfectme/index.html";

    public static boolean sendCdnAnalyzer = false;

    public boolean hasOpenGift = false;

    /**
     * Counts stickers whose type equals the given category index, with a linear scan.
     */
    public static int getCategeryCount(int categery) {
        int count = 0;
        for (BodySticker s : getInstance().stickers) {
            if (s.type == categery) {
                count++;
            }
        }
        return count;
    }

    /**
     * Throws if sticker.type is not a valid index into categoryList.
     */
    public static int getStickerMode(BodySticker sticker) {
        return getInstance().categoryList.get(sticker.type).typeId;
    }

    public static BodyCategory getStickerPack(BodySticker sticker) {
        return getInstance().categoryList.get(sticker.type);
    }

    private void loadType(int index) {
        String path = context.getString(jsonPath[index]);
        String json = AssetUtil.readAsset(context, path);
        parseJson(json, type[index]);
    }

    private void parseChildJson(JSONArray array, int pid, boolean hasMode, String unlockId) throws JSONException {
        for (int j = 0; j < array.length(); j++) {
            JSONObject resource = array.getJSONObject(j);
            // Example: the third resource (j = 2) of category pid 1 gets id 1002. Ids stay unique
            // only while a category has fewer than 1000 entries.
            int id = pid * 1000 + j;

            String categoryTag = resource.getString("categoryTag");
            String imageName = resource.getString("imageName");
            String thumbnail = resource.getString("thumbnail");
            String mask;
            String color;
            if (resource.has("mask")) {
                mask = resource.getString("mask");
            } else {
                mask = "";
            }
            if (resource.has("color")) {
                color = resource.getString("color");
            } else {
                color = "";
            }
            boolean pro;
            // Resources without a "pro" key are treated as free.
            if (resource.has("pro")) {
                pro = resource.getBoolean("pro");
            } else {
                pro = false;
            }

            // unlockId is stored as the sticker's category field, and it is empty when the
            // category JSON has none.
            BodySticker sticker = new BodySticker(pid, id, unlockId, categoryTag, imageName, thumbnail, pro);

            stickers.add(sticker);
        }
    }

    private void parseJson(String json, String shopCategory) {
        try {
            JSONArray array = new JSONArray(json);

            // If a category already carries this shopCategory, the whole file is skipped, so
            // calling load again does not duplicate entries.
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i).shopCategory.equals(shopCategory)) {
                    return;
                }
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // pid is the list size before the add, which makes it the new category's index.
                int pid = categoryList.size();
                String name = object.getString("type");
                // The PRO field is an integer, and only 1 means pro.
                boolean pro = object.getInt("PRO") == 1;
                String category = object.getString("category");
                boolean hasMode = object.has("blendMode");
                String unlockId = "";
                if (object.has("unlockId")) {
                    unlockId = object.getString("unlockId");
                }

                BodyCategory stickerPack = new BodyCategory(pid, name, pro, category);
                stickerPack.shopCategory = shopCategory;
                categoryList.add(stickerPack);

                // The category is added before its resources are parsed. A JSONException partway
                // through stops all parsing but keeps the categories and stickers added so far.
                JSONArray resource = object.getJSONArray("resource");

                parseChildJson(resource, pid, hasMode, unlockId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "Abs", "Tattoo" and "Filter" have localized strings. Any other name is returned
     * unchanged.
     */
    public String getInternationalType(String type) {
        switch (type) {
            case "Abs":
                return context.getString(R.string.abs);
            case "Tattoo":
                return context.getString(R.string.tattoo);
            case "Filter":
                return context.getString(R.string.filters);
            default:
                break;
        }
        return type;
    }

    public ArrayList getPosterList() {
        if (postersList == null) {
            postersList = new ArrayList();
        }
        return postersList;
    }

    /**
     * Linear search on the id and type pair. Returns null when nothing matches.
     */
    public BodySticker getSticker(int id, int type) {
        for (BodySticker s : stickers) {
            if (s.id == id && s.type == type) {
                return s;
            }
        }
        return null;
    }

    public ArrayList getTemplateList() {
        if (templateList == null) {
            templateList = new ArrayList();
        }
        return templateList;
    }

    public void init(Context context) {
        this.context = context;
        load();
    }

    public void isShowRate() {
        // Rating is allowed only when versionCode is greater than the installed app's version
        // code.
        if (versionCode > AppInfo.getInstance().getVersionCode()) {
            isCanRate = true;
        } else {
            isCanRate = false;
        }
    }

    public void load() {
        String path = "config/BodyStore.json";
        String json = AssetUtil.readAsset(context, path);
        parseJson(json, type[0]);

        path = "config/TattooStore.json";
        json = AssetUtil.readAsset(context, path);
        parseJson(json, type[1]);
    }

    public void loadSetting() {
        SharedPreferences s = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // The defaults apply on first run: watermark on, not removed, not rated.
        waterMaskOn = s.getBoolean("water_mask_on", true);
        waterMaskRemove = s.getBoolean("water_mask_remove", false);
        hasRated = s.getBoolean("has_rated", false);
    }

    public void loadTrialStatus() {
        long time = System.currentTimeMillis();

        SharedPreferences s = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        for (BodyCategory category : categoryList) {
            // The stored value is the time the trial started. The default of 0 means no trial.
            long value = s.getLong(category.name + "_trial", 0);
            trialStatus.put(category.name, value != 0);
        }
    }

    public void saveSetting(boolean showMark) {
        waterMaskOn = showMark;
        SharedPreferences s = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putBoolean("water_mask_on", showMark);
        // Saving any watermark choice also marks the watermark as removed, in memory and in
        // storage.
        e.putBoolean("water_mask_remove", true);
        waterMaskRemove = true;
        e.apply();
    }

    public void saveTrialStatus(String category) {
        trialStatus.put(category, true);

        SharedPreferences s = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        // The current time is stored as the trial start, and loadTrialStatus later reads any
        // non-zero value as true.
        e.putLong(category + "_trial", System.currentTimeMillis());
        e.apply();
    }

    public void setRated() {
        hasRated = true;
        SharedPreferences sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("has_rated", true);
        edit.apply();
    }
}
