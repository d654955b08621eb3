/*
 * Holds a version and its events, and tracks which events are selected. Events are added by name
 * without duplicates. activeEvents switches the version and may cascade to its events, while
 * getActiveEvents returns the selected subset.
 */
package com.prilaren.googleanalysis.debug.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

public class VersionRecord {
    public String version;
    public List<VersionEvent> eventList;
    @JsonIgnore
    public boolean active;

    // Events follow the record when it is deactivated, or when none of them is active yet.
    @JsonIgnore
    public void activeEvents(boolean active) {
        this.active = active;
        // E.g. activating when events A and B are both off turns both on; activating when only B
        // is on leaves A off; deactivating clears both.
        if (eventList != null && (!active || !hasActiveEvents())) {
            for (VersionEvent event : eventList) {
                event.active = active;
            }
        }
    }

    @JsonIgnore
    public synchronized void addEvent(VersionEvent event) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        // Duplicates are judged by event name only; the passed event keeps its own version field
        // even if it differs from this record's.
        if (!isEventExist(event.event)) {
            eventList.add(event);
        }
    }

    // Falls back to all events when none is active.
    @JsonIgnore
    public List<VersionEvent> getActiveEvents() {
        List<VersionEvent> activeList = new LinkedList<>();
        if (eventList != null) {
            for (VersionEvent event : eventList) {
                if (!event.active) {
                    continue;
                }
                activeList.add(event);
            }
        }
        // When nothing is selected this returns eventList itself, which is null if no event was
        // ever added.
        return activeList.size() > 0 ? activeList : eventList;
    }

    @JsonIgnore
    public boolean hasActiveEvents() {
        if (eventList != null) {
            for (VersionEvent event : eventList) {
                if (event.active) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean isEventExist(String event) {
        if (eventList == null) {
            return false;
        }
        for (VersionEvent subEvent : eventList) {
            // Entries with a null or empty name never match, so such names are not deduplicated.
            if (!TextUtils.isEmpty(subEvent.event) && subEvent.event.equals(event)) {
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public synchronized void addEvent(String event) {
        if (eventList == null) {
            eventList = new LinkedList<>();
        }
        if (!isEventExist(event)) {
            eventList.add(new VersionEvent(this.version, event));
        }
    }
}
