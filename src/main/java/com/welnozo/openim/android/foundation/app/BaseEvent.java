package com.welnozo.openim.android.foundation.app;

/**
 * An event posted on the event bus, told apart by its type and mode.
 */
public class BaseEvent {

    public final int type;

    public final int mode;

    public BaseEvent(int type) {
        this(type, 0);
    }

    public BaseEvent(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }
}
