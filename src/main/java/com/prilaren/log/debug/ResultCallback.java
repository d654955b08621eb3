/*
 * Receives one asynchronous result; DebugRecorder calls it on its worker thread.
 */
package com.prilaren.log.debug;

public interface ResultCallback<T> {
    void onResult(T result);
}
