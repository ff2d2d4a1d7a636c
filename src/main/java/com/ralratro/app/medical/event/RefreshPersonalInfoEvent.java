package com.ralratro.app.medical.event;

/**
 * 描述：RefreshPersonalInfoEvent
 */
public class RefreshPersonalInfoEvent {
    private int refreshType;
    private String data;

    /**
     * Pairs a refresh type code with its string value. Neither one is checked here.
     */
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
