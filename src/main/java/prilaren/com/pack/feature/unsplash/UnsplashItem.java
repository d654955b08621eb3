/*
 * Holds one photo's id and url in public fields; both start null.
 */
package prilaren.com.pack.feature.unsplash;

/**
 * A photo of a photo search result.
 */
public class UnsplashItem {
    public String id;
    public String url;

    public UnsplashItem() {
    }
}
