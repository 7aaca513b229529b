/*
 * A LinearLayout that hands every touch event it receives to registered listeners before normal
 * dispatch to its children. Listeners are held weakly, so registering does not keep one alive, and
 * each dispatch drops entries whose listener has been collected.
 */
package com.gartevex.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ParentView extends LinearLayout {
    private List<WeakReference<OnEveryTouchListener>> mOnEveryTouchListeners = new ArrayList<>();

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEveryTouchListener {
        void onEveryTouch(MotionEvent ev);
    }

    public void addOnEveryTouchListener(OnEveryTouchListener listener) {
        mOnEveryTouchListeners.add(new WeakReference<>(listener));
    }

    /**
     * Listeners see the event even when a child then consumes it, but they cannot consume it
     * themselves: the result comes only from super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<WeakReference<OnEveryTouchListener>> newListeners = new ArrayList<>();
        for (WeakReference<OnEveryTouchListener> listenerRef : mOnEveryTouchListeners) {
            OnEveryTouchListener listener = listenerRef.get();
            if (listener != null) {
                listener.onEveryTouch(ev);
                newListeners.add(listenerRef);
            }
        }
        mOnEveryTouchListeners = newListeners;
        return super.dispatchTouchEvent(ev);
    }
}
