/*
 * Single-method callback that receives a result of type T.
 */
package com.prilaren.crashdebug;

public interface ResultCallback<T> {
    void onResult(T t);

}
