/*
 * Reports whether a send succeeded, as one boolean with no error detail.
 */
package com.prilaren.feedback.message.callback;

public interface SendResultCallback {
    void onResult(boolean success);
}
