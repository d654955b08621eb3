/*
 * Pairs one refund order with the list of its progress steps.
 */
package com.prilaren.feedback.refund.model;

import java.util.List;

/**
 * A refund with its steps, newest first.
 */
public class WechatRefundProgressDto {
    public WechatRefund refund;
    public List<WechatRefundProgress> refundProgressList;
}
