/*
 * Every server call starts from params, which adds appId and token, and goes through HttpClient
 * with a callback; callbacks read the volatile listener once into a local, so a release() between
 * check and call cannot cause a null dereference. Sending saves the user's message locally first,
 * shows it, then posts it; a successful post deletes that row and stores the server's copies,
 * while a failure leaves it for sendUnsentMessages or uploadLocalImages. Pictures take an extra
 * upload step that swaps the file path for the returned address before posting. Resolved or
 * unresolved marks live in shared preferences as a set of ids.
 */
package com.prilaren.feedback.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.http.response.UploadResponse;
import com.prilaren.feedback.message.callback.SendResultCallback;
import com.prilaren.feedback.network.HttpClient;
import com.prilaren.feedback.network.HttpError;
import com.prilaren.feedback.refund.RefundManager;
import com.prilaren.utils.AppContext;
import com.prilaren.utils.JsonUtil;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The chat's engine: loads preset questions and messages from the feedback server, sends the user's
 * text and picked questions, keeps the messages in the local store (a message still unsent has
 * msgId 0) and tells the screen through its MessageListener, from a background thread.
 */
public class MessageManager {
    private static final String HOST = "https://support.feedback.example";
    private static final MessageManager instance = new MessageManager();
    /**
     * Read from callback threads; null after release(), when every callback simply skips the
     * screen.
     */
    private volatile MessageListener listener;

    public static MessageManager getInstance() {
        return instance;
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Requests already started still run and store their results; only the notifications stop.
     */
    public void release() {
        listener = null;
    }

    /**
     * A new map per call, so keys added for one request never leak into another.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", MessageConfig.getInstance().getAppId());
        params.put("token", MessageConfig.getInstance().getToken());
        return params;
    }

    public void loadQuestions() {
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/question/list", params(), new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                MessageListener l = listener;
                if (l != null) l.onLoadFailed();
            }

            @Override
            public void onSuccess(String response) {
                List<AppQuestion> questions = null;
                try {
                    // A bad body leaves questions null, reported below as a load failure.
                    questions = JsonUtil.readValue(response, new TypeReference<List<AppQuestion>>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessageListener l = listener;
                if (l == null) return;
                if (questions == null) {
                    l.onLoadFailed();
                    return;
                }
                // All questions go into a single option message, one list item for the screen.
                List<Message> list = new ArrayList<>(1);
                list.add(Message.createOptionMessage(questions));
                l.onQuestionMessagesLoaded(list);
            }
        });
    }

    /** Shows the stored conversation; with none stored, says so. */
    public void loadCache() {
        List<Message> sent = new ArrayList<>();
        for (Message m : storedMessages()) {
            // Only messages the server has numbered count; unsent rows with msgId 0 are never
            // shown from cache.
            if (m.getMsgId() > 0) sent.add(m);
        }
        MessageListener l = listener;
        if (l == null) return;
        if (sent.isEmpty()) {
            l.onNoOfflineMessages();
        } else {
            l.onOfflineMessagesLoaded(sent);
        }
    }

    /**
     * Loads the newest page (msgId 0) or the page before the given message, and stores it. A chat
     * with no messages yet starts with the preset questions.
     */
    public void loadMessages(final long msgId) {
        Map<String, Object> params = params();
        params.put("msgId", msgId);
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/message/list", params, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                MessageListener l = listener;
                if (l == null) return;
                l.onLoadFailed();
                // The null list still reaches onMessagesLoaded, so every request gets an answer
                // for its msgId.
                l.onMessagesLoaded(msgId, null);
            }

            @Override
            public void onSuccess(String response) {
                List<Message> messages = parseMessages(response);
                // Stored before the listener check, so the cache fills even with no screen
                // attached.
                if (messages != null) store(messages);
                // Only an empty newest page starts the questions; a failed parse (null) or an
                // older page does not.
                if (messages != null && messages.isEmpty() && msgId == 0) loadQuestions();
                MessageListener l = listener;
                if (l == null) return;
                // An unparsable body reports failure first, then onMessagesLoaded with null, as on
                // a network error.
                if (messages == null) l.onLoadFailed();
                l.onMessagesLoaded(msgId, messages);
            }
        });
    }

    public void sendMessage(String text) {
        Message message = Message.createUserTextMessage(text);
        // Saved before the request, so a failed send stays in the store for sendUnsentMessages.
        message.save();
        MessageListener l = listener;
        if (l != null) l.onMessageReceived(message);
        post(message, null);
    }

    /** The user's answer to "was this resolved?", sent as the user's message. */
    public void sendResultMessage(String text) {
        sendMessage(text);
    }

    public void sendQuestion(AppQuestion question, SendResultCallback callback) {
        Message message = Message.createUserTextMessage(question.getContent());
        // qid goes into the post params next to the text; plain messages send whatever qid they
        // carry.
        message.setQid(question.qid);
        message.save();
        MessageListener l = listener;
        if (l != null) l.onMessageReceived(message);
        post(message, callback);
    }

    /**
     * Posts a stored unsent message; the server answers with the message as it keeps it, followed by
     * its automatic reply if it has one, and those replace the unsent row.
     */
    private void post(final Message message, final SendResultCallback callback) {
        Map<String, Object> params = params();
        params.put("msgContent", message.getMsgContent());
        params.put("qid", message.getQid());
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/message/send", params, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                MessageListener l = listener;
                if (l != null) l.onSendFailed();
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onSuccess(String response) {
                List<Message> answer = parseMessages(response);
                if (answer == null || answer.isEmpty()) {
                    // An unparsable or empty reply takes the failure path, so the unsent row is
                    // kept.
                    onFailure(HttpError.RESPONSE, response);
                    return;
                }
                // The local row is removed before the server copies are stored, so the message is
                // not kept twice.
                message.delete();
                store(answer);
                MessageListener l = listener;
                if (l != null) {
                    // Sent: the chat waits for a reply, until one of those that came with it shows.
                    l.onWaitingReply();
                    // Index 0 is the server's copy of the user's message, already on screen; e.g.
                    // [copy, auto reply] shows only the auto reply.
                    for (int i = 1; i < answer.size(); i++) {
                        l.onMessageReceived(answer.get(i));
                    }
                }
                if (callback != null) callback.onResult(true);
            }
        });
    }

    public boolean hasUnsentMessages() {
        for (Message m : storedMessages()) {
            if (m.getMsgId() == 0) return true;
        }
        return false;
    }

    public void sendUnsentMessages() {
        for (Message m : storedMessages()) {
            // Rows whose content is still a local file are pictures awaiting upload and are left
            // to uploadLocalImages; String.valueOf turns null content into text instead of
            // throwing.
            if (m.getMsgId() == 0 && !new File(String.valueOf(m.getMsgContent())).isFile()) post(m, null);
        }
    }

    /**
     * Sends a picture on this device: kept as an unsent message holding its path until the upload
     * gives its address, which is then sent.
     */
    public void sendImage(String path) {
        // Content starts as the local path from compressImageIfLarge; while it names a file, the
        // row counts as a picture awaiting upload.
        Message message = Message.createUserTextMessage(RefundManager.compressImageIfLarge(AppContext.context, path));
        message.save();
        MessageListener l = listener;
        if (l != null) l.onMessageReceived(message);
        upload(message);
    }

    /** Uploads the stored unsent pictures, then sends each. */
    public void uploadLocalImages() {
        for (Message m : storedMessages()) {
            // The same test as sendUnsentMessages, inverted: unsent rows whose content is an
            // existing file.
            if (m.getMsgId() == 0 && m.getMsgContent() != null && new File(m.getMsgContent()).isFile()) upload(m);
        }
    }

    private void upload(final Message m) {
        RefundManager.getInstance().uploadFile(new File(m.getMsgContent()), new RefundManager.UploadCallback() {
            @Override
            public void onFailure(HttpError error) {
                MessageListener l = listener;
                // The row keeps its path, so uploadLocalImages can try again.
                if (l != null) l.onUploadFailed();
            }

            @Override
            public void onSuccess(UploadResponse response) {
                if (response == null || response.url == null) {
                    onFailure(HttpError.RESPONSE);
                    return;
                }
                // Saved with the address before posting: if the post fails, the row no longer
                // names a file and sendUnsentMessages will resend it.
                m.setMsgContent(response.url);
                m.save();
                post(m, null);
            }
        });
    }

    public void markMessagesRead() {
        // No callback: the result is neither waited for nor reported.
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/message/read", params(), null);
    }

    public void checkUnread(final com.prilaren.crashdebug.ResultCallback<Integer> callback) {
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/message/unreadcount", params(), new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                // Failure and unparsable replies both report 0; callback must not be null.
                callback.onResult(0);
            }

            @Override
            public void onSuccess(String response) {
                int count = 0;
                try {
                    count = JsonUtil.readValue(response, com.prilaren.feedback.http.response.UnreadResponse.class).unreadCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(count);
            }
        });
    }

    public boolean isAnswered(long msgId) {
        // A local check only: true once markResolved or markUnresolved ran for this id, whatever
        // the server answered.
        return answered().contains(String.valueOf(msgId));
    }

    public void markResolved(long conversationId) {
        mark(conversationId, true);
    }

    public void markUnresolved(long conversationId) {
        mark(conversationId, false);
    }

    private void mark(long conversationId, boolean resolved) {
        // Copied because the set returned by getStringSet must not be modified in place.
        Set<String> ids = new HashSet<>(answered());
        ids.add(String.valueOf(conversationId));
        // Saved before the request and never undone, so a failed request still counts the id as
        // answered.
        prefs().edit().putStringSet("answered", ids).apply();
        Map<String, Object> params = params();
        params.put("msgId", conversationId);
        params.put("resolved", resolved);
        HttpClient.getInstance().sendObjectParams(HOST + "/guest/feedback/ticket/resolve", params, null);
    }

    private SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("feedback_config", Context.MODE_PRIVATE);
    }

    private Set<String> answered() {
        return prefs().getStringSet("answered", Collections.<String>emptySet());
    }

    private static List<Message> parseMessages(String response) {
        try {
            return JsonUtil.readValue(response, new TypeReference<List<Message>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the server's messages not stored yet; a reply that offers a refund also turns on the
     * feedback screen's refund entry.
     */
    private void store(List<Message> messages) {
        // Ids already stored; add returns false for these and for repeats within the batch, so
        // each id is saved once.
        Set<Long> known = new HashSet<>();
        for (Message m : storedMessages()) known.add(m.getMsgId());
        for (Message m : messages) {
            // Checked for every message, new or not, and only ever sets the flag to true.
            if (m.isWithRefund()) {
                AppContext.context.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE)
                        .edit().putBoolean("SHOW_REFUND_ENTRY", true).apply();
            }
            // Messages without a positive id are never stored from here.
            if (m.getMsgId() > 0 && known.add(m.getMsgId())) m.save();
        }
    }

    private static List<Message> storedMessages() {
        // Reads the whole table each call, sorted oldest first by sendTime; callers filter the
        // list themselves.
        List<Message> list = DataSupport.findAll(Message.class);
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(a.getSendTime(), b.getSendTime());
            }
        });
        return list;
    }

    /**
     * Screen side of the manager; calls come from inside HttpClient callbacks or, for loadCache
     * and the first step of the send methods, from the caller's own thread.
     */
    public interface MessageListener {
        void onLoadFailed();

        void onOfflineMessagesLoaded(List<Message> messages);

        void onQuestionMessagesLoaded(List<Message> messages);

        void onWaitingReply();

        void onNoOfflineMessages();

        void onSendFailed();

        void onMessageReceived(Message message);

        void onUploadFailed();

        void onMessagesLoaded(long ticketId, List<Message> messages);
    }
}
