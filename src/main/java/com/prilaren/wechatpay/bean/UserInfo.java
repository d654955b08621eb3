package com.prilaren.wechatpay.bean;

import c.c.a.a.t;

/**
 * Profile bean; the annotation maps the JSON names openid and headimgurl.
 */
public class UserInfo {
    @t(value = "openid")
    public String openId;
    public String unionid;
    public String nickname;
    public int sex;
    @t(value = "headimgurl")
    public String avatar;

}
