package com.ralratro.app.medical.event;

/**
 * 描述：RefreshChatListEvent
 */
public class RefreshChatListEvent {

    /**
     * Carries no data; receiving the event is the refresh request.
     */
    public RefreshChatListEvent() {
        super();
    }
}
