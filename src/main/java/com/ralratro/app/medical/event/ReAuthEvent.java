/*
 * Carries no fields, so an instance conveys nothing beyond its type.
 */
package com.ralratro.app.medical.event;

/**
 * 描述：ReAuthEvent
 */
public class ReAuthEvent {

    public ReAuthEvent() {
    }
}
