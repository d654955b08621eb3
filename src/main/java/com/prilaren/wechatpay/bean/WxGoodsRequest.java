/*
 * Carries a single long time field and no other data.
 */
package com.prilaren.wechatpay.bean;

public class WxGoodsRequest {

    public long time;
}
