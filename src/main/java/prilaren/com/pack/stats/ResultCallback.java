/*
 * Generic single-method callback receiving one result of type T.
 */
package prilaren.com.pack.stats;

public interface ResultCallback<T> {
    void onResult(T result);
}
