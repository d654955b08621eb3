/*
 * Shows a list of features in which row 0 is always a tutorial entry. setFeatures prepends that
 * entry to a copy of the caller's list. If the local tutorial video file exists, row 0 plays it in
 * a loop. Otherwise it shows a bundled image and schedules a download that later redraws the row.
 * Other rows show their last preview image and pass taps to the listener. The adapter remembers
 * the last video view bound at row 0 so that the host can pause and resume it.
 */
package prilaren.com.pack.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.TutorialAdvanceActivity;
import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.VideoView.MutedVideoView;

public class FeatureListAdapter extends RecyclerView.Adapter{

    private FeatureSelectListener listener;
    private List<Feature> features;
    /**
     * Set only when row 0 binds with the video file present. pauseVideo and resumeVideo act on it
     * alone.
     */
    private MutedVideoView playingVideo;
    /**
     * Supplies strings and the Glide context, launches the tutorial, and provides the finishing
     * and destroyed checks.
     */
    private Activity activity;

    public FeatureListAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return features == null ? 0 : features.size();
    }

    public void pauseVideo(){
        if (playingVideo != null && playingVideo.canPause()){
            playingVideo.pause();
        }
    }

    public void resumeVideo(){
        if (playingVideo != null && playingVideo.canPause()){
            playingVideo.start();
        }
    }

    /**
     * A null or empty input returns early and keeps the previous list. The copy means prepending
     * the tutorial entry leaves the caller's list unchanged, and the caller's item i appears at
     * adapter position i + 1.
     */
    public void setFeatures(List<Feature> features) {
        if (features == null || features.size() <= 0){
            return;
        }
        this.features = new ArrayList<>(features);
        this.features.add(0, new Feature(activity.getString(R.string.Crazy_Tutorials), 580, 780));
        notifyDataSetChanged();
    }

    public void setOnFeatureSelectedListener(FeatureSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feature_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.textureVideo)
        MutedVideoView textureVideo;
        @BindView(R.id.ivShow)
        ImageView ivShow;
        @BindView(R.id.tabContent)
        View tabContent;
        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Opens the tutorial screen with fromTutorialType set to 2 and logs two page events for
         * the click.
         */
        private void openTutorial() {
            Intent intent = new Intent(activity, TutorialAdvanceActivity.class);
            intent.putExtra("fromTutorialType", 2);
            activity.startActivity(intent);

            StatsTracker.logPageEvent("Features", "P图学院", "点击");
            StatsTracker.logPageEvent("Features", "教程", "点击");
        }

        void bind(int position){
            Feature feature = features.get(position);
            if (feature == null){
                return;
            }
            // The flag lives on the Feature object, so rebinding a recycled row for the same
            // object does not log the show events again.
            if (!feature.haveSendShowAnalysis) {
                feature.haveSendShowAnalysis = true;
                StatsTracker.logPageEvent("Features", feature.getAnalyzeName(), "展示");
                StatsTracker.logPageEvent("Features", "总展示", "");
            }

            // The height follows from half the screen width minus 20dp, divided by the
            // width-to-height ratio. A ratio of 1 is used when either dimension is 0. For example,
            // with a screen width of 1080px, 20dp equal to 60px, width 600 and height 800: r =
            // 0.75 and h = ((1080 - 60) / 2) / 0.75 = 680.
            float r = 1f;
            if (feature.width != 0 && feature.height != 0){
                r = (float) feature.width / (float) feature.height;
            }
            float h = ((ScreenUtil.getWidthPixels() - ScreenUtil.dpToPx(20f)) / 2.0f) / r;
            // 设置高度
            ViewGroup.LayoutParams layoutParams = tabContent.getLayoutParams();
            // The same height goes to the container, the image and the video, so the image and the
            // video fill the same space.
            layoutParams.height = (int) h;
            tabContent.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParamsIvShow = ivShow.getLayoutParams();
            layoutParamsIvShow.height = (int) h;
            ivShow.setLayoutParams(layoutParamsIvShow);

            ViewGroup.LayoutParams videoLayoutParams = textureVideo.getLayoutParams();
            videoLayoutParams.height = (int) h;
            textureVideo.setLayoutParams(videoLayoutParams);

            tvName.setText(feature.name);
            if (position == 0) {
                String videoPath = TutorialAdvance.TUTORIAL_IN_FEATURE_VIDEO;
                File videoFile = new File(videoPath);
                // Row 0 is chosen by the presence of this file at bind time, so the row switches
                // branches after the file appears and the row is redrawn.
                if (videoFile.exists()) {
                    playingVideo = textureVideo;
                    // 本地视频
                    textureVideo.setVisibility(View.VISIBLE);
                    ivShow.setVisibility(View.INVISIBLE);
                    // The video starts on prepare and again on completion, so it loops. The error
                    // handler releases the player and returns true, which reports the error as
                    // handled.
                    textureVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            textureVideo.start();
                        }
                    });
                    textureVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            textureVideo.start();
                        }
                    });
                    textureVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            try {
                                textureVideo.releasePlayer();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    });
                    // A failure to set the path is caught and only printed, which leaves the row
                    // showing its empty video view.
                    try {
                        textureVideo.setVideoPath(videoPath);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTutorial();
                        }
                    });
                } else {
                    // 没有下载下来
                    textureVideo.setVisibility(View.INVISIBLE);
                    ivShow.setVisibility(View.VISIBLE);
                    // Glide rejects a destroyed activity, so the bundled image is loaded only
                    // while the activity is alive.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Glide.with(activity).load("file:///android_asset/tutorialsAdvance/img_computerwindow_5.webp").into(ivShow);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTutorial();
                        }
                    });

                    // 延迟下载展示视频
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after a delay of 5000 passed to ThreadUtils.runDelayed. Each
                            // bind of row 0 without the file schedules its own run, and the run
                            // does nothing if the config has no entry for id 9.
                            TutorialAdvance tutorialAdvance = ConfigManager.getInstance().getTutorialAdvanceById(9);
                            if (tutorialAdvance == null) {
                                return;
                            }

                            final File showFile = new File(tutorialAdvance.getShowPath());
                            DownloadManager.getInstance().download(tutorialAdvance.showName, tutorialAdvance.getShowUrl(), showFile.getAbsolutePath(), (tag, finished, total, state) -> {
                                if (state == DownloadState.SUCCESS) {
                                    // On success, nothing happens if the activity is gone.
                                    // Otherwise the row is redrawn on the UI thread, but only if
                                    // the downloaded file exists, so bind checks for the video
                                    // file again. The position used is the one captured at bind
                                    // time.
                                    if (activity.isDestroyed() || activity.isFinishing()) {
                                        return;
                                    }
                                    ThreadUtils.runOnUiThread(() -> {
                                        if (showFile.exists()) {
                                            tutorialAdvance.setDownloaded(true);
                                            notifyItemChanged(position);
                                        }
                                    });
                                } else if (state == DownloadState.FAIL) {
                                    Log.e("download failed", tutorialAdvance.getShowUrl());
                                    //没有下载下来
                                } else {
                                    // This branch only logs progress. The row is not changed until
                                    // the download succeeds.
                                    Log.e(tag, "" + finished + "--" + total + "--" + ((float) finished / total) + state);
                                }

                            });
                        }
                    }, 5000L);
                }

            }else {
                textureVideo.setVisibility(View.INVISIBLE);
                ivShow.setVisibility(View.VISIBLE);
                // Uses the last entry of previews. Nothing is loaded when the list is empty or the
                // activity is gone, so the image keeps whatever it showed before.
                if (feature.previews != null && !feature.previews.isEmpty() && !activity.isFinishing() && !activity.isDestroyed()){
                    Glide.with(activity).load(feature.getPreviewPath(feature.previews
                            .get(feature.previews.size() - 1))).into(ivShow);
                }

                // With no listener set, a tap on these rows does nothing.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onFeatureSelected(feature);
                        }
                    }
                });
            }
        }
    }

    public interface FeatureSelectListener{
        void onFeatureSelected(Feature feature);
    }
}
