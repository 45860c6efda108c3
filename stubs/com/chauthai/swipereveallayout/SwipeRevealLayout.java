/*
 * Stand-in for the swipe-reveal-layout library (com.chauthai.swipereveallayout), which no
 * reachable registry serves. Written here with only what the app calls: a row whose first child
 * (the actions) lies behind its second child (the front); a swipe to the left opens the row and
 * shows the actions, a swipe to the right closes it.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private boolean opened;
    StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        // The library's own layout attributes, such as the drag edge, are never read in this stub,
        // unlike the library, which takes them from attrs; here the front view always slides left
        // to open and right to close.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private View back() {
        return getChildAt(0);
    }

    public void open(boolean animation) {
        setOpened(true, animation);
    }

    public void close(boolean animation) {
        setOpened(false, animation);
    }

    private void setOpened(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        float target = open ? -back().getWidth() : 0;
        if (animation) {
            front().animate().translationX(target).start();
        } else {
            front().setTranslationX(target);
        }
        if (changed && stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        front().setTranslationX(opened ? -back().getWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float base = opened ? -back().getWidth() : 0;
                front().setTranslationX(Math.max(-back().getWidth(), Math.min(0, base + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOpened(-front().getTranslationX() > back().getWidth() / 2f, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
