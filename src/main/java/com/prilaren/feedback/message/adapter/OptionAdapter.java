/*
 * Adapts the message package's option list for chat rows: it hands the base class its own copy of
 * the questions and forwards picks to an optional listener.
 */
package com.prilaren.feedback.message.adapter;

import com.prilaren.feedback.http.response.AppQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * The question options of one option message, on the message package's OptionAdapter.
 */
public class OptionAdapter extends com.prilaren.feedback.message.OptionAdapter {

    public OptionAdapter(List<AppQuestion> questions, final OptionClickListener clickListener) {
        // A copy, since a pick shrinks the list to the picked question.
        setQuestions(questions == null ? null : new ArrayList<>(questions));
        // The listener may be null; picks then reach no one.
        setListener(question -> {
            if (clickListener != null) {
                clickListener.onOptionClick(question);
            }
        });
    }

    public interface OptionClickListener {
        void onOptionClick(AppQuestion question);
    }
}
