/*
 * Wires the two answer buttons of the resolved row once, when the row is created; the row binds no
 * message data after that.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.ViewIds;

/**
 * The "was this resolved?" row: its two answers go to the AskClickListener.
 */
public class MessageAskHolder extends RecyclerView.ViewHolder {

    public MessageAskHolder(@NonNull View itemView, final AskClickListener listener) {
        super(itemView);
        // Resolved sends true and unresolved sends false; a null listener makes both taps do
        // nothing.
        itemView.findViewById(ViewIds.tv_resolved).setOnClickListener(v -> {
            if (listener != null) listener.onClick(true);
        });
        itemView.findViewById(ViewIds.tv_unresolved).setOnClickListener(v -> {
            if (listener != null) listener.onClick(false);
        });
    }

    public interface AskClickListener {
        void onClick(boolean resolved);
    }
}
