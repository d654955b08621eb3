/*
 * Shows the features from ConfigManager in a two-column staggered grid. A tap opens
 * FeaturesActivity with the chosen feature and logs a stats event. The list is read on a
 * background thread and handed to the adapter on the UI thread. Until then the adapter shows
 * whatever it holds without features. onPause and onResume pass the fragment's visibility on to
 * the adapter's video playback.
 */
package prilaren.com.pack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.activity.FeaturesActivity;
import prilaren.com.pack.adapter.FeatureListAdapter;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Features tab: the features of config/features.json in two columns after the tutorials tile
 * (FeatureListAdapter's row 0); a feature opens FeaturesActivity.
 */
public class FeaturesFragment extends Fragment {
    private FeatureListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_features, container, false);
        RecyclerView rvFeatures = view.findViewById(R.id.rvFeatures);
        // In the staggered grid, tiles of different heights pack into the two columns without
        // aligned rows.
        rvFeatures.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FeatureListAdapter(requireActivity());
        adapter.setOnFeatureSelectedListener(this::openFeature);
        rvFeatures.setAdapter(adapter);

        // ConfigManager is read off the UI thread. Only setFeatures runs back on it, since
        // adapters must be updated there.
        ThreadUtils.runInBackground(() -> {
            List<Feature> features = ConfigManager.getInstance().getFeatures();
            ThreadUtils.runOnUiThread(() -> adapter.setFeatures(features));
        });
        return view;
    }

    private void openFeature(Feature feature) {
        Intent intent = new Intent(getContext(), FeaturesActivity.class);
        // The Feature object travels in the intent extras, so FeaturesActivity receives its own
        // copy rather than this instance.
        intent.putExtra("feature", feature);
        startActivity(intent);
        // The event is logged after startActivity and uses the feature's analyze name as its
        // label.
        StatsTracker.logPageEvent("Features", feature.getAnalyzeName(), "点击");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers onPause or onResume calls on an instance whose view was never
        // created.
        if (adapter != null) {
            adapter.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeVideo();
        }
    }
}
