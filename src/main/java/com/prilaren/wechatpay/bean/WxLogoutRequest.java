/*
 * Same unionId and deviceCode pair as WxLoginRequest.
 */
package com.prilaren.wechatpay.bean;

public class WxLogoutRequest {
        public String unionId;
        public String deviceCode;
}
