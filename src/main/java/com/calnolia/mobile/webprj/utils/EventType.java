/*
 * The kinds of app events posted on the bus, such as load dialog, toast and upload events.
 */
package com.calnolia.mobile.webprj.utils;

/**
 * 事件类型
 */
public enum EventType {
    SHOW_LOAD_DIALOG, HIDE_LOAD_DIALOG, SHOW_TOAST, SHOW_UPLOAD_POPUP, UPLOAD_FINISH
}
