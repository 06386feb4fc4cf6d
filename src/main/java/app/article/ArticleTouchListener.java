package app.article;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles touches on the article web content and passes presses and taps to page script. It always
 * returns false, so the view still gets every event.
 */
public final class ArticleTouchListener implements View.OnTouchListener {
    public final ArticleContentFragment fragment;

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        Intrinsics.checkExpressionValueIsNotNull(motionEvent, "motionEvent");
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int action = motionEvent.getAction();


        // Stores where the press began. The MOVE branch measures horizontal travel against this
        // stored pair.
        if (action == MotionEvent.ACTION_DOWN) {
            fragment.setPositionPair(new kotlin.Pair<Integer, Integer>(x, y));

            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new TouchPositionRunnable(0, x, y, this, view));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Drags are only tracked while page script has set isFollowed through
            // WebJsBridge.lockWebTouches.
            if (fragment.isFollowed()) {
            kotlin.Pair<Integer, Integer> pair = fragment.getPositionPair();
            boolean condition;

            Integer num = pair != null ? pair.getFirst() : null;
            int i = fragment.getBackDepth();
            if (num != null) {
                int i2 = x;
                condition = Math.abs(num - i2) >= i;

            } else
                condition = false;
            // Once the travel reaches backDepth, parent views stop intercepting, so the drag
            // stays with the page.
            if (condition) {
                fragment.setActive(true);
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }

            }
        } else if (action == MotionEvent.ACTION_UP) {
            // After such a drag, parent interception is restored and no tap is sent. Only a
            // release without that drag reaches the page as a tap (mode 1).
            if (fragment.isActive()) {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                view.getParent().requestDisallowInterceptTouchEvent(false);
                fragment.setActive(false);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new TouchPositionRunnable(1, x, y, this, view));
                }
            }
            // Reset on release, so the page script must set the lock again for the next gesture.
            fragment.setPositionPair(null);
            fragment.setFollowed(false);
        }

        return false;
    }

    public ArticleTouchListener(ArticleContentFragment fragment) {
        this.fragment = fragment;
    }
}
