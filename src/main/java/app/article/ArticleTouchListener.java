/*
 * Turns touches on the article view into actions in its web page. On press it stores the start
 * point and asks the page about a gallery at that point. On a move it may hand the drag to the
 * page, once page script has locked touches and the horizontal travel reaches the fragment's
 * threshold. On release it either ends that drag or treats the gesture as a tap on an image. The
 * start point and the lock are cleared on every release. The view's own handling still runs,
 * because the listener never consumes an event.
 */
package app.article;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ArticleTouchListener implements View.OnTouchListener {
    public final ArticleContentFragment fragment;

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        Intrinsics.checkExpressionValueIsNotNull(motionEvent, "motionEvent");
        // Coordinates are relative to the view and truncated to whole pixels before they go to the
        // page script.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int action = motionEvent.getAction();


        if (action == MotionEvent.ACTION_DOWN) {
            // The MOVE branch measures travel from this stored point. A MOVE with no stored point
            // never starts a drag.
            fragment.setTouchStart(new kotlin.Pair<Integer, Integer>(x, y));

            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Mode 0 runs the gallery-at-position script on the UI thread. The runnable
                // reaches the fragment through this listener.
                activity.runOnUiThread(new TouchPositionRunnable(0, x, y, this, view));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Drags are only tracked while page script has set isTouchLocked through
            // WebJsBridge.lockWebTouches.
            if (fragment.isTouchLocked()) {
            kotlin.Pair<Integer, Integer> pair = fragment.getTouchStart();
            boolean condition;

            // Only horizontal travel counts. Example: start x 100, threshold 30, current x 135
            // gives |100 - 135| = 35 >= 30, so a drag begins.
            Integer startX = pair != null ? pair.getFirst() : null;
            int threshold = fragment.getDragThreshold();
            if (startX != null) {
                condition = Math.abs(startX - x) >= threshold;

            } else
                condition = false;
            // Once the travel reaches dragThreshold, parent views stop intercepting, so the drag
            // stays with the page.
            if (condition) {
                fragment.setDragging(true);
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }

            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A release that ends a drag gives interception back to the parents and sends no tap
            // script.
            if (fragment.isDragging()) {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                view.getParent().requestDisallowInterceptTouchEvent(false);
                fragment.setDragging(false);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    // Mode 1 sends the release point as a tap, to the touch-if-image script.
                    activity.runOnUiThread(new TouchPositionRunnable(1, x, y, this, view));
                }
            }
            // Both values reset on every release, so a lock set by page script lasts a single
            // gesture.
            fragment.setTouchStart(null);
            fragment.setTouchLocked(false);
        }

        return false;
    }

    public ArticleTouchListener(ArticleContentFragment fragment) {
        this.fragment = fragment;
    }
}
