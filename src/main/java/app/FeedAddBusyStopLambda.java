/*
 * UI-thread callback that the feed-add load task queues when it still owns the busy indicator: it
 * refreshes the activity's lists from the sections just loaded and then hides the indicator.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import com.evtatro.newsbreak.FeedAddActivity;

import app.tabs.BusyIndicator;

public final class FeedAddBusyStopLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<FeedAddActivity, kotlin.Unit> {
    public final FeedAddLoadTask loader;

    @Override
    public kotlin.Unit invoke(FeedAddActivity it) {
        if (it == null) {
            Intrinsics.checkNotNullParameter(it, "it");
            throw null;
        }
        this.loader.activity.refreshLists();
        BusyIndicator busyIndicator = this.loader.activity.mBusyAnimation;
        if (busyIndicator != null) {
            busyIndicator.hide();
        } else {
            // mBusyAnimation must be set by the time the load finishes; if it is still null this
            // throws and the lists refreshed above stay shown.
            Intrinsics.throwUninitializedPropertyAccessException("mBusyAnimation");
            throw null;
        }
        return kotlin.Unit.INSTANCE;
    }

    public FeedAddBusyStopLambda(FeedAddLoadTask feedAddLoadTask) {
        super(1);
        this.loader = feedAddLoadTask;
    }
}
