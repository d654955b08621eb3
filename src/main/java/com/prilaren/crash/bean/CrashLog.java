/*
 * Holds one recorded crash or ANR together with its resolved flag, crash count and last crash
 * time. The type field decides whether exception or anr supplies the stack trace text.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CrashLog {
    public static final int CRASH = 0;
    public static final int ANR = 1;
    public boolean resolved;
    public int type;
    public ExceptionLog exception;
    public AnrLog anr;
    public int crashCount;
    public long lastCrashTime;

    @JsonIgnore
    public String getStackTraceContent() {
        // A type that does not match its payload gives an empty string, as does a missing payload;
        // for example, type ANR with only exception set.
        if (type == CRASH && exception != null) {
            return exception.getStackTraceContent();
        } else if (type == ANR && anr != null) {
            return anr.getStackTraceContent();
        } else {
            return "";
        }
    }
}
