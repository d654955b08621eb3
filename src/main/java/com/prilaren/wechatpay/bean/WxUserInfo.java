package com.prilaren.wechatpay.bean;

import c.c.a.a.t;

/**
 * Same fields and JSON mapping as UserInfo.
 */
public class WxUserInfo {
    @t(value = "openid")
    public String openId;
    public String unionid;
    public String nickname;
    public int sex;
    @t(value = "headimgurl")
    public String avatar;

}
