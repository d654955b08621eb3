/*
 * Plain holder filled from a server reply; the flag defaults to false.
 */
package com.prilaren.feedback.http.response;

/**
 * Extra settings of a question reply; withRefund shows the refund entry under the reply.
 */
public class RefundExtend {
    public boolean withRefund;
}
