/*
 * Timer task that runs on the timer's thread and posts TabBarScroll.checkScrollStopped for its bar
 * to the bar's update handler, so the check runs on that handler's thread; with no handler,
 * nothing is posted.
 */
package app.tabs;

import android.os.Handler;

import com.evtatro.newsbreak.ui.TabBarScroll;

import java.util.TimerTask;

public final class ScrollResetTask extends TimerTask {
  public final TabBarScroll    scrollBar;

  public ScrollResetTask(TabBarScroll barScroll) {
    super();

    scrollBar = barScroll;
  }

  @Override
  public void run() {
    Handler handler = scrollBar.getUpdateHandler();
    if (handler != null) {
      handler.post(() -> TabBarScroll.checkScrollStopped(scrollBar));
    }
  }
}
