/*
 * Holds a user profile read with Jackson; the openid and headimgurl keys map to openId and avatar,
 * and the other public fields match by name.
 */
package com.prilaren.wechatpay.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserInfo {
    @JsonProperty(value = "openid")
    public String openId;
    public String unionid;
    public String nickname;
    public int sex;
    @JsonProperty(value = "headimgurl")
    public String avatar;

}
