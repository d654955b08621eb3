/*
 * Shows one sticker group as a full-screen panel: a grid of the group's items under a large header
 * image, with a download/use bar. It is built by inflate3, which calls init to remember the parent
 * and bind the child views, then filled by bind, then added to or removed from the parent with
 * attach and detach. So the order is inflate3, then bind, then attach or detach. Tapping an item
 * or the header forwards to llDownload's click handler. A download callback registered in bind
 * refreshes the grid on the UI thread when the group's download succeeds.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.prilaren.ImageLoader;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.StickerStoreListAdapter;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class StickerGroupDetailLayout extends RelativeLayout {


    @BindView(R.id.rvList)
    WrapRecyclerView rvList;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.llDownload)//下载
            public LinearLayout llDownload;
    @BindView(R.id.ivState)//下载
            public ImageView ivState;
    @BindView(R.id.tvPrice)
    public TextView tvPrice;//状态文字

    /**
     * Group passed to the latest bind call; null until bind runs.
     */
    public StickerGroup group;
    /**
     * Download state read from StickerHelper when bind runs; this class only writes it.
     */
    public int state = 0;
    StickerStoreListAdapter adapter;
    Context context;
    ViewGroup parent;
    /**
     * True between attach and detach, so callers can tell whether the panel is currently in its
     * parent.
     */
    public boolean attached = false;

    /**
     * Needs the parent stored by init; removing a view that is not a child leaves the parent
     * unchanged.
     */
    public void detach(){
        attached = false;
        parent.removeView(this);
    }

    /**
     * Inflates with a null root, so the view has no layout params until attach supplies
     * MATCH_PARENT ones. init must run before bind, because the bound views stay null until
     * ButterKnife.bind.
     */
    public static  StickerGroupDetailLayout inflate3(Context context,ViewGroup parent){
        StickerGroupDetailLayout layout = (StickerGroupDetailLayout) LayoutInflater.from(context).inflate(R.layout.layout_sticker_group_detail,null,false);
        layout.init(context,parent);
        return layout;
    }

    public void bind(StickerGroup group){
        this.group = group;
        // With clipping off and an 80 dp bottom padding, the last grid row can scroll above the
        // bottom band while items still draw into it.
        rvList.setClipToPadding(false);
        rvList.setPadding(0,0,0,ScreenUtil.dpToPx(80));
        rvList.setLayoutManager(new GridLayoutManager(context,4));
        adapter = new StickerStoreListAdapter();
        // Item taps open nothing themselves; callOnClick runs whatever listener llDownload holds.
        adapter.setItemClickListener(item -> {
            Log.e("TAG", "initData: "+item.name );
            llDownload.callOnClick();
        });
        adapter.setData(group.items);
        tvTitle.setText(group.getName());
        // A loading placeholder sits under titleView in one RelativeLayout. titleView is added
        // second, so the loaded header image draws over it.
        ImageView loadingImage = new ImageView(context);
        loadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingImage.setBackgroundResource(R.drawable.border_image);
        loadingImage.setImageResource(R.drawable.template_icon_loading);

        ImageView titleView = new ImageView(context);
        titleView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout rlTitleImage = new RelativeLayout(context);
        // Width MATCH_PARENT (-1), height screenWidth minus 30 dp; e.g. 1080 px at density 3 gives
        // 1080 - 90 = 990 px.
        ViewGroup.LayoutParams titleViewParams = new ViewGroup.LayoutParams(-1, MyApplication.screenWidth - ScreenUtil.dpToPx(30));
        titleView.setLayoutParams(titleViewParams);
        loadingImage.setLayoutParams(titleViewParams);
        rlTitleImage.addView(loadingImage);
        rlTitleImage.addView(titleView);
        rlTitleImage.setLayoutParams(titleViewParams);

        // Clearing the headers first keeps a second bind from stacking a second header above the
        // grid.
        rvList.getHeaderViews().clear();
        rvList.addHeaderView(rlTitleImage);

        rlTitleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llDownload.callOnClick();
            }
        });
        ImageLoader.with(this)
                .load(group.getStoreDetailUrl())
                .into(titleView);
        rvList.setAdapter(adapter);
        rvList.getAdapter().notifyDataSetChanged();

        // The status icon is hidden and the label set to "Use" whatever the download state read
        // below.
        ivState.setVisibility(GONE);
        tvPrice.setText(R.string.Use);

        state = StickerHelper.instance.getGroupDownloadState(group);
        // A callback is added on every bind. A successful finish may arrive off the main thread,
        // so the adapter refresh is posted to the UI thread.
        StickerHelper.instance.addDownloadCallback(group, new StickerHelper.DownloadCallback() {
            @Override
            public void onProgress(int positon, int count, float progress) {

            }

            @Override
            public void onFinished(boolean result) {
                if (result) {
                    ThreadUtils.runOnUiThread(()->{
                        rvList.getAdapter().notifyDataSetChanged();
                    });
                }
            }
        });
    }


    /**
     * Constructor used by XML inflation; context and parent stay null until init.
     */
    public StickerGroupDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ViewGroup parent){
        this.parent = parent;
        this.context = context;
        ButterKnife.bind(this);
        // An empty click listener makes the panel clickable, so taps on empty areas are consumed
        // and do not reach views behind it.
        this.setOnClickListener(v->{
        });
    }

    public void attach() {
        // Fills the parent in both directions (-1 is MATCH_PARENT).
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1,-1);
        parent.addView(this,params);
        attached = true;
    }
}
