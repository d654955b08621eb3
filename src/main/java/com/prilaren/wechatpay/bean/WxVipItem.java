/*
 * Pairs an item String with an expiredTime held as a long.
 */
package com.prilaren.wechatpay.bean;

public class WxVipItem {
    public String item;
    public long expiredTime;
}
