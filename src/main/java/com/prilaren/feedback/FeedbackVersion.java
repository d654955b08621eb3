/*
 * The two build variants the feedback code can be set to; no other values exist.
 */
package com.prilaren.feedback;

/**
 * Which build the feedback screens serve: the international (GP) one or the China (CN) one.
 */
public enum FeedbackVersion {
    VERSION_GP,
    VERSION_CN
}
