/*
 * Data holder for one preset question; qid goes out with the question's text when the user picks
 * it.
 */
package com.prilaren.feedback.http.response;

/**
 * A preset question the user can pick in the chat; the server answers it with its type reply.
 */
public class AppQuestion {
    public long qid;
    public String content;

    public String getContent() {
        return content;
    }
}
