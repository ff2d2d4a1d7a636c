package com.ralratro.app.medical.event;

/**
 * 描述：DoctorAuthSubmitEvent
 */
public class DoctorAuthSubmitEvent {
}
