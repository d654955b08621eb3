/*
 * Reply body holding the list of refund progress entries.
 */
package com.prilaren.feedback.http.response;

import com.prilaren.feedback.refund.model.WechatRefundProgressDto;

import java.util.List;

public class ListRefundProgressResponse {
    public List<WechatRefundProgressDto> refundProgress;
}
