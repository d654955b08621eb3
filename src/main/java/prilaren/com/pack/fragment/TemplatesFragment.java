/*
 * Builds the templates screen: a search box with a suggestion panel above a list of template
 * groups. Typing matches the text against template group categories, and each search or tapped
 * suggestion gathers the matching groups' templates into one result group, which is opened in a
 * results screen. The last searches are kept newest first and saved through UserData. The group
 * list is reordered on a background thread from the current preference group's ordering, then
 * shown on the UI thread, and the reorder runs again when a matching EventBus event arrives.
 */
package prilaren.com.pack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import prilaren.com.pack.activity.TemplatesSearchActivity;
import prilaren.com.pack.activity.collage.CollageTemplatesMoreActivity;
import prilaren.com.pack.adapter.SearchSuggestionsAdapter;
import prilaren.com.pack.adapter.TemplateGroupAdapter;
import prilaren.com.pack.bean.template.PreferenceGroup;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplatePreference;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.settings.UserData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.KeyboardHeightWatcher;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplatesFragment extends Fragment {
    @BindView(R.id.editSearch)
    EditText editSearch;
    @BindView(R.id.iconDelete)
    View iconDelete;
    @BindView(R.id.btnSearchCancel)
    View btnSearchCancel;
    @BindView(R.id.rvSearchSuggestions)
    RecyclerView rvSearchSuggestions;
    @BindView(R.id.tabSuggestions)
    View tabSuggestions;
    @BindView(R.id.tvSearchSuggestions)
    TextView tvSearchSuggestions;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView rvTemplates;


    /**
     * Attached in setupSearch and detached in onDestroyView; its callback opens and closes the
     * suggestion panel with the keyboard.
     */
    private KeyboardHeightWatcher keyboardWatcher;
    /**
     * Current suggestion matches: updateSuggestions replaces it as the user types, and
     * performSearch resolves each entry to a group.
     */
    private List<String> suggestions;
    private SearchSuggestionsAdapter suggestionsAdapter;

    private TemplateGroupAdapter templateAdapter;

    /**
     * Loaded once when the fragment instance is built; saveRecentSearch keeps it newest first and
     * writes it back after each change.
     */
    private List<String> recentSearches = UserData.getInstance().getSearchTemplateHistories();
    /**
     * Decides whether the panel header reads Recent Searches or Search Suggestions when the search
     * text is empty.
     */
    private boolean showingRecentSearches = false;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound view fields.
     */
    private Unbinder unbinder;


    private void saveRecentSearch(String text) {
        if (text == null) {
            return;
        }

        //找到已有的相同单词 移除 重新插入
        for (int i = 0; i < recentSearches.size(); i++) {
            String item = recentSearches.get(i);
            if (item != null && text.toLowerCase().equals(item.toLowerCase())) {
                recentSearches.remove(i);
                break;
            }
        }

        // Caps the history at three: for ["a","b","c"], saving "d" drops "c" and gives
        // ["d","a","b"], while saving "B" first removes "b" and gives ["B","a","c"].
        if (recentSearches.size() >= 3) {
            recentSearches.remove(recentSearches.size() - 1);
        }

        recentSearches.add(0, text);
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setSuggestions(recentSearches);
        }

        // After any search the empty-text header switches to Recent Searches.
        showingRecentSearches = true;
        //保存搜索历史
        UserData.getInstance().setSearchTemplateHistories(recentSearches);
    }

    private void removeRecentSearch(String text) {
        if (text == null) {
            return;
        }

        // Unlike saveRecentSearch, this removal is exact and case sensitive and removes only the
        // first equal entry.
        recentSearches.remove(text);
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setSuggestions(recentSearches);
        }
        // 从搜索历史移除
        UserData.getInstance().setSearchTemplateHistories(recentSearches);
    }

    private void performSearch() {
        List<TemplateProject> resultTemplates = new ArrayList<>();
        List<String> resultNames = new ArrayList<>();

        // Uses the matches already shown for the typed text, so a search for "post" gathers every
        // group whose name contains "post".
        for (String key : suggestions) {
            if (key == null) {
                continue;
            }

            TemplateGroup group = findTemplateGroup(key);
            if (group != null) {
                if (group.items != null) {
                    resultTemplates.addAll(group.items);
                }
                if (group.itemNames != null) {
                    resultNames.addAll(group.itemNames);
                }
            }
        }

        // The raw typed text becomes the result group's title and the saved history entry, even if
        // nothing matched.
        String key = editSearch.getText().toString();
        TemplateGroup searchResult = new TemplateGroup(key, resultTemplates, resultNames);
        openSearchResults(searchResult);

        // 保存刚刚搜索的关键词
        saveRecentSearch(key);

        // Logs whether the search found any templates, based on the combined template list.
        StatsTracker.logPageEvent("搜索", key, "命中:" + (resultTemplates.size() == 0 ? "否" : "是"));
    }

    private TemplateGroup findTemplateGroup(String category) {
        // Copies the configured list so prepending the collage group does not change what
        // ConfigManager holds.
        List<TemplateGroup> groups = new ArrayList<>(ConfigManager.getInstance().getTemplateGroups());
        groups.add(0, TemplateGroup.collageTemplateGroup);

        TemplateGroup result = null;
        for (TemplateGroup group : groups) {
            // Per group, the localized name is tried before the raw category, and the first group
            // matching either one wins; the category argument must not be null.
            if (group.localizedCategory != null) {
                String ltcCategory = group.getLcName();
                if (ltcCategory != null && ltcCategory.toLowerCase().equals(category.toLowerCase())) {
                    result = group;
                    break;
                }
            }

            // Comparison is whole-string and case-insensitive, unlike the substring test in
            // findMatchingCategories.
            if (group.category != null && group.category.toLowerCase().equals(category.toLowerCase())) {
                result = group;
                break;
            }
        }

        return result;
    }

    private List<String> findMatchingCategories(String key) {
        List<String> matches = new ArrayList<>();

        List<TemplateGroup> groups = new ArrayList<>(ConfigManager.getInstance().getTemplateGroups());
        groups.add(0, TemplateGroup.collageTemplateGroup);

        for (TemplateGroup group : groups) {
            if (group.localizedCategory != null) {
                String ltcCategory = group.getLcName();
                // Substring test: a group contributes its localized name if that matches,
                // otherwise its raw category if that matches, so each group adds at most one
                // entry.
                if (ltcCategory != null && ltcCategory.toLowerCase().contains(key.toLowerCase())) {
                    matches.add(ltcCategory);
                    continue;
                }
            }

            if (group.category != null && group.category.toLowerCase().contains(key.toLowerCase())) {
                matches.add(group.category);
            }
        }

        return matches;
    }

    private void setupSearch() {
        // Both the keyboard's search action and a hardware Enter key start a search; returning
        // true consumes the action.
        editSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                performSearch();
                return true;
            }
            return false;
        });

        // The panel is shown only while the keyboard is open.
        keyboardWatcher = KeyboardHeightWatcher.attach(getActivity(), (keyboardHeight, isOpen, view) -> {
            final View searchCancel = btnSearchCancel;
            // The view fields become null after unbind, so a late keyboard callback does nothing.
            if (searchCancel == null) {
                return;
            }

            if (isOpen) {
                searchCancel.setVisibility(View.VISIBLE);
                tabSuggestions.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams llp = tabSuggestions.getLayoutParams();
                // Sizes the panel to the keyboard height minus 80 dp.
                llp.height = keyboardHeight - ScreenUtil.dpToPx(80.0F);
                tabSuggestions.setLayoutParams(llp);
                updateSuggestions(editSearch.getText().toString());
            } else {
                searchCancel.setVisibility(View.GONE);
                tabSuggestions.setVisibility(View.INVISIBLE);
            }
        });


        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                if (key.length() == 0) {
                    iconDelete.setVisibility(View.GONE);
                } else {
                    iconDelete.setVisibility(View.VISIBLE);
                }

                // Every edit refreshes the matches, so the list tracks the text as it is typed.
                updateSuggestions(key);
            }
        });

        // Clears the text and the suggestion list but leaves the keyboard open.
        iconDelete.setOnClickListener(v -> {
            editSearch.setText("");
            updateSuggestions("");
        });

        // Clearing the text and hiding the keyboard makes the keyboard watcher hide the panel and
        // this button.
        btnSearchCancel.setOnClickListener(v -> {
            editSearch.setText("");
            KeyboardUtils.hideKeyboard(editSearch);
        });

        // Starting state: no text, keyboard closed, so the delete icon, cancel button and panel
        // are all hidden.
        iconDelete.setVisibility(View.GONE);
        btnSearchCancel.setVisibility(View.GONE);
        tabSuggestions.setVisibility(View.INVISIBLE);

        suggestionsAdapter = new SearchSuggestionsAdapter();
        suggestionsAdapter.setListener(new SearchSuggestionsAdapter.OnSuggestionListener() {
            @Override
            public void onSuggestionClick(String text) {
                if (text == null) {
                    return;
                }

                List<TemplateProject> resultTemplates = new ArrayList<>();
                List<String> resultNames = new ArrayList<>();
                // A tapped suggestion is matched by substring again, so tapping "Post" also pulls
                // in every other group whose name contains "post".
                List<String> matches = findMatchingCategories(text);
                for (String category : matches) {
                    if (category == null) {
                        continue;
                    }

                    TemplateGroup group = findTemplateGroup(category);
                    if (group != null) {
                        if (group.items != null) {
                            resultTemplates.addAll(group.items);
                        }
                        if (group.itemNames != null) {
                            resultNames.addAll(group.itemNames);
                        }
                    }
                }

                TemplateGroup searchResult = new TemplateGroup(text, resultTemplates, resultNames);
                openSearchResults(searchResult);
                // 保存刚刚搜索的关键词
                saveRecentSearch(text);

                // Here the hit check reads the result group's items rather than the local list.
                StatsTracker.logPageEvent("搜索", text, "命中:" + (searchResult.items.size() == 0 ? "否" : "是"));
            }

            @Override
            public void onSuggestionRemove(String text) {
                removeRecentSearch(text);
            }
        });

        // 初始化suggestion list数据
        showingRecentSearches = (suggestions != null && !suggestions.isEmpty());

        // Picks the header label and, when no suggestions exist yet, seeds the suggestion list
        // with three fixed terms.
        if (showingRecentSearches) {
            tvSearchSuggestions.setText(R.string.Recent_Searches);
        } else {
            suggestions = new ArrayList<>(Arrays.asList("Facebook Cover", "Instagram Post", "Social Media"));
            tvSearchSuggestions.setText(R.string.Search_Suggestions);
        }

        // The adapter's suggestions are the saved history, while its matches come from
        // updateSuggestions.
        suggestionsAdapter.setSuggestions(recentSearches);

        rvSearchSuggestions.setLayoutManager(new LinearLayoutManager(getContext()));
        rvSearchSuggestions.setHasFixedSize(true);
        rvSearchSuggestions.setAdapter(suggestionsAdapter);
    }


    /**
     * Must run after the views are bound, since it sets up rvTemplates and then starts the first
     * reload.
     */
    private void setupTemplateList() {
        templateAdapter = new TemplateGroupAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvTemplates.setLayoutManager(layoutManager);
        rvTemplates.setHasFixedSize(true);
        rvTemplates.setAdapter(templateAdapter);

        reloadTemplates();

        // Pull-to-refresh and load-more are switched off, so the layout acts only as a container
        // for the list.
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    private void initViews() {
        setupSearch();
        setupTemplateList();
    }

    /**
     * Rebuilds the match list for the given text and sets which of the list and the header is
     * visible.
     */
    private void updateSuggestions(String key) {
        if (suggestions == null) {
            suggestions = new ArrayList<>();
        } else {
            suggestions.clear();
        }

        // Defaults to showing the list and hiding the header; the branches below change this.
        rvSearchSuggestions.setVisibility(View.VISIBLE);
        tvSearchSuggestions.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(key)) {
            // Assigns a new list, so the list cleared above is dropped when the text is not empty.
            suggestions = findMatchingCategories(key);

            if (suggestions.isEmpty()) {
                rvSearchSuggestions.setVisibility(View.GONE);
            }
        } else {
            // Empty text shows the header instead of matches; the list cleared above is passed on
            // as the matches.
            tvSearchSuggestions.setVisibility(View.VISIBLE);
            if (showingRecentSearches) {
                tvSearchSuggestions.setText(R.string.Recent_Searches);
            } else {
                tvSearchSuggestions.setText(R.string.Search_Suggestions);
            }
        }
        // Guards calls made before setupSearch has created the adapter.
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setMatches(suggestions);
        }
    }

    /**
     * LinkedHashSet drops repeats by equals and hashCode while keeping each group's first
     * position, so [A,B,A] becomes [A,B].
     */
    private List<TemplateGroup> distinctGroups(List<TemplateGroup> originGroups) {
        LinkedHashSet<TemplateGroup> groupSet = new LinkedHashSet<>(originGroups);
        List<TemplateGroup> distinctGroups = new ArrayList<>(groupSet);

        return distinctGroups;
    }

    /**
     * A result with names but no templates opens the collage screen; all other results, including
     * empty ones, open the search results screen.
     */
    private void openSearchResults(TemplateGroup searchResult) {
        if (searchResult.items.isEmpty() && !searchResult.itemNames.isEmpty()) {
            Intent intent = new Intent(getContext(), CollageTemplatesMoreActivity.class);
            intent.putExtra("templateGroup", searchResult);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), TemplatesSearchActivity.class);
            intent.putExtra("templateGroup", searchResult);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_templates, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registering here pairs with unregistering in onDestroyView, so events reach only a
        // fragment with a live view.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The watcher is detached first so its callback stops before the views are unbound.
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
        }

        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Redraws the template list when the screen comes back into view.
        super.onResume();
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTemplatePreference(BaseEvent event) {
        // Only this one event type starts a reload; other event types are ignored.
        if (event.getEventType() == 1002) {
            reloadTemplates();
        }
    }

    /**
     * 读取对应的preference group
     * 排序
     * 更新界面
     */
    public void reloadTemplates() {
        // Reading and reordering run in the background; only the adapter update goes to the UI
        // thread.
        ThreadUtils.runInBackground(() -> {
            int preferenceGroupId = TemplatePreference.getPreferenceGroupId();

            // 取出当前preference group对应的偏好列表
            List<TemplatePreference> preferences = null;
            // Takes the preference list of the first preference group whose id equals the current
            // id; if none matches the order is left unchanged.
            for (PreferenceGroup group : ConfigManager.getInstance().getPreferenceGroups()) {
                if (group.groupId == preferenceGroupId) {
                    preferences = group.groups;
                    break;
                }
            }

            if (preferences != null) {
                // 当前的template groups
                List<TemplateGroup> originGroups = new ArrayList<>(ConfigManager.getInstance().getTemplateGroups());

                // Buckets are keyed by each preference's hashCode, so two preferences with equal
                // hash codes share one bucket.
                SparseArray<List<TemplateGroup>> modelGourpsMap = new SparseArray<>();
                //从表单目录中筛选
                for (TemplateGroup templateGroup : originGroups) {
                    if (templateGroup.category == null) {
                        continue;
                    }
                    //将templateGroup按照preference中的category分配
                    for (TemplatePreference preference : preferences) {
                        // A bucket is created for every preference on each pass, whether or not
                        // this group matches it.
                        List<TemplateGroup> groups = modelGourpsMap.get(preference.hashCode());
                        if (groups == null) {
                            groups = new ArrayList<>();
                            modelGourpsMap.put(preference.hashCode(), groups);
                        }

                        // A group matching the preference category is added once; otherwise it is
                        // added once for every substitution equal to its category, ignoring case.
                        if (preference.category != null && preference.category.toLowerCase().equals(templateGroup.category.toLowerCase())) {
                            groups.add(templateGroup);
                        } else if (preference.substitutions != null) {
                            for (String substitution : preference.substitutions) {
                                if (substitution.toLowerCase().equals(templateGroup.category.toLowerCase())) {
                                    groups.add(templateGroup);
                                }
                            }
                        }

                        modelGourpsMap.put(preference.hashCode(), groups);
                    }
                }

                //找到代表优先级的category，将表单按优先级插入
                List<TemplateGroup> reSortGroups = new ArrayList<>();
                // Concatenates buckets in preference order: with preferences [Food, Travel with
                // substitution "Trip"] and groups [Trip, Sale, Food], the buckets give [Food,
                // Trip].
                for (TemplatePreference preference : preferences) {
                    // Every preference gets a bucket only when at least one group has a category.
                    // Otherwise get returns null and the preference is skipped.
                    List<TemplateGroup> bucket = modelGourpsMap.get(preference.hashCode());
                    if (bucket != null) {
                        reSortGroups.addAll(bucket);
                    }
                }
                // removeAll takes out every copy of a placed group, so unmatched groups keep their
                // original order at the end, giving [Food, Trip, Sale] in the example.
                originGroups.removeAll(reSortGroups);
                reSortGroups.addAll(originGroups);

                // 显示的新group
                ConfigManager.getInstance().setTemplateGroups(distinctGroups(reSortGroups));
            }

            // Runs even when no preference list was found, in which case it shows the groups
            // ConfigManager already holds.
            ThreadUtils.runOnUiThread(() -> {
                // Skips the update when no adapter has been set up.
                if (templateAdapter == null) {
                    return;
                }

                List<TemplateGroup> groups = ConfigManager.getInstance().getTemplateGroups();
                templateAdapter.setGroups(groups);
            });
        });

    }

}
