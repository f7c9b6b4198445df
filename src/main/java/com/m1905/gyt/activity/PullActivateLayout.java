/*
 * Turns a downward drag on a list already at its top into a revealed header above it. Child 0, the
 * header, gets a top margin of offset minus its height in onMeasure, so offset 0 hides it. Both
 * touch hooks route through track, which leaves the gesture to the list until a drag starts and on
 * release snaps the offset to 0, or to the header height while refreshing. Listeners hear when the
 * header crosses its full height, appears, hides or is released fully pulled.
 */
package com.m1905.gyt.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container: the first child is the header, kept above the top by a negative top
 * margin, the second the list. Dragging down while the list is at its top reveals the header by
 * half the finger distance.
 */
public class PullActivateLayout extends LinearLayout {

    private PullListener pullListener;
    private ScrollVisibilityListener visibilityListener;
    private final int touchSlop;

    private int offset;// revealed height of the header
    /**
     * Offset at drag start; a drag begun while refreshing builds on the shown header.
     */
    private int startOffset;
    /**
     * Reset while the list is not at its top, so travel counts from where it got there.
     */
    private float downY;
    private boolean dragging;
    private boolean pulledOut;
    private boolean refreshing;

    public PullActivateLayout(Context context) {
        this(context, null);
    }

    public PullActivateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullListener(PullListener listener) {
        pullListener = listener;
    }

    public void setScrollVisibilityListener(ScrollVisibilityListener listener) {
        visibilityListener = listener;
    }

    /** While refreshing, the header stays fully shown until rollUp. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // A dragging finger keeps the position; its release then snaps to the header height.
        if (refreshing && !dragging) {
            moveTo(headerHeight());
        }
    }

    /** Ends refreshing and hides the header, unless the finger is still dragging it. */
    public void rollUp() {
        refreshing = false;
        if (!dragging) {
            pulledOut = false;
            moveTo(0);
        }
    }

    public boolean isPulledOut() {
        return pulledOut;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ((LayoutParams) getChildAt(0).getLayoutParams()).topMargin = offset - headerHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // False until a drag starts, leaving DOWN and small moves to the list.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = y;
            dragging = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                if (!listAtTop()) {
                    downY = y;
                    return false;
                }
                // Upward moves and moves within the slop stay with the list.
                if (y - downY <= touchSlop) {
                    return false;
                }
                dragging = true;
                startOffset = offset;
            }
            drag(y);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!dragging) {
                return false;
            }
            // A cancel skips the last drag step.
            boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
            if (up) {
                drag(y);
            }
            dragging = false;
            boolean wasOut = pulledOut;
            pulledOut = false;
            if (up && wasOut && visibilityListener != null) {
                visibilityListener.onSnapToTop();
            }
            moveTo(refreshing ? headerHeight() : 0);
            return true;
        }
        return false;
    }

    private void drag(float y) {
        // Half the travel, floored at 0: startOffset 0, downY 100 and y 340 give 120.
        int newOffset = Math.max(0, startOffset + (int) ((y - downY) / 2));
        boolean out = newOffset >= headerHeight();
        if (newOffset > 0) {
            moveTo(newOffset);// onShow comes before onPullOut
        }
        if (out != pulledOut) {
            pulledOut = out;
            if (pullListener != null) {
                if (out) {
                    pullListener.onPullOut();
                } else {
                    pullListener.onPullIn();
                }
            }
        }
        // A no-op once the first call has moved; it acts only when the offset drops to 0.
        moveTo(newOffset);// onPullIn comes before onHide
    }

    private void moveTo(int newOffset) {
        if (newOffset == offset) {
            return;
        }
        int old = offset;
        offset = newOffset;
        requestLayout();
        if (visibilityListener != null) {
            // Moves between two shown offsets report nothing.
            if (old == 0) {
                visibilityListener.onShow();
            } else if (newOffset == 0) {
                visibilityListener.onHide();
            }
        }
    }

    private boolean listAtTop() {
        AbsListView list = (AbsListView) getChildAt(1);
        // At top means empty, or item 0 showing with its top not above the top padding.
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private int headerHeight() {
        View header = getChildAt(0);
        // Measures the header unbounded when no layout has measured it yet.
        if (header.getMeasuredHeight() == 0) {
            header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        return header.getMeasuredHeight();
    }
}
