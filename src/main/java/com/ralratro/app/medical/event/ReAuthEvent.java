package com.ralratro.app.medical.event;

/**
 * 描述：ReAuthEvent
 */
public class ReAuthEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public ReAuthEvent() {
    }
}
