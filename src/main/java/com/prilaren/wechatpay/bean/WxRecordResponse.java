package com.prilaren.wechatpay.bean;

import java.util.List;

/**
 * Wraps a list of WxVipItem entries in one record field.
 */
public class WxRecordResponse {

    public List<WxVipItem> record;

}
