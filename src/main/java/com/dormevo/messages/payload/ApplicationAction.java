/*
 * Records an app, an action string and a time; all three take part in equals and hashCode, so
 * records differing in any one of them are distinct.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Date;

/**
 * Something that happened to an application on the device, e.g. it was installed.
 */
public final class ApplicationAction implements Serializable {

    private AppId appId;
    private String action;
    private Date time;

    public ApplicationAction(AppId appId, String action, Date time) {
        this.appId = appId;
        this.action = action;
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public Date getTime() {
        // Returns the stored Date itself, so changing it changes this record's equals and
        // hashCode.
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApplicationAction that = (ApplicationAction) o;

        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        // Date.equals compares milliseconds, and GsonMapper writes dates as millis, so a time read
        // back from JSON equals the one written.
        return time != null ? time.equals(that.time) : that.time == null;
    }

    @Override
    public int hashCode() {
        int result = (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        // With hashes a, b and c for appId, action and time, the result is 961a + 31b + c, with
        // int overflow wrapping.
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ApplicationAction{" +
                "appId=" + appId +
                ", action='" + action + '\'' +
                ", time=" + time +
                '}';
    }
}
