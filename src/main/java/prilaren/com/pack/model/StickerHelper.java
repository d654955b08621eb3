/*
 * Keeps the app's sticker catalogue in memory as one shared instance. loadLocalConfig builds the
 * store groups from a bundled asset config, then adds the custom items, history and user tab
 * groups read from JSON files in the .config directory, plus tag items from a second asset. Query
 * methods such as getStoreGroups, getTabGroups and findItemByName read those lists, and several
 * getters call loadLocalConfig first when their list is empty. Mutating methods change a list and
 * then rewrite the matching JSON file at once. Downloads fetch a group's thumbnail zip and then
 * its sticker zip, unzip them under .sticker, and report progress and results through
 * DownloadCallback.
 */
package prilaren.com.pack.model;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.cerdillac.phototool.cn.R;
import com.prilaren.ImageLoader;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.feature.text.StickerTagItem;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.AssetUtil;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class StickerHelper {
    /**
     * Created when the class loads; the constructor is private, so this field is the only
     * instance, and the class's own code also reaches its state through it.
     */
    public static StickerHelper instance = new StickerHelper();

    /** store, 商店贴纸信息 */
    private List<StickerGroup> storeGroups = new ArrayList<>();
    /**
     * Custom stickers restored from customFileName; loadLocalConfig also assigns this list to
     * customGroup.items, so the two share one list and edits through either show in both.
     */
    private List<StickerItem> customItems = new ArrayList<>();
    /**
     * File names below are appended directly to the directory returned by
     * FileUtil.createPicsKitDir(".config") when reading and writing.
     */
    private String customFileName = "sticker_custom.json";
    /** 历史贴纸信息 */
    private List<StickerItem> historyItems = new ArrayList<>();
    /**
     * Holds the history as a JSON array of item names, most recent first, rewritten by saveHistory
     * after each change.
     */
    private String historyFileName = "sticker_history.json";
    /** 用户自己添加的贴纸 */
    private List<StickerGroup> userGroups = new ArrayList<>();
    /**
     * Holds either a plain array of {category} objects or an object with userTabSticker,
     * hasLookStickerArr and hasLookStoreArr arrays; loadLocalConfig reads both shapes, and the
     * writers in this class always produce the object shape.
     */
    private String userFileName = "sticker_user.json";
    /** 用户点击查看过的贴纸 */
    private JSONArray lookedStickers;
    /** 用户查看过商店的标记 */
    private JSONArray lookedStoreStickers;

    /**
     * Filled only by loadLocalConfig; getTagItems runs that load when the list is empty.
     */
    private List<StickerTagItem> tagItems = new ArrayList<>();

    /**
     * Group for custom items, rebuilt as a new object on each full loadLocalConfig;
     * findGroupByCategory returns it for the category "custom".
     */
    public StickerGroup customGroup;
    /**
     * Starts true and is only ever turned off: loadLocalConfig clears it when the store marker is
     * present or no store group is new, and markStoreLooked clears it directly.
     */
    public boolean hasNewStickers = true;
    /**
     * Volatile so another thread sees the flag without taking the lock; it is set at the end of
     * loadLocalConfig even when parsing stopped early, so it means a load ran, not that it
     * succeeded.
     */
    public volatile boolean loaded = false;

    private boolean listAccessed = false;

    /** Callbacks told when a group's next download ends, by category. */
    private final Map<String, List<DownloadCallback>> groupCallbacks = new HashMap<>();

    private StickerHelper() {

    }

    /**
     * Serialises only the item names, in list order, and overwrites the history file; any
     * exception gives false and leaves the in-memory list as it is. On the next load each name is
     * mapped back through findItemByName, so names no longer in the catalogue drop out.
     */
    private boolean saveHistory() {
        try {
            JSONArray js = new JSONArray();
            for (int i = 0; i < historyItems.size(); i++) {
                js.add(historyItems.get(i).name);
            }
            String json = js.toJSONString();

            String path = FileUtil.createPicsKitDir(".config") + historyFileName;
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Picks the first available source: a bundled thumbnail under assets stickers/thumb, else the
     * downloaded thumbnail at getThumbPath, else the full image at getImagePath with
     * override(100). Exceptions in the file branch are swallowed, leaving the view as it was.
     */
    public void loadItemThumb(StickerItem item, ImageView iv) {
        if (AssetUtil.isFileInAssets(item.name, "stickers/thumb")) {
            ImageLoader.with(iv.getContext())
                    .load("file:///android_asset/stickers/thumb/" + item.name)
                    .into(iv);
        } else {
            try {
                File file = new File(item.getThumbPath());
                if (file.exists()) {
                    ImageLoader.with(iv.getContext())
                            .load(item.getThumbPath())
                            .placeholder(R.drawable.template_icon_loading_2)
                            .into(iv);
                } else {
                    ImageLoader.with(iv.getContext())
                            .load(item.getImagePath())
                            .override(100)
                            .placeholder(R.drawable.template_icon_loading_2)
                            .into(iv);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 加载本地配置文件，将json对象转换为相应的类
     */
    public synchronized void loadLocalConfig() {
        // Returns early only when a previous load finished and produced at least one store group;
        // with an empty store list every call does the full reload, which the getters below rely
        // on.
        if (loaded && storeGroups != null && storeGroups.size() > 0) {
            return;
        }
        try {
            // Each list is cleared rather than replaced, so callers holding a list returned
            // earlier, such as from getHistoryItems, see the reloaded contents in the same object.
            if (storeGroups == null) {
                storeGroups = new ArrayList<>();
                historyItems = new ArrayList<>();
                userGroups = new ArrayList<>();
                customItems = new ArrayList<>();
                tagItems = new ArrayList<>();
            }
            tagItems.clear();
            storeGroups.clear();
            historyItems.clear();
            userGroups.clear();
            customItems.clear();

            // Store groups are parsed from the asset config/cfg_sticker_categories.json, a JSON
            // array of group objects.
            InputStream inputStream = AssetFileHelper.instance.openAsset("config/cfg_sticker_categories.json");
            String confStr = FileUtils.readStream(inputStream);
            inputStream.close();

            //store stickers
            JSONArray array = JSON.parseArray(confStr);
            //转为java类
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                StickerGroup item = object.toJavaObject(StickerGroup.class);
                item.storePreview = item.storePreview.replace(".jpg", ".webp");
                // Groups with storeIndex -1 are dropped entirely, so they can't be found by
                // category or item name either.
                if (item != null && item.storeIndex != -1) {
                    storeGroups.add(item);
                    //渠道1、2下state为3的贴纸改为1
                    if (MarketUtil.getFlavorId() == 1 || MarketUtil.getFlavorId() == 2) {
                        if (item.state == 3) {
                            item.state = 1;
                        }
                    }

                    // Back-links each item to its category and owning group; custom items get
                    // their group link below.
                    for (int j = 0; j < item.items.size(); j++) {
                        item.items.get(j).category = item.category;
                        item.items.get(j).group = item;
                    }
                    if (item.category != null && item.category.equals("shadow")) {//将前两个贴纸移到末尾
                        // With items A,B,C,D the result is C,D,A,B; with fewer than two items
                        // get(1) throws before any removal and the catch leaves the order
                        // unchanged.
                        try {
                            StickerItem stickerItem1 = item.items.get(0);
                            StickerItem stickerItem2 = item.items.get(1);
                            item.items.remove(stickerItem1);
                            item.items.remove(stickerItem2);
                            item.items.add(stickerItem1);
                            item.items.add(stickerItem2);
                        }catch (Exception ignored){

                        }
                    }
                }
            }
            //custom stickers
            JSONObject jsonObject = JSON.parseObject(FileUtils.readFile(FileUtil.createPicsKitDir(".config") + customFileName));
            // When the custom file parses to null, customGroup still exists but has an empty list;
            // since the group is a new object each load, older references to customGroup are not
            // updated.
            customGroup = new StickerGroup("custom");
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("custom");
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    String name = jsonArray.getString(i);
                    // Custom items are built from their name alone; they aren't matched against
                    // store items.
                    StickerItem item = new StickerItem(name);
                    item.group = customGroup;
                    customItems.add(item);
                }
            }
            // From here customGroup.items and customItems are the same list, so addCustomItem and
            // removeItems also change the group's contents.
            customGroup.items = customItems;

            //history stickers
            array = JSON.parseArray(FileUtils.readFile(FileUtil.createPicsKitDir(".config") + historyFileName));
            // History is resolved only after the store and custom lists are filled, because
            // findItemByName searches those lists; names it can't find are skipped without error.
            if (array == null) {
                array = new JSONArray();
            }
            for (int i = 0; i < array.size(); i++) {
                String item = array.getString(i);
                StickerItem stickerItem = StickerHelper.instance.findItemByName(item);
                if (stickerItem != null) {
                    historyItems.add(stickerItem);
                }
            }
            //userGroup
            Object juser = JSON.parse(FileUtils.readFile(FileUtil.createPicsKitDir(".config") + userFileName));
            // A null result, for example when there is no user file yet, is treated as an empty
            // object, which takes the object branch below with every array empty.
            if (juser == null) {
                juser = new JSONObject();
            }
            // The looked arrays are reset first so a reload doesn't keep entries from the previous
            // load when the file holds a plain array.
            if (lookedStickers == null) {
                lookedStickers = new JSONArray();
            } else {
                lookedStickers.clear();
            }
            if (lookedStoreStickers == null) {
                lookedStoreStickers = new JSONArray();
            } else {
                lookedStoreStickers.clear();
            }
            // A top-level array lists user tab groups only, with no looked data; hasNewStickers is
            // then left as it was.
            if (juser instanceof JSONArray) {
                array = (JSONArray) juser;
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String category = object.getString("category");
                    // An entry of "custom" resolves to customGroup and is added too; categories
                    // not in the store list return null and are skipped.
                    StickerGroup group = findGroupByCategory(category);
                    if (group != null) {
                        group.isNewSticker = false;
                        userGroups.add(group);
                    }
                }
            } else {
                JSONObject jsonObject1 = (JSONObject) juser;
                array = jsonObject1.getJSONArray("userTabSticker");
                if (array == null) {
                    array = new JSONArray();
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String category = object.getString("category");
                    StickerGroup group = findGroupByCategory(category);
                    if (group != null) {
                        group.isNewSticker = false;
                        userGroups.add(group);
                    }
                }

                // The parsed array itself becomes lookedStickers, so later add calls in
                // addUserGroup and markGroupLooked modify it directly before it is written back.
                lookedStickers = jsonObject1.getJSONArray("hasLookStickerArr");
                if (lookedStickers == null) {
                    lookedStickers = new JSONArray();
                }
                // Any group whose category is in the looked list loses its new marker; this needs
                // the store list filled above to find the group.
                for (int i = 0; i < lookedStickers.size(); i++) {
                    String category = lookedStickers.getString(i);
                    StickerGroup group = findGroupByCategory(category);
                    if (group != null) {
                        group.isNewSticker = false;
                    }
                }
                lookedStoreStickers = jsonObject1.getJSONArray("hasLookStoreArr");
                if (lookedStoreStickers == null) {
                    lookedStoreStickers = new JSONArray();
                }
                // markStoreLooked adds the value 35 to this array, so its presence after a restart
                // keeps hasNewStickers off.
                if (lookedStoreStickers.contains(35)) {
                    hasNewStickers = false;
                }
                // Otherwise the flag stays on only if some store group is still marked new; for
                // example, once every group has been looked at, it ends false even without the
                // store marker.
                if (hasNewStickers) {
                    hasNewStickers = false;
                    for (int i = 0; i < storeGroups.size(); i++) {
                        if (storeGroups.get(i).isNewSticker) {
                            hasNewStickers = true;
                            break;
                        }
                    }
                }
            }

            // Tag loading has its own try, so a bad tag file only logs and leaves tagItems empty
            // without stopping the rest of the load.
            try {
                InputStream inputStream1 = AssetFileHelper.instance.openAsset("config/cfg_sticker_tags.json");
                String tagStr = FileUtils.readStream(inputStream1);
                inputStream1.close();

                JSONArray array1 = JSON.parseArray(tagStr);
                for (int i = 0; i < array1.size(); i++) {
                    JSONObject object = array1.getJSONObject(i);
                    StickerTagItem tag = object.toJavaObject(StickerTagItem.class);
                    tagItems.add(tag);
                }
            } catch (Exception e) {
                Log.e("StickerHelper", "loadLocalConfig: 加载tag失败" + e.getLocalizedMessage());
            }
            Log.e("StickerHelper", "loadLocalConfig: tag+" + tagItems.size());
        } catch (Exception e) {
            Log.e("StickerHelper", "loadLocalConfig: " + e.getMessage());
        }
        loaded = true;
    }

    /**
     * 记录已下载的贴纸组
     */
    public void startGroupDownload(StickerGroup group) {
        // Only records a flag: true under the group's category in the "StickerDownload"
        // preferences; nothing in this class reads it back.
        PreferenceManager.getInstance().getPreferences("StickerDownload").putBoolean(group.category, true);
    }

    /**
     * Writes the same {"custom": [names]} shape that loadLocalConfig reads; returns false on any
     * write failure while the in-memory list keeps its changes.
     */
    public boolean saveCustomItems() {
        JSONArray js = new JSONArray();
        for (int i = 0; i < customItems.size(); i++) {
            js.add(customItems.get(i).name);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("custom", js);
        String json = jsonObject.toJSONString();

        String path = FileUtil.createPicsKitDir(".config") + customFileName;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 添加自定义贴纸
     */
    public boolean addCustomItem(StickerItem item) {
        // There is no duplicate check, and the item stays in the list even when saving fails, so
        // the list and the file can differ until the next successful save.
        customItems.add(item);
        return saveCustomItems();
    }

    /**
     * Returns true without writing when the group is already a tab: getTabGroups includes both
     * configured tabs (tabIndex >= 1) and existing user groups, so a group can't be added twice.
     * Otherwise it is appended, marked looked, and the whole user file is rewritten in the object
     * shape.
     */
    public boolean addUserGroup(StickerGroup group) {
        try {
            // Cleared before the duplicate check, so even a group that is already a tab stops
            // showing as new in memory.
            group.isNewSticker = false;

            List<StickerGroup> groups = getTabGroups();
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).category.equals(group.category)) {
                    return true;
                }
            }

            userGroups.add(group);
            // lookedStickers is set during loadLocalConfig; if it is still null here, the
            // exception is caught and false is returned.
            if (!lookedStickers.contains(group.category)) {
                lookedStickers.add(group.category);
            }
            // The file is rebuilt from the full in-memory state, so userTabSticker,
            // hasLookStickerArr and hasLookStoreArr are rewritten together; markGroupLooked and
            // markStoreLooked build the same structure.
            JSONArray array = new JSONArray();
            for (int i = 0; i < userGroups.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category", userGroups.get(i).category);
                array.add(jsonObject);
            }
            JSONObject result = new JSONObject();
            result.put("userTabSticker", array);
            result.put("hasLookStickerArr", lookedStickers);
            result.put("hasLookStoreArr", lookedStoreStickers);
            String json = result.toJSONString();
            String path = FileUtil.createPicsKitDir(".config") + userFileName;
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves an existing item to the front or inserts a new one there, then trims the list; for
     * example, with 30 entries and a new item, it goes to index 0 and the old last entry is
     * dropped. Whether an item is already present follows StickerItem.equals.
     */
    public synchronized boolean addHistoryItem(StickerItem item) {
        if (item == null) {
            return false;
        }
        try {
            if (historyItems == null) {
                historyItems = new ArrayList<>();
            }

            if (historyItems.contains(item)) {
                historyItems.remove(item);
                historyItems.add(0, item);
            } else {
                historyItems.add(0, item);
            }

            // Caps the history at 30 by dropping the oldest entries from the end.
            while (historyItems.size() > 30) {
                historyItems.remove(historyItems.size() - 1);
            }
        } catch (Exception e) {
            return false;
        }
        // Saved outside the try but still inside the lock, so the file is written from the list
        // state just set.
        return saveHistory();
    }

    /**
     * Returns true without writing when the group is already not new, so repeat calls do no I/O.
     * Unlike addUserGroup it doesn't add the group to userGroups; it only records the category in
     * hasLookStickerArr, which loadLocalConfig uses to clear isNewSticker on the next load.
     */
    public boolean markGroupLooked(StickerGroup group) {
        try {
            if (!group.isNewSticker) {
                return true;
            }
            group.isNewSticker = false;

            JSONArray array = new JSONArray();
            for (int i = 0; i < userGroups.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category", userGroups.get(i).category);
                array.add(jsonObject);
            }
            if (!lookedStickers.contains(group.category)) {
                lookedStickers.add(group.category);
            }

            JSONObject r = new JSONObject();
            r.put("userTabSticker", array);
            r.put("hasLookStickerArr", lookedStickers);
            r.put("hasLookStoreArr", lookedStoreStickers);
            String json = r.toJSONString();
            String path = FileUtil.createPicsKitDir(".config") + userFileName;
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Clears hasNewStickers, then adds the value 35 to hasLookStoreArr once; if the value is
     * already there nothing is written. loadLocalConfig checks for the same value after a restart.
     */
    public boolean markStoreLooked() {
        instance.hasNewStickers = false;
        if (lookedStoreStickers.contains(35)) {
            return true;
        }
        lookedStoreStickers.add(35);

        JSONArray array = new JSONArray();
        for (int i = 0; i < userGroups.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", userGroups.get(i).category);
            array.add(jsonObject);
        }
        JSONObject r = new JSONObject();
        r.put("userTabSticker", array);
        r.put("hasLookStickerArr", lookedStickers);
        r.put("hasLookStoreArr", lookedStoreStickers);
        String json = r.toJSONString();
        String path = FileUtil.createPicsKitDir(".config") + userFileName;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(path));
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 从assets复制单个贴纸到本地路径
     */
    public boolean downloadItem(StickerItem item) {
        // No network is used: the asset stickers/<name> is copied to the item's image path, and
        // success is judged only by that file existing afterwards, so a file left from an earlier
        // copy also counts.
        String path = "stickers/" + item.name;
        AssetFileHelper.instance.copyAssetFile(path, item.getImagePath());
        if (new File(item.getImagePath()).exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 批量移除贴纸
     */
    public boolean removeItems(List<StickerItem> items) {
        // Each item is removed from both the history and custom lists, whichever holds it, and
        // both files are rewritten even if only one list changed.
        for (int i = 0; i < items.size(); i++) {
            historyItems.remove(items.get(i));
            customItems.remove(items.get(i));
        }
        saveHistory();
        saveCustomItems();
        return true;
    }

    /**
     * 从历史记录中删除
     */
    public synchronized boolean removeHistoryItem(StickerItem item) {
        // Returns false for an empty history, a null item or one without a name; otherwise the
        // history file is rewritten even when the item wasn't present, and the save result is
        // returned.
        if (historyItems == null || historyItems.size() == 0) {
            return false;
        }
        if (item == null || TextUtils.isEmpty(item.name)) {
            return false;
        }
        if (historyItems.contains(item)) {
            historyItems.remove(item);
        }
        return saveHistory();
    }

    /**
     * On SUCCESS the zip is unpacked into .sticker, and only a good unzip records the group
     * through startGroupDownload. Any other state counts as progress, reported as a fraction of
     * bytes; for example 300 of 1200 gives 0.25.
     */
    public void downloadStoreZip(StickerGroup group, DownloadCallback callback) {
        if (group == null) {
            callback.onFinished(false);
            return;
        }
        // The thumbnail download in downloadThumbZip uses the same group.category key in
        // DownloadManager.
        DownloadManager.getInstance().download(group.category, group.getStoreZipUrl(),
                group.getStoreZipPath(), new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadStateChanged(String filePath, long p, long total, DownloadState state) {
                if (state == DownloadState.FAIL) {
                    callback.onFinished(false);
                } else if (state == DownloadState.SUCCESS) {
                    String zipPath = group.getStoreZipPath();
                    String des = FileUtil.createPicsKitDir(".sticker");
                    boolean success = FileUtils.unzip(zipPath, des);
                    // The zip is deleted whether or not the unzip worked, so a retry downloads it
                    // again.
                    new File(zipPath).delete();
                    if (success) {
                        StickerHelper.instance.startGroupDownload(group);
                        callback.onFinished(true);
                    } else {
                        callback.onFinished(false);
                    }
                } else {
                    callback.onProgress(1, 1, (float) p / total);
                }
            }
        });
    }

    /**
     * 先下载缩略图包，再下载贴纸包
     */
    public void downloadGroup(StickerGroup group, DownloadCallback callback) {
        // Progress is mapped onto one 0 to 1 range: the thumbnail pack covers 0 to 0.3 and the
        // sticker pack 0.3 to 1.0; for example, sticker progress 0.5 is reported as 0.5*0.7+0.3 =
        // 0.65. A thumbnail failure ends with false and skips the sticker pack.
        if (group == null) {
            callback.onFinished(false);
            return;
        }
        // downloadThumbZip reports true at once when the thumbnails are already present, so then
        // only the sticker pack is fetched.
        downloadThumbZip(group, new DownloadCallback() {
            @Override
            public void onFinished(boolean success) {
                if (!success) {
                    callback.onFinished(false);
                } else {
                    downloadStoreZip(group, new DownloadCallback() {
                        @Override
                        public void onFinished(boolean success) {
                            if (!success) {
                                callback.onFinished(false);
                            } else {
                                callback.onFinished(true);
                            }
                            // Callbacks registered with addDownloadCallback are told after the
                            // direct callback, with the same result, and only when the thumbnail
                            // step succeeded; after a thumbnail failure they stay registered.
                            notifyGroupCallbacks(group, success);
                        }

                        @Override
                        public void onProgress(int index, int total, float p) {
                            callback.onProgress(1, 1, p * 0.7f + 0.3f);
                        }
                    });
                }
            }

            @Override
            public void onProgress(int index, int total, float p) {
                callback.onProgress(1, 1, p * 0.3f);
            }
        });
    }

    /**
     * Registers a callback for the end of the group's next download (a view showing the group).
     */
    public synchronized void addDownloadCallback(StickerGroup group, DownloadCallback callback) {
        // Callbacks for one category accumulate in order; duplicates aren't filtered, so a
        // callback registered twice is told twice.
        List<DownloadCallback> callbacks = groupCallbacks.get(group.category);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            groupCallbacks.put(group.category, callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * The list is taken out of the map under the lock and run outside it, so callbacks run without
     * holding the lock and each registration fires at most once; a callback added during the loop
     * goes into a new list for the next download.
     */
    private void notifyGroupCallbacks(StickerGroup group, boolean success) {
        List<DownloadCallback> callbacks;
        synchronized (this) {
            callbacks = groupCallbacks.remove(group.category);
        }
        if (callbacks != null) {
            for (DownloadCallback c : callbacks) {
                c.onFinished(success);
            }
        }
    }

    /**
     * 下载缩略图压缩包
     */
    public void downloadThumbZip(StickerGroup group, DownloadCallback callback) {
        if (group == null) {
            callback.onFinished(false);
            return;
        }
        // isGroupThumbReady returns 1 when every item's thumbnail is in assets or on disk, and
        // then the download is skipped and success reported; a group with no items also counts as
        // ready.
        if (isGroupThumbReady(group) != 0) {
            callback.onFinished(true);
            return;
        }
        DownloadManager.getInstance().download(group.category, group.getThumbZipUrl(), group.getThumbZipPath(), new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadStateChanged(String filePath, long p, long total, DownloadState downloadState) {
                if (downloadState == DownloadState.FAIL) {
                    callback.onFinished(false);
                } else if (downloadState == DownloadState.SUCCESS) {
                    String zipPath = group.getThumbZipPath();
                    // Thumbnails unpack into .sticker/thumb, the directory loadTabThumb checks for
                    // group previews.
                    String des = FileUtil.createPicsKitDir(".sticker/thumb");
                    boolean success = FileUtils.unzip(zipPath, des);
                    new File(zipPath).delete();
                    if (success) {
                        callback.onFinished(true);
                    } else {
                        callback.onFinished(false);
                    }
                } else {
                    callback.onProgress(1, 1, (float) p / total);
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public List<StickerItem> getHistoryItems() {
        if (historyItems == null) {
            loadLocalConfig();
        }
        int size= historyItems.size();
        listAccessed = true;
        return historyItems;
    }

    /**
     * An empty custom list calls loadLocalConfig, which returns early once the store is loaded, so
     * with no custom stickers this costs only that check.
     */
    public List<StickerItem> getCustomItems() {
        if (customItems == null || customItems.size() == 0) {
            loadLocalConfig();
        }
        return customItems;
    }

    /**
     * category must be non-null; the reserved category "custom" maps to customGroup before the
     * store scan, and the first matching store group wins.
     */
    public StickerGroup findGroupByCategory(String category) {
        if (category.equals("custom")) {
            return customGroup;
        }
        for (int i = 0; i < storeGroups.size(); i++) {
            if (storeGroups.get(i).category.equals(category)) {
                return storeGroups.get(i);
            }
        }
        return null;
    }

    /**
     * Store groups are searched before custom items, so a custom item whose name matches a store
     * item resolves to the store group.
     */
    public StickerGroup findGroupByItemName(String name) {
        for (int i = 0; i < storeGroups.size(); i++) {
            List<StickerItem> items = storeGroups.get(i).items;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).name.equals(name)) {
                    return storeGroups.get(i);
                }
            }
        }
        for (int i = 0; i < customItems.size(); i++) {
            if (customItems.get(i).name.equals(name)) {
                return customGroup;
            }
        }
        return null;
    }

    /**
     * Returns the object held in the store or custom list, so state set on it, such as
     * downloadState, is shared with every other holder of that item.
     */
    public StickerItem findItemByName(String name) {
        for (int i = 0; i < storeGroups.size(); i++) {
            List<StickerItem> items = storeGroups.get(i).items;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).name.equals(name)) {
                    return items.get(j);
                }
            }
        }

        for (int i = 0; i < customItems.size(); i++) {
            if (customItems.get(i).name.equals(name)) {
                return customItems.get(i);
            }
        }
        return null;
    }

    /**
     * Only groups with storeIndex of 1 or more are listed, in ascending storeIndex order; groups
     * below 1 are still reachable by the find methods. A new list is built on each call, so
     * sorting doesn't reorder storeGroups.
     */
    public List<StickerGroup> getStoreGroups() {
        if (storeGroups == null || storeGroups.size() == 0) {
            loadLocalConfig();
        }
        List<StickerGroup> result = new ArrayList<>();
        for (int i = 0; i < storeGroups.size(); i++) {
            if (storeGroups.get(i).storeIndex >= 1) {
                result.add(storeGroups.get(i));
            }
        }
        Collections.sort(result, (o1, o2) -> {
            if (o1.storeIndex < o2.storeIndex) {
                return -1;
            } else {
                return 1;
            }
        });
        return result;
    }

    /**
     * Configured tabs (tabIndex >= 1) come first, sorted by tabIndex, and user groups follow in
     * the order they were added, skipping any already present; for example, tabs with indexes 2
     * and 1 plus a user group X give [tab1, tab2, X].
     */
    public List<StickerGroup> getTabGroups() {
        if (storeGroups == null || storeGroups.size() == 0) {
            loadLocalConfig();
        }
        List<StickerGroup> result = new ArrayList<>();
        for (int i = 0; i < storeGroups.size(); i++) {
            if (storeGroups.get(i).tabIndex >= 1) {
                result.add(storeGroups.get(i));
            }
        }
        Collections.sort(result, (o1, o2) -> {
            if (o1.tabIndex < o2.tabIndex) {
                return -1;
            } else {
                return 1;
            }
        });
        for (int i = 0; i < userGroups.size(); i++) {
            if (!result.contains(userGroups.get(i))) {
                result.add(userGroups.get(i));
            }
        }

        return result;
    }

    /**
     * Synchronized on the same lock as loadLocalConfig, so a load running on another thread
     * finishes before the list is returned.
     */
    public synchronized List<StickerTagItem> getTagItems() {
        if (tagItems == null || tagItems.size() == 0) {
            loadLocalConfig();
        }
        return tagItems;
    }

    /**
     * 判断贴纸组下载情况
     *
     * @return 0未下载
     * 1下载完成
     */
    public int getGroupDownloadState(StickerGroup group) {
        // The result is cached on the group: once every item reports non-zero, the group is marked
        // SUCCESS and later calls skip the file checks. Items bundled in assets count as present,
        // so a fully bundled group is ready without any download.
        if (group.downloadState == DownloadState.SUCCESS) {
            return 1;
        }
        for (int i = 0; i < group.items.size(); i++) {
            if (getItemDownloadState(group.items.get(i)) == 0) {
                return 0;
            }
        }
        group.downloadState = DownloadState.SUCCESS;
        return 1;
    }

    /**
     * @return 0未下载 1下载完成
     */
    public int isGroupThumbReady(StickerGroup group) {
        // Not cached, unlike getGroupDownloadState, so each call checks assets and files for every
        // item.
        for (int i = 0; i < group.items.size(); i++) {
            if (getItemThumbState(group.items.get(i)) == 0) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns 0 when missing, 1 when the image is bundled in assets under stickers, and 2 when
     * downloaded; a found file is cached as SUCCESS on the item so later calls skip the disk
     * check.
     */
    public int getItemDownloadState(StickerItem item) {

        if (item.downloadState == DownloadState.SUCCESS) {
            return 2;
        } else {
            if (AssetUtil.isFileInAssets(item.name, "stickers")) {
                return 1;
            }
            File file = new File(item.getImagePath());
            if (file.exists()) {
                item.downloadState = DownloadState.SUCCESS;
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same 0/1/2 scheme as getItemDownloadState but without caching; an item whose image is
     * bundled under stickers counts as having a thumbnail.
     */
    public int getItemThumbState(StickerItem item) {
        if (AssetUtil.isFileInAssets(item.name, "stickers")) {
            return 1;
        }
        File file = new File(item.getThumbPath());
        if (file.exists()) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The methods in this class always pass 1 for both index and total; p is the overall fraction
     * from 0 to 1.
     */
    public interface DownloadCallback {
        void onFinished(boolean success);

        void onProgress(int index, int total, float p);
    }

    /**
     * Tries, in order: the preview name in assets stickers/thumb, the same name with .jpg or .png
     * changed to .webp there, the downloaded file in .sticker/thumb, and finally the URL from
     * getTabThumbUrl(true). The asset folder is listed once and reused for both name checks; for
     * example, if "a.png" isn't bundled but "a.webp" is, the .webp asset loads. Any exception
     * leaves the view untouched.
     */
    public void loadTabThumb(StickerGroup group, ImageView iv) {
        try {
            String[] files = MyApplication.context.getAssets().list("stickers/thumb");
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(group.preview)) {
                    ImageLoader.with(iv)
                            .load("file:///android_asset/stickers/thumb/" + group.preview)
                            .into(iv);
                    return;
                }
            }
            String previewName = group.preview.replace(".jpg", ".webp").replace(".png", ".webp");
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(previewName)) {
                    ImageLoader.with(iv)
                            .load("file:///android_asset/stickers/thumb/" + previewName)
                            .into(iv);
                    return;
                }
            }

            String downloadPath = FileUtil.createPicsKitDir(".sticker/thumb") + group.preview;
            if (new File(downloadPath).exists()) {
                ImageLoader.with(iv)
                        .load(downloadPath)
                        .into(iv);
                return;
            }

            // Only this remote fallback goes through Glide directly; the other branches use
            // ImageLoader.
            com.bumptech.glide.Glide.with(iv)
                    .load(group.getTabThumbUrl(true))
                    .into(iv);
        } catch (Exception e) {
        }
    }
}
