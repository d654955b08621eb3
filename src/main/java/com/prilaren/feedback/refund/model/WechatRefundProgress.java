/*
 * A timeline node formats gmtCreate as epoch milliseconds.
 */
package com.prilaren.feedback.refund.model;

/**
 * One step of a refund: progressStatus 0 pending, 1 refunded, else refused (shortText gives why).
 */
public class WechatRefundProgress {
    public int progressStatus;
    public String shortText;
    public long gmtCreate;
}
