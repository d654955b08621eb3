/*
 * Chat message model that LitePal persists through DataSupport and Jackson maps, with factory
 * methods for option lists, ask prompts, automatic replies and user text. The message kind is
 * stored as the integer typeValue and decoded on each getType call, while the type enum field is
 * only set alongside it. Reply classification combines the legacy autoFlag, flags in extendMap,
 * the sender and user ids, and the unstored msgTypeFlag.
 */
package com.prilaren.feedback.message;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.feedback.http.response.AppQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class Message extends DataSupport {

    /**
     * Marked ignored so LitePal does not map these constants as columns.
     */
    @Column(ignore = true)
    public static final int NORMAL_MESSAGE = 0;
    @Column(ignore = true)
    public static final int AUTO_MESSAGE_FLAG = 1;
    @Column(ignore = true)
    public static final int EXTEND_MAP_YES_VALUE = 1;
    @Column(ignore = true)
    public static final String KEY_KEYWORD_FLAG = "kwReplyFlag";

    private long msgId;
    private String msgContent;
    private long senderId;
    private long sendTime;
    /**
     * -1 means no question is linked; getRequestQidString then yields "qid--1".
     */
    private long qid = -1;
    private int typeValue;
    private List<AppQuestion> questions;
    private long uid;
    @Deprecated
    private int autoFlag;
    /**
     * Keys are ReplyType names or KEY_KEYWORD_FLAG; only EXTEND_MAP_YES_VALUE marks a flag as set,
     * and a missing key or any other value counts as unset.
     */
    private Map<String, Integer> extendMap;

    private boolean showed;
    private boolean withRefund;
    private boolean userMessage;
    private int boutEnd;
    private int hasMail;

    /**
     * Excluded from storage and JSON. It starts as REPLY_DEF, and within this class only the
     * three-argument auto-reply factory changes it.
     */
    @JsonIgnore
    @Column(ignore = true)
    public ReplyType msgTypeFlag = ReplyType.REPLY_DEF;

    public enum ReplyType {
        REPLY_QUES,
        REPLY_KW,
        REPLY_DEF
        ;
    }

    /**
     * Set together with typeValue by the factories and setType, but getType decodes typeValue
     * instead of reading this field.
     */
    private MessageType type;

    /**
     * Option and ask messages get no send time, so sendTime stays 0 until a setter changes it.
     */
    @JsonIgnore
    public static Message createOptionMessage(List<AppQuestion> data) {
        Message message = new Message();
        message.type = MessageType.OPTION;
        // typeValue is the persisted form, so each factory copies it from the enum; without this
        // step getType would decode the default 0.
        message.typeValue = message.type.typeValue;
        message.questions = data;
        return message;
    }

    @JsonIgnore
    public static Message createAskMessage() {
        Message message = new Message();
        message.type = MessageType.ASK;
        message.typeValue = message.type.typeValue;
        // Ask messages carry empty text rather than null content.
        message.msgContent = "";
        return message;
    }

    @JsonIgnore
    public static Message createAutoReplyTextMessage(String msg, @NonNull ReplyType replyType, boolean
            withRefund) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.msgTypeFlag = replyType;
        message.typeValue = message.type.typeValue;
        message.msgContent = msg;
        message.withRefund = withRefund;
        // Stamped with the current wall-clock time in milliseconds.
        message.setSendTimeCurMs();
        return message;
    }

    @JsonIgnore
    public static Message createAutoReplyTextMessage(String msg) {
        return createAutoReplyTextMessage(msg, ReplyType.REPLY_DEF, false);
    }

    @JsonIgnore
    public static Message createUserTextMessage(String msg) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.typeValue = message.type.typeValue;
        message.msgContent = msg;
        // The explicit flag marks the message as the user's even before senderId and uid are set.
        message.userMessage = true;
        message.setSendTimeCurMs();
        return message;
    }

    @JsonIgnore
    public void addKeywordFlag() {
        if (extendMap == null) {
            // Created on first use, so messages without flags keep a null map, which isAutoReply
            // treats as a legacy message when autoFlag is set.
            extendMap = new HashMap<>(2);
        }
        extendMap.put(KEY_KEYWORD_FLAG, EXTEND_MAP_YES_VALUE);
    }

    public int getAutoFlag() {
        return autoFlag;
    }

    public int getBoutEnd() {
        return boutEnd;
    }

    public String getContent() {
        return msgContent;
    }

    public Map getExtendMap() {
        return extendMap;
    }

    /**
     * Uses the default locale's date and time style and time zone, building a new formatter on
     * each call.
     */
    public String getFormatTime() {
        return SimpleDateFormat.getDateTimeInstance().format(new Date(this.sendTime));
    }

    public int getHasMail() {
        return hasMail;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getQid() {
        return qid;
    }

    public List<AppQuestion> getQuestions() {
        return questions;
    }

    /**
     * Example: qid 42 gives "qid-42".
     */
    public String getRequestQidString() {
        return "qid-" + qid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSenderId() {
        return senderId;
    }

    @JsonIgnore
    public MessageType getType() {
        return MessageType.typeForInt(typeValue);
    }

    public long getUid() {
        return uid;
    }

    @JsonIgnore
    public boolean isAskType() {
        // Decodes the stored typeValue through getType, so it also works for a loaded message.
        return getType() == MessageType.ASK;
    }

    @JsonIgnore
    public boolean isAutoReply() {
        // 兼容老消息
        if (autoFlag == AUTO_MESSAGE_FLAG && extendMap == null) {
            return true;
        }

        // 非老消息
        if (extendMap != null) {
            // 提问类型的回复消息
            Integer replyQuesFlag = extendMap.get(ReplyType.REPLY_QUES.name());
            if (replyQuesFlag != null && replyQuesFlag == EXTEND_MAP_YES_VALUE) {
                return false;
            }

            // 自定义关键词的回复消息
            Integer replyKwFlag = extendMap.get(ReplyType.REPLY_KW.name());
            if (replyKwFlag != null && replyKwFlag == EXTEND_MAP_YES_VALUE) {
                return false;
            }

            // 带有关键字的消息
            Integer kwReplyFlag = extendMap.get(KEY_KEYWORD_FLAG);
            if (kwReplyFlag != null && kwReplyFlag == EXTEND_MAP_YES_VALUE) {
                return false;
            }
        }

        // Example: senderId 7 and uid 3 returns false, while senderId 0 skips this check.
        if (senderId > 0 && senderId != uid) {
            return false;
        }

        // Messages built by the auto-reply factory with REPLY_QUES or REPLY_KW fail here.
        return msgTypeFlag == ReplyType.REPLY_DEF;
    }

    public boolean isShowed() {
        return showed;
    }

    @JsonIgnore
    public boolean isTalkBoutEnd() {
        // Only 1 marks the bout as ended; any other stored value counts as still open.
        return boutEnd == 1;
    }

    @JsonIgnore
    public boolean isUserMessage() {
        // && binds tighter than ||, so this reads userMessage || (uid > 0 && uid == senderId), and
        // a uid of 0 never matches by id.
        return userMessage || uid > 0 && uid == senderId;
    }

    public boolean isWithRefund() {
        return withRefund;
    }

    public void setAutoFlag(int autoFlag) {
        this.autoFlag = autoFlag;
    }

    public void setBoutEnd(int boutEnd) {
        this.boutEnd = boutEnd;
    }

    public void setContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setExtendMap(Map extendMap) {
        this.extendMap = extendMap;
    }

    public void setHasMail(int hasMail) {
        this.hasMail = hasMail;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setQid(long qid) {
        this.qid = qid;
    }

    public void setQuestions(List<AppQuestion> questions) {
        this.questions = questions;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendTimeCurMs() {
        this.sendTime = System.currentTimeMillis();
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    @JsonIgnore
    public void setType(MessageType type) {
        // Stores the int form first so the persisted and in-memory types agree.
        this.typeValue = MessageType.typeValueByType(type);
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @JsonIgnore
    public void setUserMessage(boolean userMessage) {
        this.userMessage = userMessage;
    }

    public void setWithRefund(boolean withRefund) {
        this.withRefund = withRefund;
    }
}
