/*
 * Keeps two string lists and decides at each count and bind which one is on screen: a non-empty
 * match list wins, otherwise the recent searches show. Both setters copy into the adapter's own
 * lists and refresh everything, so later changes to the caller's lists have no effect. Row taps
 * and remove taps pass the row's text, not its position, to the listener.
 */
package prilaren.com.pack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows under the template search box: the category matches of the typed text, or, while there
 * are none, the recent searches, each with a remove button.
 */
public class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.ViewHolder> {
    private final List<String> suggestions = new ArrayList<>();
    private final List<String> matches = new ArrayList<>();
    private OnSuggestionListener listener;

    public void setListener(OnSuggestionListener listener) {
        this.listener = listener;
    }

    /** The recent searches, shown while there are no matches. */
    public void setSuggestions(List<String> suggestions) {
        this.suggestions.clear();
        if (suggestions != null) {
            this.suggestions.addAll(suggestions);
        }
        notifyDataSetChanged();
    }

    public void setMatches(List<String> matches) {
        this.matches.clear();
        if (matches != null) {
            this.matches.addAll(matches);
        }
        notifyDataSetChanged();
    }

    /**
     * The single switch used by both getItemCount and onBindViewHolder, so the count and the bound
     * rows always come from the same list.
     */
    private boolean showingMatches() {
        return !matches.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showingMatches() ? matches.size() : suggestions.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean match = showingMatches();
        // The text is captured here so both click lambdas report the string that was bound to this
        // row.
        String text = match ? matches.get(position) : suggestions.get(position);
        holder.tvSuggestion.setText(text);
        // Matches have no remove button; only recent searches can be removed.
        holder.ivRemove.setVisibility(match ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSuggestionClick(text);
            }
        });
        holder.ivRemove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSuggestionRemove(text);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvSuggestion;
        final View ivRemove;

        ViewHolder(View itemView) {
            super(itemView);
            tvSuggestion = itemView.findViewById(R.id.tvSuggestion);
            ivRemove = itemView.findViewById(R.id.ivRemove);
        }
    }

    public interface OnSuggestionListener {
        void onSuggestionClick(String text);

        void onSuggestionRemove(String text);
    }
}
