/*
 * Records one thrown exception as its class name, message and stack frames. It compares two
 * records field by field and renders the message followed by indented frame lines. Jackson skips
 * both helper methods.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ExceptionLog {
    public String exceptionClass;
    public String message;
    public StackTraceElement[] stackTracks;

    public ExceptionLog() {

    }

    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTracks) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.stackTracks = stackTracks;
    }

    /**
     * The class names match when both are null or equal, and the same rule applies to the
     * messages. The frame arrays must either both be null or have the same length with equal
     * elements in the same order.
     */
    @JsonIgnore
    public boolean equalsObj(ExceptionLog e) {
        if (exceptionClass == null && e.exceptionClass != null) {
            return false;
        }
        if (exceptionClass != null && !exceptionClass.equals(e.exceptionClass)) {
            return false;
        }

        if (message == null && e.message != null) {
            return false;
        }
        if (message != null && !message.equals(e.message)) {
            return false;
        }

        if (stackTracks == null || e.stackTracks == null) {
            return stackTracks == e.stackTracks;
        }
        if (stackTracks.length != e.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; ++i) {
            if (!stackTracks[i].equals(e.stackTracks[i]))
                return false;
        }
        return true;
    }

    /**
     * When there are no frames, the text is empty even if a message exists. Otherwise it is the
     * message, a blank line, and then one tab-indented "at" line per frame.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        if (stackTracks == null) {
            return "";
        }

        String content = message + "\n\n";
        int length = stackTracks.length;
        for (int i = 0; i < length; ++i) {
            content += "\tat " + stackTracks[i] + "\n";
        }
        return content;
    }
}
