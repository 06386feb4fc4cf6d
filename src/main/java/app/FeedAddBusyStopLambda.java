package app;

import com.evtatro.newsbreak.FeedAddActivity;

import app.tabs.BusyIndicator;

/**
 * Final UI step of FeedAddLoadTask, skipped when its unsubscribe flag is set.
 */
public final class FeedAddBusyStopLambda extends z.j.b.h implements z.j.a.l<FeedAddActivity, z.f_2> {
    public final FeedAddLoadTask this$0;

    @Override
    public z.f_2 c(FeedAddActivity it) {
        if (it == null) {
            z.j.b.g.f("it");
            throw null;
        }
        // Lists are reloaded before the busy indicator is hidden.
        FeedAddActivity.reloadLists(this.this$0.activity);
        BusyIndicator busyIndicator = this.this$0.activity.mBusyAnimation;
        // A missing busy indicator ends in a throw rather than a silent skip.
        if (busyIndicator != null) {
            busyIndicator.hide();
        } else {
            z.j.b.g.g("mBusyAnimation");
            throw null;
        }
        return z.f_2.a;
    }

    public FeedAddBusyStopLambda(FeedAddLoadTask feedAddLoadTask) {
        super(1);
        this.this$0 = feedAddLoadTask;
    }
}
