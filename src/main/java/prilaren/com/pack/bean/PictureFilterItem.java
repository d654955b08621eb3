/*
 * Builds one picture filter preset from a JSON object: its name, parameters, preview image and
 * localized names.
 */
package prilaren.com.pack.bean;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.util.MarketUtil;

public class PictureFilterItem {
    private static final String TAG = "PictureFilterItem";
    public String name;                        // 素材名字
    public Feature.Params params;
    public String preview;                    // 效果预览图名字
    public int index;
    public Map<String, String> localizedName;//多语言

    public PictureFilterItem(JSONObject jsonObject) {
        // Fields are read in order. If any step throws, for example when "params" or
        // "localizedName" is missing, the error is logged, and fields after that step stay null.
        // index is never set here.
        try {
            this.name = jsonObject.getString("name");
            this.params = jsonObject.getJSONObject("params")
                    .toJavaObject(Feature.Params.class);
            this.preview = jsonObject.getString("preview");
            localizedName = jsonObject.getJSONObject("localizedName")
                    .toJavaObject(Map.class);
        } catch (Exception e) {
            Log.e(TAG, "PictureFilterItem: "+e.getMessage() );
        }
    }

    /**
     * Chooses a name from the localized map, with name passed as the fallback argument.
     */
    public String getShowName() {
        return MarketUtil.pickLocalized(localizedName, name);
    }
}
