/*
 * Serializable, so the whole order can go into an Intent extra and be read back on the other
 * screen.
 */
package com.prilaren.feedback.refund.model;

import java.io.Serializable;

/**
 * A refund order as the server keeps it; passed to the form as the WX_REFUND extra.
 */
public class WechatRefund implements Serializable {
    public String wxorderNum;
    public float wxorderMoney;
    public String wxid;
    public String refundReason;
    public String refundReasonDetail;
}
