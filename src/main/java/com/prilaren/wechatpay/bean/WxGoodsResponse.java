/*
 * Maps String keys to WXPayGoodsBrief entries in one goods field.
 */
package com.prilaren.wechatpay.bean;

import java.util.Map;

public class WxGoodsResponse {
    public Map<String, WXPayGoodsBrief> goods;
}
