package com.drabetro.cloud.entities;

/**
 * EventBus event for the voice reader; action 4 stops it when the home screen closes.
 */
public class EBVoiceReadActionEntity {
    public int action;

    public EBVoiceReadActionEntity(int action) {
        this.action = action;
    }
}
