/*
 * Builds the tutorial page in code: a vertical list inside a ScrollView holding the title and
 * then, for each guide, its name, a 480-pixel-high media view and its tips. Media come from the
 * local file when it exists, else from a copied asset, else from a download that fills the view
 * later on the main thread.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilaren.utils.FileUtils;

import java.io.File;

import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.VideoView.MutedVideoView;

/**
 * Shows a tool's tutorial (extra "tutorial"): its title and each guide's name, media and tips. Tapping
 * the page or back returns to the tool.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra closes the screen at once, before any view is built.
        Tutorial tutorial = (Tutorial) getIntent().getSerializableExtra("tutorial");
        if (tutorial == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding and the media height are raw pixels, while setTextSize treats the text sizes as
        // sp.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(text(tutorial.getLcTitle(), 22));
        // A null guide list leaves a page with only the title.
        if (tutorial.guides != null) {
            for (Tutorial.Guide guide : tutorial.guides) {
                layout.addView(text(guide.getLcName(), 18));
                layout.addView(media(guide), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 480));
                layout.addView(text(guide.getLcTips(), 14));
            }
        }
        layout.setOnClickListener(v -> finish());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    /** The guide's video or image: the local file, else a copy of the asset, else downloaded from the server. */
    private View media(Tutorial.Guide guide) {
        View view = guide.type == Tutorial.Type.VIDEO ? new MutedVideoView(this) : new ImageView(this);
        String path = guide.getFilePath();
        // The asset copy is tried only when the file is absent, so an existing file is never
        // overwritten. The download starts only when both checks fail.
        if (new File(path).exists() || FileUtils.copyAssetFile(this, guide.getFileAsset(), path)) {
            show(view, path);
        } else {
            // guide.fileName is the download key. Only SUCCESS updates the view, so any other
            // state leaves it empty. The update is posted to the main thread because views may
            // only be touched there.
            DownloadManager.getInstance().download(guide.fileName, guide.getFileUrl(), path, (key, current, total, state) -> {
                if (state == DownloadState.SUCCESS) {
                    ThreadUtils.runOnMainThread(() -> show(view, path));
                }
            });
        }
        return view;
    }

    private void show(View view, String path) {
        if (view instanceof MutedVideoView) {
            ((MutedVideoView) view).setVideoPath(path);
            ((MutedVideoView) view).start();
        } else if (!isDestroyed()) {
            // Glide rejects loads for a destroyed activity, so an image download that finishes
            // after the screen has closed is skipped.
            Glide.with(this).load(path).into((ImageView) view);
        }
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        return view;
    }
}
