/*
 * Pairs a unionId with a deviceCode in two String fields.
 */
package com.prilaren.wechatpay.bean;

public class WxLoginRequest {
    public String unionId;
    public String deviceCode;
}
