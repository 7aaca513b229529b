/*
 * Callbacks that carry speech recording start, end, recognized text and errors.
 */
package com.gartevex.keyboard.speech;

public interface MyRecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(String text, boolean isLast);

    void onError(String errorMessage);
}
