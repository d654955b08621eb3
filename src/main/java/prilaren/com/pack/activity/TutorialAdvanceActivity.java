/*
 * One RecyclerView serves two pages. showTutorials lists the tutorials and showGuides lists one
 * tutorial's guides; each sets a fresh RowAdapter whose bind fills the shared Row layout. The
 * selected field records which page is showing (null for the list). It decides what back does, and
 * each page sets the done button's visibility to match. Images come through Glide from either a
 * file path or an asset URL.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.List;

import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.stats.StatsTracker;

/**
 * The advanced tutorials (ConfigManager's TutorialAdvance list). A tutorial shows its guide steps;
 * "try" starts a new project to follow them and answers RESULT_OK. "fromTutorialType" (1 toolbox,
 * 2 features) is handed on to the project.
 */
public class TutorialAdvanceActivity extends Activity {

    /**
     * Read once when the activity object is built; list-page positions index into it.
     */
    private final List<TutorialAdvance> tutorials = ConfigManager.getInstance().getTutorialAdvances();
    /**
     * Null while the tutorial list shows; otherwise the tutorial whose guides are shown.
     */
    private TutorialAdvance selected;
    private RecyclerView rvList;
    private TextView tvTitle;
    private View btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_advance);
        tvTitle = findViewById(R.id.tvTitle);
        btnDone = findViewById(R.id.btnDone);
        rvList = findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        btnDone.setOnClickListener(v -> tryTutorial());
        showTutorials();
    }

    @Override
    public void onBackPressed() {
        // Back from the guide page returns to the list instead of closing the screen.
        if (selected != null) {
            showTutorials();
        } else {
            finish();
        }
    }

    private void showTutorials() {
        // Clearing selected here is what makes the next back finish the screen.
        selected = null;
        tvTitle.setText(R.string.Crazy_Tutorials);
        btnDone.setVisibility(View.GONE);
        rvList.setAdapter(new RowAdapter(tutorials.size()) {
            @Override
            void bind(Row row, int position) {
                TutorialAdvance tutorial = tutorials.get(position);
                row.name.setText(tutorial.getLocalizedName());
                row.tips.setVisibility(View.GONE);
                // A downloaded tutorial shows its local image, otherwise its bundled asset.
                load(row.image, tutorial.isDownloaded() ? tutorial.getShowPath() : tutorial.getShowAsset());
                row.itemView.setOnClickListener(v -> showGuides(tutorial));
            }
        });
    }

    void showGuides(TutorialAdvance tutorial) {
        selected = tutorial;
        tvTitle.setText(tutorial.getLocalizedName());
        btnDone.setVisibility(View.VISIBLE);
        // The row count is taken from tutorial.guides when the adapter is made and stays fixed for
        // that adapter.
        rvList.setAdapter(new RowAdapter(tutorial.guides.size()) {
            @Override
            void bind(Row row, int position) {
                TutorialAdvance.Guide guide = tutorial.guides.get(position);
                row.name.setText(guide.getLocalizedName());
                row.tips.setText(guide.getLocalizedTips());
                row.tips.setVisibility(View.VISIBLE);
                // The guide's file is used when it exists on disk; otherwise its asset name is
                // turned into an android_asset URL that Glide can load.
                load(row.image, new File(guide.getFilePath()).exists() ? guide.getFilePath() : "file:///android_asset/" + guide.getFileAsset());
            }
        });
        // Logged every time a tutorial's guide page opens, with the tutorial's name.
        StatsTracker.logPageEvent("教程", tutorial.name, "点击");
    }

    private void tryTutorial() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        // 0 when the caller gave no type. NewProjectActivity receives the value unchanged.
        intent.putExtra("fromTutorialType", getIntent().getIntExtra("fromTutorialType", 0));
        startActivity(intent);
        // Only this path sets RESULT_OK. Back from the list finishes without setting a result,
        // which the platform reports as RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private void load(ImageView view, String path) {
        Glide.with(this).load(path).into(view);
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView tips;

        Row(View view) {
            super(view);
            image = view.findViewById(R.id.ivShow);
            name = view.findViewById(R.id.tvName);
            tips = view.findViewById(R.id.tvTips);
        }
    }

    /**
     * A fixed-count adapter whose subclasses supply bind. Every page uses the
     * item_tutorial_advance row and the Row holder.
     */
    abstract static class RowAdapter extends RecyclerView.Adapter<Row> {
        /**
         * Captured at construction, so a list that changes size later is not reflected until a new
         * adapter is set.
         */
        private final int count;

        RowAdapter(int count) {
            this.count = count;
        }

        abstract void bind(Row row, int position);

        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tutorial_advance, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            bind(row, position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
