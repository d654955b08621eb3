/*
 * Loads demo picture lists and filter lists from the asset file config/pictureDemo.json into one
 * shared instance. loadLocalConfig fills every collection from the Toolbox object; the getters run
 * it lazily when their collection is missing or empty, so a failed load is retried on the next
 * call. getDemoList maps a numeric tool type to a category name and picks one demo list inside it,
 * while getDemoItems builds demo items straight from a Feature instead of the config.
 */
package prilaren.com.pack.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import prilaren.com.pack.bean.PictureDemoItem;
import prilaren.com.pack.bean.PictureFilterItem;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.util.AssetFileHelper;

public class PictureDemoHelper {

    public static PictureDemoHelper instance = new PictureDemoHelper();

    /**
     * Category name to a list of demo lists; most types read index 0, while types 9 and 11 pick
     * one by tab index.
     */
    private Map<String, List<List<PictureDemoItem>>> demoItemsByCategory;
    private List<PictureFilterItem> filters;
    private List<PictureFilterItem> glitchFilters;

    public LoadCallback loadCallback;
    public LoadCallback demoLoadCallback;
    public UpdateCallback updateCallback;
    public LoadCallback exposureCallback;
    public LoadCallback magicCallback;

    /**
     * Returns the filter's own index field, not its list position; unknown, empty or not yet
     * loaded names give -1, which sorts those demos ahead of filters with higher indexes.
     */
    private int indexOfFilter(String filter) {
        if (TextUtils.isEmpty(filter) || filters == null || filters.size() == 0) {
            return -1;
        }

        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).name.equals(filter)) {
                return filters.get(i).index;
            }
        }

        return -1;
    }

    private PictureDemoHelper() {

    }

    /**
     * Always returns a new list, empty for a null feature or no demos, with one PictureDemoItem
     * per URL in order.
     */
    public List<PictureDemoItem> getDemoItems(Feature feature) {
        if (feature == null || feature.demoItems == null || feature.demoItems.isEmpty()) {
            return new ArrayList<>();
        }

        List<PictureDemoItem> demoItems = new ArrayList<>(2);
        for (int i = 0; i < feature.demoItems.size(); i++) {
            String demoUrl = feature.demoItems.get(i);
            demoItems.add(new PictureDemoItem(demoUrl));
        }
        return demoItems;
    }

    /**
     * 获取故障特效
     */
    public List<PictureFilterItem> getGlitchFilters() {
        // A reload rebuilds every collection, not just glitchFilters.
        if (glitchFilters == null || glitchFilters.isEmpty()) {
            loadLocalConfig();
        }

        return glitchFilters;
    }

    /**
     * 获取滤镜
     */
    public List<PictureFilterItem> getFilters() {
        if (filters == null || filters.isEmpty()) {
            loadLocalConfig();
        }
        return filters;
    }

    /**
     * 根据分类目录和当前标签返回列表
     */
    public List<PictureDemoItem> getDemoList(int type, int tabIndex) {
        if (demoItemsByCategory == null || demoItemsByCategory.isEmpty()) {
            loadLocalConfig();
        }

        String[] categories = new String[]{
                "0占位符-不使用",
                "Artistic Filters",
                "Auto Eraser",
                "Control Adjust",
                "Emoji Stickers",
                "Magic Brushes",
                "Shape Crop",
                "Cutout",
                "Aging Filters",
                "Magic Filters",
                "10-占位符-不使用",
                "Glitch Filters",
                "Double Exposure",
        };

        // For type 9 a tabIndex of -1 gives an empty list before any lookup.
        if (type == 9) {
            if (tabIndex == -1) {
                return new ArrayList<>();
            }
        }

        // A type outside 0 to 12, a category the config lacks or a tab index out of range throws
        // and becomes an empty list. Example: type 11 with tabIndex 2 returns the third Glitch
        // Filters list; type 3 returns the first Control Adjust list whatever tabIndex is. The
        // cached list itself is returned.
        try {
            String category = categories[type];
            int demoIndex = 0;
            if (isSpecialCategory(type)) {
                demoIndex = tabIndex;
            }
            return demoItemsByCategory.get(category).get(demoIndex);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public boolean isDownloaded(PictureDemoItem demoItem) {
        String localPath = demoItem.getLocalPath();
        return new File(localPath).exists();
    }

    public synchronized void loadLocalConfig() {
        // 加载本地配置文件
        try {
            if (demoItemsByCategory == null) {
                demoItemsByCategory = new HashMap<>();
            }
            if (filters == null) {
                filters = new ArrayList<>();
                glitchFilters = new ArrayList<>();
            }
            // filters and glitchFilters keep their list objects across reloads, so lists from
            // earlier getter calls are emptied and refilled, while demo lists are rebuilt as new
            // objects.
            demoItemsByCategory.clear();
            filters.clear();
            glitchFilters.clear();

            InputStream inputStream = AssetFileHelper.instance.openAsset("config/pictureDemo.json");
            String jsonStr = FileUtils.readString(inputStream);
            // 关闭输入流
            inputStream.close();
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            JSONObject toolboxJson = jsonObject.getJSONObject("Toolbox");
            Set<String> keySet = toolboxJson.keySet();

            // Each category, Glitch Filters included, needs a demo array whose objects carry an
            // items array of URL strings; one without them throws and ends the whole load.
            for (String category : keySet) {
                // magic filters配置交给另外一个处理
                if (category.equals("Magic Filters")) {
                    continue;
                }
                JSONObject categoryJson = toolboxJson.getJSONObject(category);
                JSONArray demoJson = categoryJson.getJSONArray("demo");
                List<List<PictureDemoItem>> listOfDemoItemList = new ArrayList<>();
                for (int i = 0; i < demoJson.size(); i++) {
                    JSONObject demoItemObject = demoJson.getJSONObject(i);
                    JSONArray demoItemJson = demoItemObject.getJSONArray("items");
                    List<PictureDemoItem> demoItemList = new ArrayList<>();
                    for (int j = 0; j < demoItemJson.size(); j++) {
                        String demoUrl = demoItemJson.getString(j);
                        demoItemList.add(new PictureDemoItem(demoUrl));
                    }
                    listOfDemoItemList.add(demoItemList);
                }
                demoItemsByCategory.put(category, listOfDemoItemList);
            }

            // Filters must be loaded before the Magic Filters demos are sorted below, because that
            // sort looks names up in filters.
            JSONObject filterJson = jsonObject.getJSONObject("Toolbox").getJSONObject("Magic Filters");
            JSONArray filtersArray = filterJson.getJSONArray("filters");
            for (int i = 0; i < filtersArray.size(); i++) {
                JSONObject filterItemJson = filtersArray.getJSONObject(i);
                PictureFilterItem filterItem = new PictureFilterItem(filterItemJson);
                filters.add(filterItem);
            }
            // Ascending by index field; Collections.sort is stable, so equal indexes keep config
            // order.
            Collections.sort(filters, new Comparator<PictureFilterItem>() {
                @Override
                public int compare(PictureFilterItem filterItem1, PictureFilterItem filterItem2) {
                    if (filterItem1.index < filterItem2.index) {
                        return -1;
                    }

                    if (filterItem1.index > filterItem2.index) {
                        return 1;
                    }

                    return 0;
                }
            });
            // Glitch filters keep config order, with no sort.
            JSONArray filtersArray2 = jsonObject.getJSONObject("Toolbox")
                    // glitch filters
                    .getJSONObject("Glitch Filters")
                    .getJSONArray("filters");
            for (int i = 0; i < filtersArray2.size(); i++) {
                JSONObject filterItemJson = filtersArray2.getJSONObject(i);
                PictureFilterItem filterItem = new PictureFilterItem(filterItemJson);
                glitchFilters.add(filterItem);
            }

            JSONArray jsonObjects = jsonObject.getJSONObject("Toolbox").getJSONObject("Magic Filters").getJSONArray("demo");
            List<JSONObject> list = new ArrayList<>(20);
            for (int i = 0; i < jsonObjects.size(); i++) {
                list.add(jsonObjects.getJSONObject(i));
            }

            // 对list进行排序
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject s1, JSONObject s2) {
                    String filterName1 = s1.getString("name");
                    String filterName2 = s2.getString("name");
                    int index1 = indexOfFilter(filterName1);
                    int index2 = indexOfFilter(filterName2);
                    if (index1 < index2) {
                        return -1;
                    }

                    if (index1 > index2) {
                        return 1;
                    }
                    return 0;
                }
            });

            List<List<PictureDemoItem>> listOfDemoItemList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONArray arr2 = list.get(i).getJSONArray("items");
                List<PictureDemoItem> demoItemList = new ArrayList<>();
                for (int j = 0; j < arr2.size(); j++) {
                    String demoUrl = arr2.getString(j);
                    demoItemList.add(new PictureDemoItem(demoUrl));
                }
                listOfDemoItemList.add(demoItemList);
            }

            demoItemsByCategory.put("Magic Filters", listOfDemoItemList);

        } catch (Exception e) {
            Log.e("PictureDemoHelper", "loadLocalConfig: " + e.getMessage());
        }
    }

    /**
     * Types 9 and 11, Magic Filters and Glitch Filters in getDemoList's table, pick their demo
     * list by tab index; all others use the first.
     */
    public static boolean isSpecialCategory(int type) {
        return type == 9 || type == 11;
    }

    public interface LoadCallback {
        void onLoad();
    }

    public interface UpdateCallback {
        void onUpdate();
    }
}
