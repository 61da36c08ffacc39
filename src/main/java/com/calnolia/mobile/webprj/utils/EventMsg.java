/*
 * Pairs an event kind with an optional payload for posting on the event bus; both are fixed at
 * construction, and data may be null.
 */
package com.calnolia.mobile.webprj.utils;

/**
 * EventBus事件: 类型和数据
 */
public class EventMsg {
    private final EventType msgType;
    private final Object data;

    public EventMsg(EventType msgType, Object data) {
        this.msgType = msgType;
        this.data = data;
    }

    public EventType getMsgType() {
        return msgType;
    }

    public Object getData() {
        return data;
    }
}
