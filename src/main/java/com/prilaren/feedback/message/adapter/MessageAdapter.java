/*
 * Holds the chat's message list and maps each message to one of six row kinds: the ask row, the
 * option list, and image or text bubbles on the left or right by sender. Callers replace, append
 * or prepend lists, or add single messages; every change but addMessage redraws the whole list.
 * The last option message seen by setMessages or addMessages is remembered, so showQuestions can
 * drop the option rows and put a fresh one at the end. Row taps go out through three optional
 * listeners, each read at tap time, so a listener set after rows are built still takes effect.
 */
package com.prilaren.feedback.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.image.BitmapUtil;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageType;
import com.prilaren.feedback.message.callback.RefundEntryCallback;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat rows: the user's texts on the right, support's on the left (with a refund entry when the
 * reply offers one), the question options, and the "was this resolved?" row.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; they only need to be distinct within this adapter and are unrelated to
     * MessageType.typeValue.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    private static final int TYPE_OPTION = 2;
    private static final int TYPE_ASK = 3;
    private static final int TYPE_IMAGE_LEFT = 4;
    private static final int TYPE_IMAGE_RIGHT = 5;

    /**
     * Callers never hold this list: setMessages copies what it is given, and getMessages hands out
     * a copy.
     */
    private List<Message> messages = new ArrayList<>();
    /** The last option message shown, kept so that showQuestions can bring it back. */
    private Message optionMessage;
    private RefundEntryCallback refundEntryCallback;
    private OptionAdapter.OptionClickListener optionClickListener;
    private MessageAskHolder.AskClickListener askClickListener;

    public void setRefundEntryCallback(RefundEntryCallback refundEntryCallback) {
        this.refundEntryCallback = refundEntryCallback;
    }

    public void setOptionClickListener(OptionAdapter.OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    public void setAskClickListener(MessageAskHolder.AskClickListener askClickListener) {
        this.askClickListener = askClickListener;
    }

    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public void setMessages(List<Message> list) {
        messages = new ArrayList<>(list);
        // Only the given list is scanned, so an option message remembered earlier stays if the new
        // list has none.
        rememberOptions(list);
        notifyDataSetChanged();
    }

    public void addMessages(List<Message> list) {
        messages.addAll(list);
        rememberOptions(list);
        notifyDataSetChanged();
    }

    public void prependMessages(List<Message> list) {
        // Older messages go ahead of the current ones; unlike the two methods above, this does not
        // update the remembered option message.
        messages.addAll(0, list);
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        messages.add(message);
        // Only one row is inserted, so the list animates the new bubble instead of redrawing
        // everything.
        notifyItemInserted(messages.size() - 1);
    }

    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Gives -1 when the list is empty.
     */
    public int getLastPosition() {
        return messages.size() - 1;
    }

    /** The smallest server id shown, 0 when none is. */
    public long getOldestMessageId() {
        // Ids of 0 or below are skipped, and 0 doubles as "none found"; for ids 12, 0, 9 the
        // result is 9.
        long oldest = 0;
        for (Message m : messages) {
            if (m.getMsgId() > 0 && (oldest == 0 || m.getMsgId() < oldest)) oldest = m.getMsgId();
        }
        return oldest;
    }

    /** The id of the reply the "was this resolved?" row asks about. */
    public long getConversationId() {
        // Walks back from the end and takes the id of the message just before the newest ask row.
        // It stops at index 1 because index 0 has nothing before it, so an ask row only at the
        // top, or no ask row, gives 0.
        for (int i = messages.size() - 1; i > 0; i--) {
            if (messages.get(i).isAskType()) return messages.get(i - 1).getMsgId();
        }
        return 0;
    }

    public void removeAskMessage() {
        // Going backwards means a removal never shifts the indexes still to be checked.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).isAskType()) messages.remove(i);
        }
        notifyDataSetChanged();
    }

    public void hideOptions() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            // Removes every option row, not only the last one.
            if (messages.get(i).getType() == MessageType.OPTION) messages.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the questions again at the end of the chat; the question given (one whose sending
     * failed) is offered again too.
     */
    public void showQuestions(AppQuestion question) {
        // Clearing first keeps at most one option row in the chat.
        hideOptions();
        // There is nothing to bring back until setMessages or addMessages has seen an option
        // message with questions.
        if (optionMessage == null) return;
        // A new list, so adding the failed question leaves the remembered message's questions as
        // they were.
        List<AppQuestion> questions = new ArrayList<>(optionMessage.getQuestions());
        // contains uses AppQuestion's equals, so a question already offered is not added twice.
        if (question != null && !questions.contains(question)) questions.add(question);
        addMessage(Message.createOptionMessage(questions));
    }

    private void rememberOptions(List<Message> list) {
        for (Message m : list) {
            // The last qualifying message in the list wins; option messages without questions are
            // ignored.
            if (m.getType() == MessageType.OPTION && m.getQuestions() != null) optionMessage = m;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message m = messages.get(position);
        // Order matters: an ask or option message is never shown as a text or image bubble,
        // whatever its content.
        if (m.isAskType()) return TYPE_ASK;
        if (m.getType() == MessageType.OPTION) return TYPE_OPTION;
        if (isImage(m.getContent())) return m.isUserMessage() ? TYPE_IMAGE_RIGHT : TYPE_IMAGE_LEFT;
        return m.isUserMessage() ? TYPE_RIGHT : TYPE_LEFT;
    }

    /** A picture: a file on this device (not uploaded yet) or an image address. */
    static boolean isImage(String content) {
        // True for the path of an existing file, or for an http or https address that ends in jpg,
        // jpeg, png, webp or gif in any case. matches must cover the whole string, so an address
        // with a query after the extension is not an image.
        return content != null && (new File(content).isFile()
                || content.matches("(?i)https?://\\S+\\.(jpe?g|png|webp|gif)"));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ASK:
                // The listener field is read on each tap, so setAskClickListener also reaches ask
                // rows that are already shown.
                return new MessageAskHolder(inflater.inflate(LayoutIds.item_message_ask, parent, false), resolved -> {
                    if (askClickListener != null) askClickListener.onClick(resolved);
                });
            case TYPE_OPTION:
                return new OptionHolder(inflater.inflate(LayoutIds.item_message_option, parent, false));
            case TYPE_IMAGE_LEFT:
                return new ImageHolder(inflater.inflate(LayoutIds.chat_item_image_left, parent, false));
            case TYPE_IMAGE_RIGHT:
                return new ImageHolder(inflater.inflate(LayoutIds.chat_item_image_right, parent, false));
            case TYPE_RIGHT:
                return new TextHolder(inflater.inflate(LayoutIds.chat_item_text_right, parent, false));
            default:
                // TYPE_LEFT and any unknown type fall back to the left text bubble.
                return new TextHolder(inflater.inflate(LayoutIds.chat_item_text_left, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message m = messages.get(position);
        // Ask rows are not bound here: their taps were wired when the holder was created, and they
        // show no message data.
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind(m);
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(m);
        } else if (holder instanceof OptionHolder) {
            ((OptionHolder) holder).bind(m);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        private final TextView contentView;
        private final TextView timeView;
        private final View refundView;

        TextHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById gives null when the layout lacks the view, which is why bind checks
            // refundView before using it.
            contentView = itemView.findViewById(ViewIds.chat_item_content_text);
            timeView = itemView.findViewById(ViewIds.time_label);
            refundView = itemView.findViewById(ViewIds.tv_refund);
        }

        void bind(Message m) {
            contentView.setText(m.getContent());
            // A send time of 0 or less leaves the time label empty instead of formatting it.
            timeView.setText(m.getSendTime() > 0 ? m.getFormatTime() : "");
            if (refundView != null) {
                refundView.setVisibility(m.isWithRefund() ? View.VISIBLE : View.GONE);
                // This is set again on every bind because holders are reused for other messages.
                refundView.setOnClickListener(v -> {
                    if (refundEntryCallback != null) refundEntryCallback.onRefundEntryClick();
                });
            }
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView timeView;

        ImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.chat_item_image);
            timeView = itemView.findViewById(ViewIds.time_label);
        }

        void bind(Message m) {
            timeView.setText(m.getSendTime() > 0 ? m.getFormatTime() : "");
            // A local file is decoded with BitmapUtil.decodeScaled and 320; any other content is
            // treated as an address and loaded by Glide.
            if (new File(m.getContent()).isFile()) {
                imageView.setImageBitmap(BitmapUtil.decodeScaled(m.getContent(), 320));
            } else {
                Glide.with(imageView).load(m.getContent()).into(imageView);
            }
        }
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        private final RecyclerView optionList;

        OptionHolder(@NonNull View itemView) {
            super(itemView);
            optionList = itemView.findViewById(ViewIds.rv_options);
            // The layout manager is set once per holder; bind only swaps the adapter.
            optionList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }

        void bind(Message m) {
            // A fresh OptionAdapter on every bind, so each bound row works on its own copy of the
            // questions.
            optionList.setAdapter(new OptionAdapter(m.getQuestions(), question -> {
                if (optionClickListener != null) optionClickListener.onOptionClick(question);
            }));
        }
    }
}
