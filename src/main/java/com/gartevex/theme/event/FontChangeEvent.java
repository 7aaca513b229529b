/*
 * Carries no data; its type alone is the signal to subscribers.
 */
package com.gartevex.theme.event;

public class FontChangeEvent {
}
