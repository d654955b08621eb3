/*
 * Holds user-level preferences in the PreferenceStore named UserData: a watermark flag, a
 * high-resolution save flag, the account token, and template search history kept as a JSON string.
 * The lazily created singleton caches the two flags and the token in fields. StatusData builds its
 * store name from getToken, so the token read here decides which status file is used.
 */
package prilaren.com.pack.settings;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.PreferenceStore;

public class UserData {

    private static UserData instance;

    public static UserData getInstance() {
        if (instance == null) {
            synchronized (UserData.class) {
                if (instance == null) {
                    instance = new UserData();
                }
            }
        }
        return instance;
    }

    private String token;
    private boolean showWatermarkFlag;
    private boolean saveHdImageFlag;
    private PreferenceStore store;

    private UserData() {
        this.store = PreferenceManager.getInstance().getStore("UserData");
    }

    //水印相关
    public boolean isShowWatermark() {
        // Only a true value is cached. After a false read, every call reads the store again until
        // setShowWatermark or the store supplies true.
        if (!this.showWatermarkFlag) {
            this.showWatermarkFlag = this.store.getBoolean("isShowWatermark", true);
        }
        return this.showWatermarkFlag;
    }

    public void setShowWatermark(boolean v) {
        this.showWatermarkFlag = v;
        this.store.putBoolean("isShowWatermark", v);
    }

    //用户保存高分辨率图片的限制
    public boolean isSaveHdImage() {
        // Same caching as the watermark flag, but the default is false, so calls keep reading the
        // store until a true value is seen.
        if (!this.saveHdImageFlag) {
            this.saveHdImageFlag = this.store.getBoolean("isSaveHDImage", false);
        }
        return this.saveHdImageFlag;
    }

    public void setSaveHdImage(boolean v) {
        this.saveHdImageFlag = v;
        this.store.putBoolean("isSaveHDImage", v);
    }

    public String getToken() {
        // A missing token stays null and is looked up again on every call.
        if (this.token == null) {
            this.token = this.store.getString("token", null);
        }
        return this.token;
    }

    //模板搜索历史记录
    public List<String> getSearchTemplateHistories() {
        try {
            String json = this.store.getString("searchTemplateHistories", null);
            // Returns a new empty list when nothing is stored or parsing throws IOException; the
            // parsed list is returned as JsonUtil builds it.
            if (json != null) {
                return JsonUtil.readValue(json, new TypeReference<List<String>>() {
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void setSearchTemplateHistories(List<String> searchHistories) {
        try {
            // An IOException while serializing is only printed, leaving the previously stored
            // history in place.
            String json = JsonUtil.writeValueAsString(searchHistories);
            if (json != null) {
                this.store.putString("searchTemplateHistories", json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
