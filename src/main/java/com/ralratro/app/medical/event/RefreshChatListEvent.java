/*
 * Carries no fields, so an instance conveys nothing beyond its type.
 */
package com.ralratro.app.medical.event;

/**
 * 描述：RefreshChatListEvent
 */
public class RefreshChatListEvent {

    public RefreshChatListEvent() {
        super();
    }
}
