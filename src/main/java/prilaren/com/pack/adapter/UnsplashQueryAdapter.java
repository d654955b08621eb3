/*
 * Turns photo-search query items into the plain strings the suggestion list shows, and turns a
 * tapped string back into a query item for the caller's listener. The item handed back is built
 * from the text alone, not taken from the list given to setData.
 */
package prilaren.com.pack.adapter;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.unsplash.UnsplashQueryItem;

/**
 * The suggested photo searches, one row each (the suggestion rows without a remove button); a
 * tapped row hands on its query item.
 */
public class UnsplashQueryAdapter extends SearchSuggestionsAdapter {

    /**
     * Keeps the items' order, so row i shows the query of items[i].
     */
    public void setData(List<UnsplashQueryItem> items) {
        List<String> queries = new ArrayList<>();
        for (UnsplashQueryItem item : items) {
            queries.add(item.query);
        }
        setMatches(queries);
    }

    public void setQueryItemClickListener(QueryItemClickListener listener) {
        setListener(new OnSuggestionListener() {
            @Override
            public void onSuggestionClick(String text) {
                listener.onQueryItemClick(new UnsplashQueryItem(text));
            }

            // Removal is ignored; nothing is reported for it.
            @Override
            public void onSuggestionRemove(String text) {
            }
        });
    }

    public interface QueryItemClickListener {
        void onQueryItemClick(UnsplashQueryItem item);
    }
}
