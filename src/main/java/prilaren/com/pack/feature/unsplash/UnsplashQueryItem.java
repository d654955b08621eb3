/*
 * Holds one suggested query string; the empty constructor leaves it null.
 */
package prilaren.com.pack.feature.unsplash;

/**
 * A suggested photo search.
 */
public class UnsplashQueryItem {
    public String query;

    public UnsplashQueryItem() {
    }

    public UnsplashQueryItem(String query) {
        this.query = query;
    }
}
