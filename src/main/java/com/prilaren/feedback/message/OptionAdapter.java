/*
 * Shows question options in a RecyclerView and lets the user pick exactly one, once. The row's
 * checkbox and the row itself both lead to the same steps: record selectedQuestion, notify the
 * listener, then cut the list down to that one question. Later taps are ignored, because nothing
 * in this class clears selectedQuestion.
 */
package com.prilaren.feedback.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {

    private List<AppQuestion> questions;
    private OptionSelectListener listener;
    /**
     * Null until the first pick. bind compares it by qid to show the chosen row as selected and
     * disabled.
     */
    private AppQuestion selectedQuestion = null;

    public void setQuestions(List<AppQuestion> questions) {
        // The list is kept by reference, so when keepOnlySelected shrinks it, the caller's list
        // changes as well.
        this.questions = questions;
        notifyDataSetChanged();
    }

    public void setListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    private void keepOnlySelected() {
        if (questions != null && selectedQuestion != null) {
            // Example: with five options and the third one picked, the list becomes a
            // single-element list holding the third.
            questions.clear();
            questions.add(selectedQuestion);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return questions != null ? questions.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an OptionViewHolder for every view
        // type.
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        optionViewHolder.bind(position, questions.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_option_question,
                parent, false);
        return new OptionViewHolder(view);
    }

    public interface OptionSelectListener {
        void onOptionSelected(AppQuestion question);

    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private CheckBox checkBox;

        public OptionViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(ViewIds.tv_content);
            checkBox = itemView.findViewById(ViewIds.cb_select);
        }

        /**
         * Listeners are replaced on every bind because views are recycled, and each closure
         * captures the question for this position.
         */
        public void bind(int position, AppQuestion question) {
            // Matching by qid rather than by identity lets the chosen row show as selected even if
            // the list holds another object with the same qid.
            if (selectedQuestion != null && selectedQuestion.qid == question.qid) {
                checkBox.setSelected(true);
                checkBox.setEnabled(false);
            } else {
                checkBox.setSelected(false);
                checkBox.setEnabled(true);
            }
            contentView.setText(question.getContent());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignores every change once a choice exists, including unchecking the chosen
                    // box.
                    if (selectedQuestion != null) {
                        return;
                    }
                    selectedQuestion = question;
                    // The listener runs before the list collapses, while the adapter still holds
                    // every option.
                    if (listener != null) {
                        listener.onOptionSelected(question);
                    }
                    keepOnlySelected();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedQuestion != null) {
                        return;
                    }
                    selectedQuestion = question;
                    if (listener != null) {
                        listener.onOptionSelected(question);
                    }
                    keepOnlySelected();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
