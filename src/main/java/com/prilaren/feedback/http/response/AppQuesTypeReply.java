/*
 * Holds one reply to a question type and picks which of its three reply texts to show. The getters
 * and setters only store values. getReplayContent chooses by feedback version first and by the
 * device's default language second.
 */
package com.prilaren.feedback.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.feedback.FeedbackVersion;

import java.util.Locale;

public class AppQuesTypeReply {

    private Long appId;

    private Long qtrId;

    private Long quesId;

    private String cnReply;
    private String gpReply;
    private String gpReplyCn;
    /**
     * Starts as an empty RefundExtend, so getExtendObj returns non-null unless setExtendObj is
     * given null.
     */
    private RefundExtend extendObj = new RefundExtend();

    public Long getAppId() {
        return appId;
    }

    public String getCnReply() {
        return cnReply;
    }

    public RefundExtend getExtendObj() {
        return extendObj;
    }

    public String getGpReply() {
        return gpReply;
    }

    public String getGpReplyCn() {
        return gpReplyCn;
    }

    public Long getQtrId() {
        return qtrId;
    }

    public Long getQuesId() {
        return quesId;
    }

    /**
     * Example: a non-CN version on a device set to zh_TW has language "zh" and gets gpReplyCn,
     * while en_US gets gpReply; VERSION_CN always gets cnReply whatever the locale.
     */
    @JsonIgnore
    public String getReplayContent(FeedbackVersion feedbackVersion) {
        if (feedbackVersion == FeedbackVersion.VERSION_CN) {
            return cnReply;
        } else {
            // Only the language code is compared, so every Chinese region such as zh_CN or zh_TW
            // takes the Chinese text.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                return gpReplyCn;
            } else {
                return gpReply;
            }
        }
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCnReply(String cnReply) {
        this.cnReply = cnReply;
    }

    public void setExtendObj(RefundExtend extendObj) {
        this.extendObj = extendObj;
    }

    public void setGpReply(String gpReply) {
        this.gpReply = gpReply;
    }

    public void setGpReplyCn(String gpReplyCn) {
        this.gpReplyCn = gpReplyCn;
    }

    public void setQtrId(Long qtrId) {
        this.qtrId = qtrId;
    }

    public void setQuesId(Long quesId) {
        this.quesId = quesId;
    }
}
