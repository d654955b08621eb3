/*
 * Holder for the reasons reply; a null or empty list makes the form use its own.
 */
package com.prilaren.feedback.http.response;

import java.util.List;

/**
 * The refund reasons the server offers for the form's reason menu.
 */
public class WechatRefundReasonResponse {
    public List<String> reasons;
}
