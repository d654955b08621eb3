/*
 * Search screen for picking Unsplash photos, with a search box, suggested and recent search rows,
 * and a three-column grid of query items. A submitted query, tapped history row or tapped grid
 * item sets searchText and starts UnsplashActivity with it. The shared SearchHistoryManager
 * singleton holds the history and query data and also delivers chosen photos through the listener
 * installed here. A chosen photo goes to pickListener in pick mode, through a filter download
 * check for toolbox 9, or straight to onItemPicked. Every change to the recent searches is
 * followed by refreshHistory, which rebuilds the rows.
 */
package prilaren.com.pack.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.activity.UnsplashActivity;
import prilaren.com.pack.adapter.UnsplashQueryAdapter;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.PictureFilterItem;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.unsplash.UnsplashItem;
import prilaren.com.pack.feature.unsplash.UnsplashQueryItem;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.model.SearchHistoryManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.KeyboardHeightWatcher;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

public class UnsplashFragment extends BaseNewProjectFragment {
    /**
     * Read in initViews and in the listeners, so it must be set before the view is created. It
     * changes the background colour, what back does, and where a picked photo goes.
     */
    public boolean pickMode;

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.navBar)
    RelativeLayout navBar;

    //搜索栏
    @BindView(R.id.tvSearch)
    EditText tvSearch;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    @BindView(R.id.rlHistory)
    ScrollView rlHistory;
    @BindView(R.id.recentLayout)
    LinearLayout recentLayout;
    @BindView(R.id.suggestedLayout)
    LinearLayout suggestedLayout;

    private Unbinder binding;

    @BindView(R.id.swipe_target)
    RecyclerView rvFileItem;

    /**
     * Taken from the activity intent in onViewCreated. It defaults to 0, and the sub index
     * defaults to -1, which means none.
     */
    int toolboxIndex;
    int toolboxSubIndex;

    private KeyboardHeightWatcher keyboardHelper;

    private UnsplashQueryAdapter queryAdapter;

    /**
     * The query handed to UnsplashActivity. It is kept in step with tvSearch by every search path.
     */
    private String searchText = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unsplash, container, false);
        binding = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The watcher is detached before the bound views are cleared. Its callback still guards
        // rlHistory against null.
        if (keyboardHelper != null)
            keyboardHelper.detach();
        super.onDestroyView();
        // Unbinding sets every bound view field to null. This is why onResume and the keyboard
        // callback check for null.
        binding.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvSearch is null once the view has been unbound.
        if (tvSearch != null) {
            KeyboardUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the fragment to be attached to an activity. Missing extras fall back to 0 and
        // -1.
        Intent intent = getActivity().getIntent();
        toolboxIndex = intent.getIntExtra("toolboxIndex", 0);
        toolboxSubIndex = intent.getIntExtra("toolboxSubIndex", -1);
        initViews();
    }

    private void openSearchResult(){
        Intent intent = new Intent(getContext(), UnsplashActivity.class);
        intent.putExtra("searchText", searchText);
        startActivity(intent);
    }

    /**
     * Builds one 44dp history row: grey text, a 1px divider aligned to the bottom, and optionally
     * a 44dp delete icon. The caller sets the row's own layout params and click handler.
     */
    private RelativeLayout createHistoryRow(String text, boolean deletable) {
        RelativeLayout layout = new RelativeLayout(suggestedLayout.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xffaaaaaa);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(textView, layoutParams);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(0xff605963);
        RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lineViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(lineView, lineViewParams);

        if (deletable) {
            ImageView deleteButton = new ImageView(getContext());
            RelativeLayout.LayoutParams deleteButtonLayoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(44), ScreenUtil.dpToPx(44));
            deleteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 15);
            layout.addView(deleteButton, deleteButtonLayoutParams);

            deleteButton.setImageResource(R.drawable.icon_search_history_delete);
            deleteButton.setScaleType(ImageView.ScaleType.CENTER);

            deleteButton.setOnClickListener(v -> {
                // Removes by string value, so the first equal entry is dropped. The history is
                // then saved and both lists are rebuilt.
                SearchHistoryManager.instance.recentSearches.remove(text);
                SearchHistoryManager.instance.saveHistory();
                refreshHistory();
            });
        }

        return layout;
    }

    /**
     * Looks up the filter for the PictureFilterItem at toolboxSubIndex. An unknown filter or a
     * downloaded one picks the photo at once. A failed one starts a download behind a loading
     * dialog. Any other state, such as ING, only shows a downloading tip.
     */
    private void useFilterOrDownload(String url) {
        Feature.Params params = ((PictureFilterItem) PictureDemoHelper.instance.getFilters().get(toolboxSubIndex)).params;
        Filter filter = ConfigManager.getInstance().getFilterById(params.filterId);
        if (filter == null) {
            onItemPicked(url);
            return;
        }
        if (filter.downloadState == DownloadState.SUCCESS) {
            onItemPicked(url);
        } else if (filter.downloadState == DownloadState.FAIL) {
            // The dialog doubles as a guard. If it has been dismissed before the download
            // succeeds, the photo is not picked.
            LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            DownloadManager.getInstance().download(
                    filter.tag,
                    filter.getImageUrl(),
                    filter.getImagePath(),
                    (tag, totalBytesWritten, totalBytesExpectedToWrite, state) -> {
                        if (state == DownloadState.SUCCESS) {
                            // Download callbacks are moved to the UI thread before touching filter
                            // state or dialogs.
                            ThreadUtils.runOnUiThread(() -> {
                                filter.downloadState = DownloadState.SUCCESS;
                                ConfigManager.getInstance().updateFilterState(filter);
                                if (dialog != null && dialog.isShowing()) {
                                    // Picks only while the dialog is still showing. The filter is
                                    // marked SUCCESS and saved either way, so a later tap picks
                                    // directly.
                                    onItemPicked(url);
                                    dialog.dismiss();
                                }
                            });
                        } else if (state == DownloadState.FAIL) {
                            Log.e("download failed", filter.getImageUrl());
                            ThreadUtils.runOnUiThread(() -> {
                                // A fragment the user has left has no context to show the tip in.
                                if (isAdded()) {
                                    new ErrorTipsDialog(getContext(), getString(R.string.Something_went_wrong), getString(R.string.Got_it)).show();
                                }
                                // Resetting to FAIL lets the next tap retry the download.
                                filter.downloadState = DownloadState.FAIL;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Progress and any other states are only logged.
                            Log.e(tag, totalBytesWritten + "--" + totalBytesExpectedToWrite + "--" + state);
                        }
                    }
            );
            // Marks the download as in progress once it has been requested. A repeat tap then
            // reaches the downloading tip instead of starting a second download.
            filter.downloadState = DownloadState.ING;
        } else {
            new ErrorTipsDialog(getContext(), getString(R.string.Downloading), getString(R.string.Got_it)).show();
        }
    }

    private void initViews() {
        if (pickMode) {
            container.setBackgroundColor(0xff010013);
        }
        // Set after ButterKnife has bound ivDelete, so this replaces the bound debounced listener.
        // It clears the query and reloads the grid.
        ivDelete.setOnClickListener(view -> {
            tvSearch.setText("");
            searchText = "";
            KeyboardUtils.hideKeyboard(getActivity());
            refreshQueryResults();
        });

        tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either action id 3 or an Enter key-down counts as a submit. Other events return
                // false and are left to the system.
                if ((actionId == 3) || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    StatsTracker.logPageEvent("首页", "新建项目", "点击搜索");
                    // Only spaces are stripped for the blank check. For example, "   " only hides
                    // the keyboard, while "  cats " becomes the query "cats" after trim.
                    if (tvSearch.getText().toString().replace(" ", "").length() == 0) {
                        KeyboardUtils.hideSoftInput(v);
                        return true;
                    }
                    Log.e("UnsplashFragment", "onEditorAction: " + tvSearch.getText());
                    searchText = tvSearch.getText().toString().trim();
                    // A query is added to history only if it is not already there, so repeats do
                    // not duplicate rows.
                    if (!SearchHistoryManager.instance.recentSearches.contains(searchText)) {
                        SearchHistoryManager.instance.addSearch(searchText);
                        refreshHistory();
                    }
                    KeyboardUtils.hideSoftInput(tvSearch);
                    openSearchResult();
                    return true;
                }
                return false;
            }
        });
        tvSearch.setOnClickListener(view -> Log.e("UnsplashFragment", "initView: " + view));
        // Follows the same submit path as the editor action, minus the return value.
        ivSearch.setOnClickListener(view -> {
            StatsTracker.logPageEvent("首页", "新建项目", "点击搜索");
            if (tvSearch.getText().toString().replace(" ", "").length() == 0) {
                KeyboardUtils.hideSoftInput(view);
                return;
            }
            Log.e("UnsplashFragment", "onEditorAction: " + tvSearch.getText());
            searchText = tvSearch.getText().toString().trim();
            if (!SearchHistoryManager.instance.recentSearches.contains(searchText)) {
                SearchHistoryManager.instance.addSearch(searchText);
                refreshHistory();
            }
            KeyboardUtils.hideSoftInput(tvSearch);
            openSearchResult();
        });
        // The reported state is used as a height. The keyboard counts as shown when fullHeight
        // minus it exceeds the status bar plus nav bar. Example: fullHeight 2000, state 1200, bars
        // 60+100 gives 800, which shows the history. A state of 1900 gives 100, which hides it.
        keyboardHelper = KeyboardHeightWatcher.attach(getActivity(), new KeyboardHeightWatcher.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardStateChanged(int state, boolean visible, View editText) {
                Log.i("UnsplashFragment", "keyBoardHeightListener: fullHeight = " + MyApplication.fullHeight + ",height = " + state + ",statusBarHeight=" + MyApplication.statusBarHeight + ",display=" + MyApplication.displayHeight + ",nav=" + MyApplication.navBarHeight);
                int realKeyBoardHeight = MyApplication.fullHeight - state;
                if (realKeyBoardHeight != 0 && realKeyBoardHeight > MyApplication.statusBarHeight + MyApplication.navBarHeight) {
                    if (rlHistory != null) {
                        rlHistory.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rlHistory != null) {
                        rlHistory.setVisibility(View.GONE);
                    }
                }
            }

        });
        // Replaces any listener already on the singleton, so the most recently initialised
        // fragment receives the selections. A null context or any exception from getContext stops
        // handling.
        SearchHistoryManager.instance.itemSelectListener = new SearchHistoryManager.ItemSelectListener() {
            @Override
            public void onItemSelected(UnsplashItem item, String url) {
                try {
                    if (getContext() == null)
                        return;
                } catch (Exception e) {
                    return;
                }
                if (pickMode) {
                    if (pickListener != null) {
                        pickListener.onItemPicked(UnsplashFragment.this, item, url);
                    }
                    return;
                }

                // Only toolbox 9 with a real sub index goes through the filter download check.
                if (toolboxIndex == 9 && toolboxSubIndex != -1) {
                    useFilterOrDownload(url);
                    return;
                }
                onItemPicked(url);
            }
        };
        queryAdapter = new UnsplashQueryAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rvFileItem.setLayoutManager(layoutManager);
        rvFileItem.setHasFixedSize(true);
        rvFileItem.setAdapter(queryAdapter);
        queryAdapter.setQueryItemClickListener(new UnsplashQueryAdapter.QueryItemClickListener() {
            @Override
            public void onQueryItemClick(UnsplashQueryItem item) {
                KeyboardUtils.hideSoftInput(tvSearch);
                searchText = item.query;
                openSearchResult();
            }
        });

        // Both lists and the grid are filled from the singleton's current data on first show.
        refreshHistory();
        refreshQueryResults();
    }

    /**
     * Clears and rebuilds both lists. Suggestions are not deletable. Recent searches are deletable
     * and listed in the singleton's order.
     */
    private void refreshHistory() {
        suggestedLayout.removeAllViews();
        // The suggestions are copied so each row's click handler reads from the list it was built
        // from.
        List<String> selectStr = new ArrayList<>();
        selectStr.addAll(SearchHistoryManager.instance.getSuggestions());
        for (int i = 0; i < selectStr.size(); i++) {
            int finalI = i;
            RelativeLayout suggested = createHistoryRow(selectStr.get(i), false);
            suggested.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));
            suggested.setOnClickListener(view -> {
                KeyboardUtils.hideKeyboard(getActivity());
                searchText = selectStr.get(finalI);
                tvSearch.setText(selectStr.get(finalI));
                openSearchResult();
            });
            suggestedLayout.addView(suggested);
        }

        recentLayout.removeAllViews();
        for (int i = 0; i < SearchHistoryManager.instance.recentSearches.size(); i++) {
            int finalI = i;
            RelativeLayout recently = createHistoryRow(SearchHistoryManager.instance.recentSearches.get(i), true);
            recently.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));
            recentLayout.addView(recently);
            recently.setOnClickListener(view -> {
                KeyboardUtils.hideKeyboard(getActivity());
                // Reads the entry by its index when tapped. Rows are rebuilt after every add or
                // delete made here.
                searchText = SearchHistoryManager.instance.recentSearches.get(finalI);
                tvSearch.setText(SearchHistoryManager.instance.recentSearches.get(finalI));
                openSearchResult();
            });
        }
    }

    private void refreshQueryResults() {
        queryAdapter.setData(SearchHistoryManager.instance.getQueryItems());
    }

    /**
     * Only ivBack is acted on. ivDelete's bound listener is replaced in initViews.
     */
    @OnClick({R.id.ivBack, R.id.ivDelete})
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            // In pick mode, back cancels through pickListener and leaves the activity running.
            // Otherwise the activity finishes with RESULT_CANCELED.
            if (pickMode) {
                KeyboardUtils.hideKeyboard(getActivity());
                if (pickListener != null) {
                    pickListener.onCancel(this);
                }
                return;
            }
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }
    }

    //choose mode related
    public interface UnsplashFragmentListener {
        void onCancel(UnsplashFragment fragment);

        void onItemPicked(UnsplashFragment fragment, UnsplashItem unsplashItem, String url);
    }

    /**
     * May be null, and each use checks for null. It is used only when pickMode is true.
     */
    public UnsplashFragmentListener pickListener;
}
