/*
 * Pairs an event name with its version, plus a selection flag that Jackson skips. equalsObj counts
 * two events as equal only when both fields are non-null and match.
 */
package com.prilaren.googleanalysis.debug.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class VersionEvent {
    public String version;
    public String event;
    @JsonIgnore
    public boolean active;

    public VersionEvent() {}

    @JsonIgnore
    public boolean equalsObj(VersionEvent obj) {
        if (null == obj) {
            return false;
        }
        if (null != version && version.equals(obj.version) && null != event && event.equals(obj.event)) {
            return true;
        }
        return false;
    }

    public VersionEvent(String version, String event) {
        this.version = version;
        this.event = event;
    }
}
