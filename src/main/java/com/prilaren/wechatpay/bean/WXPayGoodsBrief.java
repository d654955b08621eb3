package com.prilaren.wechatpay.bean;

/**
 * Describes one item: vipItem, id, price kept as a String, and subscribe.
 */
public class WXPayGoodsBrief {
    public String vipItem;
    public String id;
    public String price;
    public boolean subscribe;
}
