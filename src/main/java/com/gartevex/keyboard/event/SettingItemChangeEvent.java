/*
 * Event carrying the list position of a setting item that changed.
 */
package com.gartevex.keyboard.event;

public class SettingItemChangeEvent {
    public SettingItemChangeEvent(int position) {
        this.position = position;
    }

    public int position;
}
