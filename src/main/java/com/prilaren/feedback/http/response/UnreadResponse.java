/*
 * Reply to the unread count query; checkUnread reads unreadCount from it.
 */
package com.prilaren.feedback.http.response;

public class UnreadResponse {
    public int unreadCount;
}
