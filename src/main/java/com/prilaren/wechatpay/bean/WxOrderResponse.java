/*
 * Seven public String fields; even timeStamp is carried as text, not as a number.
 */
package com.prilaren.wechatpay.bean;

public class WxOrderResponse {

    public String orderId;
    public String sign;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
}
