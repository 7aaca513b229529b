/*
 * Event with no data, signaling that the soft keyboard should hide.
 */
package com.gartevex.keyboard.event;

/**
 * 隐藏虚拟键盘的事件
 */
public class HideSoftKeyboardEvent {

    public HideSoftKeyboardEvent() {
    }
}
