package prilaren.com.pack.stats.ads;

/**
 * Marker interface with no methods.
 */
public interface AdCallback {
}
