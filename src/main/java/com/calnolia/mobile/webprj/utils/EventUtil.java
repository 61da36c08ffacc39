/*
 * Wraps a type and a payload in an EventMsg and posts it to the default EventBus; the empty form
 * sends null data.
 */
package com.calnolia.mobile.webprj.utils;

import de.greenrobot.event.EventBus;

/**
 * 通过EventBus默认总线发送事件
 */
public class EventUtil {
    public static void postEmptyEvent(EventType type) {
        postDataEvent(type, null);
    }

    public static void postDataEvent(EventType type, Object data) {
        EventBus.getDefault().post(new EventMsg(type, data));
    }
}
