/*
 * Shows a list of tool banners, plays a muted preview video in one of them, and turns a banner tap
 * into the matching editing screen or filter dialog. onCreateView binds the views, then
 * adjustBannerSizes sets every banner height, orders the banners from ToolboxConfig and starts
 * setupVideo, which downloads the clip once if it is missing and then plays it in a loop. Each
 * banner's numeric view tag is the key shared by refreshBannerOrder, onViewClicked and the config
 * items, and that same tag is sent as toolboxIndex to the next screen. The shop and the sticker
 * store both return through onActivityResult with request code 500, which opens the picked image
 * in the editor. completedLoops and the bound views are shared between the video listeners and the
 * lifecycle callbacks.
 */
package prilaren.com.pack.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;

import java.io.File;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.activity.NewProjectActivity;
import prilaren.com.pack.activity.StickerStoreActivity;
import prilaren.com.pack.activity.TutorialAdvanceActivity;
import prilaren.com.pack.activity.collage.CollagePhotosActivity;
import prilaren.com.pack.activity.shop.ShopActivity;
import prilaren.com.pack.bean.PictureFilterItem;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.ToolboxItem;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.AgingShowDialog;
import prilaren.com.pack.dialog.ExposureShowDialog;
import prilaren.com.pack.dialog.GlitchFiltersShowDialog;
import prilaren.com.pack.dialog.MagicFiltersShowDialog;
import prilaren.com.pack.model.AgingManager;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.model.ToolboxConfig;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.VideoView.MutedVideoView;

public class ToolboxFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after that the
     * bound view fields are null.
     */
    private Unbinder binding;

    @BindView(R.id.mutedVideoView)
    MutedVideoView mutedVideoView;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;
    /**
     * Shown again once playback stops for good or cannot be resumed, and hidden 800 ms after the
     * video is prepared.
     */
    @BindView(R.id.ivBanner_mask_2)
    ImageView ivBannerMask2;//视频未播放时显示的遮罩
    /**
     * Holds the eleven banners in the order of these ids; refreshBannerOrder falls back to this
     * order and searches it by tag.
     */
    @BindViews({R.id.rvBannerCutout, R.id.rvBannerEraser, R.id.rvBannerArt, R.id.rvBannerCollage,
            R.id.rvBannerGlitch, R.id.rvBannerFilter, R.id.rvBannerDouble, R.id.rvBannerAdjust,
            R.id.rvBannerBrush, R.id.rvBannerShape, R.id.rvBannerSticker})
    List<RelativeLayout> rlBannerList;

    /**
     * Counts finished plays of the banner video. It is only ever increased, so once it reaches 4
     * the video stays stopped for the life of this fragment instance.
     */
    private int completedLoops = 0;
    /**
     * When set, every banner tap runs this instead of opening any tool.
     */
    private Runnable callback;

    /**
     * Every banner gets the same height, derived from the screen width minus 15 dp of margin on
     * each side. If that margin is 90 px on a 1080 px screen, itemWidth is 990, iconHeight is 990
     * * 29 / 69 = 416 with integer division, and itemHeight is 416 + 90 = 506. It must run after
     * binding because it reads rlBannerList and bannerContainer.
     */
    private void adjustBannerSizes() {
        int itemWidth = MyApplication.screenWidth - ScreenUtil.dpToPx(15 * 2);
        int iconHeight = itemWidth * 29 / 69;
        int itemHeight = iconHeight + ScreenUtil.dpToPx(15 * 2);

        for (int i = 0; i < rlBannerList.size(); i++) {
            RelativeLayout rl = rlBannerList.get(i);
            // The cast assumes the banners carry LinearLayout parameters; any other kind would
            // throw ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
            lp.height = itemHeight;
            rl.setLayoutParams(lp);
        }

        // Reordering comes after resizing; each view keeps its updated layout params when it is
        // re-added to the container.
        refreshBannerOrder();

        setupVideo();
    }

    /**
     * The listeners are attached before any path is set, so they are in place when the first
     * preparation finishes.
     */
    private void setupVideo() {
        MutedVideoView videoView = mutedVideoView;
        // Guards against being called with no bound view.
        if (videoView == null) {
            return;
        }
        // Stops playback on any player error; returning true reports the error to the player as
        // handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    videoView.stopPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("ToolboxFragment", "onCompletion: erase");
                // The count is raised before the check below, so the fourth completion is the one
                // that stops playback. Completions 1 to 3 restart the clip from the beginning, and
                // completion 4 shows the mask.
                completedLoops++;
                try {
                    // 播放4遍后停止并显示遮罩
                    if (completedLoops >= 4) {
                        ivBannerMask2.setVisibility(View.VISIBLE);
                        videoView.stopPlayback();
                    } else {
                        // While the fragment is hidden, a completion does not restart the video;
                        // onResume resumes it later if fewer than 4 loops have run.
                        if (isVisible()) {
                            videoView.seekTo(0);
                            videoView.start();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.e("ToolboxFragment", "onInfo: " + what);
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("ToolboxFragment", "onPrepared: ");

                // Sizes the view to the banner width and keeps the clip's aspect ratio. For a 990
                // px width and a 1280 x 720 clip, the height is 990 * 720 / 1280 = 556 after
                // truncation. The cast assumes the view's parent gives it RelativeLayout
                // parameters.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lp.width = MyApplication.screenWidth - ScreenUtil.dpToPx(15 * 2);
                lp.height = (int) ((float) lp.width * mp.getVideoHeight() / mp.getVideoWidth());
                videoView.setLayoutParams(lp);

                try {
                    // The mask is lifted 800 ms after playback starts; the null check covers a
                    // view that was unbound in the meantime.
                    ThreadUtils.runOnMainThreadDelayed(() -> {
                        if (ivBannerMask2 != null) {
                            ivBannerMask2.setVisibility(View.INVISIBLE);
                        }
                    }, 800);
                    videoView.seekTo(0);
                    videoView.start();
                } catch (Exception e) {
                }
            }
        });

        // The clip is cached under a fixed name in the .aging folder, so the download only happens
        // when that file is absent.
        String erasePath = FileUtil.createPicsKitDir(".aging") + "home_banner_2.mp4";
        if (!new File(erasePath).exists()) {
            //不存在先下载
            String videouTrl = ResourceUrlProvider.getInstance().getUrl(true, "tutorials/home_toolbox_banner2_video.mp4");
            // Only SUCCESS sets the path; progress and every other state, including failures, do
            // nothing here.
            DownloadManager.getInstance().download("home_toolbox_banner2_video",
                    videouTrl, erasePath, new DownloadManager.DownloadListener() {
                        @Override
                        public void onDownloadStateChanged(String url, long done, long total, DownloadState state) {
                            if (state != DownloadState.SUCCESS) {
                                return;
                            }
                            // The listener may report from a background thread, so the path is set
                            // on the main thread.
                            ThreadUtils.runOnMainThread(() -> {
                                videoView.setVideoPath(erasePath);
                            });
                        }
                    });
        } else {
            videoView.setVideoPath(erasePath);
        }
    }

    /**
     * Shows the aging preview; Apply opens tool 8 through openToolboxItem. The callback is stored
     * on the AgingManager singleton, replaces any earlier one, and dismisses this dialog when the
     * manager calls it.
     */
    private void showAgingDialog() {
        AgingShowDialog dialog = new AgingShowDialog(getContext(), R.style.Dialog);
        dialog.show();
        dialog.onApplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.logPageEvent("工具箱","变老滤镜", "apply");
                openToolboxItem(8);
            }
        };

        AgingManager.getInstance().callback = new AgingManager.AgingCallback() {
            @Override
            public void onCallback() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Reached for tag 101 before the shared click events are logged, so only its own event is
     * recorded.
     */
    private void openCollage() {
        Intent intent = new Intent(getContext(), CollagePhotosActivity.class);
        intent.putExtra("selectPhotosCount", 10);
        startActivity(intent);
        StatsTracker.logEvent("工具箱_拼图_点击");
    }

    /**
     * Follows the same pattern as the aging dialog, but for tool 12. The dismiss hook here is
     * PictureDemoHelper's demoLoadCallback, which replaces whatever was set there before.
     */
    private void showExposureDialog() {
        ExposureShowDialog dialog = new ExposureShowDialog(getContext(), R.style.Dialog);
        dialog.show();
        dialog.onApplyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsTracker.logPageEvent("工具箱","双曝滤镜", "apply");
                openToolboxItem(12);
            }
        };

        PictureDemoHelper.instance.demoLoadCallback = new PictureDemoHelper.LoadCallback() {
            @Override
            public void onLoad() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Opens the glitch filter picker for tool 11. A pick starts NewProjectActivity with the filter
     * index as toolboxSubIndex, or with -1 for a blank project.
     */
    private void showGlitchDialog() {
        StatsTracker.logPageEvent("工具箱",
                ToolboxConfig.getToolName(11), "点击");

        GlitchFiltersShowDialog dialog = new GlitchFiltersShowDialog(getContext(), R.style.Dialog);
        dialog.show();
        dialog.filterListener = new GlitchFiltersShowDialog.GlitchFilterSelectListener() {
            @Override
            public void onGlitchFilterSelected(PictureFilterItem pictureFilterItem, int index, boolean isBlank) {
                if (isBlank) {
                    index = -1;
                }

                Intent intent = new Intent(getContext(), NewProjectActivity.class);
                intent.putExtra("toolboxIndex", 11);
                intent.putExtra("toolboxSubIndex", index);
                startActivity(intent);

                if (isBlank) {
                    StatsTracker.logPageEvent("工具箱",
                            ToolboxConfig.getToolName(11),
                            "新建");
                } else {
                    // A non-blank index picks one of these six names, so it must lie between 0 and
                    // 5.
                    String[] eventNames = {"Featured","Malfunction","Glitch","Rhythm","Psychedelic","Art"};
                    StatsTracker.logPageEvent("工具箱",
                            ToolboxConfig.getToolName(11),
                            eventNames[index]);
                }
                // Logged for both blank and filter picks, after the pick-specific event.
                StatsTracker.logPageEvent("工具箱",
                        ToolboxConfig.getToolName(11), "进入选图");
            }
        };
    }

    /**
     * Works like showGlitchDialog, but for tool 9, and it logs the picked filter's name instead of
     * a name from a fixed table.
     */
    private void showMagicDialog() {
        StatsTracker.logPageEvent("工具箱",
                ToolboxConfig.getToolName(9), "点击");

        MagicFiltersShowDialog dialog = new MagicFiltersShowDialog(getContext(), R.style.Dialog);
        dialog.show();
        dialog.filterListener = new MagicFiltersShowDialog.MagicFilterSelectListener() {
            @Override
            public void onFilterPicked(PictureFilterItem pictureFilterItem, int index, boolean isBlank) {
                if (isBlank) {
                    index = -1;
                }

                Intent intent = new Intent(getContext(), NewProjectActivity.class);
                intent.putExtra("toolboxIndex", 9);
                intent.putExtra("toolboxSubIndex", index);
                startActivity(intent);

                if (isBlank) {
                    StatsTracker.logPageEvent("工具箱",
                            ToolboxConfig.getToolName(9),
                            "新建");
                } else {
                    StatsTracker.logPageEvent("工具箱",
                            ToolboxConfig.getToolName(9),
                            pictureFilterItem.name);
                }
                StatsTracker.logPageEvent("工具箱",
                        ToolboxConfig.getToolName(9), "进入选图");
            }
        };
        // Installs an empty load callback on the shared helper, replacing any earlier one so its
        // loads trigger nothing here.
        PictureDemoHelper.instance.loadCallback = new PictureDemoHelper.LoadCallback() {
            @Override
            public void onLoad() {
            }
        };
    }

    /**
     * The shop and the sticker store share request code 500, so onActivityResult handles their
     * results the same way.
     */
    private void openShop() {
        Intent intent = new Intent(getContext(), ShopActivity.class);
        startActivityForResult(intent, 500);
    }

    private void openStickerStore() {
        Intent intent = new Intent(getActivity(), StickerStoreActivity.class);
        intent.putExtra("sourceFlag", 1);
        startActivityForResult(intent, 500);
    }

    /**
     * Starts a new project for the given tool and logs the click under that tool's name; any tag
     * without its own case in onViewClicked ends up here.
     */
    private void openToolboxItem(int toolboxIndex) {
        Intent intent = new Intent(getContext(), NewProjectActivity.class);
        intent.putExtra("toolboxIndex", toolboxIndex);
        startActivity(intent);
        StatsTracker.logPageEvent("工具箱",
                ToolboxConfig.getToolName(toolboxIndex), "点击");
    }

    /**
     * With a null list or fewer than 4 items, the banners appear in rlBannerList order. Otherwise
     * only banners whose tag matches an item are shown, in the items' order, and the other banners
     * are left out. An item whose tag matches no banner is skipped.
     */
    public void refreshBannerOrder() {
        List<ToolboxItem> itemList = ToolboxConfig.instance.getToolboxItems();
        if (itemList == null || itemList.size() < 4) {
            bannerContainer.removeAllViews();
            for (int i = 0; i < rlBannerList.size(); i++) {
                bannerContainer.addView(rlBannerList.get(i));
            }
        } else {
            bannerContainer.removeAllViews();
            for (int i = 0; i < itemList.size(); i++) {
                ToolboxItem item = itemList.get(i);
                int tag = item.tag;
                RelativeLayout rl = null;
                for (int j = 0; j < rlBannerList.size(); j++) {
                    RelativeLayout rl_ = rlBannerList.get(j);
                    // Banner tags must be numeric strings; any other tag throws
                    // NumberFormatException here.
                    int tag_ = Integer.parseInt(rl_.getTag().toString());
                    if (tag_ == tag) {
                        rl = rl_;
                        break;
                    }
                }
                if (rl != null) {
                    // Each tag should appear only once in the config, because a view that is
                    // already in the container cannot be added to it again.
                    bannerContainer.addView(rl);
                }
            }
        }
    }

    /**
     * Passing null restores normal banner navigation.
     */
    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both screens started with code 500 end up here; any other code, or a cancelled result,
        // is ignored.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            String imagePath = data.getStringExtra("imagePath");
            // No image path means nothing was picked, so no project is created.
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            // The new project opens in the editor on tool 4 with no sub-tool and carries the
            // sticker group chosen in the screen that was started.
            Project project = ProjectManager.getInstance().createImageProject(imagePath);
            Intent intent = new Intent(getActivity(), EditActivity.class);
            intent.putExtra("projectId", project.id);
            intent.putExtra("toolboxIndex", 4);
            intent.putExtra("toolboxSubIndex", -1);
            intent.putExtra("stickerGroup", data.getStringExtra("stickerGroup"));
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before adjustBannerSizes, which reads the bound fields.
        View view = inflater.inflate(R.layout.fragment_toolbox, container, false);
        binding = ButterKnife.bind(this, view);
        adjustBannerSizes();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the view fields to null, which is why the video callbacks and lifecycle
        // methods check them.
        binding.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses only a video that can be paused and is playing; failures are logged instead
            // of thrown.
            if (mutedVideoView != null && mutedVideoView.canPause()) {
                if (mutedVideoView.isPlaying()) {
                    mutedVideoView.pause();
                }
            }
        } catch (Throwable th) {
            Log.e("ToolboxFragment", "onPause: ", th);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Resumes only when the video can seek backward, is not already playing and has run
            // fewer than 4 loops. In every other case, including a video that is still playing,
            // the mask is shown.
            if (mutedVideoView != null && mutedVideoView.canSeekBackward() && !mutedVideoView.isPlaying() &&
                    completedLoops < 4) {
                mutedVideoView.resume();
            } else {
                ivBannerMask2.setVisibility(View.VISIBLE);
            }

            // Re-reads the configured order each time the fragment resumes, so a changed
            // ToolboxConfig order takes effect.
            refreshBannerOrder();
        } catch (Throwable th) {
            Log.e("ToolboxFragment", "onResume: ", th);
        }
    }

    @OnClick({R.id.rvBannerCutout, R.id.rvBannerEraser, R.id.rvBannerArt, R.id.rvBannerCollage,
            R.id.rvBannerGlitch, R.id.rvBannerFilter, R.id.rvBannerDouble,
            R.id.rvBannerAdjust, R.id.rvBannerBrush, R.id.rvBannerShape,
            R.id.rvBannerSticker})
    public void onViewClicked(View view) {
        // A set callback takes over every tap, before any tag is read or any event is logged.
        if (callback != null) {
            callback.run();
            return;
        }
        // Tags 100 and 101 return before the shared click events below are logged.
        int index = Integer.parseInt(view.getTag().toString());
        if (index == 100) {
            openShop();
            return;
        }
        if (index == 101) {// 拼图
            openCollage();
            return;
        }

        StatsTracker.logPageEvent("工具箱", "总", "点击");
        StatsTracker.logPageEvent("首页", "工具箱",  ToolboxConfig.getToolName(index));

        // Each remaining tag opens either its own screen or dialog or, by default, a new project
        // for that tool index.
        if (index == 4) {// 贴图
            openStickerStore();
        } else if (index == 8) { // 变老滤镜
            showAgingDialog();
        } else if (index == 9) {// 魔法滤镜
            showMagicDialog();
        } else if (index == 10) {// P图学院
            // Tag 10 opens the tutorial screen with fromTutorialType 1 instead of a project.
            Intent intent = new Intent(getContext(), TutorialAdvanceActivity.class);
            intent.putExtra("fromTutorialType", 1);
            startActivity(intent);
            StatsTracker.logPageEvent("工具箱", "P图学院", "点击");
        } else if (index == 11) {// 故障
            showGlitchDialog();
        } else if (index == 12) {// 双曝
            showExposureDialog();
        } else {
            openToolboxItem(index);
        }
    }
}
