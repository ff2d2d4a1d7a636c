package com.ralratro.app.medical.event;

/**
 * 描述：RefreshOrderEvent
 */
public class RefreshOrderEvent {

}
