package com.prilaren.feedback.message.callback;

/**
 * The host app's user, handed to the feedback module through FeedbackSdk.setUserInfo.
 */
public interface UserInfo2 {
}
