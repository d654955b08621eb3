/*
 * A plain holder with public fields, filled and read directly by callers.
 */
package com.prilaren.googleanalysis.debug.bean;

/**
 * One analytics event as the debug recorder saw it, with its time in epoch milliseconds.
 */
public class EventRecord {
    public String event;
    public long recordTime;
}
