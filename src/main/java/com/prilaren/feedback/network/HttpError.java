/*
 * NETWORK means no answer came; RESPONSE covers failed answers and bodies that could not be built.
 */
package com.prilaren.feedback.network;

/**
 * Why a request failed: no answer from the server, or an answer that is not a success.
 */
public enum HttpError {
    NETWORK,
    RESPONSE
}
