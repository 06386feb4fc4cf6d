/*
 * Background load for the main screen: it reads the saved topic and author feeds from local
 * storage into the activity's sectionItems map, passing topics through removeNested, then queues
 * MainRefreshLambda on the UI thread to redraw the section lists. Unlike the feed-add load it
 * sends no network request and catches nothing, so a storage failure propagates after the refresh
 * is queued.
 */
package app;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import app.model.SectionItem;
import app.account.db.FeedStore;

import com.evtatro.newsbreak.MainActivity;

import java.util.HashMap;
import java.util.List;

public final class MainLoadTopicsLambda extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<AnkoAsyncContext<MainActivity>, kotlin.Unit> {
    public final MainActivity activity;
    public final MainActivity threadContext;

    @Override
    public kotlin.Unit invoke(AnkoAsyncContext<MainActivity> receiver) {
        if (receiver == null) {
            Intrinsics.checkNotNullParameter(null, "$receiver");
            throw null;
        }
        try {
            List topics = FeedStore.Companion.getFeeds$default(FeedStore.Companion, this.threadContext, "topic", true, false, 8);
            if (topics == null) {
                topics = kotlin.collections.EmptyList.INSTANCE;
            }
            List authors = FeedStore.Companion.getFeeds$default(FeedStore.Companion, this.threadContext, "author", true, false, 8);
            if (authors == null) {
                authors = kotlin.collections.EmptyList.INSTANCE;
            }
            // The map is replaced only after both reads succeed, so if a read throws, the refresh
            // still sees the earlier map.
            this.activity.sectionItems = new HashMap<>();
            HashMap<String, List<SectionItem>> sectionItems = this.activity.sectionItems;
            if (sectionItems != null) {
                // Only topics go through removeNested; authors are stored as read.
                sectionItems.put("topics", FeedStore.Companion.removeNested(topics));
            }
            if (sectionItems != null) {
                sectionItems.put("authors", authors);
            }
        } finally {
            // Placed in finally, so the refresh runs even when a read throws and shows whatever
            // sectionItems holds at that point.
            AsyncKt.uiThread(receiver, new MainRefreshLambda(this));
        }
        return kotlin.Unit.INSTANCE;
    }

    public MainLoadTopicsLambda(MainActivity activity, MainActivity threadContext) {
        super(1);
        this.activity = activity;
        this.threadContext = threadContext;
    }
}
