package com.ralratro.app.medical.event;

/**
 * 描述：SchedulingEvent
 */
public class SchedulingEvent {

}
