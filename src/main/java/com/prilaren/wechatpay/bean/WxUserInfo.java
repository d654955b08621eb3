/*
 * Jackson fills openId from openid and avatar from headimgurl; the remaining fields bind by their
 * own names.
 */
package com.prilaren.wechatpay.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WxUserInfo {
    @JsonProperty(value = "openid")
    public String openId;
    public String unionid;
    public String nickname;
    public int sex;
    @JsonProperty(value = "headimgurl")
    public String avatar;

}
