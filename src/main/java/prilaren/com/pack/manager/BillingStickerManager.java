/*
 * Keeps the list of sticker group categories unlocked through billing and decides whether a pro
 * sticker item may be used. loadLocalConfig must run first: it stores the Context, seeds
 * billingEnabled from StatusData's follow-us flag and reloads the list from a private JSON file.
 * unlockGroup and saveData rely on that Context to write the list back. isItemAllowed combines the
 * VIP-or-trial check, the item's pro flag, the group's state and this list. Methods that change or
 * write the list are synchronized on the instance.
 */
package prilaren.com.pack.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.FileUtil;

/**
 * 控制付费的贴纸模块
 */
public class BillingStickerManager {

    /**
     * Created eagerly at class load, so getInstance never returns null, but the instance has no
     * Context until loadLocalConfig runs.
     */
    private static BillingStickerManager instance = new BillingStickerManager();

    public static BillingStickerManager getInstance() {
        return instance;
    }

    private Context context;

    private boolean billingEnabled;
    private List<String> stickerCategories = new ArrayList<>(10);
    private String fileName = "billing_sticker_manager.json";

    private BillingStickerManager() {
    }

    /**
     * Before loadLocalConfig this returns without recording anything. Otherwise it turns billing
     * on even for an already-listed category, and writes the file only when a new category is
     * added.
     */
    public synchronized void unlockGroup(StickerGroup stickerGroup) {
        if (this.context == null)
            return;
        this.billingEnabled = true;
        if (this.stickerCategories.contains(stickerGroup.category))
            return;
        this.stickerCategories.add(stickerGroup.category);
        this.saveData();
    }

    /**
     * Once true the value sticks; while false, each call re-reads the follow-us flag and turns on
     * at 2 or more.
     */
    public boolean isBillingEnabled() {
        if (!this.billingEnabled) {
            this.billingEnabled = StatusData.getInstance().getFollowUsFlag() >= 2;
        }
        return this.billingEnabled;
    }

    synchronized public void loadLocalConfig(Context context) {
        this.context = context;
        this.billingEnabled = StatusData.getInstance().getFollowUsFlag() >= 2;
        if (this.stickerCategories == null) {
            this.stickerCategories = new ArrayList<>();
        }
        // Cleared before reading, so a reload replaces the list rather than appending to it.
        this.stickerCategories.clear();
        try {
            // With no file yet, openFileInput throws; the catch only logs it, and the list stays
            // empty.
            String json = FileUtil.readStreamToString(this.context.openFileInput(fileName));
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONArray arr = JSON.parseArray(json);
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    this.stickerCategories.add(arr.getString(i));
                }
            }
        } catch (Exception e) {
            Log.e("BillingStickerManager", "loadLocalConfig: " + e.getMessage());
        }
    }

    synchronized public void saveData() {
        try {
            JSONArray arr = new JSONArray();
            arr.addAll(this.stickerCategories);
            String jsonCache = arr.toJSONString();
            // MODE_PRIVATE overwrites the file, so the whole current list is written each time.
            // Called before loadLocalConfig, the null Context throws inside the try and is only
            // logged.
            FileOutputStream fos = this.context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
            fos.write(jsonCache.getBytes());
            fos.close();
        } catch (Exception e) {
            Log.e("BillingStickerManager", "saveData: " + e.getMessage());
        }
    }

    public boolean isItemAllowed(StickerItem item) {
        if (item == null || item.group == null) {
            return true;
        }
        if (BillingManager.isVipOrTrial()) {
            return true;
        }
        // Non-pro items always pass. A pro item passes only if its group is visible.
        return !item.pro || isGroupVisible(item.group);
    }

    private boolean isGroupVisible(StickerGroup stickerGroup) {
        if (stickerGroup == null) {
            return true;
        }
        if (BillingManager.isVipOrTrial()) {
            return true;
        }
        // Reads the billingEnabled field directly rather than through isBillingEnabled. Example: a
        // state-3 group whose category was unlocked, with billing on, is visible; a state-2 group
        // never is, whatever the list holds.
        return stickerGroup.showIns() && this.billingEnabled && this.stickerCategories.contains(stickerGroup.category);
    }
}
