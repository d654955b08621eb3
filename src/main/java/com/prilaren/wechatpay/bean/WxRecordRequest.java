/*
 * Same unionId and deviceCode pair, as its own type.
 */
package com.prilaren.wechatpay.bean;

public class WxRecordRequest {

    public String unionId;
    public String deviceCode;

}
