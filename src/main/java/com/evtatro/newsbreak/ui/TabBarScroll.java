package com.evtatro.newsbreak.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.tabs.ScrollResetTask;

import java.util.Timer;

public final class TabBarScroll extends HorizontalScrollView {
    public int lastPosition;
    public int previousPosition;
    public OnScrollStoppedListener scrollListener;
    /**
     * The handler is bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public Handler updateHandler = new Handler(Looper.getMainLooper());
    public final long scrollDelayMillis;
    /** One timer thread per tab bar runs every scheduled check. */
    public final Timer scrollTimer = new Timer(true);

    public TabBarScroll(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        scrollDelayMillis = 100L;
    }

    // Reports the position once scrolling has settled, otherwise checks again after scrollDelayMillis
    public static final void checkScrollStopped(TabBarScroll scroll) {
        int currentPosition = scroll.getScrollX();
        int last = scroll.lastPosition;
        int previous = scroll.previousPosition;
        // Scrolling counts as stopped when lastPosition differs from previousPosition and the view
        // has not moved since the last check. For example, previousPosition 240 with getScrollX
        // 240 after the delay reports 240.
        if (last != previous && previous - currentPosition == 0) {
            OnScrollStoppedListener listener = scroll.scrollListener;
            if (listener != null) {
                listener.onScrollStopped(previous);
            }
        } else {
            // Otherwise the current offset is recorded and another check is scheduled after
            // scrollDelayMillis (100 ms) on the tab bar's timer.
            scroll.previousPosition = scroll.getScrollX();
            scroll.scrollTimer.schedule(new ScrollResetTask(scroll), scroll.scrollDelayMillis);
        }
    }

    public final void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        scrollListener = listener;
    }

    public final Handler getUpdateHandler() {
        return updateHandler;
    }

    public final void setUpdateHandler(Handler updateHandler) {
        this.updateHandler = updateHandler;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped(int position);
    }
}
