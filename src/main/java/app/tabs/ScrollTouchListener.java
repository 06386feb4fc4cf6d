/*
 * Touch listener that, when the finger lifts, records the bar's scroll position as both its last
 * and previous position and schedules a ScrollResetTask after the bar's delay.
 */
package app.tabs;

import android.view.MotionEvent;
import android.view.View;

import com.evtatro.newsbreak.ui.TabBarScroll;

public final class ScrollTouchListener implements View.OnTouchListener {
  public final TabBarScroll scrollBar;

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    if (event != null) {
      if (event.getAction() ==  MotionEvent.ACTION_UP) {
        TabBarScroll bar = scrollBar;
        bar.lastPosition = bar.getScrollX();
        bar.previousPosition = bar.lastPosition;
        bar.scrollTimer.schedule(new ScrollResetTask(bar), bar.scrollDelayMillis);
      }

    }

    // Returning false leaves the event for the bar's own touch handling.
    return false;
  }

  public ScrollTouchListener(TabBarScroll barScroll) {
    scrollBar = barScroll;
  }
}
