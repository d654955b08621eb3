/*
 * Holds the activity name and stack frames of one ANR, compares two such records field by field,
 * and renders the frames as indented "at" lines. The JsonIgnore marks keep both helper methods out
 * of Jackson's JSON output.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class AnrLog {
    public String activity;
    public StackTraceElement[] stackTracks;

    public AnrLog() {

    }

    public AnrLog(String activityName, StackTraceElement[] stackTracks) {
        this.activity = activityName;
        this.stackTracks = stackTracks;
    }

    /**
     * Two null activity names match. Two null frame arrays match, but one null array and one
     * non-null array do not. Frames are compared pair by pair in order, so the same frames in a
     * different order count as different.
     */
    @JsonIgnore
    public boolean equalsObj(AnrLog anr) {
        if (activity == null && anr.activity != null) {
            return false;
        }
        if (activity != null && !activity.equals(anr.activity)) {
            return false;
        }

        if (stackTracks == null || anr.stackTracks == null) {
            return stackTracks == anr.stackTracks;
        }
        // Reached only when both stack traces are non-null.
        if (stackTracks.length != anr.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; ++i) {
            if (!stackTracks[i].equals(anr.stackTracks[i]))
                return false;
        }

        return true;
    }

    @JsonIgnore
    public String getStackTraceContent() {
        if (stackTracks == null) {
            return "";
        }
        int length = stackTracks.length;
        String content = "";
        for (int i = 0; i < length; ++i) {
            content += "\tat " + stackTracks[i] + "\n";
        }
        return content;
    }
}
