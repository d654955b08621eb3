/*
 * Drives the aging effect. It loads the aging items from a bundled JSON config and finds each
 * item's texture and vertex data in the assets or in an image file. It also turns detected face
 * landmarks into normalized 65-point copies, which getFacePoints flattens into one array.
 * setFaceInfos must run before getFacePoints, because faceInfoCopies is created only there.
 * Applied changes are kept as AgingAction entries on undoStack, and undo and redo move an entry
 * between the two stacks and pass it to listener, which must be set before either is called.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cerdillac.phototool.cn.R;
import com.prilaren.ImageLoader;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.face.AgingItem;
import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.edit.history.aging.AgingAction;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ToastUtil;

public class AgingManager {
    private static AgingManager instance = new AgingManager();

    public static AgingManager getInstance() {
        if (instance == null) {
            instance = new AgingManager();
        }
        return instance;
    }

    private List<AgingItem> agingItems;
    public List<FaceInfoBean> faceInfoList;
    public List<FaceInfoBean> faceInfoCopies;
    public AgingActionListener listener;
    public AgingCallback callback;

    public Stack<AgingAction> undoStack = new Stack<>();
    public Stack<AgingAction> redoStack = new Stack<>();

    private AgingManager() {
        loadCategories();
    }

    //初始化面部位置信息
    public void setFaceInfos(List<FaceInfoBean> faceInfos, int bmpWidth, int bmpHeight) {
        // faceInfos is kept by reference, not copied, so clear() later empties the caller's list
        // as well.
        faceInfoList = faceInfos;
        faceInfoCopies = new ArrayList<>(faceInfos.size());
        for (int i = 0; i < faceInfos.size(); i++) {
            FaceInfoBean faceInfoBean = faceInfos.get(i);
            PointF[] p = faceInfoBean.getClonePointList();
            // Picks 65 landmarks in a fixed order and adds midpoints where needed. Index 71 is
            // read, so every face must supply at least 72 points.
            PointF[] points = new PointF[]{
                    p[22], p[23], p[25], p[26],
                    p[39], p[40], p[42], p[43],
                    p[13], p[14], p[15], p[16], p[17], p[18], p[19], p[20],
                    p[30], p[31], p[32], p[33], p[34], p[35], p[36], p[37],
                    p[59], midPoint(p[59], p[60]), p[60], midPoint(p[60], p[61]), p[61],
                    p[62], p[63], p[64], p[65], p[58], p[66], p[67], p[68], p[69], p[70], p[71],
                    p[0], p[1], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[11], p[12],
                    p[47], p[49], p[50], p[51], midPoint(p[51], p[52]), p[52], p[53], p[54], p[56], midPoint(p[47], p[56]),
                    midPointOfInner(p[47], p[48], p[55], p[56]), p[57], p[21], p[38]
            };
            float[] data = new float[130];//65个点的坐标
            for (int j = 0; j < points.length; j++) {
                // x 400 in an 800-wide bitmap becomes 0.5. This is float division, so a zero width
                // or height gives infinite or NaN values instead of an exception.
                data[2 * j] = points[j].x / bmpWidth;
                data[2 * j + 1] = points[j].y / bmpHeight;
            }
            FaceInfoBean newFaceInfo = new FaceInfoBean();
            newFaceInfo.setFaceInfos(data);
            faceInfoCopies.add(newFaceInfo);
        }
    }

    // Only the two inner points are used
    private PointF midPointOfInner(PointF pointF, PointF pointF1, PointF pointF2, PointF pointF3) {
        return midPoint(pointF1, pointF2);
    }

    private PointF midPoint(PointF pointF, PointF pointF1) {
        return new PointF((pointF.x + pointF1.x) / 2, (pointF.y + pointF1.y) / 2);
    }

    public List<AgingItem> getAgingItems() {
        if (agingItems == null) {
            loadCategories();
        }
        return agingItems;
    }

    public PointF[] getFacePoints() {
        // The result is sized as half the total float count, one slot per x,y pair, so two faces
        // of 130 floats give 130 points. After clear() it returns an empty array, and before
        // setFaceInfos faceInfoCopies is null and this throws.
        int count = 0;
        for (int i = 0; i < faceInfoCopies.size(); i++) {
            count += faceInfoCopies.get(i).getFaceInfos().length;
        }
        PointF[] points = new PointF[count / 2];
        int index = 0;
        for (int i = 0; i < faceInfoCopies.size(); i++) {
            PointF[] p = faceInfoCopies.get(i).getClonePointList();
            for (int j = 0; j < p.length; j++) {
                points[index] = p[j];
                index++;
            }
        }
        return points;
    }

    public Bitmap getTexture(AgingItem item) {
        // getTextureSource decides where to load from: 1 decodes the bundled asset, 2 decodes the
        // item's image file scaled to fit 800 by 1080, and any other value returns null, which
        // callers must handle.
        int source = getTextureSource(item);
        if (source == 1) {
            return BitmapUtil2.loadBitmap("aging/texture/" + item.texture);
        }
        if (source == 2) {
            return BitmapUtil2.decodeFileFit(item.getImagePath(), 800, 1080);
        }
        return null;
    }

    // Reads the texture's vertex positions from the bundled JSON
    public PointF[] loadVertices(AgingItem item) {
        InputStream is = AssetFileHelper.instance.openAsset("aging/vertices/" + item.vertices);
        String jsonText = FileUtils.readString(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The JSON must be an array of objects with x and y fields, and array order becomes the
        // vertex order.
        JSONArray jsonArray = JSON.parseArray(jsonText);
        PointF[] points = new PointF[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            PointF point = new PointF();
            point.x = jo.getFloat("x");
            point.y = jo.getFloat("y");
            points[i] = point;
        }
        return points;
    }

    // 1: bundled asset texture, 2: image file, 0: not available
    public int getTextureSource(AgingItem item) {
        // The item named by the Normal string resource counts as an asset texture without checking
        // that its asset exists.
        if (item.name.equals(MyApplication.appContext.getString(R.string.Normal))) {
            return 1;
        }
        try {
            // The asset's presence is tested by opening and closing it. A null stream or any
            // exception, including a failed close, falls through to the image file check.
            InputStream is = AssetFileHelper.instance.openAsset("aging/texture/" + item.texture);
            if (is != null) {
                is.close();
                return 1;
            }
        } catch (Exception ignore) {
        }
        if (new File(item.getImagePath()).exists()) {
            return 2;
        }
        return 0;
    }

    // Loads the aging items from the bundled config
    public synchronized void loadCategories() {
        // Any failure, such as a missing asset or malformed JSON, is swallowed, leaving the list
        // empty or holding only the items parsed before the error.
        try {
            // The list is created on the first call and cleared on later ones, so a second load
            // replaces the items instead of appending duplicates.
            if (agingItems == null) {
                agingItems = new ArrayList<>();
            }
            agingItems.clear();
            InputStream is;
            is = AssetFileHelper.instance.openAsset("config/cfg_aging_categories.json");
            String jsonText = FileUtils.readString(is);
            is.close();
            // Only the first object of the top-level array is read, and each entry of its items
            // array is converted into an AgingItem.
            JSONObject jsonObject = JSON.parseArray(jsonText).getJSONObject(0);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                AgingItem item = jo.toJavaObject(AgingItem.class);
                agingItems.add(item);
            }
        } catch (Exception ignore) {
        }
    }

    public void loadPreview(AgingItem item, ImageView imageView) {
        ImageLoader.with(imageView).load("file:///android_asset/aging/preview/" + item.preview).into(imageView);
    }

    public void recordAction(AgingItem prevFilter, AgingItem filter, float texTransX, float texTransY, float texScale, float texRotate) {
        // A new action starts a new branch of history, so redo entries are discarded. No size
        // limit is applied to undoStack here.
        AgingAction action = new AgingAction(prevFilter, filter,
                texTransX, texTransY, texScale, texRotate);
        undoStack.add(action);
        redoStack.clear();
    }

    public void clear() {
        // Stacks and face lists are cleared in place. faceInfoList is the list given to
        // setFaceInfos, so the caller sees it emptied.
        if (redoStack != null) {
            redoStack.clear();
        }
        if (undoStack != null) {
            undoStack.clear();
        }

        if (faceInfoList != null) {
            faceInfoList.clear();
        }

        if (faceInfoCopies != null) {
            faceInfoCopies.clear();
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            ToastUtil.showRes(R.string.No_more_undos);
            return;
        }

        // The action is reverted through listener before it moves to redoStack, so a later redo
        // can reapply the same instance.
        AgingAction action = undoStack.pop();
        listener.revert(action);
        redoStack.push(action);
        ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Aging));
    }

    private String buildActionLabel(int action, int name) {
        String msg = MyApplication.appContext.getString(action);
        msg += ": ";
        msg += MyApplication.appContext.getString(name);
        return msg;
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showRes(R.string.No_more_redos);
            return;
        }

        // This mirrors undo: the action is reapplied and returned to undoStack so it can be undone
        // again.
        AgingAction action = redoStack.pop();
        listener.apply(action);
        undoStack.push(action);
        ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Aging));
    }

    /**
     * revert is called on undo and apply on redo, both with the AgingAction taken from the stack.
     */
    public interface AgingActionListener {
        void apply(AgingAction action);

        void revert(AgingAction action);
    }

    public interface AgingCallback {
        void onCallback();
    }
}
