/*
 * Immutable pair of an int refresh type and a String payload, both fixed at construction and
 * exposed only through getters.
 */
package com.ralratro.app.medical.event;

/**
 * 描述：RefreshPersonalInfoEvent
 */
public class RefreshPersonalInfoEvent {
    private int refreshType;
    private String data;

    public RefreshPersonalInfoEvent(int refreshType, String data) {
        this.refreshType = refreshType;
        this.data = data;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public String getData() {
        return data;
    }
}
