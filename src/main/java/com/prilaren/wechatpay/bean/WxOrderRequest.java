/*
 * Bundles unionId, orderId, goodsId and deviceCode strings with an int op.
 */
package com.prilaren.wechatpay.bean;

public class WxOrderRequest {

    public String unionId;
    public String orderId;
    public int op;
    public String goodsId;
    public String deviceCode;
}
