/*
 * Plain data holder for a refund application whose public fields callers assign directly; nothing
 * here enforces the @NonNull marks.
 */
package com.prilaren.feedback.http.request;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WechatRefundApplyRequest {

    @NonNull
    public String appId;
    @NonNull
    public String wxid;
    @NonNull
    public String refundReason;
    @NonNull
    public String refundReasonDetail;
    //交易单号
    @NonNull
    public String wxorderNum;
    @NonNull
    public float wxorderMoney;
    @NonNull
    public String token;
    @NonNull
    public List<String> dealPics = new ArrayList<>();
    public List<String> otherPics = new ArrayList<>();
}
