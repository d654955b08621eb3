/*
 * Both methods default to doing nothing, so implementers override only the tap they handle.
 */
package com.prilaren.feedback.message.callback;

/**
 * A tap on a refund entry: the chat's entry calls onRefundEntryClick, a refused refund step onAction.
 */
public interface RefundEntryCallback {
    default void onRefundEntryClick() {
    }

    default void onAction() {
    }
}
