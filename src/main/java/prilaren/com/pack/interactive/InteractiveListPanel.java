package prilaren.com.pack.interactive;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.NumberProgressBar;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

/**
 * Builds the tutorial screen: it inflates the panel into a parent, sets up the outer list with a
 * header and an InteractiveGroupAdapter, loads the groups off the UI thread, and shows level
 * progress. refreshProgress re-syncs the recent selection and rebinds the list. It then computes
 * experience and level in the background and posts them to the progress bar and the level text.
 */
public class InteractiveListPanel {
    @BindView(R.id.rvInteractive)
    WrapRecyclerView rvInteractive;
    @BindView(R.id.pbProgress)
    NumberProgressBar pbProgress;
    @BindView(R.id.tvLevelTips)
    TextView tvLevelTips;

    private Context context;
    private RelativeLayout rootView;
    private InteractiveGroupAdapter groupAdapter;

    public InteractiveListPanel(Context context, ViewGroup parent){
        this.context = context;

        // Inflated without attaching and then added by hand, so rootView is the panel's own
        // RelativeLayout, not the parent.
        rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.panel_interactive_list, parent, false);
        parent.addView(rootView);
        // Must run before initView, which uses the bound views.
        ButterKnife.bind(this, rootView);

        initView();
    }

    private void initTips(View headerView) {
        TextView tvTips = headerView.findViewById(R.id.tvTips);
    }

    private void initView(){
        // The adapter gets the outer list so that it can measure the headers and scroll to the
        // recent tutorial.
        groupAdapter = new InteractiveGroupAdapter(context, rvInteractive);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvInteractive.setLayoutManager(layoutManager);
        rvInteractive.setHasFixedSize(false);

        View headerView = View.inflate(context, R.layout.panel_interactive_header, null);
        initTips(headerView);
        rvInteractive.addHeaderView(headerView);
        rvInteractive.setAdapter(groupAdapter);

        pbProgress.setTextSize(ScreenUtil.dpToPx(10.0f));

        // The groups are read in the background. The adapter is touched only back on the UI
        // thread, after which refreshProgress runs again with the data loaded.
        ThreadUtils.runBackground(() -> {
            Log.e("InteractiveListPanel", "initView: 开始加载交互式数据");
            List<InteractiveGroup> groups = InteractiveData.getInstance().getInteractiveGroups();
            Log.e("InteractiveListPanel", "initView: 结束加载交互式数据" + (groups == null ? "null" : groups.size()));

            ThreadUtils.runOnUiThread(() -> {
                groupAdapter.setGroups(groups);
                refreshProgress();
            });
        });

        // This runs before the groups arrive, so the selection update does nothing, but the level
        // bar is filled already.
        refreshProgress();
    }

    public void refreshProgress() {
        if( rvInteractive == null ){
            return;
        }

        if( groupAdapter!=null ){
            groupAdapter.updateSelection();
        }

        if( rvInteractive.getAdapter() != null ){
            rvInteractive.getAdapter().notifyDataSetChanged();
        }

        ThreadUtils.runBackground(() -> {
            int totalExp = InteractiveData.getInstance().getTotalExperience();
            InteractiveLevel levelByExp = InteractiveData.getInstance().getLevelByExp(totalExp);
            // When no level matches the experience, the bar and the text stay unchanged.
            if( levelByExp == null ){
                return;
            }
            InteractiveLevel nextLevel = InteractiveData.getInstance().getLevelByLvl(levelByExp.lvl + 1);

            ThreadUtils.runOnUiThread(() -> {
                if( pbProgress == null ){
                    return;
                }
                // At the top level, where no next level exists, the current level's exp becomes
                // the max. Example: totalExp 150 with the next level at 300 gives a bar at 150 of
                // 300.
                pbProgress.setMax(nextLevel != null ? nextLevel.exp : levelByExp.exp);
                pbProgress.setProgress(totalExp);

                tvLevelTips.setText(levelByExp.getLocalizedName());
            });
        });

    }

}
